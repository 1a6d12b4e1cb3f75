package com.alsania.ui.auth;

import com.alsania.ui.auth.model.LoginResult;

/** Outcome of a third-party sign-in started by PlatformShareHelper. */
public interface LoginCallback {
    /**
     * Gets the platform's tokens once sign-in completes.
     */
    void onSuccess(LoginResult result);

    void onError(String error);

    /**
     * The user closed sign-in without finishing.
     */
    void onCancel();
}
