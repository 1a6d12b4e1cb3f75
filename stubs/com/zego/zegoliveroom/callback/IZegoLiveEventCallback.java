// Stand-in for Zego's live event callback: retry and recovery events of play and publish.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLiveEventCallback {
    void onLiveEvent(int event, HashMap<String, String> info);
}
