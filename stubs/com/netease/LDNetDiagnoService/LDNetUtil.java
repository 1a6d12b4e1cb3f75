// Stand-in for NetEase LDNetDiagnoService's utilities: the app's name and version from the package manager.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.content.pm.PackageManager;

public class LDNetUtil {
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
