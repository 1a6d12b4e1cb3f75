package com.alsania.view.swipeview;

/** Fills the swipe menu of each list row. */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
