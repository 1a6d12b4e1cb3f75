package com.alsania.view.swipeview;

import java.util.ArrayList;
import java.util.List;

/** The items revealed behind one list row, left to right. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
