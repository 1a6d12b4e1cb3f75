package com.alsania.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamUtils {

    /** Copies the stream into file (creating its folder) and closes the stream; false on any failure. */
    public static boolean saveToFile(InputStream in, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is ignored; a folder that could not be made shows up as a failure
            // to open the file.
            dir.mkdirs();
        }
        // Closes both streams on every path, including the caller's stream when the copy fails.
        try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
