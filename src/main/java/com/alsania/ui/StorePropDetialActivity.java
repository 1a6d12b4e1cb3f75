/*
 * Shows one ShopItem passed as a serializable extra and buys it through task 10085 via addTask,
 * with a progress dialog covering the request. The purchase sends the signed-in user as both uid
 * and fuid and the item's price as used. refresh closes the dialog for any result. Then, on the
 * success status, it shows a toast and closes the screen; otherwise it shows the server's message.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.ShopItem;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.HashMap;

/** A store prop (extra "prop", a ShopItem): picture, name, price and description; buying it sends request 10085. */
public class StorePropDetialActivity extends BaseActivity {
    private ShopItem prop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_prop_detail);
        prop = (ShopItem) getIntent().getSerializableExtra("prop");
        // Without the extra there is nothing to show, so the screen finishes before init can touch
        // prop.
        if (prop == null) {
            finish();
            return;
        }
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(prop.getName());
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        ImageLoader.getInstance(this).displayImage(prop.getImage(), (ImageView) findViewById(R.id.iv_store_prop));
        ((TextView) findViewById(R.id.tv_store_prop_name)).setText(prop.getName());
        ((TextView) findViewById(R.id.tv_store_prop_price)).setText(getString(R.string.screens_prop_price, prop.getMoney(), prop.getUnit()));
        ((TextView) findViewById(R.id.tv_store_prop_desc)).setText(prop.getDescription());
        findViewById(R.id.btn_store_prop_buy).setOnClickListener(v -> {
            // Read at tap time, so the login current at purchase is used.
            int uid = PrefsUtils.loadLoginInfo(this).getUserId();
            HashMap<Object, Object> map = new HashMap<>();
            map.put("admin_pid", prop.getAdminPid());
            map.put("uid", uid);
            map.put("fuid", uid);
            map.put("used", prop.getMoney());
            Utils.showProgressDialog(this);
            addTask(new ServiceTask(10085, map), this);
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Dismissed before the id check, so any result ends the dialog.
        Utils.dismissProgressDialog(this);
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if ((Integer) params[0] != 10085 || map == null) return;
        // Integer.valueOf(...).equals is false when the status is missing or not an Integer, so
        // such results fall through to the message toast.
        if (Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
            Utils.showToast(R.string.buy_success);
            finish();
        } else {
            Utils.showToast((String) map.get(ApiConfig.messageKey));
        }
    }
}
