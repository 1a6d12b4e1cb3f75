/*
 * Groups a theme's rooms with its title, color, id and ranking plus two list-position counters,
 * all as public fields with no logic.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class ShowRoomThemeInfo{
    public ArrayList<ShowRoomInfo> roominfolist;
    public String title_color;//标签颜色
    public int theme_id;//标签id
    public int theme_ranking;//标签rank
    public String theme_title;//标签名称
    public int isRecommendAnchor;//是否是推荐主播
    public int listViewItemCount;
    public int minListViewPosition;

}
