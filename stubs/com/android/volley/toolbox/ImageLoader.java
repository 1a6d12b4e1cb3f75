// Stand-in for the app's patched Volley ImageLoader (a singleton with displayImage): loads through Glide.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) instance = new ImageLoader(context);
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public void displayImage(String url, ImageView view, int defaultRes) {
        Glide.with(context).load(url).placeholder(defaultRes).into(view);
    }

    public void displayImage(String url, ImageView view, ImageListener listener) {
        displayImage(url, view, 0, listener);
    }

    /** The listener gets the bitmap and puts it on the view itself; defaultRes shows meanwhile. */
    public void displayImage(String url, ImageView view, int defaultRes, final ImageListener listener) {
        if (defaultRes != 0) view.setImageResource(defaultRes);
        bitmap(url).into(new CustomViewTarget<ImageView, Bitmap>(view) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                listener.onResponse(new ImageContainer(bitmap), false);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onErrorResponse(new VolleyError("Failed to load " + url));
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        });
    }

    public void displayShowImage(String url, ImageView view, ImageListener listener) {
        displayImage(url, view, 0, listener);
    }

    public void get(final String url, final ImageListener listener) {
        bitmap(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Always passes isImmediate as false, unlike Volley's get, which first calls
                // onResponse at once with isImmediate true (a null bitmap unless the image is
                // cached) and only later with the loaded bitmap.
                listener.onResponse(new ImageContainer(bitmap), false);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onErrorResponse(new VolleyError("Failed to load " + url));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Runs off the main thread, as Glide's disk cache requires. */
    public void clearDiscCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    private RequestBuilder<Bitmap> bitmap(String url) {
        return Glide.with(context).asBitmap().load(url);
    }

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    public static class ImageContainer {
        private final Bitmap bitmap;
        ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
