/*
 * A transparent overlay that draws two title strings in the selected text colour, at x offsets
 * supplied by the tab's page listener. setLabels stores the text and offsets and requests a
 * redraw. onDraw puts both strings on one vertically centred baseline.
 */
package com.alsania.view.anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

public class AnchroSelectorTabForeground extends View {

    private String leftText = "";

    private String rightText = "";

    /**
     * In this view's own coordinates; may be negative when the title starts left of the overlay,
     * and the canvas clips what falls outside.
     */
    private int leftX;

    private int rightX;

    private Paint paint = new Paint();

    public AnchroSelectorTabForeground(Context context) {
        this(context, null);
    }

    public AnchroSelectorTabForeground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchroSelectorTabForeground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.anchro_tab_text_selected));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.spToPx(14));
    }

    public void setLabels(String leftText, String rightText, int leftX, int rightX){
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftX = leftX;
        this.rightX = rightX;
        // postInvalidate can be called from any thread and schedules onDraw with the new values.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // Centres the text box vertically, e.g. height 40, top −15, bottom 4: 20 + 9.5 − 4 = 25.5,
        // so baseline 25.
        int baseline = (int) (getHeight()/2 + (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom);
        canvas.drawText(leftText, leftX, baseline, paint);
        canvas.drawText(rightText, rightX, baseline, paint);
    }
}
