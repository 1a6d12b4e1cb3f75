package com.alsania.ui;

import com.alsania.domain.AreaInfo;

import java.util.List;

/** The areas (regions) the server last sent with the PK board, its default and the user's home area (its name); the area picker lists them. */
public class AreaCache {
    /**
     * Static state shared by every screen until replaced. null until setAreas() is called.
     */
    private static List<AreaInfo> areas;
    private static int defaultArea;
    private static String homeArea;

    public static List<AreaInfo> getAreas() { return areas; }
    public static void setAreas(List<AreaInfo> list) { areas = list; }
    public static void setDefaultArea(int area) { defaultArea = area; }
    public static void setHomeArea(String area) { homeArea = area; }
    public static int getDefaultArea() { return defaultArea; }
    /**
     * Never null: an unset home area reads as empty, so getSuffix() then returns "".
     */
    public static String getHomeArea() { return homeArea != null ? homeArea : ""; }
    /** Shown after the default area's name in the picker: marks it as the user's home area. */
    public static String getSuffix() { return getHomeArea().isEmpty() ? "" : "（所在地）"; }
}
