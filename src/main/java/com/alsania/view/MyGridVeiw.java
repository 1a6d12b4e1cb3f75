package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that shows all its rows (full height), for use inside scrolling pages. */
public class MyGridVeiw extends GridView {

    public MyGridVeiw(Context context) {
        this(context, null);
    }

    public MyGridVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry (size holds 30 bits, hence >> 2)
        // makes the GridView measure every row, so it never scrolls itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
