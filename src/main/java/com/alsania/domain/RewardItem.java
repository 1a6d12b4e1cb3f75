package com.alsania.domain;

import android.graphics.Bitmap;

/** A card of the reward grid: its picture, whether it is turned over, and the amount it gives. */
public class RewardItem {
    public Bitmap bitmap;
    public boolean isOpen;
    public int value;
    /**
     * Unlike value, the unit can only be read from outside the class.
     */
    private String valueUnit;

    public String getValueUnit() { return valueUnit; }
}
