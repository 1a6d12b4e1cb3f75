/*
 * A TextView that draws its text rotated by a set number of degrees around its center and always
 * measures itself square.
 */
package com.alsania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.teltezo.ui.R;

/**
 * 可旋转的TextView
 */
public class RotateTextView extends TextView {
	private int degrees = 0;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.CENTER);
		// The angle is read from the first attribute of the RotateTextView styleable as a
		// dimension pixel size, defaulting to 0. The one- and three-argument constructors leave it
		// at 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
		degrees = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// save and restore keep the rotation from affecting anything drawn after this view.
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度取宽度，保持正方形
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	/**
	 * 设置文本框的旋转角度
	 */
	public void setDegrees(int degrees) {
		this.degrees = degrees;
	}

}
