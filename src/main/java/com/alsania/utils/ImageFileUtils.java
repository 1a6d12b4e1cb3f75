package com.alsania.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Picked and captured images: path of a content Uri, decoding, scaled working copies in a temp folder, cache clearing. */
public class ImageFileUtils {
    /**
     * Used whenever compressImage gets a maxSide of 0 or less.
     */
    private static final int DEFAULT_MAX_SIDE = 1280;
    /** Where Utils.startCamera has the camera write its shot. */
    public static final File cameraFile = new File(Utils.getStoragePath() + "/myPhoto/temp");

    private static File tempDir(Context context) {
        File dir = new File(context.getCacheDir(), "imgtemp");
        // Made on every call so callers can write straight into it; an existing folder is left as
        // it is.
        dir.mkdirs();
        return dir;
    }

    /** The file path behind a Uri: file Uris directly, media Uris by their DATA column, else a copy in the temp folder. */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // A provider without a DATA column, a null value or a failing query falls through to
        // copying the content.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
        } catch (Exception ignored) {
        }
        // Copies are named by the clock and stay in the temp folder until clearTempFiles.
        File copy = new File(tempDir(context), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public static File getFileFromUri(Context context, Uri uri) {
        String path = getPath(uri, context);
        return path == null ? null : new File(path);
    }

    public static Bitmap decodeUri(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A copy of the image at path, scaled so its longer side is at most maxSide px (-1: 1280), in the
     * temp folder; the copy keeps the source's format, which its name ends with (jpg / png). Null if
     * the path holds no readable image.
     */
    public static File compressImage(Context context, String path, int maxSide) {
        int max = maxSide > 0 ? maxSide : DEFAULT_MAX_SIDE;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Read from the bounds pass: PNG stays PNG so transparency survives, and any other type is
        // written as JPEG.
        boolean png = "image/png".equals(o.outMimeType);
        // Power-of-two sampling while half the side still reaches max: a 5000 px side with max
        // 1280 gives sample 2 (5000 / 4 = 1250 is below 1280), so it decodes at 2500 px and the
        // exact scale below does the rest.
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= max) sample *= 2;
        // Fresh options so inJustDecodeBounds is off for the real decode.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) return null;
        // Never enlarges, because scale is capped at 1. For 2500 x 1875 and max 1280, scale 0.512
        // gives 1280 x 960.
        float scale = Math.min(1f, (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File out = new File(tempDir(context), "img_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            // Quality 90 only affects JPEG; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return null;
        }
        return out;
    }

    /** Deletes the working copies made by getPath and compressImage. */
    public static void clearTempFiles() {
        deleteIn(tempDir(ShowSelfApp.getInstance()));
    }

    /** Deletes the captured and cropped photos (myPhoto) and the working copies. */
    public static void clearTempDir() {
        deleteIn(new File(Utils.getStoragePath() + "/myPhoto"));
        clearTempFiles();
    }

    /** Deletes the downloaded pictures cached by FileDownloader2, MessageSpanHelper and PictureDownloader. */
    public static void clearCacheDir() {
        File cache = ShowSelfApp.getInstance().getCacheDir();
        deleteIn(new File(cache, "pics"));
        deleteIn(new File(cache, "pictures"));
    }

    /**
     * Empties dir recursively but keeps dir itself; a missing or unreadable folder gives null from
     * listFiles and nothing happens.
     */
    private static void deleteIn(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Children go first because File.delete fails on a folder that isn't empty.
            if (f.isDirectory()) deleteIn(f);
            f.delete();
        }
    }
}
