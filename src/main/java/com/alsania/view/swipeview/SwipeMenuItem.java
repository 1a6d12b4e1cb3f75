package com.alsania.view.swipeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: its width in pixels, background and title. */
public class SwipeMenuItem {
    final Context context;
    int width, titleSize = 15, titleColor = Color.WHITE;
    String title;
    Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setWidth(int width) { this.width = width; }
    public void setTitle(String title) { this.title = title; }
    public void setTitleSize(int sp) { this.titleSize = sp; }
    public void setTitleColor(int color) { this.titleColor = color; }
    public void setBackground(Drawable background) { this.background = background; }
}
