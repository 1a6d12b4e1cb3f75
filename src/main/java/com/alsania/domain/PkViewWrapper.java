/*
 * Changes a view's LinearLayout weight in place; the view must sit in a LinearLayout, because its
 * layout params are cast to that type.
 */
package com.alsania.domain;

import android.view.View;
import android.widget.LinearLayout;

import com.alsania.utils.Logger;

public class PkViewWrapper {
    private View mView;

    public PkViewWrapper(View view) {
        mView = view;
    }

    public void setWeight(float weight) {
        Logger.info("pkAnimator", "setWeight is " + weight);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView.getLayoutParams();
        lp.weight = weight;
        mView.setLayoutParams(lp);
    }
}
