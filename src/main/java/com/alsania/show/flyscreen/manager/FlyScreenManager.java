/*
 * Wraps a normal and a super fly-screen manager that share one root layout, sends each incoming
 * message to one of them, and drives both through the same lifecycle. Construction adds both
 * overlay containers to the root. enable empties both and sets the activity's gameStarted flag,
 * which the normal manager checks before building a message.
 */
package com.alsania.show.flyscreen.manager;

import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.ui.show.AudioShowActivity;

import java.util.List;

import org.json.JSONObject;

public class FlyScreenManager {
    private NormalFlyScreenManager normalManager;
    private SuperFlyScreenManager superManager;
    private AudioShowActivity activity;

    public FlyScreenManager(AudioShowActivity activity, RelativeLayout root) {
        this.activity = activity;
        normalManager = new NormalFlyScreenManager(activity, root);
        superManager = new SuperFlyScreenManager(activity, root);
    }

    public void enable() {
        if (normalManager != null) {
            normalManager.clear();
        }
        if (superManager != null) {
            superManager.clearAll();
        }
        activity.gameStarted = true;
    }

    public void setOffsetY(int offsetY) {
        normalManager.setOffsetY(offsetY);
    }

    public void addSuperMessage(List<ResolvedMessage.Fragment> fragments, Object extra, JSONObject chat) {
        superManager.addMessage(fragments, extra, chat);
    }

    public void addNormalMessage(List<ResolvedMessage.Fragment> mAtt, String source, JSONObject body) {
        normalManager.addMessage(mAtt, source, body);
    }

    /**
     * Destroy also unregisters the normal manager from EventBus and nulls its handlers, so later
     * normal messages are ignored, while the super manager keeps accepting messages.
     */
    public void release() {
        if (normalManager != null) {
            normalManager.destroy();
        }
        if (superManager != null) {
            superManager.clear();
        }
    }
}
