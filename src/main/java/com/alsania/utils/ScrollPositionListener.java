package com.alsania.utils;

/** Told a scroll view's offset whenever it scrolls. */
public interface ScrollPositionListener {
    void onScrollChanged(int scrollX, int scrollY);
}
