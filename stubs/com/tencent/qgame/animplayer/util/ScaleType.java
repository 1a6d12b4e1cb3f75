// Stand-in for Tencent VAP's ScaleType: how an AnimView fits its video.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {FIT_CENTER, CENTER_CROP}
