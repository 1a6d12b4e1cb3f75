package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;

/**
 * Asks a visitor to log in before a feature that needs an account: "log in" opens the login
 * chooser (with the room the visitor came from, if any), "cancel" closes.
 */
public class LoginListDialogActivity extends Activity {

    /** True (and the prompt is shown) when the user is a visitor. */
    public static boolean needLogin(Activity activity) {
        if (!LoginPrefs.isVisitorLogin()) return false;
        activity.startActivity(new Intent(activity, LoginListDialogActivity.class));
        return true;
    }

    public static void start(Activity activity, int roomId) {
        activity.startActivity(new Intent(activity, LoginListDialogActivity.class).putExtra("roomid", roomId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = DensityUtils.dp2px(this, 20);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText("登录后才能使用此功能");
        root.addView(hint);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginListDialogActivity.this, LoginListActivity.class)
                        .putExtra("roomid", getIntent().getIntExtra("roomid", 0)));
                finish();
            }
        });
        root.addView(login);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
