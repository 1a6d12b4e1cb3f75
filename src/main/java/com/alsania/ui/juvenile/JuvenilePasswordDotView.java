/*
 * Draws one dot of a password indicator: a circle with a fixed 5dp radius, centred in the view. It
 * is painted transparent when empty and dark grey once filled. fill and unfill change the paint
 * colour and request a redraw only when the state actually changes, so repeated calls do nothing.
 */
package com.alsania.ui.juvenile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

public class JuvenilePasswordDotView extends View {
    private Paint paint;
    private boolean filled = false;

    private int emptyColor = getResources().getColor(R.color.transparent);
    private int filledColor = Color.parseColor("#333333");


    private int radius = DensityUtils.dp2px(5f);//半径

    public JuvenilePasswordDotView(Context context) {
        this(context, null);
    }

    public JuvenilePasswordDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public JuvenilePasswordDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动
        paint.setColor(emptyColor);
    }

    public void fill() {
        if (!this.filled) {
            this.paint.setColor(this.filledColor);
            // postInvalidate allows calls from a non-UI thread. The redraw uses the colour set
            // just before.
            postInvalidate();
            this.filled = true;
        }

    }

    public void unfill() {
        if (this.filled) {
            this.paint.setColor(this.emptyColor);
            postInvalidate();
            this.filled = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Integer division finds the centre; for example, a 31px width gives a centre x of 15.
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }
}
