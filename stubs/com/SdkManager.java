// Stand-in for the beauty/video SDK's SdkManager: keeps the app context; its licence is always refused.
package com;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private Context context;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** Always false: the SDK's licence is refused, so its licensed features stay off. */
    public boolean loadLicense(Context context, String licenseFile) {
        this.context = context.getApplicationContext();
        return false;
    }

    public Context getContext() {
        return context;
    }

    /** The mic-link (co-host) engine is not here, so its keys go nowhere. */
    public void setMicLinkConfig(long appId, byte[] appKey) {
    }
}
