/*
 * Selectable item with public fields, including an icon bitmap and a selected flag.
 */
package com.alsania.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 可选中的item
 *
 */
public class SelectableItem implements Serializable {

    public int id;
    public Bitmap icon;
    public String name;
    public int count;
    public int type; //类型
    public boolean selected;// 已选

    /**
     * Types 6 and 7 return "天"; any other type, e.g. 3, returns an empty string, never null.
     */
    public String getLabel() {
        String label = "";
        switch (type){
            case 6:
            case 7:
                label = "天";
                break;
            default:
        }
        return label;
    }
}
