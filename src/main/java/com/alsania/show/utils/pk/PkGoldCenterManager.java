/*
 * Drives the centre PK panel. It inflates a data-bound layout into container and runs a
 * PkCountdown whose state is 0 when stopped, 1 after startPk, and 2 after resumePk or
 * restoreFromInfo. Score increments, kill-gift display and warning stops act only in state 1.
 * CenterListener turns countdown ticks into labels and warnings, and ends the PK through stopPk
 * when a phase ends. The container's top margin follows the banner height, and layout, live,
 * stream and PK status changes are announced on EventBus. The two PkScoreView panels show each
 * side's rank, power and win streak. After the result animation, ResultFinishedListener plays the
 * streak animations.
 */
package com.alsania.show.utils.pk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.RoomGoldCenterPkLayoutBinding;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.PkInfoBean;
import com.alsania.show.event.LiveEvent;
import com.alsania.show.event.LiveEvent.LiveAction;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.MiscEvent.MiscAction;
import com.alsania.show.event.MiscEvent.PositionData;
import com.alsania.show.event.PkStatusEvent;
import com.alsania.show.event.PkStatusEvent.PkStatusAction;
import com.alsania.show.event.StreamEvent;
import com.alsania.show.event.StreamEvent.StreamAction;
import com.alsania.show.utils.pk.center.model.CountdownView;
import com.alsania.show.utils.pk.center.model.PkCountdown;
import com.alsania.show.utils.pk.center.view.PkRegalsDialogView;
import com.alsania.show.utils.pk.center.view.PkResultView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Logger;
import com.alsania.utils.RoundedDrawableFactory;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.utils.StatusBarUtils;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.ShowSelfApp;

import org.greenrobot.eventbus.EventBus;

public class PkGoldCenterManager {
    /**
     * Static, so it is read from the app's resources once, when the class loads.
     */
    public static final int progressBarHeight = (int) ShowSelfApp.getInstance().getResources().getDimension(R.dimen.room_pk_progress_bar_height);// 进度条的高
    /**
     * Player height plus progress bar, also fixed at class load. It sets where the banner must
     * move the panel and the height of the contributor dialog.
     */
    private static final int topOffset = Utils.getPlayerHeight() + progressBarHeight;// 现在的PK
    // UI的整体高度
    public static final int unitWidth = Utils.getScreenWidth() * 100 / 750;// 单位宽度
    /**
     * The panel height applied in startPk and restoreFromInfo. unitWidth is screen width * 100 /
     * 750, so a 1080px screen gives 144px and totalHeight = topOffset + 144.
     */
    private static final int totalHeight = topOffset + unitWidth;
    /**
     * Set by setBannerShown. updateBanner uses it to cap the top margin, and animateTopMargin uses
     * it as a divisor.
     */
    private int bannerHeight;
    private DialogHelper dialog;
    private ValueAnimator marginAnimator;
    private boolean isHost;
    private boolean bannerShown = false;
    private AudioShowActivity activity;
    private Context appContext;
    private final CenterListener centerListener; //countdownview的PK时候各种状态的监听
    private final PkCountdown centerManager; //PK倒计时管理
    // 对方直播间id
    private int otherRoomId;
    private RoomGoldCenterPkLayoutBinding binding;
    // PKId
    private int pkId;
    private int pkType;
    // 父布局
    private RelativeLayout container;
    private final PkScoreView leftPanel;
    private PkScoreView rightPanel;

