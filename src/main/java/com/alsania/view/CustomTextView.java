package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字内容自适应文字View<br/>
 * <b>注意:</b> 自定义控件view 判断如果有ellipsis ,则不断缩小字体大小<br/>
 * (e.g. 如果你这里设置的最大字体是14的话,那么如果有ellipsis最小的字体也小于14)
 *
 */
public class CustomTextView extends TextView {

    /**
     * Size in px at construction, the starting point for every measure pass.
     */
    private final float baseTextSize;

    public CustomTextView(Context context) {
        super(context);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = this.getTextSize();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = this.getTextSize();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = this.getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinks the text 1px at a time until line 0 no longer ellipsizes. For example, 42px
        // becomes 41 and then 40. It stops once the size is 1px or less, and getLayout() must not be null after
        // measure.
        float resetTextSize = baseTextSize;
        while (true) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resetTextSize);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (getLayout().getEllipsisCount(0) <= 0 || getTextSize() <= 1) {
                break;
            } else {
                resetTextSize = getTextSize() - 1;
            }
        }
    }
}
