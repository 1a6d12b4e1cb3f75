/*
 * Fills the PK score layout: inflate attaches pk_score_layout to a container and finds the rank
 * icon, score text and winning-streak icon. Every other public method touches those views, so
 * inflate must run first. showRank loads a grade icon for the rank and shows the score, while the
 * streak icon is loaded by streak count and animated in and out. The visible flag records whether
 * the streak icon counts as shown, and playStreakAnimation uses it to choose between exit,
 * shrink-then-expand and plain expand.
 */
package com.alsania.show.utils.pk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.image.ResourceConfig;

public class PkScoreView {
    /** 活动Activity*/
    private Activity activity;
    /**
     * Starts true, so until an exit animation or updateStreak sets it false, the streak icon is
     * treated as shown.
     */
    private boolean visible = true;

    /**承载pk积分布局的根View*/
    private View rootView;

    /** 段位图标*/
    private ImageView rankIcon;
    /** 连胜图标*/
    private ImageView streakIcon;
    /** 当前积分*/
    private TextView scoreText;

    private View container;

    public PkScoreView(Activity activity) {
        this.activity = activity;
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void initViews() {
        rankIcon = (ImageView) findView(R.id.iv_pk_score_rank);
        scoreText = (TextView) findView(R.id.tv_pk_score);
        streakIcon = (ImageView) findView(R.id.iv_winning_streak);
    }

    /**创建rootView，并且初始化其中的组件*/
    public View inflate(ViewGroup container) {
        this.container = container;
        // With a non-null container, View.inflate attaches the layout and returns the container
        // itself, so findViewById searches the container.
        rootView = View.inflate(activity, R.layout.pk_score_layout, container);
        initViews();
        return rootView;
    }

    public void clear() {
        rankIcon.setImageDrawable(null);
        streakIcon.setImageDrawable(null);
        scoreText.setText("");
    }

    /**显示连胜图标*/
    public void showStreak(int streak) {
        // A streak of 0 or less leaves the icon and the flag unchanged.
        if(streak > 0){
            String url = ResourceConfig.getPkWinTimesUrl(streak);
            ImageLoader.getInstance(activity).displayImage(url, streakIcon);
            streakIcon.setVisibility(View.VISIBLE);
            visible = true;
        }
    }

    /**显示段位+积分*/
    public void showRank(int rank, int score) {
        String url2 = ResourceConfig.getPkGradeIcon(rank);
        ImageLoader.getInstance(activity).displayImage(url2, rankIcon);
        scoreText.setText("" + score);
    }

    /**开关外层容器*/
    public void setContainerVisible(boolean enable) {
        // GONE hides the whole container that was passed to inflate.
        container.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**展示连胜图标动画*/
    public void playStreakAnimation(boolean enable, int streak) {
        // With enable false, the streak is ignored. If the icon counts as shown, it plays the exit
        // animation, then hides the icon and clears visible when the animation ends.
        if (!enable) {
            //倘若不展示动画，那么先要判断 本Icon是否显示
            if (!visible) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.center_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    streakIcon.setVisibility(View.GONE);
                    visible = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            //执行退出动画
            streakIcon.startAnimation(animation);
        } else {
            // With a shown icon, it shrinks first, and the expand waits until the shrink ends. If
            // streak is 0 or less, the icon stays after shrinking and visible stays true. A hidden
            // icon with a streak above 0 expands straight away; otherwise nothing happens.
            if (visible) {
                //执行收缩动画
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pk_shrink);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation1) {
                        // streak is the value captured when playStreakAnimation was called.
                        if (streak > 0) {
                            showStreak(streak);
                            //执行扩大动画
                            Animation scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.pk_expand);
                            streakIcon.startAnimation(scaleAnimation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                streakIcon.startAnimation(animation);
            } else if (streak > 0) {
                //显示
                showStreak(streak);
                //执行扩大动画
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pk_expand);
                streakIcon.startAnimation(animation);
            }
        }
    }

    /**直接显示连胜图标*/
    public void updateStreak(int streak) {
        // Unlike playStreakAnimation, there is no shrink step. A streak of 0 or less stops any
        // running animation, hides the icon and clears visible.
        if (streak > 0) {
            showStreak(streak);
            //执行扩大动画
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pk_expand);
            streakIcon.startAnimation(animation);
        } else {
            streakIcon.clearAnimation();
            streakIcon.setVisibility(View.GONE);
            visible = false;
        }
    }


}
