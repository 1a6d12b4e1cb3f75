/*
 * Adds a watermark image to a bitmap and saves the result as a JPEG in the pictures folder under
 * the app's storage path. The decoding, drawing and file writing run on a new background thread,
 * and progress goes to a SaveCallback through a Handler. stackBitmaps is a separate static helper:
 * it stretches a watermark to the source width and lays it along the bottom edge.
 */
package com.alsania.picture.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;

import com.jumei.ui.R;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class WatermarkImageSaver {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * every callback runs on that thread.
     */
    private Handler mainHandler = new Handler();
    private static WatermarkImageSaver instance;

    /**
     * 获得单例
     *
     * @return WatermarkImageSaver
     */
    public static WatermarkImageSaver getInstance() {
        // Created on the first call; later calls return the same object and therefore the same
        // handler.
        if (instance == null) {
            instance = new WatermarkImageSaver();
        }
        return instance;
    }

    /**
     * 给图片加水印
     *
     * @param resource 原图
     * @param watermark 水印图
     * @return Bitmap
     */
    public static Bitmap stackBitmaps(Bitmap resource, Bitmap watermark) {
        float resourceW = resource.getWidth();
        int resourceH = resource.getHeight();
        float watermarkW = watermark.getWidth();
        float watermarkH = watermark.getHeight();
        // Keeps the watermark's aspect ratio when it is stretched to the source width. A 500x100
        // watermark on a 1000-wide source becomes 200 high, with both scales equal to 2.
        float realWaterMarkHeigh = resourceW * watermarkH / watermarkW;
        Matrix matrix = new Matrix();
        float scaleWidth = resourceW / watermarkW;
        float scaleHeigh = realWaterMarkHeigh / watermarkH;
        matrix.postScale(scaleWidth, scaleHeigh);
        Bitmap realBitmap = Bitmap.createBitmap(watermark, 0, 0,
                watermark.getWidth(), watermark.getHeight(), matrix, true);
        Logger.error("coverBitmap",  realBitmap.getWidth() + "");
        Logger.error("coverBitmap", realBitmap.getHeight() + "");
        Bitmap newbitmap = Bitmap.createBitmap((int) resourceW, resourceH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbitmap);
        canvas.drawBitmap(resource, 0, 0, null);
        // Places the watermark's top at the source height minus its scaled height so the bottom
        // edges meet; an 800-high source gives y = 600.
        canvas.drawBitmap(realBitmap, 0, resourceH - realWaterMarkHeigh, null);
        canvas.save();
        canvas.restore();
        return newbitmap;
    }

    /**
     * Returns null for a null source and a plain ARGB copy for a null watermark. It recycles the
     * watermark, so callers must not use it afterwards.
     */
    private static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // create the new blank bitmap
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        // draw src into
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        // draw water_mark into 在src的对角线画入水印
        Paint paint = new Paint();
        if (watermark != null) {
            // Sets a 5-pixel margin from the bottom-right corner. A 1000x800 source with a 200x50
            // watermark draws at (795, 745).
            cv.drawBitmap(watermark, w - (watermark.getWidth() + 5), h
                    - (watermark.getHeight() + 5), paint);
        }
        // save all clip
        cv.save();// 保存
        // store
        cv.restore();// 存储
        if (watermark != null) {
            watermark.recycle();
        }

        return newb;
    }

    /**
     * 保存图片并加水印
     *
     * @param context
     * @param url               图片地址
     * @param src               图片原图
     * @param callback          保存回调
     */
    public void saveWithWatermark(final Context context, final String url,
                                  final Bitmap src,
                                  final SaveCallback callback) {
        // With no source image, only onError is posted; onStart is never sent.
        if (src == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
            return;
        }
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                    File dir = new File(Utils.getStoragePath(),
                            Environment.DIRECTORY_PICTURES);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // substring keeps the leading slash, and anything after '@' is dropped, so
                    // ".../b.jpg@200w" becomes "/b.jpg". A url with no slash makes substring
                    // throw, and the catch below reports that as onError.
                    String file_name = url.substring(url.lastIndexOf("/"));
                    String file_real_name = file_name.split("@")[0];
                    File f = new File(dir, file_real_name);
                    // This decoded bitmap is recycled inside addWatermark.
                    Bitmap waterMark = BitmapFactory.decodeResource(context.getResources(), R.drawable.water_img);
                    Bitmap finalStore = addWatermark(src, waterMark);
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(f);
                        if (finalStore != null) {
                            finalStore.compress(Bitmap.CompressFormat.JPEG, 100,
                                    os);
                        }
                        // Asks the media scanner to index the new file so that gallery apps can
                        // find it.
                        MediaScannerConnection.scanFile(context,
                                new String[]{f.toString()}, null, null);
                    } finally {
                        if (os != null) {
                            os.close();
                        }
                        if (finalStore != null) {
                            finalStore.recycle();
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaved();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        })).start();
    }
}
