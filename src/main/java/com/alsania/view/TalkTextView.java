/*
 * A text view that, after each normal draw, gives an optional listener the y offset of the middle
 * of its first text line.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TalkTextView extends AppCompatTextView {

    OnTextDrawListener callBack;


    public TalkTextView(Context context) {
        this(context, null);
    }

    public TalkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalkTextView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        TextPaint paint = getPaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.ascent;
        float bottom = fontMetrics.descent;
        // ascent is negative, so this is the midpoint between ascent and descent around the
        // baseline. For example, baseline 40, ascent −20 and descent 6 give 40 − 20 + 13 = 33; the
        // cast truncates.
        int y = (int) (getBaseline() + top + (bottom - top) / 2.0F);

        // Runs on every draw pass, after the text is painted.
        if (callBack != null) {
            callBack.onTextDraw(this, y);
        }
    }

    public void setCallBack(OnTextDrawListener callBack) {
        this.callBack = callBack;
    }

    public interface OnTextDrawListener {
        void onTextDraw(TalkTextView talkTextView, int y);
    }
}
