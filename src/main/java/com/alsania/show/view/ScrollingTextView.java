/*
 * A TextView that reports itself as focused at all times, so single-line marquee scrolling can
 * keep running without real focus. Focus changes and window-focus changes reach TextView only when
 * focus is gained; losses are swallowed, so the text never sees itself lose focus.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context) {
        super(context);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 为了保证单行textView能够滚动，必须覆盖，让其一直被选中，所以每次获取时直接返回true
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        /** 只在获得焦点时交给父类处理 */
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean focusChanged) {
        /** 只在窗口获得焦点时交给父类处理 */
        if (focusChanged) {
            super.onWindowFocusChanged(focusChanged);
        }
    }

}
