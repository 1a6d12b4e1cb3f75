/*
 * Forwards every scroll position change of this ScrollView, after the base class has handled it,
 * to the single listener set last.
 */
package com.galtenix.checkVersion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that reports each scroll change to a listener. */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
         * ones.
         */
        void onScrolled(ScrollView view, int l, int t, int oldl, int oldt);
    }

    private OnScrollListener listener;

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes are only handled by the base class.
        if (listener != null) listener.onScrolled(this, l, t, oldl, oldt);
    }
}
