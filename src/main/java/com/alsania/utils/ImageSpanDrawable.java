package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alsania.utils.spans.CenteredImageSpan;

/** An image inside message text, centred on the line: a drawable with bounds, or a bitmap at its own size. */
public class ImageSpanDrawable extends CenteredImageSpan {
    public ImageSpanDrawable(Drawable drawable) {
        super(drawable);
    }

    public ImageSpanDrawable(Context context, Bitmap bitmap) {
        super(sized(new BitmapDrawable(context.getResources(), bitmap)));
    }

    private static Drawable sized(Drawable d) {
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
