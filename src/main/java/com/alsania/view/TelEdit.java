/*
 * An edit text that paints black ruled lines, one per text line height, before the normal text
 * drawing, so the text sits on top of them.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;

public class TelEdit extends EditText {

    Context context;

    public TelEdit(Context context) {
        super(context);
        this.context = context;
    }

    public TelEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TelEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        int top = this.getPaddingTop();
        int bottom = this.getPaddingBottom();
        int sy = this.getScrollY();
        // The right end comes from the display width, not the view width, shifted by the
        // horizontal scroll; lines stop 8 px before it.
        int ex = this.getScrollX() + width;
        int sx = 8;
        int ey = this.getHeight() + sy - bottom;
        int rh = this.getLineHeight();
        int bh = sy - top;
        // offset is the distance from the scroll position to the first rule. For example, with
        // padding top 10 and line height 30: at scrollY 0, bh is −10, Java's remainder keeps the
        // sign, and the first rule is at y=40; at scrollY 45 it is at 70. Rules repeat down to the
        // bottom padding edge.
        int offset = rh - bh % rh;
        int y;
        for (y = offset + sy; y < ey; y += rh) {
            canvas.drawLine(sx, y, ex - 8, y, paint);
        }
        super.onDraw(canvas);
    }
}
