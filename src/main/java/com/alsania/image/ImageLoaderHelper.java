/*
 * Static shortcuts that configure a GlideImageRequest for common image cases and start the load
 * into a view. Each method sets a URL or resource id, picks memory and disk caching, an optional
 * size and a circle or rounded crop, then calls into and load, so every option is set before load
 * runs. One method calls Glide directly to get placeholder and error drawables, and two handle
 * SVGA animations through SVGAParser.
 */
package com.alsania.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alsania.net.glide.GlideImageRequest;
import com.alsania.net.glide.ViewTarget;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoaderHelper {

    /**
     * Loads a drawable resource, kept in the memory cache but not written to the disk cache.
     */
    public static void loadResImage(Context context, int resId, ImageView imageView){
        new GlideImageRequest(context)
                .setLoadType("LOAD_TYPE_RES")
                .setResId(resId)
                .setMemoryCache(true)
                .setDiskCache(false)
                .into(imageView)
                .load();

    }

    /**
     * Requests the image at width by height with memory caching turned off.
     */
    public static void loadImageSized(Context context, String networkUrl, int width, int height, ImageView imageView){
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setMemoryCache(false)
                .setWidth(width)
                .setHeight(height)
                .into(imageView)
                .load();
    }

    /**
     * dp is passed on as the corner radius of the rounded crop.
     */
    public static void loadImageRounded(Context context, String networkUrl, int dp, ImageView imageView){
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setRoundCorner(true)
                .setCornerRadius(dp)
                .into(imageView)
                .load();
    }

    /**
     * A ViewTarget lets any View, not only an ImageView, receive the loaded image.
     */
    public static void loadImageToView(Context context, String networkUrl, View view){
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .intoTarget(new ViewTarget(view))
                .load();
    }

    /** Shows placeholderRes while loading and errorRes when the load fails. */
    public static void loadImageWithDefault(Context context, String networkUrl, int placeholderRes, int errorRes, ImageView imageView) {
        com.bumptech.glide.Glide.with(context).load(networkUrl).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public static void loadImage(Context context, String networkUrl, ImageView imageView){
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .into(imageView)
                .load();
    }

    /**
     * A malformed URL is printed and nothing loads. onError is empty, so a failed decode leaves
     * svgaView unchanged; on success the decoded entity is wrapped in a drawable, set on the view,
     * and playback starts.
     */
    public static void loadSvgaAnimation(Context context, String networkUrl, SVGAImageView svgaView) {
        SVGAParser parser = new SVGAParser(context);
        try {
            parser.decodeFromURL(new URL(networkUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {

                }

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback only when isAnimating reports true.
     */
    public static void stopSvgaAnimation(SVGAImageView svgaView){
        if (svgaView.isAnimating())
            svgaView.stopAnimation();
    }

    /**
     * Takes the context from the target view itself.
     */
    public static void loadUrlImage(String smallPicture, ImageView pic_img) {
        new GlideImageRequest(pic_img.getContext())
                .setUrl(smallPicture)
                .into(pic_img)
                .load();
    }

    /**
     * Loads the resource cropped to a circle with memory caching turned off.
     */
    public static void loadResImageNoCache(Context context, int resId, ImageView imageView){
        new GlideImageRequest(context)
                .setLoadType("LOAD_TYPE_RES")
                .setResId(resId)
                .setMemoryCache(false)
                .setCircle(true)
                .into(imageView)
                .load();

    }

    /**
     * Only disk caching is turned off here; memory caching is not set by this method.
     */
    public static void loadImageSizedNoCache(Context context, String networkUrl, int width, int height, ImageView imageView){
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setWidth(width)
                .setHeight(height)
                .into(imageView)
                .setDiskCache(false)
                .load();
    }

    /**
     * Turns memory caching off; disk caching is not set by this method.
     */
    public static void loadImageNoCache(Context context, String networkUrl, ImageView imageView){
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setMemoryCache(false)
                .into(imageView)
                .load();
    }

    public static void loadCircleImage(String portraitUrl, ImageView imageView) {
        new GlideImageRequest(imageView.getContext())
                .setUrl(portraitUrl)
                .setMemoryCache(true)
                .setCircle(true)
                .into(imageView)
                .load();
    }

    public static void loadResImageCircle(Context context, int resId, ImageView imageView){
        new GlideImageRequest(context)
                .setLoadType("LOAD_TYPE_RES")
                .setResId(resId)
                .setMemoryCache(true)
                .setCircle(true)
                .into(imageView)
                .load();
    }

    public static void loadImageCircleSized(Context context, String networkUrl, int width, int height, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setMemoryCache(false)
                .setCircle(true)
                .setWidth(width)
                .setHeight(height)
                .into(imageView)
                .load();
    }

    public static void loadImageCircle(Context context, String networkUrl, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setMemoryCache(true)
                .setCircle(true)
                .into(imageView)
                .load();
    }

    /**
     * Sizes the image to width by height and crops it to a circle, with memory caching on.
     */
    public static void loadImageRoundedSized(Context context, String networkUrl, int width, int height, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setWidth(width)
                .setHeight(height)
                .setMemoryCache(true)
                .setCircle(true)
                .into(imageView)
                .load();
    }

    /**
     * Loads the URL with setNoPlaceholder(true), so no placeholder is requested while it loads.
     */
    public static void loadImageNoPlaceholder(Context context, String networkUrl, ImageView imageView){
        new GlideImageRequest(context)
                .setUrl(networkUrl)
                .setNoPlaceholder(true)
                .into(imageView)
                .load();
    }
}
