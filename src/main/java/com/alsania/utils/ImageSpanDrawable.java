package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alsania.utils.spans.CachedDrawableSpan;

/** Image span for message text, centred on the line; a bitmap is shown at its own size. */
public class ImageSpanDrawable extends CachedDrawableSpan {
    public ImageSpanDrawable(Drawable d) {
        super(d);
    }

    public ImageSpanDrawable(Context context, Bitmap bitmap) {
        this(sized(new BitmapDrawable(context.getResources(), bitmap)));
    }

    private static Drawable sized(Drawable d) {
        // A span measures and draws its drawable by its bounds, which are empty until set, so the
        // bitmap would take no room.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
