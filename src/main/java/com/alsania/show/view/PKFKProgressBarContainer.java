/*
 * Shows PK progress bars in a horizontal LinearLayout in one of two layouts. One layout has a bar
 * per user with nickname and money, built by setUsers and refreshed by updateMoney. The other is a
 * two-sided landlord/farmer score layout, built by setupLandlordFarmer and driven by updateScores
 * and handleStatus. The code treats each inflated item as three consecutive children, so item i's
 * text is child i*3 and its bar child i*3+1, and a bar's length is its layout weight. Weight
 * changes either jump or run as one-second animations that share one ValueAnimator and a queue, so
 * only one bar moves at a time. A Handler flashes one side by swapping drawables every 250 ms,
 * using each text view's tag to know the current one.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.pk.PKFKScoreInfo;
import com.alsania.show.bean.pk.PKFKStatusInfo;
import com.alsania.show.bean.pk.PKFKUserInfo;
import com.alsania.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 斗地主pk比分、双方昵称及余额的进度条显示容器
 */
public class PKFKProgressBarContainer extends LinearLayout {

    // 三种进度条背景
    private int[] progressBarDrawables = {R.drawable.pk_fk_progressbar1, R.drawable.pk_fk_progressbar2, R.drawable.pk_fk_progressbar3};

    // 存储当前比分数值，用于动画运算
    private ArrayList<Integer> lastMoneys = new ArrayList<>();
    /**
     * Last scores in the two-sided layout: index 0 belongs to the left bar (child 1), index 1 to
     * the right bar (child 4); only setupLandlordFarmer fills it, with two zeros.
     */
    private ArrayList<Integer> lastScores = new ArrayList<>();

    // 我方是否为地主
    private boolean isLandlord;

    /**
     * Raised by the running animator's start callback and lowered by its end callback; while it is
     * true, new weight animations go into pendingScores instead of starting.
     */
    private boolean isAnimating;
    /**
     * Kept so cancelAnimations can stop the animation that is currently running.
     */
    private ValueAnimator animator;

    /**
     * FIFO of weight animations waiting for the current one to end; each entry holds the child
     * position and the absolute start and end weights.
     */
    private ArrayList<PKFKScoreInfo> pendingScores = new ArrayList<>();

    public PKFKProgressBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置游戏参与人信息
     *
     * @param users
     */
    public void setUsers(ArrayList<PKFKUserInfo> users) {
        // Stops running and queued weight animations before the children they target are removed.
        cancelAnimations();
        removeAllViews();
        lastMoneys.clear();
        for (int i = 0; i < users.size(); i++) {
            // One zero per user, so the first updateMoney compares against 0 and moves the bar for
            // any nonzero money.
            lastMoneys.add(0);
            LayoutInflater.from(getContext()).inflate(R.layout.item_pk_fk_progress, this, true);
            PKFKUserInfo user = users.get(i);
            // After this iteration's inflate, child i*3 is this user's text view because every
            // earlier user already added three children.
            TextView textView1 = (TextView) getChildAt(i * 3);
            // Names longer than two characters keep only their first two; the first user's name is
            // then replaced by the our-side string.
            String nickname = user.getNickname().length() > 2 ? user.getNickname().substring(0, 2) : user.getNickname();
            if (i == 0) {
                // 我方
                nickname = getResources().getString(R.string.text_our_side);
            }
            textView1.setText(nickname + " " + String.valueOf(user.getMoney()));
            // Clamps the color id into 1..3 before picking a drawable, so 0 or a negative id uses
            // the first background and 7 uses the third.
            int colorId = Math.max(1, Math.min(user.getColorId(), progressBarDrawables.length));
            int resId = progressBarDrawables[(colorId - 1) % progressBarDrawables.length];
            // No tag is set here, so the flashing handler finds no drawable to toggle in this
            // layout and stops at once.
            textView1.setBackgroundResource(resId);
            // 对应的进度条使用相同背景
            getChildAt(i * 3 + 1).setBackgroundResource(resId);
        }
    }

    /**
     * 根据pk状态让一侧进度条闪烁
     *
     * @param info pk状态
     */
    public void handleStatus(PKFKStatusInfo info) {
        // Earlier flashing is stopped and both sides restored first, so any status other than 6
        // simply ends the flash.
        resetProgressBars();
        if (info.getStatus() == 6) {
            // 只有受影响角色为1或2时才处理
            int affectedRole = info.getAffectedRole();
            if (affectedRole == 2 || affectedRole == 1) {
                // what为0时左边闪烁，为1时右边闪烁
                Message message = Message.obtain();
                // Trace: with isLandlord true, role 2 gives what 0 (left flashes) and role 1 gives
                // 1 (right); with isLandlord false the mapping is reversed.
                message.what = (affectedRole == 2 && isLandlord)
                        || (affectedRole == 1 && !isLandlord) ? 0 : 1;
                // Starts a self-reposting toggle in the handler that lasts until resetProgressBars
                // or clearAll removes its messages.
                handler.sendMessage(message);
            }

        }
    }

