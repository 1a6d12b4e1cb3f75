package com.alsania.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's last known place, sent with registration (location) and with requests (longitude, latitude);
 * the profile pickers' options.
 */
public class AppConfig2 {
    /**
     * Empty until a place is known; longitude and latitude stay 0.0 until they are set.
     */
    public static String location = "";
    public static double longitude;
    public static double latitude;

    public static List<String> getMarryStatusList() {
        return list("单身", "恋爱中", "已婚", "保密");
    }

    public static List<String> getBloodList() {
        return list("A", "B", "AB", "O", "其他");
    }

    public static List<String> getMonthlyPayList() {
        return list("2000以下", "2000-5000", "5000-10000", "10000-20000", "20000以上");
    }

    public static List<String> getCupList() {
        return list("A", "B", "C", "D", "E", "F");
    }

    /** Height in cm. */
    public static List<String> getStatureList() {
        return range(140, 210);
    }

    /** Weight in kg. */
    public static List<String> getWeightList() {
        return range(35, 120);
    }

    /** Bust, waist and hip in cm. */
    public static List<String> getBustList() {
        return range(70, 120);
    }

    public static List<String> getWaistList() {
        return range(50, 100);
    }

    public static List<String> getHipList() {
        return range(70, 120);
    }

    /** A fresh list each time: callers clear what they are given. */
    private static List<String> list(String... items) {
        // A new ArrayList each time, so clearing or adding to it leaves the next caller's list
        // unchanged.
        return new ArrayList<>(Arrays.asList(items));
    }

    private static List<String> range(int from, int to) {
        // Both ends are included: range(140, 210) gives 71 entries, "140" to "210".
        List<String> l = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            l.add(String.valueOf(i));
        }
        return l;
    }
}
