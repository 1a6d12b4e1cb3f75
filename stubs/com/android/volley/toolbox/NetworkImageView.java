// Stand-in for Volley's NetworkImageView: an ImageView that shows a URL through the ImageLoader.
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {
    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        imageLoader.displayImage(url, this);
    }
}
