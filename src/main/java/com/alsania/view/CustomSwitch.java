/*
 * Switch whose track width can be set in px from a layout attribute and whose taps do not change
 * its checked state.
 */
package com.alsania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.teltezo.ui.R;

import java.lang.reflect.Field;

/**
 * 可通过属性指定开关宽度、点击不切换状态的自定义开关
 *
 */
public class CustomSwitch extends SwitchCompat {

    /**
     * Width in px from the first CustomSwitch attribute; 0, which is also the value with the
     * single-argument constructor, leaves SwitchCompat's own width.
     */
    private int maxSwitchWidth;

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSwitch);
        maxSwitchWidth = (int) a.getDimension(0, 0);//注意索引值
        //重用
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxSwitchWidth > 0) {
            try {
                // Overwrites SwitchCompat's private track width after its own measure; if the
                // field is not found, the exception is printed and the normal width stays.
                Field mSwitchWidthField = SwitchCompat.class.getDeclaredField("mSwitchWidth");
                mSwitchWidthField.setAccessible(true);//私有属性 需要设置true
                mSwitchWidthField.setInt(this, this.maxSwitchWidth); //reset mSwitchWidth unit px
                setMaxWidth(this.maxSwitchWidth);//reset setting max width.
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CompoundButton's click calls toggle(), so taps are ignored; setChecked still changes the
     * state.
     */
    @Override
    public void toggle() {
        //do nothing
    }
}