    /**
     * Expects the same users in the same order as the last setUsers call, because user i is
     * matched to child i*3 and lastMoneys index i.
     */
    public void updateMoney(ArrayList<PKFKUserInfo> users, boolean animate) {
        for (int i = 0; i < users.size(); i++) {
            PKFKUserInfo user = users.get(i);
            TextView textView = (TextView) getChildAt(i * 3);
            String nickname = user.getNickname().length() > 2 ? user.getNickname().substring(0, 2) : user.getNickname();
            String money = String.valueOf(user.getMoney());
            if (i == 0) {
                // 我方
                nickname = getResources().getString(R.string.text_our_side);
            }
            textView.setText(nickname + " " + money);
            // Only a changed money value moves the bar; an equal value leaves it alone even when
            // animate is true.
            if (user.getMoney() != lastMoneys.get(i)) {
                if (animate) {
                    // Example: money going from 100 to 250 animates this user's bar weight from
                    // 100 to 250 over one second, or queues that while another animation runs.
                    animateWeight(i * 3 + 1, lastMoneys.get(i), user.getMoney());
                } else {
                    // Without animation the weight becomes the raw money value, so bar lengths are
                    // in proportion to each user's money.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(i * 3 + 1).getLayoutParams();
                    layoutParams.weight = user.getMoney();
                }
                // Stored at once, even if the animation is only queued, so the next call compares
                // against the target rather than the value on screen.
                lastMoneys.set(i, user.getMoney());
            }
        }

    }

