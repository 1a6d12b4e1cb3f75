/*
 * Sets a view's LinearLayout weight through setWeight, logging each value and reapplying the
 * params so the parent lays it out again.
 */
package com.alsania.show.view;

import android.view.View;
import android.widget.LinearLayout;

import com.alsania.utils.Logger;

public class PkViewWrapper {
    private View mView;

    public PkViewWrapper(View view) {
        mView = view;
    }

    public void setWeight(float f) {
        Logger.info("pkAnimator","setWeight is "+f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
        layoutParams.weight = f;
        mView.setLayoutParams(layoutParams);
    }

}
