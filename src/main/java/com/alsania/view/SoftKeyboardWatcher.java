package com.alsania.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/** Reports the soft keyboard opening and closing by watching the visible height of a window's decor view. */
public class SoftKeyboardWatcher {

    public interface OnSoftKeyboardChangeListener {
        void onShow(int height);

        void onHide(int height);
    }

    public static void watch(Window window, final OnSoftKeyboardChangeListener listener) {
        final View root = window.getDecorView();
        // The listener is not removed here; it lives as long as the decor view.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 0 means no baseline yet; the first layout only records it.
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int visible = r.height();
                if (lastHeight == 0) {
                    lastHeight = visible;
                    return;
                }
                // A change of more than 200px is taken as the keyboard, not a bar or a resize.
                if (lastHeight - visible > 200) listener.onShow(lastHeight - visible);
                else if (visible - lastHeight > 200) listener.onHide(visible - lastHeight);
                else return;
                // The baseline moves only when a change is reported, so small steps add up. From
                // 1800, a drop to 1700 reports nothing, and a later drop to 1500 reports
                // onShow(300).
                lastHeight = visible;
            }
        });
    }
}