    /**
     * The listener is created before PkCountdown because the countdown reports to it. initViews
     * runs last, so binding exists before any public call.
     */
    public PkGoldCenterManager(final AudioShowActivity activity, RelativeLayout container,
                               PkScoreView leftPanel, PkScoreView rightPanel, boolean isHost) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.container = container;
        this.isHost = isHost;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        centerListener = new CenterListener();
        centerManager = new PkCountdown(this.activity, centerListener);
        initViews();
    }

    /*
    ** PK布局顶部偏移的动画
    ** */
    private void animateTopMargin(int diff, int fromTopMargin, int toTopMargin) {
        int animTime = activity.getResources().getInteger(R.integer.config_animTime);
        // The duration shrinks as the shift grows. With bannerHeight 200, diff 50 and animTime
        // 400, it is (200 - 50) * 400 / 200 = 300ms.
        int duration = (bannerHeight - diff) * animTime / bannerHeight; //动画时长计算
        marginAnimator = ValueAnimator.ofInt(fromTopMargin, toTopMargin);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) { //动画帧变化的监听器
                int topMargin = (Integer) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                layoutParams.topMargin = topMargin; //更新父布局的顶部偏移
            }
        });
        marginAnimator.setDuration(duration);
        marginAnimator.start();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        // Dropping the reference makes the next showRegalsDialog build a fresh DialogHelper.
        this.dialog = null;
    }

    private void onContributorClick(View v) {
        Tracker.getInstance()
                .track(
                        EventBuilder.create().withCategory("Room").withPage("PK")
                                .withAction("PKContributorList").withType(EventType.Click)
                                .withParam("Pkid", pkId).withParam("Pktype", pkType).withParam("roomId", activity.getRoomId())
                                .withParam("toroomId", otherRoomId).build());
        // The rank view stores a Boolean "self" flag as the plain tag and the tab index under the
        // view's own id. Both must be set, or these casts fail.
        boolean self = (Boolean) v.getTag();
        int tab = (Integer) v.getTag(v.getId());
        showRegalsDialog(self, tab);
    }

    private void onDetailClick(View v) {
        // When the activity has engineAttached set, tapping the background does nothing.
        if (activity.engineAttached) {
            return;
        }
        if (otherRoomId > 0 && otherRoomId != activity.getRoomId()) {
            RoomLauncher.enterPullStreamRoom(activity, otherRoomId);
        }
    }

    /**
     * 显示战力、贡献弹框
     */
    private void showRegalsDialog(boolean self, int tab) {
        // Lists the current room's contributors when self is true, and the opponent's otherwise.
        // The dialog height is the screen minus the status bar, the PK top margin and topOffset.
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        int currentId = activity.getRoomId();
        Logger.error("PKGoldCenterManager==== currentId",""+currentId);
        Logger.error("PKGoldCenterManager==== roomId_other",""+otherRoomId);
        PkRegalsDialogView dialogContentView = new PkRegalsDialogView(activity, dialog, pkId,
                pkType, self ? currentId : otherRoomId, currentId, self, tab,
                centerManager.getState());
        int Height = Utils.getScreenHeight() - StatusBarUtils.getStatusBarHeight() - Utils.getPkTopMargin() - topOffset;
        dialog.setOnDismissListener(di -> onDialogDismiss(di));
        dialog.setTouchOutsideCancel(true);
        dialog.showDialogWithStyle(activity, dialogContentView, 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, Height, 0,
                R.style.dialog_transparent);
    }

    private void initViews() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_gold_center_pk_layout,
                container, true);
        // The countdown, gift and background views stay hidden until a PK starts or is restored.
        binding.countdownView.setVisibility(View.GONE);
        binding.giftView.setVisibility(View.GONE);
        binding.background.setVisibility(View.GONE); //将binding的视图的View设置为了隐藏View.GONE
        // The corner radius is half the view's layout height, which rounds the ends into a pill.
        binding.background.setBackground(RoundedDrawableFactory
                .createRoundDrawableFromUrlWithColor("#4d000000",
                        binding.background.getLayoutParams().height / 2));
        binding.background.setOnClickListener(
                (v) -> onDetailClick(v));
        binding.resultView.setOnResultAnimationFinishedListener(new ResultFinishedListener());
        binding.rankView.setOnItemClickListener( //贡献榜点击监听
                (v) -> onContributorClick(v));
        binding.leftScore.setTextColor(Color.parseColor("#391CD1"));
        binding.rightScore.setTextColor(Color.parseColor("#DE004B"));
    }

    private void showPkLayout() {
        // The banner offset is applied before the event and before the countdown is shown, so
        // listeners see the final margin.
        updateBanner();
        EventBus.getDefault().post(
                new MiscEvent(MiscAction.UPDATE_PK_RELATING_LAYOUT, Boolean.valueOf(true), 1));
        binding.countdownView.setVisibility(View.VISIBLE);
    }

    private void updatePanels(PkInfoBean pkInfoBean) { //把双方的段位和战力传给PkScoreView
        leftPanel.showRank(pkInfoBean.getFromPkGrade(), pkInfoBean.getFromPkPower());
        rightPanel.showRank(pkInfoBean.getToPkGrade(), pkInfoBean.getToPkPower());
        rightPanel.setContainerVisible(true);
        leftPanel.setContainerVisible(true);
    }

    private void hidePkLayout() {
        EventBus.getDefault().post(
                new MiscEvent(MiscAction.UPDATE_PK_RELATING_LAYOUT, Boolean.valueOf(false), 1));
        // The banner shift is reset to 0 only if a banner was showing.
        if (bannerShown) {
            EventBus
                    .getDefault()
                    .post(
                            new MiscEvent(MiscAction.UPDATE_BANNER_LAYOUT, new PositionData(
                                    0, bannerHeight)));
        }
        binding.countdownView.setVisibility(View.GONE);
    }

    public int getPkId() {
        return pkId;
    }

    public void updateProgress(int flashRoomId) {
        // Zero stops the warning, but only in state 1. Any other id starts the warning for that
        // room.
        if (flashRoomId == 0) {
            if (centerManager.getState() == 1) {
                binding.countdownView.stopWarning();
            }
        } else {
            binding.countdownView.startPerilousWarning(flashRoomId);
        }
    }

    public void startRtc(int pkId, PkInfoBean pkInfoBean) {
        if (activity.engineAttached) {
            EventBus.getDefault().post(
                    new StreamEvent(StreamAction.START_RTC, "teltezo_pk_" + pkId));
            EventBus.getDefault().post(
                    new PkStatusEvent(PkStatusAction.UPDATE_PK_STATUS, Boolean.valueOf(true),
                            pkInfoBean));
        }
    }

    public void startPk(PkInfoBean pkInfoBean) {
        Logger.error("PKGoldCenterManager---开始PK---pkInfo",pkInfoBean.toString());
        pkId = pkInfoBean.getId();
        pkType = pkInfoBean.getPkType();
        binding.resultView.setPkPhase(pkId);
        container.getLayoutParams().height = totalHeight;
        // A running PK is torn down first, which posts STOP_PK and resets state to 0 before
        // START_PK is posted and state moves to 1.
        if (centerManager.getState() != 0) {
            stopPk();
        }
        EventBus.getDefault().post(new LiveEvent(LiveAction.START_PK));
        // The state is set before updateScore, updateProgress and updateKillGift run, so their
        // state-1 checks pass.
        centerManager.setState(1);
        otherRoomId = pkInfoBean.getRoomId();
        leftPanel.showStreak(pkInfoBean.getFromStreak()); //连续胜利
        rightPanel.showStreak(pkInfoBean.getToStreak()); //连续胜利
        binding.background.setVisibility(View.VISIBLE);
        binding.titleView.setText(pkInfoBean.getNickname());
        showPkLayout();
        centerManager.start(pkInfoBean.getRestTime());
        binding.rankView.showAnimated(pkInfoBean.getCurrentContributeRank(),
                pkInfoBean.getAnotherContributeRank());
        binding.countdownView.applyLimitType(pkInfoBean.getPkMode());
        updateScore(false, pkInfoBean);
        startRtc(pkId, pkInfoBean);
        updateProgress(pkInfoBean.getFlashRoomId());
        // A status of 14 shows the kill gift with the URL looked up from the gift id. Any other
        // status hides it.
        if (pkInfoBean.getStatus() == 14) {
            updateKillGift(true, ResourceConfig.getGiftUrlById(pkInfoBean.getGiftId()));
        } else {
            updateKillGift(false, (String) null);
        }
    }

    public void setBannerShown(boolean shown, int height) {
        bannerShown = shown;
        bannerHeight = height;
        // Stores the banner values every time, but moves the panel only while the countdown is
        // showing. Otherwise showPkLayout applies them later.
        if (binding.countdownView.isShown()) {
            updateBanner();
        }
    }

    public void updateScore(boolean addValue, PkInfoBean pkInfoBean) {
        // Both branches set the totals. Only in state 1 with addValue does the increment float on
        // a side: the left if the affected room is this room, the right otherwise.
        if (addValue && centerManager.getState() == 1) {
            Logger.error("updatePKScore", "addValue---true");
            binding.countdownView.updateScores(pkInfoBean.getSelfMoney(), pkInfoBean.getToMoney());
            (pkInfoBean.getAffectRoomId() == activity.getRoomId() ? binding.leftScore
                    : binding.rightScore).showScore(pkInfoBean.getAddValue());
        } else {
            Logger.error("updatePKScore", "addValue--false");
            binding.countdownView.updateScores(pkInfoBean.getSelfMoney(), pkInfoBean.getToMoney());
        }
        updatePanels(pkInfoBean);
    }

    public void updateKillGift(boolean started, String imgUrl) {
        if (started) {
            Logger.error("PKGoldCenterManager---绝杀开始--giftUrl",imgUrl);
            // A start outside state 1 is logged but shows nothing. A stop always hides the gift
            // view.
            if (centerManager.getState() == 1) {
                binding.giftView.show(imgUrl);
            }
        } else {
            Logger.error("PKGoldCenterManager---绝杀结束--giftUrl",imgUrl);
            binding.giftView.stopAndHide();
        }
    }

    public int getPkType() {
        return pkType;
    }

    public void resumePk(PkInfoBean pkInfoBean) {
        pkId = pkInfoBean.getId();
        pkType = pkInfoBean.getPkType();
        binding.resultView.setPkPhase(pkId);
        otherRoomId = pkInfoBean.getRoomId();
        binding.giftView.release();
        // Called directly to reset the warning flag and hide the countdown overlay before the
        // result phase begins.
        centerListener.onPhaseStart();
        centerManager.setState(2);
        // The result phase counts down showTime. When it ends, onPhaseEnd calls stopPk.
        centerManager.start(pkInfoBean.getShowTime());
        binding.rankView.show(pkInfoBean.getCurrentContributeRank(),
                pkInfoBean.getAnotherContributeRank());
        // When the result animation finishes, ResultFinishedListener plays the streak animations.
        binding.resultView.playResultAnimation(pkInfoBean);
        binding.countdownView.clearPending();
        binding.countdownView.resetDefaultLayout();
        updateScore(false, pkInfoBean);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void stopPk() {
        EventBus.getDefault().post(new LiveEvent(LiveAction.STOP_PK));
        binding.rankView.hide();
        // The countdown is cancelled before the layout is hidden, so no further ticks reach the
        // views.
        centerManager.cancel();
        hidePkLayout();
        // Only the right panel's streak is reset and hidden; the left panel stays as it is.
        rightPanel.updateStreak(0);
        rightPanel.setContainerVisible(false);
        binding.titleView.setText("");
        binding.background.setVisibility(View.GONE);
        binding.resultView.resetAnimations();
        binding.leftScore.clearViews();
        binding.rightScore.clearViews();
        binding.countdownView.reset();
        binding.giftView.reset();
        // State 0 is set last, after every view is reset. startPk relies on this value to know no
        // PK is running.
        centerManager.setState(0);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Rebuilds a PK that is already in its result phase (state 2) without animating. It uses
     * updateStreak rather than showStreak and restores the ranks directly.
     */
    public void restoreFromInfo(PkInfoBean pkInfoBean) {
        // Unlike startPk, this does not call stopPk first, and it counts down restTime in state 2.
        container.getLayoutParams().height = totalHeight;
        EventBus.getDefault().post(new LiveEvent(LiveAction.START_PK));
        pkId = pkInfoBean.getId();
        pkType = pkInfoBean.getPkType();
        binding.resultView.setPkPhase(pkId);
        otherRoomId = pkInfoBean.getRoomId();
        centerManager.setState(2);
        leftPanel.updateStreak(pkInfoBean.getFromStreak());
        rightPanel.updateStreak(pkInfoBean.getToStreak());
        binding.background.setVisibility(View.VISIBLE);
        binding.titleView.setText(pkInfoBean.getNickname());
        // The countdown is set to its default layout before showPkLayout makes it visible.
        binding.countdownView.applyDefaultLayout();
        showPkLayout();
        centerManager.start(pkInfoBean.getRestTime());
        binding.rankView.show(pkInfoBean.getCurrentContributeRank(),
                pkInfoBean.getAnotherContributeRank());
        updateScore(false, pkInfoBean);
        startRtc(pkId, pkInfoBean);
    }

    public void updateBanner() { //当分发banner信息的时候，这里进行处理，对于PK布局，需要进行滑动处理。
        int toTopMargin = Utils.getPkTopMargin(); //PK布局默认的顶部偏移
        int maxTopMargin = Utils.getScreenHeight()
                - StatusBarUtils.getStatusBarHeight() - topOffset - bannerHeight; //banner显示时PK布局允许的最大顶部偏移
        if (marginAnimator != null) {
            marginAnimator.cancel();
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // With a 2000px screen, a 60px status bar, a topOffset of 900 and a 200px banner,
        // maxTopMargin is 840. A default margin of 880 then moves the panel up by a diff of 40. A
        // smaller default, or no banner, keeps the default with diff 0.
        if (!bannerShown || toTopMargin < maxTopMargin) {
            layoutParams.topMargin = toTopMargin;
            EventBus
                    .getDefault()
                    .post(
                            new MiscEvent(MiscAction.UPDATE_BANNER_LAYOUT, new PositionData(
                                    0, bannerHeight)));
        } else { //banner会遮挡PK布局时上移
            // The final margin is written at once. The animator then sweeps from the default down
            // to it, and its frames overwrite this value.
            layoutParams.topMargin = maxTopMargin;
            int diff = toTopMargin - maxTopMargin;
            animateTopMargin(diff, toTopMargin, maxTopMargin);
            EventBus.getDefault().post(
                    new MiscEvent(MiscAction.UPDATE_BANNER_LAYOUT, new PositionData(
                            diff, bannerHeight)));
        }
    }

    public void stopRtc(PkInfoBean pkInfoBean) {
        // The counterpart of startRtc. Nothing is posted unless the activity has engineAttached
        // set.
        if (activity.engineAttached) {
            EventBus.getDefault().post(new StreamEvent(StreamAction.STOP_RTC));
            EventBus.getDefault().post(
                    new PkStatusEvent(PkStatusAction.UPDATE_PK_STATUS, Boolean.valueOf(false),
                            pkInfoBean));
        }
    }

    /**
     * 更新金主位
     *
     * @param pkInfoBean
     */
    public void refreshGoldRank(final PkInfoBean pkInfoBean) {
        Logger.error("PKGoldCenterManager---战力值秀币变化--金主位刷新--pkInfo",pkInfoBean.toString());
        // Updates only the contributor ranks; scores and panels are left unchanged.
        binding.rankView.update(pkInfoBean.getCurrentContributeRank(),
                pkInfoBean.getAnotherContributeRank());
    }

    private class CenterListener implements CountdownView { //countdownview的PK时候各种状态的监听
        @Override
        public void setWarning(float quantity) {
            // Forwards the countdown's warning value to the result view's countdown overlay.
            binding.resultView.showCountDown(quantity);
        }

        @Override
        public void showTime(String time) {
            binding.countdownView.setLabel(time); //countdownview的更新显示
        }

        @Override
        public void onPhaseEnd() {
            // Ends the PK when the countdown phase finishes, whichever state it was in.
            stopPk(); //结算结束，停止PK
        }

        @Override
        public void onPhaseStart() {
            // Clears the warning flag, so setWarning can show the overlay again in the new phase.
            centerManager.setWarningShown(false);
            binding.resultView.hideCountDown();
        }
    }

    private class ResultFinishedListener implements
            PkResultView.OnResultAnimationFinishedListener {
        @Override
        public void onResultAnimationFinished(PkInfoBean pkInfoBean) {
            // A side whose win value is 2 plays its streak animation as a win, using that side's
            // streak count.
            leftPanel.playStreakAnimation(pkInfoBean.getWin() == 2, pkInfoBean.getFromStreak());
            rightPanel.playStreakAnimation(pkInfoBean.getToWin() == 2, pkInfoBean.getToStreak());
        }
    }
}
