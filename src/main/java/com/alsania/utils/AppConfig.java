/*
 * Holds app-wide static settings: service IDs and keys, plus file paths built from the app's
 * files, cache and storage directories. Every field is computed when the class first loads, so
 * ShowSelfApp.getInstance(), AppInfo.getInstance() and Utils must already work before any field is
 * read.
 */
package com.alsania.utils;

import com.alsania.domain.AppInfo;
import com.alsania.ui.ShowSelfApp;

import java.io.File;

public class AppConfig {
    public static final String filesDir= ShowSelfApp.getInstance().getFilesDir().getAbsolutePath();
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static String pushAppKey ="YOUR_PUSH_APP_KEY";

    public static String channelId = "YOUR_CHANNEL_ID";
    public static String apiKey = "YOUR_API_KEY";
    /** The app's version name (manifest versionName); ApiConfig builds the channel from it. */
    public static final String BUILD_VERSION = "4.0.2.4";

    public static final String leihaiDir=Utils.getStoragePath()+ File.separator+"com.leihai";
    /**
     * Holds the version name reported by AppInfo, not any user identifier.
     */
    public final static String currentUserKey = AppInfo.getInstance().getVersionName();
    public static final String tempImagePath = Utils.getTempDirPath() + File.separatorChar + "teltezo_temp.jpg";

    // 资源存放路径
    public final static String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    /**
     * cacheDir already ends with a separator, so this yields "<cache>/magicDrop/Faceunity".
     */
    public static final String faceunityDir = cacheDir + "magicDrop" + File.separator + "Faceunity";//美颜
    public static final String dropDir = cacheDir + "magicDrop" + File.separator + "Drop";//道具

    /**
     * The zip path and unzip directory below are both built under this directory, so renaming it
     * moves both.
     */
    public static final String faceunityVersionDir = cacheDir + "faceunity_version_7.2";//faceunity版本的标志
    public static final String faceunityZipPath = faceunityVersionDir + File.separator + "Faceunity.zip";
    public static final String faceunityUnzipDir = faceunityVersionDir + File.separator + "Faceunity";
}
