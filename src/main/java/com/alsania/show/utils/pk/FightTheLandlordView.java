/*
 * Renders a multi-room landlord-versus-peasants PK panel inside AudioShowActivity and drives it
 * from pushed messages. onPkMessage parses each message into a status object and a user list, then
 * routes by subtype to startRound, startGame, showSettlement, resumeRound or resetGame. Subtype 8
 * carries a full snapshot, which dispatchStatus routes by status code with full set to true. Each
 * phase method first calls showBaseInfo, which shows the view, relays out for the banner and
 * rebuilds the player rows that updateScores later writes into; the four phases other than
 * resetGame end in showPhase, which restarts the per-second CountDownTicker. countDownEnabled and
 * countDownMax, set by the phases and applyStatus, decide whether the ticker shows final-seconds
 * icons, while resetGame returns every view and flag to idle and release stops the timer,
 * animation and delayed handler work.
 */
package com.alsania.show.utils.pk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.PkFkBaseBinding;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.pk.PKFKStatusInfo;
import com.alsania.show.bean.pk.PKFKUserInfo;
import com.alsania.show.event.LiveEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.StatusBarUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FightTheLandlordView extends FrameLayout {
    private PkFkBaseBinding binding;
    private AudioShowActivity activity;
    /**
     * Name-tag backgrounds for player rows, picked by each user's colorId clamped into 1..3 (see
     * showPlayerList).
     */
    private int[] nameBackgrounds = new int[]{R.drawable.pk_fk_user_name_bg1, R.drawable.pk_fk_user_name_bg2, R.drawable.pk_fk_user_name_bg3};
    private CountDownTicker countDownTimer;
    /**
     * When false the ticker shows no final-seconds icon; startGame and resetGame turn it on, the
     * other phases turn it off, and a status-6 update with countDown 0 also turns it off.
     */
    private boolean countDownEnabled = true;
    /**
     * bannerMode and bannerHeight come from setBanner and decide, in updateBannerLayout, whether
     * the panel is lifted to make room for a banner.
     */
    private boolean bannerMode;
    private int bannerHeight;
    /**
     * Icons for the final seconds; entry k-1 is shown when k seconds remain.
     */
    private int[] countDownIcons = new int[]{
            R.drawable.room_pk_count_down_1,
            R.drawable.room_pk_count_down_2,
            R.drawable.room_pk_count_down_3,
            R.drawable.room_pk_count_down_4,
            R.drawable.room_pk_count_down_5,
            R.drawable.room_pk_count_down_6,
            R.drawable.room_pk_count_down_7,
            R.drawable.room_pk_count_down_8,
            R.drawable.room_pk_count_down_9,
    };
    /**
     * Largest remaining-seconds value that still gets an icon; starts at the icon count, is
     * narrowed by applyStatus and restored by resetGame.
     */
    private int countDownMax = countDownIcons.length;
    /**
     * Created lazily by showFirstPlayer for its delayed hide, and set back to null after that runs
     * or on release, so a later call makes a new one.
     */
    private Handler handler;
    /**
     * Kept so updateBannerLayout can cancel a running margin animation before relaying out.
     */
    private ValueAnimator heightAnimator;

    /**
     * Animates rootLayout's top margin from from to to, scaling the configured duration by the
     * part of the banner height not covered by offset. Example: duration 300, bannerHeight 100,
     * offset 40 gives (100-40)*300/100 = 180 ms. bannerHeight must be nonzero here or the integer
     * division throws.
     */
    private void animateTopMargin(ViewGroup.MarginLayoutParams layoutParams, int offset, int from, int to) {
        int duration = activity.getResources().getInteger(R.integer.fight_the_landlord_anim_duration);
        int validDuration = (bannerHeight - offset) * duration / bannerHeight;
        heightAnimator = ValueAnimator.ofInt(from, to);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same params object is reapplied on every frame so the layout picks up the
                // new margin.
                layoutParams.topMargin = (Integer) animation.getAnimatedValue();
                binding.rootLayout.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.setDuration(validDuration);
        heightAnimator.start();
    }

    /**
     * The inflating context must be an AudioShowActivity; init casts it, so any other context
     * throws ClassCastException.
     */
    public FightTheLandlordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init((AudioShowActivity) context);
    }

    /**
     * Only status 6 touches the countdown fields: a countDown of 0 turns icons off, and any other
     * value becomes the icon cap clamped to 0..9, so 12 gives 9 and -3 gives 0, which shows no
     * icon. The progress bar receives every status.
     */
    private void applyStatus(PKFKStatusInfo statusInfo) {
        if (statusInfo.getStatus() == 6) {
            if (statusInfo.getCountDown() == 0) {
                countDownEnabled = false;
            } else {
                countDownEnabled = true;
                countDownMax = Math.max(0, Math.min(countDownIcons.length, statusInfo.getCountDown()));
            }
        }
        binding.progressBarContainer.handleStatus(statusInfo);
    }

    /**
     * Routes a full-state snapshot by status code, always with full true: 1 round start, 2 and 4
     * settlement, 3 reset, 6 game start, 7 resumed round; any other code does nothing.
     */
    private void dispatchStatus(PKFKStatusInfo status, ArrayList<PKFKUserInfo> infos) {
        switch (status.getStatus()) {
            case 1:
                startRound(status, infos, true);
                break;
            case 2:
            case 4:
                showSettlement(status, infos, true);
                break;
            case 3:
                resetGame();
                break;
            case 6:
                startGame(status, infos, true);
                break;
            case 7:
                resumeRound(status, infos, true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a round with icons off; scores are pushed only for a full snapshot, since the
     * incremental path (subtype 1) skips updateScores here.
     */
    private void startRound(PKFKStatusInfo status, ArrayList<PKFKUserInfo> infos, boolean full) {
        countDownEnabled = false;
        showBaseInfo(status, infos);
        binding.progressBarContainer.setUsers(infos);
        if (full) {
            updateScores(status, infos, true);
        }
        showPhase(status);
    }

    /**
     * Inflates the layout into this view and sizes rootLayout to the player height plus 37dp at
     * the standard top margin; the panel stays hidden until a PK message shows it.
     */
    private void init(final AudioShowActivity activity) {
        this.activity = activity;
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fight_the_landlord_layout, this, true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.rootLayout.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.room_player_top_margin);
        layoutParams.height = Utils.getPlayerHeight() + DensityUtils.dp2px(37.0F);

        // Default fly-text colors, red on the left and blue on the right; startGame swaps them
        // when this room is not on the landlord side.
        binding.scoreFlyLeft.setTextColor(Color.parseColor("#e91f0c"));
        binding.scoreFlyRight.setTextColor(Color.parseColor("#0090ff"));
        setVisibility(GONE);
    }

    /**
     * Needs at least three entries, one per result view; with fewer, nothing is shown. Each view
     * gets a landlord or peasant background in its win or lose variant.
     */
    private void showWinnerResults(ArrayList<PKFKUserInfo> infos) {
        if (infos == null || infos.size() < 3) {
            return;
        }
        binding.resultGroupView.setVisibility(VISIBLE);
        int[] viewIds = new int[]{R.id.right_top_result_view, R.id.right_bottom_result_view, R.id.left_result_view};
        // Only the first three entries are searched for this room's id.
        int anchorIndex = -1;
        for (int i = 0; i < viewIds.length; i++) {
            if (infos.get(i).getRoomId() == activity.getRoomId()) {
                anchorIndex = i;
                break;
            }
        }
        // the current room's entry goes to the last result view
        if (anchorIndex >= 0) {
            // Moving the current room's entry to the end puts it in the left result view; a copy
            // is reordered, as the caller reads entry 0 as its own side afterwards.
            infos = new ArrayList<>(infos);
            infos.add(infos.remove(anchorIndex));
        }
        for (int i = 0; i < viewIds.length; i++) {
            PKFKUserInfo userInfo = infos.get(i);
            int resId;
            View view;
            if (userInfo.getIsLandlord() == 1) {
                view = binding.resultGroupView.findViewById(viewIds[i]);
                resId = userInfo.getWin() == 1 ? R.drawable.landlord_landlord_win : R.drawable.landlord_landlord_lose;
            } else {
                view = binding.resultGroupView.findViewById(viewIds[i]);
                resId = userInfo.getWin() == 1 ? R.drawable.landlord_peasant_win : R.drawable.landlord_peasant_lose;
            }
           view.setBackgroundResource(resId);
        }
    }

    /**
     * Builds one row per entry after the first, so entry 0 never gets a row and row i-1 matches
     * entry i, which updateScores relies on. Tapping a row's cover opens that user's room.
     */
    private void showPlayerList(ArrayList<PKFKUserInfo> infos, boolean showMoney) {
        binding.rightButtons.removeAllViews();
        for (int i = 0; i < infos.size() - 1; i++) {
            // Inflating with attach set to true appends the row, so getChildAt(i) right after is
            // the new row.
            LayoutInflater.from(activity).inflate(R.layout.item_pk_fk_right_user, binding.rightButtons, true);
            final PKFKUserInfo userInfo = infos.get(i+1);
            ConstraintLayout layout = (ConstraintLayout) binding.rightButtons.getChildAt(i);

            // Clamps colorId to 1..3, then shifts to a 0-based index: 0 or less maps to 0, 2 maps
            // to 1, 5 maps to 2.
            int colorIdx = (Math.max(1, Math.min(userInfo.getColorId(), nameBackgrounds.length)) - 1) % nameBackgrounds.length;
            View coverView = layout.findViewById(R.id.pk_fk_rl_user_cover_bg);
            coverView.setBackgroundResource(nameBackgrounds[colorIdx]);

            String name = userInfo.getNickname();
            // Names longer than two characters are cut to their first two.
            if (userInfo.getNickname().length() > 2) {
                name = userInfo.getNickname().substring(0, 2);
            }
            TextView nameView = layout.findViewById(R.id.item_pk_fk_right_user_name);

            // showBaseInfo passes true for every status but 1, so money appears only after the
            // round start.
            if (showMoney) {
                name += " " + userInfo.getMoney();
            }

            nameView.setText(name);
            coverView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomLauncher.enterPullStreamRoom(activity, userInfo.getRoomId(), null);
                }
            });
        }
    }

    /**
     * Applies the banner offset, then tells other room layouts the PK panel is shown; resetGame
     * posts false directly.
     */
    private void updatePkRelatingLayout(boolean layout) {
        updateBannerLayout();
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_PK_RELATING_LAYOUT, layout, 3));
    }

    /**
     * Shows the phase name and grade icon, then replaces any running ticker with one that counts
     * down the rest time, with the icon cleared until the first tick sets it.
     */
    private void showPhase(PKFKStatusInfo statusInfo) {
        binding.statusText.setText(statusInfo.getPhaseName());
        if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
            ImageLoader.getInstance(getContext())
                    .displayImage(statusInfo.getGradeUrl(), binding.pkVTypeIcon);
        }
        cancelCountDown();
        binding.finalCountDownText.setBackgroundResource(0);
        // The rest time is in seconds and the ticker fires once a second.
        countDownTimer = new CountDownTicker(statusInfo.getPkRestTime() * 1000, 1000L);
        countDownTimer.start();
    }

    /**
     * Common first step of every phase: shows the panel, relays out, rebuilds the player rows and
     * fills the farmland size and multiplier icon. A farmland of 0 leaves the previous text in
     * place.
     */
    private void showBaseInfo(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> infos) {
        setVisibility(VISIBLE);
        updatePkRelatingLayout(true);
        showPlayerList(infos, statusInfo.getStatus() != 1);
        ImageLoaderHelper.loadImage(activity, ResourceConfig.getConstantString("ddz.farmland"), binding.farmlandIcon);
        if (statusInfo.getFarmLand() != 0) {
            binding.landSizeText.setText(" " + statusInfo.getFarmLand());
        }
        String multipleUrl = statusInfo.getMultipleUrl();
        if (!StringUtils.isEmpty(multipleUrl)) {
            binding.landBeiIcon.setVisibility(VISIBLE);
            ImageLoaderHelper.loadImage(activity, multipleUrl, binding.landBeiIcon);
        } else {
            binding.landBeiIcon.setVisibility(GONE);
        }
    }

    /**
     * Starts the landlord game with icons on. A full snapshot runs applyStatus only when
     * affectedRole is nonzero; an incremental message clears the bars instead. Fly colors then
     * follow the side: on the landlord side the left is red and the right blue, otherwise the
     * reverse.
     */
    private void startGame(PKFKStatusInfo status, ArrayList<PKFKUserInfo> infos, boolean full) {
        countDownEnabled = true;
        showBaseInfo(status, infos);

        if (full) {
            if (status.getAffectedRole() != 0) {
                applyStatus(status);
            }
        } else {
            clearPlayers();
        }
        binding.progressBarContainer.setupLandlordFarmer(infos, binding.leftHeadView, binding.rightHeadView);
        updateScores(status, infos, false);
        // The own-money label appears only when this room is not on the landlord side.
        binding.myMoneyText.setVisibility(binding.progressBarContainer.isLandlordSide() ? GONE : VISIBLE);
        binding.scoreFlyLeft.setTextColor(Color.parseColor(binding.progressBarContainer.isLandlordSide() ? "#e91f0c" : "#0090ff"));
        binding.scoreFlyRight.setTextColor(Color.parseColor(binding.progressBarContainer.isLandlordSide() ? "#0090ff" : "#e91f0c"));
        showPhase(status);
    }

    private void clearPlayers() {
        binding.progressBarContainer.clearAll();
    }

    /**
     * Shows the first-place user, slides the panel in, and 5 s after the animation ends clears it
     * and hides the winner results; release removes that pending work.
     */
    private void showFirstPlayer(PKFKStatusInfo status) {
        binding.championLayout.setVisibility(VISIBLE);
        ImageLoaderHelper.loadImageCircle(activity, status.getFirstAvatar(), binding.championAvatar);
        binding.championNickname.setText(status.getFirstNickname());

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (handler == null)
                    handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        binding.championNickname.setText("");
                        binding.championAvatar.setImageResource(0);
                        binding.championLayout.setVisibility(GONE);
                        // Dropping the handler lets the next call create a fresh one.
                        handler = null;
                        hideWinnerResults();
                    }
                }, 5000L);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        binding.championLayout.startAnimation(animation);
    }

    /**
     * Resumes a round with icons off. A full snapshot sets up the landlord and farmer heads, while
     * an incremental message (subtype 14) updates scores and clears the bars instead.
     */
    private void resumeRound(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> infos, boolean full) {
        countDownEnabled = false;
        showBaseInfo(statusInfo, infos);
        if (full) {
            binding.myMoneyText.setVisibility(binding.progressBarContainer.isLandlordSide() ? GONE : VISIBLE);
        }
        if (full) {
            binding.progressBarContainer.setupLandlordFarmer(infos, binding.leftHeadView, binding.rightHeadView);
        } else {
            updateScores(statusInfo, infos, full);
            clearPlayers();
        }
        showPhase(statusInfo);
    }

    private void hideWinnerResults() {
        binding.resultGroupView.setVisibility(GONE);
    }

    /**
     * For a full snapshot only the heads are rebuilt; the live message (subtype 5) clears flying
     * scores, shows the first player and the results, and clears the bars. Both paths then update
     * scores and restart the ticker.
     */
    private void showSettlement(PKFKStatusInfo status, ArrayList<PKFKUserInfo> infos, boolean full) {
        countDownEnabled = false;
        showBaseInfo(status, infos);
        if (full) {
            binding.progressBarContainer.setupLandlordFarmer(infos, binding.leftHeadView, binding.rightHeadView);
        } else {
            binding.scoreFlyLeft.clearViews();
            binding.scoreFlyRight.clearViews();
            showFirstPlayer(status);
            showWinnerResults(infos);
            clearPlayers();
        }
        updateScores(status, infos, full);
        showPhase(status);
    }

    /**
     * Returns every view and flag to idle, hides the panel, and tells listeners the banner offset
     * is 0 (banner mode only) and that the PK layout is gone.
     */
    private void resetGame() {
        binding.leftHeadView.setImageBitmap(null);
        binding.rightHeadView.setImageBitmap(null);
        binding.scoreFlyLeft.clearViews();
        binding.scoreFlyRight.clearViews();
        ImageLoaderHelper.loadImage(activity, "", binding.pkVTypeIcon);
        binding.landSizeText.setText(" 0");
        binding.myMoneyText.setVisibility(GONE);
        binding.landBeiIcon.setVisibility(GONE);

        // Restoring the full icon cap and enabling icons undoes any narrowing applyStatus made
        // during the last game.
        countDownMax = countDownIcons.length;
        countDownEnabled = true;
        binding.finalCountDownText.setBackgroundResource(0);
        cancelCountDown();
        binding.championLayout.clearAnimation();
        binding.championNickname.setText("");
        binding.championAvatar.setImageResource(0);
        binding.championLayout.setVisibility(GONE);
        hideWinnerResults();
        binding.statusText.setText("");

        binding.progressBarContainer.resetProgressBars();

        binding.rightButtons.removeAllViews();
        setVisibility(GONE);
        if (bannerMode) {
            EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_BANNER_LAYOUT, 0));
        }
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_PK_RELATING_LAYOUT, false, 3));
    }

    /**
     * Status 1 hands raw money to the progress bar. Otherwise money is summed per camp, landlord
     * entries into leftVotes and all others into rightVotes; a landlord with 50 and peasants with
     * 20 and 30 give 50 against 50. Rows exist only because showBaseInfo runs first, and entry 0
     * supplies the own-money label.
     */
    private void updateScores(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> infos, boolean full) {
        if (statusInfo.getStatus() == 1) {
            binding.progressBarContainer.updateMoney(infos, full);
        } else {
            int leftVotes = 0;
            int rightVotes = 0;
            for (int i = 0; i < infos.size(); i++) {
                PKFKUserInfo userInfo = infos.get(i);
                if (userInfo.getIsLandlord() == 1) {
                    leftVotes += userInfo.getMoney();
                } else {
                    rightVotes += userInfo.getMoney();
                }
                // Entry 0 has no row, so entry i rewrites row i-1 with its short name and money.
                if (i != 0) {
                    ConstraintLayout layout = (ConstraintLayout) binding.rightButtons.getChildAt(i - 1);
                    String name = userInfo.getNickname();
                    if (userInfo.getNickname().length() > 2) {
                        name = userInfo.getNickname().substring(0, 2);
                    }
                    String money = String.valueOf(userInfo.getMoney());
                    TextView nameView = layout.findViewById(R.id.item_pk_fk_right_user_name);
                    nameView.setText(name + " " + money);
                }
            }
            // Fly-in coin text shows only on a side whose total changed; the check runs before the
            // new totals reach progressBarContainer.updateScores.
            if (binding.progressBarContainer.isLeftScoreChanged(leftVotes, rightVotes)) {
                binding.scoreFlyLeft.showScore(statusInfo.getCoinAmount());
            }
            if (binding.progressBarContainer.isRightScoreChanged(leftVotes, rightVotes)) {
                binding.scoreFlyRight.showScore(statusInfo.getCoinAmount());
            }

            if (!binding.progressBarContainer.isLandlordSide()) {
                binding.myMoneyText.setText("我方 " + infos.get(0).getMoney());
            }
            binding.progressBarContainer.updateScores(rightVotes, leftVotes, full);
        }
    }

    /**
     * Cancels any margin animation, then computes the lowest allowed top margin: usable screen
     * height minus panel and banner height, plus 35dp. Outside banner mode, or when the standard
     * margin is already smaller, the standard margin is used with offset 0; otherwise the panel
     * animates up by the difference. Example: usable 2000, height 800, banner 300 and 35dp as 105
     * give 1005, so a standard 1200 yields offset 195.
     */
    private void updateBannerLayout() {
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        int viewTotalHeight = Utils.getScreenHeight() - StatusBarUtils.getStatusBarHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.rootLayout.getLayoutParams();
        int minTopMargin = viewTotalHeight - layoutParams.height - bannerHeight + DensityUtils.dp2px(35.0F);
        int origTopMargin = (int) getResources().getDimension(R.dimen.room_player_top_margin);
        int offset;
        if (!bannerMode || origTopMargin < minTopMargin) {
            layoutParams.topMargin = origTopMargin;
            binding.rootLayout.setLayoutParams(layoutParams);
            offset = 0;
        } else {
            layoutParams.topMargin = minTopMargin;
            offset = origTopMargin - minTopMargin;
            animateTopMargin(layoutParams, offset, origTopMargin, minTopMargin);
        }
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_BANNER_LAYOUT, offset, bannerHeight));
    }

    /**
     * Cancels and forgets the ticker so showPhase and resetGame never leave two running.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Public way to end the PK, like a subtype-6 message but without posting STOP_PK.
     */
    public void stopGame() {
        resetGame();
    }

    /**
     * A missing or malformed dataJson makes new JSONObject throw, which reaches the caller, and a
     * null status drops the message. Subtypes 1 and 8 also post START_PK and 6 posts STOP_PK; 7
     * refreshes info and scores, 12 applies a status, 13 clears the bars, 14 resumes a round, and
     * others are ignored.
     */
    public void onPkMessage(JSONObject messageData) throws Exception{
        int subtype = messageData.optInt("subtype");
        String jsonString = messageData.optString("dataJson");
        JSONObject dataJson = new JSONObject(jsonString);
        PKFKStatusInfo statusInfo = PKFKStatusInfo.jsonToData(dataJson);
        final ArrayList<PKFKUserInfo> userInfos = PKFKUserInfo.jsonToData(dataJson, activity.getRoomId());
        if (statusInfo == null) {
            return;
        }
        switch (subtype) {
            case 1:
                EventBus.getDefault().post(new LiveEvent(LiveEvent.LiveAction.START_PK));
                startRound(statusInfo, userInfos, false);
                break;
            case 4:
                startGame(statusInfo, userInfos, false);
                break;
            case 5:
                showSettlement(statusInfo, userInfos, false);
                break;
            case 6: // PK结束
                EventBus.getDefault().post(new LiveEvent(LiveEvent.LiveAction.STOP_PK));
                resetGame();
                break;
            case 7:
                showBaseInfo(statusInfo, userInfos);
                updateScores(statusInfo, userInfos, false);
                break;
            case 8:
                EventBus.getDefault().post(new LiveEvent(LiveEvent.LiveAction.START_PK));
                dispatchStatus(statusInfo, userInfos);
                break;
            case 12:
                applyStatus(statusInfo);
                break;
            case 13:
                clearPlayers();
                break;
            case 14:
                resumeRound(statusInfo, userInfos, false);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the banner settings and relays out only while the panel is shown; otherwise the next
     * showBaseInfo applies them.
     */
    public void setBanner(boolean bannerMode, int bannerHeight) {
        this.bannerMode = bannerMode;
        this.bannerHeight = bannerHeight;
        if (isShown()) {
            updateBannerLayout();
        }
    }

    /**
     * Stops work that would outlive the view: the ticker, the champion animation and the delayed
     * champion hide.
     */
    public void release() {
        cancelCountDown();
        binding.championLayout.clearAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * Each tick writes the whole seconds left to countDownText and, when enabled, an icon in the
     * last countDownMax seconds.
     */
    class CountDownTicker extends CountDownTimer {

        CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            binding.countDownText.setText("0s");
        }

        @Override
        public void onTick(long ms) {
            // Integer division truncates, so 2999 ms shows as 2s. With sec 3 and a cap of 9 the
            // third icon is shown, and background 0 clears it.
            int sec = (int) (ms / 1000);
            int emoji = 0;
            if (countDownEnabled && sec <= countDownMax && sec > 0) {
                emoji = countDownIcons[sec - 1];
            }
            binding.finalCountDownText.setBackgroundResource(emoji);
            binding.countDownText.setText(sec + "s");
        }
    }
}
