/*
 * Declares one callback that binds a user's name, level, gender, follow state and other profile
 * fields to a given view.
 */
package com.alsania.show.utils;

import android.view.View;

public interface PanelInfoCallback {
    void bindInfo(View convertView, String name, String level, int gender, int isFollow, int position, String src, String intro,
           boolean jumpToLiveRoom, int userId, String nobleMedal);
}
