/*
 * Implements a two-state slide switch from child views found after inflation. btnOn and btnOff are
 * shown one at a time to match the side indicate1 sits on, and indicate1 is moved by 150 ms
 * translate animations. A touch changes things in two phases: ACTION_DOWN on the far half moves
 * indicate1 and records the side in isRightSide, and ACTION_UP decides whether the value in state
 * really flips and tells the listener. ACTION_CANCEL puts indicate1 back on the side that matches
 * state. setState changes the value from code without a callback, and both paths need
 * onFinishInflate to have run first.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jumei.ui.R;

public class SlipButton extends RelativeLayout implements OnTouchListener {

    /**
     * Refreshed from btnOff's size on every handled touch. The touch halves and the animation
     * distance are measured from these, so they stay 0 until the first touch.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Set on the first handled touch and never cleared. setState uses it to choose between placing
     * the views directly and animating indicate1.
     */
    private boolean touched; //已经被用户触摸后,切换状态时不再增加动画
    /**
     * The side indicate1 was last moved to. Between ACTION_DOWN and ACTION_UP it can differ from
     * state, and the up and cancel branches compare the two to tell a pending change from a
     * finished one. It starts false, like state.
     */
    private boolean isRightSide;
    private OnStateChangeListener changeListener;

    private ImageView indicate1;
    private ImageView indicate2;
    private ImageView btnOn;
    private ImageView btnOff;

    /**
     * When true, onTouch hands events to the view's own onTouchEvent and none of the sliding logic
     * runs.
     */
    private boolean interceptAutoSwitch = false;
    private float touchDownX;
    private float touchUpX;
    private boolean state; //记录当前按钮是否打开,true为打开,false为关闭

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    /**
     * Slides from the right end back to the start. RELATIVE_TO_SELF reads the offset as a multiple
     * of the animated view's own width: for a btnOff of 100×40 the factor is (100−40)/40 = 1.5.
     * setFillAfter keeps the view at the end position after the 150 ms run.
     */
    private AnimationSet getGoLeftAnimation() {
        AnimationSet alphaAnimation = new AnimationSet(true);
        TranslateAnimation alphaAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, ((float) (buttonWidth - buttonHeight)) / buttonHeight,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF,
                0F, Animation.RELATIVE_TO_SELF, 0F);
        alphaAnimation.addAnimation(alphaAnim);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(150);
        return alphaAnimation;
    }

    /**
     * Mirror of getGoLeftAnimation: it goes from 0 to the same factor, so the view ends on the
     * right.
     */
    private AnimationSet getGoRightAnimation() {
        AnimationSet alphaAnimation = new AnimationSet(true);
        TranslateAnimation alphaAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, ((float) (buttonWidth - buttonHeight)) / buttonHeight, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F);
        alphaAnimation.addAnimation(alphaAnim);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(150);
        return alphaAnimation;
    }

    // 控制滑动按钮状态的方法
    public boolean getState() {
        // This changes only on ACTION_UP or in setState, never on ACTION_DOWN, so during a press
        // it still holds the value from before the gesture.
        return state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onTouch and setState use these fields without null checks, so the inflated content must
        // hold children with these ids.
        indicate1 = (ImageView) findViewById(R.id.indicate1);
        indicate2 = (ImageView) findViewById(R.id.indicate2);
        btnOn = (ImageView) findViewById(R.id.btn_on);
        btnOff = (ImageView) findViewById(R.id.btn_off);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    // 重写onTouch方法
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (interceptAutoSwitch) { //被自定义动画
            // Returning the view's own result skips all slide handling, including the touched flag
            // and the size refresh.
            return v.onTouchEvent(event);
        }
        touched = true;
        // Read on every event because the sizes are only known after layout.
        buttonWidth = btnOff.getWidth();
        buttonHeight = btnOff.getHeight();
        // 响应滑动按钮的滑动事件
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Every path ends by returning true, so ACTION_DOWN is consumed and the rest of the
        // gesture keeps arriving here. ACTION_MOVE and other actions change nothing.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                // A press on the half opposite the current value moves indicate1 there at once,
                // but state waits for ACTION_UP. The midpoint uses integer division of btnOff's
                // width, so 101 px splits at 50. A press on the half that already matches state
                // changes nothing here.
                if (state == true && touchDownX < (buttonWidth / 2)) {
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    btnOff.setVisibility(VISIBLE);
                    btnOn.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoLeftAnimation());
                    isRightSide = false;
                } else if (state == false && touchDownX > (buttonWidth / 2)) {
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    btnOn.setVisibility(VISIBLE);
                    btnOff.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoRightAnimation());
                    isRightSide = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                touchUpX = event.getX();
                //变状态发生在down时,或上次已经发生过在up时不必再变切换状态
                if (state == false && touchUpX < (buttonWidth / 2) && isRightSide) {//up时已打开,还想打开,
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    btnOff.setVisibility(VISIBLE);
                    btnOn.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoLeftAnimation());
                    state = false;
                    isRightSide = false;
                } else if (state == true && touchUpX > (buttonWidth / 2) && !isRightSide) {//up时已关闭,还想关闭
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    btnOn.setVisibility(VISIBLE);
                    btnOff.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoRightAnimation());
                    state = true;
                    isRightSide = true;
                } else if (state == false && touchUpX > (buttonWidth / 2) && isRightSide) {//up时已打开,改变关闭
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    state = true;
                    if (null == changeListener) return true;
                    changeListener.onStateChanged(state); //回调改变状态
                } else if (state == true && touchUpX < (buttonWidth / 2) && !isRightSide) {//up时已关闭,改变打开
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    state = false;
                    if (null == changeListener) return true;
                    changeListener.onStateChanged(state); //回调改变状态
                } else if (state == false && touchUpX > (buttonWidth / 2) && !isRightSide) {//up时已关闭,改变打开
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    btnOn.setVisibility(VISIBLE);
                    btnOff.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoRightAnimation());
                    state = true;
                    isRightSide = true;
                    if (null == changeListener) return true;
                    changeListener.onStateChanged(state); //回调改变状态
                } else if (state == true && touchUpX < (buttonWidth / 2) && isRightSide) {//up时已打开,改变关闭
                    indicate1.setVisibility(INVISIBLE);
                    indicate2.setVisibility(INVISIBLE);
                    btnOff.setVisibility(VISIBLE);
                    btnOn.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoLeftAnimation());
                    state = false;
                    isRightSide = false;
                    if (null == changeListener) return true;
                    changeListener.onStateChanged(state); //回调改变状态
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture puts the views back on the side given by state, undoing any
                // move made at down. state keeps its value.
                if (state == false && isRightSide) {//状态向右恢复
                    btnOff.setVisibility(VISIBLE);
                    btnOn.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoLeftAnimation());
                    state = false;
                    isRightSide = false;
                } else if (state == true && isRightSide == false) {//状态向左恢复
                    btnOn.setVisibility(VISIBLE);
                    btnOff.setVisibility(INVISIBLE);
                    indicate1.setAnimation(getGoRightAnimation());
                    state = true;
                    isRightSide = true;
                }
                break;
        }
        return true;
    }

    public void setInterceptAutoSwitch(boolean interceptAutoSwitch) {
        this.interceptAutoSwitch = interceptAutoSwitch;
    }

    // 为SlipButton添加状态改变监听器
    public void setOnChangedListener(OnStateChangeListener listener) {
        // Only one listener is kept. A new call replaces it, and null turns callbacks off.
        changeListener = listener;
    }

    // 强制设置SlipButton的状态
    public void setState(boolean checkState) {
        // state is written first and no listener is called. The views change only when the
        // requested value differs from isRightSide; otherwise only the field is set.
        state = checkState;
        if (isRightSide == false && checkState == true) {//发生在down,状态向左恢复
            btnOff.setVisibility(INVISIBLE);
            btnOn.setVisibility(VISIBLE);
            // Before any touch the final images are shown directly, with indicate2 standing for
            // the on position. After a touch indicate1 is animated instead, using the sizes read
            // at the last touch.
            if (touched == false) {//当前初始化调用
                indicate1.setVisibility(INVISIBLE);
                indicate2.setVisibility(VISIBLE);
            } else {
                indicate2.setVisibility(INVISIBLE);
                indicate1.setAnimation(getGoRightAnimation());
            }
            isRightSide = true;
        } else if (isRightSide == true && checkState == false) {//发生在down,状态向右恢复
            btnOn.setVisibility(INVISIBLE);
            indicate2.setVisibility(INVISIBLE);
            btnOff.setVisibility(VISIBLE);
            if (touched == false) {
                indicate1.setVisibility(VISIBLE);
            } else {
                indicate1.setAnimation(getGoLeftAnimation());
            }
            isRightSide = false;
        }
    }

    /**
     * 监听接口
     */
    public interface OnStateChangeListener {
        /**
         * Called after a user release changes state; setState does not call it.
         */
        void onStateChanged(boolean state);
    }

}
