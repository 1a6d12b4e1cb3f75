/*
 * A Glide target that sets the loaded drawable as a view's background instead of an ImageView
 * source.
 */
package com.alsania.net.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/** Shows a loaded image as a view's background. */
public class ViewTarget extends CustomViewTarget<View, Drawable> {

    public ViewTarget(View view) {
        super(view);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        view.setBackground(resource);
    }

    /**
     * A failed load leaves the current background untouched.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        // When Glide clears the request, the background falls back to the placeholder, and a null
        // placeholder removes the background.
        view.setBackground(placeholder);
    }
}
