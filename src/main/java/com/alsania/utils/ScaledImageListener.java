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
            imageView.setImageBitmap(Utils.scaleBitmapToWidth(response.getBitmap(), response.getBitmap().getWidth() / scale));
        } else {
            if (height>0) {
                imageView.setImageBitmap(Utils.resizeBitmap(response.getBitmap(),width,height));
            }else {
                imageView.setImageBitmap(Utils.getRoundedCornerBitmap(response.getBitmap(), 0.0f));
            }
        }
    }
}
