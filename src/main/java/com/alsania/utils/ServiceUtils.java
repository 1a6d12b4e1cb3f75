/*
 * Looks up running services by class name through ActivityManager, using the application context
 * so that callers need no context of their own.
 */
package com.alsania.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.alsania.ui.ShowSelfApp;

public class ServiceUtils {

    /** Whether a service of this app with the given class is running. */
    public static boolean isServiceRunning(Class<?> service) {
        ActivityManager am = (ActivityManager) ShowSelfApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry. Matching compares class names only; the package
        // is not compared.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
