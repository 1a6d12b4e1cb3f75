/*
 * Volley image listener that gives an ImageView a fixed height and a width matching the loaded
 * bitmap's aspect ratio. It writes into the LayoutParams captured when it was constructed. A
 * failed load makes the view a size-by-size square.
 */
package com.alsania.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class SizedImageListener implements ImageLoader.ImageListener {
    private ImageView imageView;
    private int size;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Computed once when the class loads; used whenever the constructor receives a size of zero or
     * less.
     */
    private static final int DEFAULT_SIZE = DensityUtils.dp2px(15f);

    public SizedImageListener(ImageView view, int size) {
        this.imageView = view;
        // The view must already have LayoutParams here, since both callbacks write into this
        // object.
        this.layoutParams = view.getLayoutParams();
        this.size = size;
        if (size <= 0) {
            this.size = DEFAULT_SIZE;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        layoutParams.width = size;
        layoutParams.height = size;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response != null && response.getBitmap() != null) {
            layoutParams.height = size;
            // Width follows the bitmap's aspect ratio, e.g. a 60x20 bitmap with size 30 gives 60 *
            // 30 / 20 = 90.
            layoutParams.width = response.getBitmap().getWidth() * size / response.getBitmap().getHeight();
            imageView.setImageBitmap(response.getBitmap());
        }
    }
}
