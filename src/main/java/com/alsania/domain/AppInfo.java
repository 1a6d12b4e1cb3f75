package com.alsania.domain;

public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }
}