    /**
     * Animates the weight of child index between two absolute weights, not a delta.
     */
    private void animateWeight(int index, float start, float end) {
        if (isAnimating) {
            // 如果正在动画，则加入队列
            pendingScores.add(new PKFKScoreInfo(index, start, end));
        } else {
            // 同一时间只执行一个动画
            final View view = getChildAt(index);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            animator = ValueAnimator.ofFloat(start, end);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    // Takes the oldest waiting entry and starts it, so queued animations run one
                    // after another until the queue is empty.
                    if (pendingScores.size() > 0) {
                        PKFKScoreInfo scoreInfo = pendingScores.remove(0);
                        animateWeight(scoreInfo.getChildPos(), scoreInfo.getStartWeight(), scoreInfo.getEndWeight());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the interpolated weight and reapplies the params so the
                    // LinearLayout lays the bar out again.
                    layoutParams.weight = (float) animation.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            });
            // One second per animation; with two changes queued the second ends about two seconds
            // after the first starts.
            animator.setDuration(1000);
            animator.start();
        }
    }

    private void cancelAnimations() {
        // Emptied before cancelling, because cancelling an Animator also fires its end callback,
        // which would otherwise start the next queued entry.
        pendingScores.clear();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Lowered here too, since cancel is skipped when nothing is running.
        isAnimating = false;
    }

    public void updateScores(int landlordScore, int farmerScore, boolean animate) {
        // Six children is the count setupLandlordFarmer creates (two items of three views).
        if (getChildCount() < 6) {
            // 子view未初始化
            return;
        }
        // Both scores zero acts as a reset: each side shows 0 and both bars drop to the same small
        // weight of 0.01, so they are equal.
        if (landlordScore == 0 && farmerScore == 0) {
            // reset
            cancelAnimations();
            TextView leftText = (TextView) getChildAt(0);
            TextView rightText = (TextView) getChildAt(5);
            leftText.setText(" 0");
            rightText.setText("0 ");
            // set() needs two existing entries, which setupLandlordFarmer provides.
            lastScores.set(0, 0);
            lastScores.set(1, 0);
            LinearLayout.LayoutParams leftParam = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
            LinearLayout.LayoutParams rightParam = (LinearLayout.LayoutParams) getChildAt(4).getLayoutParams();
            leftParam.weight = 0.01f;
            rightParam.weight = 0.01f;
            invalidate();
            return;
        }
        // Left text child 0 and bar child 1 follow lastScores index 0; right text child 5 and bar
        // child 4 follow index 1; here the left shows farmerScore and the right landlordScore.
        if (isLandlord) {
            // 我方是地主
            TextView leftText = (TextView) getChildAt(0);
            TextView rightText = (TextView) getChildAt(5);
            leftText.setText(" " + farmerScore);
            rightText.setText(landlordScore + " ");
            // Example, animated from 0/0 to landlord 5 and farmer 3: child 1 goes 0 to 3 for one
            // second, and child 4's 0 to 5 waits in the queue until that ends.
            if (farmerScore != lastScores.get(0)) {
                if (animate)
                    animateWeight(1, lastScores.get(0), farmerScore);
                else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
                    layoutParams.weight = farmerScore;
                    getChildAt(1).setLayoutParams(layoutParams);
                }
                lastScores.set(0, farmerScore);
            }
            if (landlordScore != lastScores.get(1)) {
                if (animate)
                    animateWeight(4, lastScores.get(1), landlordScore);
                else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(4).getLayoutParams();
                    layoutParams.weight = landlordScore;
                    getChildAt(4).setLayoutParams(layoutParams);
                }
                lastScores.set(1, landlordScore);
            }
        } else {
            // 我方是农民
            TextView leftText = (TextView) getChildAt(0);
            TextView rightText = (TextView) getChildAt(5);
            leftText.setText(" " + landlordScore);
            rightText.setText(farmerScore + " ");
            // Mirror of the landlord branch with the scores swapped: the left side now carries
            // landlordScore.
            if (landlordScore != lastScores.get(0)) {
                if (animate)
                    animateWeight(1, lastScores.get(0), landlordScore);
                else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
                    layoutParams.weight = landlordScore;
                    getChildAt(1).setLayoutParams(layoutParams);
                }
                lastScores.set(0, landlordScore);
            }
            if (farmerScore != lastScores.get(1)) {
                if (animate)
                    animateWeight(4, lastScores.get(1), farmerScore);
                else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(4).getLayoutParams();
                    layoutParams.weight = farmerScore;
                    getChildAt(4).setLayoutParams(layoutParams);
                }
                lastScores.set(1, farmerScore);
            }
        }
    }

    /**
     * 初始化地主vs农民界面
     * @param users
     */
    public void setupLandlordFarmer(ArrayList<PKFKUserInfo> users, ImageView leftImage, ImageView rightImage) {
        // Rebuilds from scratch: animations stopped, children removed, both value lists emptied
        // and lastScores refilled with two zeros.
        cancelAnimations();
        removeAllViews();

        // 判断是地主还是农民
        isLandlord = users.get(0).getIsLandlord() == 1;
        if (isLandlord) {
            // 我方
            ImageLoaderHelper.loadUrlImage(ResourceConfig.getConstantString("ddz.landlord"), leftImage);
            ImageLoaderHelper.loadUrlImage(ResourceConfig.getConstantString("ddz.farmer"), rightImage);
        } else {
            ImageLoaderHelper.loadUrlImage(ResourceConfig.getConstantString("ddz.farmer"), leftImage);
            ImageLoaderHelper.loadUrlImage(ResourceConfig.getConstantString("ddz.landlord"), rightImage);
        }
        // Two items give six children: 0 left text, 1 left bar, 3 the second item's first view, 4
        // right bar, 5 right text.
        LayoutInflater.from(getContext()).inflate(R.layout.item_pk_fk_progress, this, true);
        LayoutInflater.from(getContext()).inflate(R.layout.item_pk_fk_progress, this, true);

        int lProgressBarId;
        int rProgressBarId;
        // Left uses the first drawable when we are landlord and the last otherwise; the right
        // takes the other one, so the sides always differ.
        if (isLandlord) {
            lProgressBarId = progressBarDrawables[0];
        } else {
            lProgressBarId = progressBarDrawables[progressBarDrawables.length - 1];
        }
        if (isLandlord) {
            rProgressBarId = progressBarDrawables[progressBarDrawables.length - 1];
        } else {
            rProgressBarId = progressBarDrawables[0];
        }
        lastMoneys.clear();
        lastScores.clear();

        // Index 0 sets up the left text and bar; index 1 hides child 3 and uses the second item's
        // third view, child 5, as the right text.
        for (int i = 0; i < 2; i++) {
            lastScores.add(0);
            if (i == 0) {
                TextView textView = (TextView) getChildAt(i * 3);
                textView.setPadding(DensityUtils.dp2px(27), 0, 0, 0);
                textView.setVisibility(VISIBLE);
                textView.setBackgroundResource(lProgressBarId);
                // The drawable id is kept in the tag so the flashing handler knows which
                // background is current.
                textView.setTag(lProgressBarId);
                getChildAt(i * 3 + 1).setBackgroundResource(lProgressBarId);

            } else {
                getChildAt(i * 3).setVisibility(GONE);
                TextView textView = (TextView) getChildAt(i * 3 + 2);
                textView.setPadding(0, 0, DensityUtils.dp2px(27), 0);
                textView.setVisibility(VISIBLE);
                textView.setBackgroundResource(rProgressBarId);
                textView.setTag(rProgressBarId);
                getChildAt(i * 3 + 1).setBackgroundResource(rProgressBarId);
            }
        }
    }

    public boolean isLandlordSide() {
        return isLandlord;
    }

    public boolean isLeftScoreChanged(int landlornScore, int farmerScore) {
        // False while lastScores is empty, before setupLandlordFarmer or after clearAll; the size
        // check keeps get(0) off an empty list.
        return lastScores.size() > 0 && lastScores.get(0) != (isLandlord ? landlornScore : farmerScore);
    }

    public boolean isRightScoreChanged(int landlordScore, int farmerScore) {
        // Needs both entries, hence size greater than 1 before reading index 1.
        return lastScores.size() > 1 && lastScores.get(1) != (isLandlord ? farmerScore : landlordScore);
    }

    /**
     * 重置动画背景
     */
    public void resetProgressBars() {
        // 停止闪烁并恢复两侧的背景
        if (handler != null) {
            // Removing every message ends the 250 ms flash loop, since each tick only continues by
            // reposting itself.
            handler.removeCallbacksAndMessages(null);
        }
        // Only the six-child two-sided layout is restored; with fewer children nothing changes.
        if (getChildCount() > 5) {
            // 左边
            int lProgressBarId;
            int rProgressBarId;
            if (isLandlord) {
                lProgressBarId = progressBarDrawables[0];
            } else {
                lProgressBarId = progressBarDrawables[progressBarDrawables.length - 1];
            }
            // 右边
            if (isLandlord) {
                rProgressBarId = progressBarDrawables[progressBarDrawables.length - 1];
            } else {
                rProgressBarId = progressBarDrawables[0];
            }
            // 左边文字与进度条
            getChildAt(1).setBackgroundResource(lProgressBarId);
            getChildAt(0).setBackgroundResource(lProgressBarId);
            // Tags are reset to the base drawables so a later flash starts from the normal
            // background and toggles to the _2 variant first.
            getChildAt(0).setTag(lProgressBarId);

            // 右边文字与进度条
            getChildAt(4).setBackgroundResource(rProgressBarId);
            getChildAt(5).setBackgroundResource(rProgressBarId);
            getChildAt(5).setTag(rProgressBarId);
        }
    }

    /**
     * Leaves the container empty; updateScores then returns early on its child-count check until
     * setupLandlordFarmer runs again.
     */
    public void clearAll() {
        cancelAnimations();
        lastMoneys.clear();
        lastScores.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the view; as a
     * field initializer it exists before any method is called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 左边交替闪烁
                    int drawableId = getNextProgressBarDrawable(getChildAt(0));
                    // Zero means the tag was missing or not one of the six known drawables, and
                    // the loop stops without reposting.
                    if (drawableId == 0) {
                        break;
                    }
                    getChildAt(0).setBackgroundResource(drawableId);
                    getChildAt(0).setTag(drawableId);
                    getChildAt(1).setBackgroundResource(drawableId);
                    // Reposting the same what keeps the left side toggling every 250 ms, so one
                    // on/off cycle takes 500 ms.
                    handler.sendEmptyMessageDelayed(0, 250);
                    break;
                case 1:
                    // 右边交替闪烁
                    drawableId = getNextProgressBarDrawable(getChildAt(5));
                    if (drawableId == 0) {
                        break;
                    }
                    getChildAt(5).setBackgroundResource(drawableId);
                    getChildAt(5).setTag(drawableId);
                    // Same loop for the right side, using text child 5 and bar child 4.
                    getChildAt(4).setBackgroundResource(drawableId);
                    handler.sendEmptyMessageDelayed(1, 250);
                    break;
            }
        }

        /**
         * 获取交替显示的进度条drawable
         *
         * @param v 需要获取的view
         * @return 交替的drawable，无法识别时为0
         */
        private int getNextProgressBarDrawable(View v) {
            int drawableId = 0;
            if (v == null || v.getTag() == null) {
                return drawableId;
            }
            int tag = ((Integer) v.getTag());
            // Each base drawable maps to its _2 variant and back, e.g. pk_fk_progressbar2 gives
            // pk_fk_progressbar2_2, which on the next tick gives pk_fk_progressbar2 again.
            if (tag == R.drawable.pk_fk_progressbar1) {
                drawableId = R.drawable.pk_fk_progressbar1_2;
            } else if (tag == R.drawable.pk_fk_progressbar1_2) {
                drawableId = R.drawable.pk_fk_progressbar1;
            } else if (tag == R.drawable.pk_fk_progressbar2) {
                drawableId = R.drawable.pk_fk_progressbar2_2;
            } else if (tag == R.drawable.pk_fk_progressbar2_2) {
                drawableId = R.drawable.pk_fk_progressbar2;
            } else if (tag == R.drawable.pk_fk_progressbar3) {
                drawableId = R.drawable.pk_fk_progressbar3_2;
            } else if (tag == R.drawable.pk_fk_progressbar3_2) {
                drawableId = R.drawable.pk_fk_progressbar3;
            }
            return drawableId;
        }
    };
}
