/*
 * Scrolls a text message at constant speed from the right screen edge until it is fully past the
 * left edge. bind() must run first: it stores the container, listener and leading offset, sets the
 * text, and sets a nine-patch background decoded from the message's file path, or a built-in
 * drawable if decoding fails. show() then measures the view, adds it to the container and starts
 * the animation. The listener hears onFlyMessageLeaving once, when the tail is leadingOffset
 * pixels in from the right edge, and onFlyMessageEnd after the view removes itself.
 */
package com.alsania.show.flyscreen.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jumei.ui.R;
import com.alsania.image.ResourceConfig;
import com.alsania.ninepatch.NinePatchChunk;
import com.alsania.show.flyscreen.model.FlyMessage;
import com.alsania.show.flyscreen.resource.FlyMessageListener;
import com.alsania.utils.spans.SpanTextHelper;

public class NormalFlyScreenEffectView extends AppCompatTextView{

    /**
     * Configured seconds converted to milliseconds; init replaces a non-positive value with 5000.
     */
    private int durationMs = ResourceConfig.getConstantInt("fly.message.run.seconds")*1000;
    private int viewWidth;
    private ObjectAnimator animator;
    private FlyMessageListener listener;
    private FrameLayout container;
    private Context hostContext;
    /**
     * Static, so it is built by the first instance's init and shared by every later instance.
     */
    private static BitmapFactory.Options decodeOptions;
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private int leadingOffset;//消息尾部离开屏幕右侧达到该距离时回调 onFlyMessageLeaving

    public NormalFlyScreenEffectView(Context context) {
        super(context);
        hostContext = context;
        init();
    }

    /**
     * Returns null when the file does not decode or when building the nine-patch throws, so bind
     * falls back to the default background.
     */
    private Drawable decodeBackground(String source){
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(source,decodeOptions);
            if(bitmap==null)
                return null;
            byte[] chunks = bitmap.getNinePatchChunk();
            NinePatchChunk chunk = NinePatchChunk.parse(chunks);
            NinePatchDrawable result = new NinePatchDrawable(hostContext.getResources(),
                    bitmap,
                    chunks,
                    chunk.padding,
                    null);
            return result;
        }catch (Exception err){
            return null;
        }
    }

    private void init(){
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if(decodeOptions==null){
            // The density is truncated to an integer before scaling, e.g. 2.75 becomes 2 and a
            // target of 320; with inDensity 320, a density of 3 (480) scales images by 1.5.
            int density = (int) getContext().getResources().getDisplayMetrics().density;
            density = density * 160;
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDensity = 320;
            decodeOptions.inTargetDensity = density;
            decodeOptions.inScreenDensity = density;
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        if(durationMs<=0)
            durationMs = 5000;
    }

    private ObjectAnimator getTranslateAnimation(){
        ObjectAnimator result = ObjectAnimator.ofFloat(this,View.TRANSLATION_X,screenWidth,-viewWidth);
        // durationMs is the time to cross one screen width, so the speed stays constant for any
        // length; screen 1080 and view 540 give a ratio of 1.5, so 5000 becomes 7500 ms.
        float ratio = (float)(screenWidth + viewWidth) / screenWidth;
        long duration = (long) (durationMs*ratio);
        result.setDuration(duration);
        result.setInterpolator(new LinearInterpolator());
        return result;
    }

    public void cancelAnimation(){
        // end() jumps to the final frame and fires onAnimationEnd, so the view is still removed
        // and onFlyMessageEnd still reported.
        if(animator!=null&&animator.isRunning())
            animator.end();
    }

    public void show(int topMarin,final int messageIndex){
        // A zero spec is UNSPECIFIED, so the measured width is the text's natural width, which the
        // layout params and animation bounds then use.
        measure(0,0);
        viewWidth = getMeasuredWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,topMarin,0,0);
        container.addView(this,params);
        animator = getTranslateAnimation();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float valueNow = (float) valueAnimator.getAnimatedValue();
                // The tail's x is valueNow + viewWidth, so this fires once the tail is at or left
                // of screenWidth - leadingOffset; with screen 1080 and offset 100, at 980.
                if(valueNow<= -viewWidth+screenWidth-leadingOffset){
                    if(null!=listener){
                        // Dropping the update listeners makes the leaving callback fire only once;
                        // if no listener is set they stay attached.
                        animator.removeAllUpdateListeners();
                        listener.onFlyMessageLeaving(messageIndex);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                container.removeView(NormalFlyScreenEffectView.this);
                if(null!=listener)
                    listener.onFlyMessageEnd(messageIndex);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animator.start();
    }

    public void bind(FrameLayout container, FlyMessage flyMessage,int leadingOffset, FlyMessageListener listener){
        this.container = container;
        this.listener = listener;
        this.leadingOffset = leadingOffset;
        setText(flyMessage.content);
        SpanTextHelper.setTextWithDrawables(this, flyMessage.content);
        Drawable bg = decodeBackground(flyMessage.source);
        if(bg!=null)
            setBackground(bg);
        else
            setBackgroundResource(R.drawable.fg_normal);
    }
}
