/*
 * Copies one file's bytes into a new zip archive at dest, replacing whatever that path held.
 */
package com.alsania.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /** Writes source into the zip file dest as its single entry. */
    public static void zip(File source, File dest) throws IOException {
        try (InputStream in = new FileInputStream(source);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
            // The entry takes only the source's own name, so no directory path is stored.
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, and a shorter read writes just its n bytes.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            // The entry closes before the streams, whose closing finishes the archive.
            out.closeEntry();
        }
    }
}
