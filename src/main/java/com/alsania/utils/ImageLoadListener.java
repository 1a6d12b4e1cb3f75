package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows a loaded badge or level icon. With a type (1 profile badges, 2 rank levels, 3 achievement
 * levels) the view is sized heightDp high (15 by default) and as wide as the bitmap's aspect ratio
 * gives; without one the bitmap is shown as the view is.
 */
public class ImageLoadListener implements ImageLoader.ImageListener {
    private final ImageView imageView;
    private final Context context;
    private final int type;
    private final int heightDp;

    public ImageLoadListener(ImageView imageView, Context context) {
        this(imageView, 0, context, 15);
    }

    public ImageLoadListener(ImageView imageView, int type, Context context) {
        this(imageView, type, context, 15);
    }

    public ImageLoadListener(ImageView imageView, int type, Context context, int heightDp) {
        this.imageView = imageView;
        this.type = type;
        this.context = context;
        this.heightDp = heightDp;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bm = response == null ? null : response.getBitmap();
        // Volley's first, immediate call brings a null bitmap while the request runs; a zero
        // height would divide by zero in the width below.
        if (bm == null || bm.getHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Type 0 keeps the view's own size, and a view without layout params is never resized.
        if (type != 0 && lp != null) {
            lp.height = DensityUtils.dp2px(context, heightDp);
            // Width follows the aspect ratio: 15 dp on a density-2 screen is 30 px, so a 60 x 20
            // bitmap gets 90 px.
            lp.width = lp.height * bm.getWidth() / bm.getHeight();
            imageView.setLayoutParams(lp);
        }
        imageView.setImageBitmap(bm);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
