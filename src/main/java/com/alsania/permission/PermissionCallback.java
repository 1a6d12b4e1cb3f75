package com.alsania.permission;

/** Outcome of a PermissionHelper request. */
public interface PermissionCallback {
    /**
     * Called when every requested permission is held, whether already or after the user grants it.
     */
    void onGranted();

    /** Called with the first permission the user refused. */
    void onDenied(String permission);
}
