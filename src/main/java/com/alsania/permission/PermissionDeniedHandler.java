package com.alsania.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Tells the user a permission was refused and offers the app's system settings page. */
public class PermissionDeniedHandler {
    private final Activity activity;

    public PermissionDeniedHandler(Activity activity) {
        this.activity = activity;
    }

    /** Opens this app's page in the system settings, where permissions are switched. */
    public static void handle(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void handle(String permission) {
        // No dialog is shown over an activity that is finishing.
        if (activity.isFinishing()) return;
        // Shows the part after the last dot, e.g. "android.permission.CAMERA" gives "CAMERA". A
        // null permission gives an empty name.
        String name = permission == null ? "" : permission.substring(permission.lastIndexOf('.') + 1);
        new AlertDialog.Builder(activity)
                .setMessage("权限 " + name + " 未开启，请在设置中开启后再试")
                .setPositiveButton(android.R.string.ok, (d, w) -> handle(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
