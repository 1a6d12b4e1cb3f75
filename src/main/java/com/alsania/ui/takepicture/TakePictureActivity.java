package com.alsania.ui.takepicture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.utils.Utils;

import java.io.File;

/**
 * Takes a photo with the camera app (Utils.startCamera), keeps it under its own name and hands it
 * to PictureAcitivityPreview as "picPath"; cancelling just closes. It has no view of its own.
 */
public class TakePictureActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first creation. After a recreation the camera result still arrives, and
        // starting the camera again would open it twice.
        if (savedInstanceState == null) {
            try {
                Utils.startCamera(this, REQUEST_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes to this fixed temp file. Renaming it under a timestamp stops the next
        // shot from overwriting it; if the rename fails, the temp path is passed on.
        File shot = new File(Utils.getStoragePath() + "/myPhoto/temp");
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && shot.exists()) {
            File kept = new File(shot.getParentFile(), "photo_" + System.currentTimeMillis() + ".jpg");
            String path = shot.renameTo(kept) ? kept.getPath() : shot.getPath();
            startActivity(new Intent(this, PictureAcitivityPreview.class).putExtra("picPath", path));
        }
        // Finishes in every case: success, cancel, or a missing file.
        finish();
    }
}
