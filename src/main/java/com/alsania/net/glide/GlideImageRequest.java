/*
 * Collects the settings of one image load through chained setters and turns them into a Glide
 * request when load() is called. load() builds RequestOptions from the cache, placeholder, shape
 * and size flags. It then picks the resource id or the url as the source. The result goes to the
 * ImageView when one is set, else to the custom target.
 */
package com.alsania.net.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

/** One Glide load built from setters: a url or (load type "LOAD_TYPE_RES") a resource, into a view or target. */
public class GlideImageRequest {
    private final Context context;
    private String loadType;
    private String url;
    private int resId;
    /**
     * Both caches are on unless switched off; turning them off skips the memory cache and sets the
     * disk strategy to NONE.
     */
    private boolean memoryCache = true;
    private boolean diskCache = true;
    /**
     * circle wins over roundCorner when both are set.
     */
    private boolean circle;
    private boolean roundCorner;
    private int cornerRadius;
    private boolean noPlaceholder;
    /**
     * width and height override the decoded size only when both are above 0; one alone is ignored.
     */
    private int width;
    private int height;
    private ImageView imageView;
    private Target<Drawable> target;

    public GlideImageRequest(Context context) {
        this.context = context;
    }

    public GlideImageRequest setLoadType(String loadType) { this.loadType = loadType; return this; }
    public GlideImageRequest setUrl(String url) { this.url = url; return this; }
    public GlideImageRequest setResId(int resId) { this.resId = resId; return this; }
    public GlideImageRequest setMemoryCache(boolean on) { memoryCache = on; return this; }
    public GlideImageRequest setDiskCache(boolean on) { diskCache = on; return this; }
    public GlideImageRequest setCircle(boolean on) { circle = on; return this; }
    public GlideImageRequest setRoundCorner(boolean on) { roundCorner = on; return this; }
    /** Radius in dp. */
    public GlideImageRequest setCornerRadius(int dp) { cornerRadius = dp; return this; }
    public GlideImageRequest setNoPlaceholder(boolean on) { noPlaceholder = on; return this; }
    public GlideImageRequest setWidth(int width) { this.width = width; return this; }
    public GlideImageRequest setHeight(int height) { this.height = height; return this; }
    public GlideImageRequest into(ImageView view) { imageView = view; return this; }
    public GlideImageRequest intoTarget(Target<Drawable> target) { this.target = target; return this; }

    /** Starts the load; nothing happens without a view or target, or once the context has gone. */
    public void load() {
        if (context == null || (imageView == null && target == null)) {
            return;
        }
        RequestOptions o = new RequestOptions()
                .skipMemoryCache(!memoryCache)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        // The default placeholder is shown while loading unless setNoPlaceholder(true) was called.
        if (!noPlaceholder) {
            o = o.placeholder(R.drawable.default_placeholder_image);
        }
        if (circle) {
            o = o.circleCrop();
        } else if (roundCorner && cornerRadius > 0) {
            o = o.transform(new RoundedCorners(DensityUtils.dp2px(context, cornerRadius)));
        }
        if (width > 0 && height > 0) {
            o = o.override(width, height);
        }
        try {
            // Any load type other than "LOAD_TYPE_RES", including null, loads the url; calling
            // equals on the literal keeps a null loadType from throwing.
            RequestBuilder<Drawable> b = "LOAD_TYPE_RES".equals(loadType)
                    ? Glide.with(context).load(resId) : Glide.with(context).load(url);
            b = b.apply(o);
            // With both a view and a target set, only the view gets the image.
            if (imageView != null) {
                b.into(imageView);
            } else {
                b.into(target);
            }
        } catch (IllegalArgumentException e) {
            // Glide refuses a destroyed activity.
            e.printStackTrace();
        }
    }
}
