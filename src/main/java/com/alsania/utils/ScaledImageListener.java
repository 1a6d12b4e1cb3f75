/*
 * Volley image listener that places a loaded bitmap into an ImageView after one of three
 * treatments. A positive scale divides both dimensions by it. Otherwise a positive target height
 * resizes to width by height. Failing both, it applies Utils.toRoundBitmap with 0.0f. Load errors
 * are ignored.
 */
package com.alsania.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ScaledImageListener implements ImageLoader.ImageListener {
    private ImageView imageView;
    private int scale;
    private int width;
    private int height;

    /**
     * Leaves width and height at 0, so responses take the toRoundBitmap branch unless scale is
     * positive.
     */
    public ScaledImageListener(ImageView view) {
        imageView = view;
    }
    public ScaledImageListener(ImageView view, int width,int height) {
        imageView = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (scale > 0) {
            // Integer division, e.g. a 300x200 bitmap with scale 2 becomes 150x100.
            imageView.setImageBitmap(BitmapScaler2.scaleBitmap(response.getBitmap(), response.getBitmap().getWidth() / scale, response.getBitmap().getHeight() / scale));
        } else {
            // Only height is tested; a positive height with width 0 still goes to scaleBitmap.
            if (height>0) {
                imageView.setImageBitmap(BitmapScaler2.scaleBitmap(response.getBitmap(),width,height));
            }else {
                imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0.0f));
            }
        }
    }
}
