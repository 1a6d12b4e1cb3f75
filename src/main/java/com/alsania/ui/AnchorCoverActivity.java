package com.alsania.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.http.HttpRequest2;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The anchor's room cover: pick a picture from the gallery, preview it, upload it as the cover. */
public class AnchorCoverActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;
    private File picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_cover);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_cover_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        findViewById(R.id.btn_cover_pick).setOnClickListener(v -> Utils.openPhotoAlbum(this, REQUEST_PICK));
        findViewById(R.id.btn_cover_upload).setOnClickListener(v -> upload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        File file = new File(getCacheDir(), "anchor_cover.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            picked = file;
            ((ImageView) findViewById(R.id.iv_cover)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upload() {
        if (picked == null) {
            Utils.showToast(R.string.screens_cover_pick_first);
            return;
        }
        RequestParams p = new RequestParams();
        p.addFile("image", "image/jpeg", picked.getPath(), picked.getName());
        String url = HttpRequest2.transform(String.format("v2/image/uploadCover/%d", PrefsUtils.loadLoginInfo(this).getUserId()), 1);
        Utils.showProgressDialog(this);
        new HttpRequest2(url, p, new ResponseParser(1), this).executeMultipartOnMain((r, o) -> {
            Utils.dismissProgressDialog(this);
            if (TeamPersonActivity.okData(o) != null) {
                Utils.showToast(R.string.screens_cover_done);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
