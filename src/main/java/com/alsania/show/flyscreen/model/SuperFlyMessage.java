/*
 * One super message: scaled text, optional bitmaps, JSON refer and avatar, caller's extra object.
 */
package com.alsania.show.flyscreen.model;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public class SuperFlyMessage {
    public SpannableStringBuilder text;
    public String refer;
    public String avatar;
    public ArrayList<Bitmap> images;
    public Object extra;
}
