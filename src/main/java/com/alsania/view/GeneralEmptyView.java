/*
 * A placeholder shown when there is no data. It inflates a data-binding layout with an icon view
 * and a tip text, starts hidden, and lets callers set the icon and text resources and toggle
 * visibility.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.TextDotBaseBinding;

/**
 * 空数据页
 */
public class GeneralEmptyView extends ConstraintLayout {
    public GeneralEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.general_empty_view_layout,this,true);
        // Starts GONE, so it takes no layout space until setEmptyVisible(true) is called.
        setEmptyVisible(false);
    }

    TextDotBaseBinding binding;

    public void setEmptyInfo(@DrawableRes int dotIconId,@StringRes int emptyTipResId){
        binding.dotView.setBackgroundResource(dotIconId);
        binding.textView.setText(emptyTipResId);
    }
    public void setEmptyVisible(boolean isVisible){
        // Hiding uses GONE rather than INVISIBLE, so the space is released.
        this.setVisibility(isVisible?VISIBLE:GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
