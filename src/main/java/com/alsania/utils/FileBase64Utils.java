package com.alsania.utils;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

public class FileBase64Utils {

    /** "base64," followed by the file's bytes in Base64 (the data-URI tail); "" if unreadable. */
    public static String encodeFile(String path) {
        try {
            // NO_WRAP keeps the Base64 on one line, as a data URI needs.
            return "base64," + Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
