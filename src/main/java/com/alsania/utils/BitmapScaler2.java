/*
 * Shrinks a bitmap toward a rough 10 KB JPEG size by measuring its full-quality JPEG encoding and
 * scaling both sides by the same factor; scaleBitmap does the matrix-based resize and can also be
 * used on its own.
 */
package com.alsania.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapScaler2 {

    public static Bitmap compressToLimit(Bitmap originBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int size = baos.toByteArray().length / 1024;

        Bitmap newBitmap = originBitmap;
        // Bitmaps whose encoding is 10 KB or less are returned unchanged. For 40 KB the ratio is 4
        // and its square root is 2, so both sides halve and the pixel count drops to a quarter.
        if (size > 10) {
            double ratio = size / 10.0;
            newBitmap = scaleBitmap(originBitmap, originBitmap.getWidth() / Math.sqrt(ratio), originBitmap.getHeight() / Math.sqrt(ratio));
        }
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);

        int size2 = baos2.toByteArray().length / 1024;
        return newBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }
}
