package com.alsania.view.swipeview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One swipe-menu button: width in px, title, title size in sp, title colour and background. */
public class SwipeMenuItem {
    final Context context;
    int width, titleSize = 15, titleColor = 0xFFFFFFFF;
    String title;
    Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
}
