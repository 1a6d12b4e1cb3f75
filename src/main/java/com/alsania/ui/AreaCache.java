package com.alsania.ui;

import com.alsania.domain.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/** The PK board's areas from the last 1012 reply: the list, the default area and the home-area label, for the sift screen. */
public class AreaCache {
    private static List<AreaInfo> areas = new ArrayList<>();
    private static int defaultArea;
    private static String homeArea = "";

    public static void setAreas(List<AreaInfo> list) {
        areas = list != null ? list : new ArrayList<>();
    }

    public static List<AreaInfo> getAreas() {
        return areas;
    }

    public static void setDefaultArea(int id) {
        defaultArea = id;
    }

    public static int getDefaultArea() {
        return defaultArea;
    }

    public static void setHomeArea(String label) {
        homeArea = label != null ? label : "";
    }

    public static String getHomeArea() {
        return homeArea;
    }
}
