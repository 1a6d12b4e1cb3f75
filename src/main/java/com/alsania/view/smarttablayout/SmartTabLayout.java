package com.alsania.view.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.SlidingTabToPager;

/** Tab strip of the medal screen; tabs fill the width evenly. */
public class SmartTabLayout extends SlidingTabToPager {

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShouldExpand(true);
    }
}
