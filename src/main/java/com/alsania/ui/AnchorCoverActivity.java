/*
 * Builds its whole layout in code: a title, a cover image as tall as the screen is wide, and a
 * pick button. A picked image is copied into the app cache, shown locally as a preview, and
 * submitted as a ServiceTask whose result arrives in refresh. The copy always uses the same cache
 * file name, so each pick overwrites the previous one.
 */
package com.alsania.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.image.ImageLoaderHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The anchor's live-room cover: pick a picture from the gallery and upload it as the room's image
 * (request 20002, type 1, the anchor's room being their uid); the uploaded picture is shown.
 */
public class AnchorCoverActivity extends BaseActivity {
    private static final int PICK = 1;
    private ImageView cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("直播封面");
        root.addView(title);
        cover = new ImageView(this);
        cover.setAdjustViewBounds(true);
        // The height equals the screen width while the width matches the parent, so on a
        // full-width layout the cover area is square.
        root.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth()));
        Button pick = new Button(this);
        pick.setText("上传封面");
        pick.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK));
        root.addView(pick);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a picked URI, is ignored.
        if (requestCode != PICK || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        File file = new File(getCacheDir(), "anchor_cover.jpg");
        if (!copy(data.getData(), file)) return;
        // The preview comes from the local copy before the upload starts, and a successful result
        // later replaces it.
        cover.setImageURI(Uri.fromFile(file));
        HashMap<Object, Object> params = new HashMap<>();
        // The room id sent is the logged-in user's id.
        params.put("roomid", PrefsUtils.loadLoginInfo(this).getUserId());
        params.put("type", 1);
        params.put("filepath", file.getAbsolutePath());
        params.put("duration", 0);
        addTask(new ServiceTask(20002, params), this);
    }

    private boolean copy(Uri uri, File to) {
        // Both streams are closed by try-with-resources. Any failure, including a null input
        // stream, is caught and reported as false.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        ServiceHelper.onTaskFinished(this);
        // Expects the result map at index 1 of the params.
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result == null || result.get(ApiConfig.statusCodeKey) == null) return;
        // The server message is shown for both success and failure.
        Utils.showToast((String) result.get(ApiConfig.messageKey));
        if ((Integer) result.get(ApiConfig.statusCodeKey) == 0) {
            // On success, the server's "bigurl" image replaces the local preview.
            ImageLoaderHelper.loadImage(this, (String) result.get("bigurl"), cover);
        }
    }
}
