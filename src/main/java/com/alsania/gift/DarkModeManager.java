/*
 * Switches the resource provider's mode and then reloads resources for the new mode through a
 * fixed chain. switchRsMode asks the provider to switch. On success it stores the state and the
 * preference, then posts message 0. Step 0 fetches the remote version and posts message 1. Step 1
 * fetches data using that version and the local one, then posts the stored state on EventBus. A
 * failed switch posts a fail event instead, and release drops any messages still queued in the
 * chain.
 */
package com.alsania.gift;

import android.os.Handler;
import android.os.Message;

import com.alsania.fragment.NamedValue;
import com.alsania.image.ResourceConfig;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.PrefsUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class DarkModeManager {

    /**
     * Written by step 0 of the handler chain and read by step 1, so step 1 depends on step 0
     * having run first.
     */
    private int remoteVersion;
    /**
     * Empty until the first successful switch, and sent with the final event of the chain.
     */
    private String darkModeState = "";
    private DefaultResourceProvider provider;
    private Handler handler;
    /**
     * Read once when the manager is built; later mode switches do not update it.
     */
    private int localVersion;

    public DarkModeManager() {
        this.provider = ResourceConfig.getProvider();
        this.localVersion = provider.refreshAndgetVersion();
        // Handler() binds to the Looper of the constructing thread, so the manager must be built
        // on a thread that has one. The handler holds only a weak reference, so queued messages do
        // not keep the manager reachable.
        ModeHandler modeHandler = new ModeHandler(new WeakReference<>(this));
        handler = modeHandler;
    }

    public void release() {
        if (handler != null) {
            // A null token removes every pending callback and message, which stops a chain between
            // steps.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void switchRsMode(boolean darkMode) {
        // The provider receives 1 for dark mode and 0 otherwise.
        provider.switchRsModeAsync((darkMode ? 1 : 0), new DefaultResourceProvider.GetModeCallBack() {
            @Override
            public void callBackFail(String msg) {
                EventBus.getDefault().post(new NamedValue("SETTING_FRAGMENT_REFRESH_MODE_FAIL", msg));
            }

            @Override
            public void callBackSuccess(String state) {
                darkModeState = state;
                PrefsUtils.setLightMode(ShowSelfApp.getAppContext(), darkMode);
                Message message = new Message();
                message.what = 0;
                // Hands off to the handler so the version fetch starts on the handler's thread.
                handler.sendMessage(message);
            }
        });
    }

    private static class ModeHandler extends Handler {
        private WeakReference<DarkModeManager> owner;

        ModeHandler(WeakReference<DarkModeManager> owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the manager has already been collected, the message is dropped.
            if (owner.get() == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    owner.get().provider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
                        @Override
                        public void callBackVersion(int version) {
                            owner.get().remoteVersion = version;
                            Message message = new Message();
                            message.what = 1;
                            owner.get().handler.sendMessage(message);
                        }
                    });
                    break;
                case 1:
                    owner.get().provider.getRsData(owner.get().remoteVersion, owner.get().localVersion, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData() {
                            EventBus.getDefault().post(new NamedValue("SETTING_FRAGMENT_REFRESH_DARK_MODE_STATE", owner.get().darkModeState));
                        }
                    });
                    break;
            }

        }
    }

}
