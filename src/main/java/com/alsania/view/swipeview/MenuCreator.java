package com.alsania.view.swipeview;

/** Fills each row's swipe menu with its items. */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
