/*
 * Wraps a view so its ConstraintLayout horizontal weight can be set through one float setter, the
 * shape a property animator needs when it calls setWeight by name.
 */
package com.alsania.show.utils.pk.center.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alsania.utils.Logger;

public class PkViewWrapperConstraint {
    private View mView;
    public PkViewWrapperConstraint(View view) {
        mView = view;
    }

    public void setWeight(float value) {
        Logger.info("pkAnimator", "setWeight is " + value);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Views under other parents are left unchanged. The weight is only written into the params
        // and applies on the parent's next layout pass.
        if (params instanceof ConstraintLayout.LayoutParams){
            ((ConstraintLayout.LayoutParams)params).horizontalWeight = value;
        }
    }
}
