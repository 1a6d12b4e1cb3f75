package com.alsania.utils;

/** The device's last known place, sent with registration (location) and with requests (longitude, latitude). */
public class AppConfig2 {
    public static String location = "";
    public static double longitude;
    public static double latitude;
}
