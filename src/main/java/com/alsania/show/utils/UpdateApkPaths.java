/*
 * Builds an "update" folder path under app storage and an apk path inside it when the class loads;
 * ensureUpdateDir creates the folder if it is absent and sets apkFile.
 */
package com.alsania.show.utils;

import com.alsania.utils.Utils;

import java.io.File;

public class UpdateApkPaths {

    public static String updateDir = Utils.getStoragePath() + File.separator + "update";

    public static String apkPath = updateDir + File.separator + "teltezo.apk";

    public static File apkFile;

    public static void ensureUpdateDir() {
        File file = new File(updateDir);
        if (!file.exists()) {
            // 创建更新文件夹
            file.mkdir();
        }
        apkFile = new File(apkPath);
    }
}
