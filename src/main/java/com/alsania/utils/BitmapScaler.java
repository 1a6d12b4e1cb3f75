package com.alsania.utils;

import android.graphics.Bitmap;

public class BitmapScaler {
    /**
     * 图片的缩放方法
     *
     * @param bitmap    ：源图片资源
     * @param newWidth 缩放后宽度
     * @param newHeight 缩放后高度
     * @return 新的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        // When the size already matches, the same instance is returned and not recycled; otherwise
        // the source is recycled, so callers must not reuse the argument.
        if (bitmap.getWidth() == newWidth && bitmap.getHeight() == newHeight) {
            return bitmap;
        }

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        bitmap.recycle();
        return newBitmap;
    }
}
