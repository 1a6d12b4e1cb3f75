package com.alsania.ui.juvenile.helper;

import com.alsania.image.ResourceConfig;

/** Juvenile (minor) mode is offered only when the server's constant "juvenile.mode.enable" is 1. */
public final class JuvenileMode {

    public static boolean isEnabled() {
        // Any value other than 1 keeps the mode unavailable.
        return ResourceConfig.getConstantInt("juvenile.mode.enable") == 1;
    }
}
