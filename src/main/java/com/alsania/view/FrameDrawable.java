/*
 * Draws a frame: a thin white rectangle plus thick white L-shaped marks at its four corners,
 * placed inside the drawable bounds by half of cornerSize converted to pixels. setBounds widens
 * any Rect it receives by that same half inset on each side, so the rectangle drawn in draw lands
 * on the bounds the caller passed in. getInset and getStrokeInset both return the full cornerSize
 * in pixels.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FrameDrawable extends Drawable{

	private Context context;
	/**
	 * Inset in dp; half of it in pixels separates the stored bounds from the drawn rectangle.
	 */
	private int cornerSize = 50;
	private Paint borderPaint;
	private Paint accentPaint;

	public FrameDrawable(Context context) {
		// setColor after setARGB replaces the whole color, alpha included, so both paints end up
		// opaque white; they differ only in stroke width, 1 px against 7 px.
		borderPaint = new Paint();
		borderPaint.setARGB(200, 50, 50, 50);//置颜色透明度
		borderPaint.setStrokeWidth(1);//改变笔宽度
		borderPaint.setStyle(Paint.Style.STROKE);//描边
		borderPaint.setAntiAlias(true);//默认锯齿，改成抗锯齿
		borderPaint.setColor(Color.WHITE);//设置颜色
		accentPaint = new Paint();
		accentPaint.setARGB(200, 50, 50, 50);
		accentPaint.setStrokeWidth(7);
		accentPaint.setStyle(Paint.Style.STROKE);
		accentPaint.setAntiAlias(true);
		accentPaint.setColor(Color.WHITE);

		this.context = context;
	}

	public int getInset() {
        return dpToPx(context, cornerSize);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 50 dp at density 2 gives 100.5,
     * so 100 px, and draw then uses a half inset of 50 px.
     */
    public int dpToPx(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density + 0.5F;
        return (int)px;
    }

    public int getStrokeInset() {
        return dpToPx(context, cornerSize);
	}

	@Override
	public void draw(Canvas canvas) {
		int left = this.getBounds().left;//getBounds()--->示得到Drawable的边界，可以通过这个获得它正在显示的位置
        int top = this.getBounds().top;
        int right = this.getBounds().right;
        int bottom = this.getBounds().bottom;
        //画边框
        canvas.drawRect(new Rect(dpToPx(context,cornerSize) / 2 + left, dpToPx(context,cornerSize) / 2 + top,
				right - dpToPx(context, cornerSize) / 2, bottom - dpToPx(context, cornerSize) / 2), borderPaint);

		// draw accent corner lines
		canvas.drawLine(dpToPx(context,cornerSize) / 2 + left - 3.5f, dpToPx(context,cornerSize) / 2 + top,
				dpToPx(context,cornerSize) + left - 8.0f, dpToPx(context,cornerSize) / 2 + top, accentPaint);
		// With a 100 px inset, the top-left marks run horizontally from left + 46.5 to left + 92
		// and vertically from top + 50 to top + 80; the 3.5 px overhang is half the 7 px stroke,
		// so the two thick segments overlap fully at the corner point.
		canvas.drawLine(dpToPx(context,cornerSize) / 2 + left, dpToPx(context,cornerSize) / 2 + top,
				dpToPx(context,cornerSize) / 2 + left, dpToPx(context,cornerSize) / 2 + top + 30, accentPaint);
		canvas.drawLine(right - dpToPx(context,cornerSize) + 8.0f, dpToPx(context,cornerSize) / 2 + top,
				right - dpToPx(context,cornerSize) / 2, dpToPx(context,cornerSize) / 2 + top, accentPaint);
		canvas.drawLine(right - dpToPx(context,cornerSize) / 2, dpToPx(context,cornerSize) / 2 + top - 3.5f,
				right - dpToPx(context,cornerSize) / 2, top + dpToPx(context,cornerSize) / 2 + 30, accentPaint);
		canvas.drawLine(dpToPx(context,cornerSize) / 2 + left - 3.5f, bottom - dpToPx(context,cornerSize) / 2,
                dpToPx(context,cornerSize) + left - 8.0f, bottom - dpToPx(context,cornerSize) / 2, accentPaint);
        canvas.drawLine(dpToPx(context,cornerSize) / 2 + left, bottom - dpToPx(context,cornerSize) / 2,
                left + dpToPx(context,cornerSize) / 2, bottom - dpToPx(context,cornerSize) / 2 - 30.0f, accentPaint);
        canvas.drawLine(right - dpToPx(context,cornerSize) + 8.0f, bottom - dpToPx(context,cornerSize) / 2,
                right - dpToPx(context,cornerSize) / 2, bottom - dpToPx(context,cornerSize) / 2, accentPaint);
        canvas.drawLine(right - dpToPx(context,cornerSize) / 2, bottom - dpToPx(context,cornerSize) / 2 - 30.0f,
                right - dpToPx(context,cornerSize) / 2, bottom - dpToPx(context,cornerSize) / 2 + 3.5f, accentPaint);
    }

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

	/**
	 * Example at density 2: bounds (0, 0, 200, 200) are stored as (-50, -50, 250, 250), and draw
	 * then frames exactly (0, 0, 200, 200). Calls to the four-int setBounds bypass this widening.
	 */
	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(new Rect(bounds.left - dpToPx(context,cornerSize) / 2, bounds.top - dpToPx(context,cornerSize) / 2
        , bounds.right + dpToPx(context,cornerSize) / 2, bounds.bottom + dpToPx(context,cornerSize) / 2));
	}
}
