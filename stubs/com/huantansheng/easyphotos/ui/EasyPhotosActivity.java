// Stand-in for EasyPhotos' album screen: hands the picking to the system document picker and copies each pick to the cache.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        boolean video = getIntent().getBooleanExtra("video", false);
        // The system picker cannot cap how many items are picked, so count only turns multiple
        // selection on; EasyPhotos enforces the count limit itself.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("count", 1) > 1);
        if (video) pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) add(photos, clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                add(photos, data.getData());
            }
        }
        setResult(photos.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        finish();
    }

    private void add(ArrayList<Photo> photos, Uri uri) {
        File dir = new File(getCacheDir(), "easyphotos");
        dir.mkdirs();
        File file = new File(dir, System.nanoTime() + "_" + String.valueOf(uri.getLastPathSegment()).replaceAll("[^\\w.-]", "_"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException | RuntimeException e) {
            return;
        }
        String type = getContentResolver().getType(uri);
        if (type == null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        photos.add(new Photo(uri, file.getAbsolutePath(), type, file.length()));
    }
}
