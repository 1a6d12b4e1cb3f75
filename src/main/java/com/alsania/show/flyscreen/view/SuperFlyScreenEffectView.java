/*
 * A clickable banner that slides in from the right, holds near the right edge, then slides out
 * past the left edge, removes itself from its container and notifies a DismissListener. The
 * constructor inflates the layout, fills in the avatar and text, picks a background, and adds the
 * view to the container at once; startAnimation must then be called to move it. The configured run
 * time is split into a quarter sliding in, a half holding and a quarter sliding out. A click sends
 * the message's refer URL through the app's intent router, unless it names the room already open.
 */
package com.alsania.show.flyscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.show.flyscreen.model.SuperFlyMessage;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.spans.SpanTextHelper;
import com.alsania.utils.ConfirmDialogHelper;

import java.util.ArrayList;

/**
 * Function: 超级飞屏效果
 */

public class SuperFlyScreenEffectView extends RelativeLayout {

    private FrameLayout container;
    /**
     * targetX is the view's left edge during the hold, leaving marginPx between its right edge and
     * the screen edge.
     */
    private float viewWidth,targetX;
    private int screenWidth;
    private int durationMs, holdDuration, slideDuration;
    private AnimatorSet animatorSet;
    private DismissListener listener;
    private int marginPx;

    public interface DismissListener{
        void onFlyFinished(SuperFlyScreenEffectView currentView);
    }

    /**
     * @param container 飞屏View应该添加进去的容器
     */
    public SuperFlyScreenEffectView(final AudioShowActivity context, FrameLayout container, final SuperFlyMessage flyMessage, float bottomMarginPx) {
        super(context);
        this.container = container;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        viewWidth = getResources().getDimension(R.dimen.super_fly_screen_width);
        marginPx = DensityUtils.dp2px(6.0F);
        // For example, screen 1080, width 800 and a 6 dp margin of 18 px give targetX = 262.
        targetX = screenWidth - viewWidth - marginPx;
        durationMs = ResourceConfig.getConstantInt("fly.message.super.run.seconds") * 1000;
        // Configured 8 s gives durationMs 8000: hold 4000, each slide 2000, totalling the
        // configured time; integer division can lose a few milliseconds when durationMs is not a
        // multiple of 4.
        holdDuration = durationMs / 2;
        slideDuration = durationMs / 4;
        setupView(flyMessage,context, bottomMarginPx);
    }

    private void setupView(final SuperFlyMessage flyMessage, final AudioShowActivity context, float bottomMarginPx) {
        View rootView = inflate(context, R.layout.layout_super_flying, this);
        RelativeLayout rl_super_flying = (RelativeLayout) rootView.findViewById(R.id.rl_super_flying);
        TextView tv_text = (TextView) rootView.findViewById(R.id.tv_super_fly_text);
        ImageView iv_avatar = (ImageView) rootView.findViewById(R.id.iv_super_fly_avatar);

        rl_super_flying.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(context,flyMessage.refer,flyMessage.extra);
            }
        });

        if(!TextUtils.isEmpty(flyMessage.avatar))
            ImageLoaderHelper.loadImageCircle(getContext(), flyMessage.avatar, iv_avatar);

        SpanTextHelper.setTextWithDrawables(tv_text, flyMessage.text);

        // With no images, the six built-in frames at 100 ms each loop as a 600 ms cycle; one image
        // is shown still; several images become frames of 100 ms each.
        if(flyMessage.images == null || flyMessage.images.size() == 0){
            AnimationDrawable anim = new AnimationDrawable();
            anim.addFrame(getResources().getDrawable(R.drawable.super_fly_bg1), 100);
            anim.addFrame(getResources().getDrawable(R.drawable.super_fly_bg2), 100);
            anim.addFrame(getResources().getDrawable(R.drawable.super_fly_bg3), 100);
            anim.addFrame(getResources().getDrawable(R.drawable.super_fly_bg4), 100);
            anim.addFrame(getResources().getDrawable(R.drawable.super_fly_bg5), 100);
            anim.addFrame(getResources().getDrawable(R.drawable.super_fly_bg6), 100);
            rl_super_flying.setBackground(anim);
            anim.start();
        }else{
            if(flyMessage.images.size() == 1){
                BitmapDrawable drawable = new BitmapDrawable(getResources(), flyMessage.images.get(0));
                rl_super_flying.setBackground(drawable);
            }else{
                AnimationDrawable anim = new AnimationDrawable();
                for(int i = 0;i < flyMessage.images.size();i++){
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), flyMessage.images.get(i));
                    anim.addFrame(drawable,100);
                }
                rl_super_flying.setBackground(anim);
                anim.start();
            }
        }
        // The view joins the container here, before any animation runs.
        container.addView(this);
    }

    /**
     * 跳转逻辑处理
     * @param refer 点击飞屏时候带来的url
     * @param extra 点击飞屏时候带来的额外参数
     */
    private void handleClick(AudioShowActivity context,String refer,Object extra){
        Intent intent = null;
        if(null!=extra&&extra instanceof ArrayList&&((ArrayList)extra).size()>0){
            String extraData = (String) ((ArrayList<Object>)extra).get(0);
        }
        String[] str = refer.split("/");
        if (str.length > 3 && String.valueOf(context.getRoomId()).equals(str[3])) {
            // Tapping a banner for the room already open only shows a notice and skips routing.
            new ConfirmDialogHelper(context, null, true).showDialog(null, context.getString(R.string.already_in_the_current_room), null, 0, context.getString(R.string.positive), context.getResources().getColor(R.color.custom_dialog_positive));
            return;
        }
        try{
            // A routing failure is printed and leaves intent null, which ends the click.
            intent = UrlIntentRouter.createIntent(refer,context);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(intent == null){
            return;
        }
        // When the "halfwebview" extra is present, its value goes to showPoster instead of
        // dispatching the intent; without it, dispatch is skipped while engineAttached is true.
        String pos = intent.getStringExtra("halfwebview");
        if (TextUtils.isEmpty(pos)) {
            if(context instanceof AudioShowActivity && context.engineAttached){
                return;
            }
            UrlIntentRouter.dispatchIntent(context, intent);
        } else {
            context.showPoster(pos);
        }
    }

    public void startAnimation(){
        ObjectAnimator translateIn = ObjectAnimator.ofFloat(this,View.TRANSLATION_X, screenWidth, targetX);
        // Animating from targetX to targetX holds the position for holdDuration inside the
        // sequence.
        ObjectAnimator hold = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, targetX, targetX);
        ObjectAnimator translateOut = ObjectAnimator.ofFloat(this,View.TRANSLATION_X, targetX, -viewWidth);
        translateIn.setDuration(slideDuration);
        hold.setDuration(holdDuration);
        translateOut.setDuration(slideDuration);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(translateIn, hold, translateOut);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                container.removeView(SuperFlyScreenEffectView.this);
                if(null!=listener)
                    listener.onFlyFinished(SuperFlyScreenEffectView.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animatorSet.start();
    }

    public void cancelAnimation(){
        // end() jumps to the final frame and fires onAnimationEnd, so the view is removed and
        // onFlyFinished is still called.
        if(animatorSet!=null &&animatorSet.isRunning())
            animatorSet.end();
    }

    public void setFlyListener(DismissListener listener){
        this.listener = listener;
    }
}
