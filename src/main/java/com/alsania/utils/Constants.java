package com.alsania.utils;

import android.widget.Toast;

/**
 * Each share template holds exactly one %s, filled with the nickname by String.format.
 */
public class Constants {

    public static final int TOAST_DURATION = Toast.LENGTH_SHORT;

    /** Share texts picked at random on a retry; each takes the user's nickname. */
    public static final String[] SHARE_TEMPLATES = {
            "%s 正在这里直播，快来一起玩吧！",
            "我是%s，来给我捧个场吧~",
            "%s 邀请你来看精彩直播！",
            "和%s一起来看直播、聊天、交朋友！",
    };
}
