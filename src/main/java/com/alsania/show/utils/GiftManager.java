/*
 * Runs a room's bottom gift dialog for the hosting activity. The constructor sizes the layout and
 * registers on the default EventBus. A SHOW_DIALOG gift event or a public show call passes a login
 * check, adds a receiver and asks the send controller for tabs and money; a dataCallback result
 * with notified false then builds the dialog. Inside the dialog, one shared click listener routes
 * taps. Gift picks go through GiftSendCallback into the controller, and the send button checks the
 * selection before calling sendSelectedGift. Show and hide states are posted as MiscEvent with the
 * current height, and unregisterEvents must be called to leave the bus.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.GiftDialogBinding;
import com.alsania.adapter.GiftPagerAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.UserInfo;
import com.alsania.domain.event.KeyedValue;
import com.alsania.gift.GiftRequester;
import com.alsania.gift.GiftSendController;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.bean.UserBean;
import com.alsania.show.event.GiftEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.stats.StatsReporter;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DialogUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.ViewUtils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.GiftCountAndUserView;
import com.alsania.view.PagerSlideGiftTab;
import com.alsania.view.TransparentDialogHelper;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ConfirmDialogHelper;
import com.alsania.utils.Debouncer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * GiftManager is a helper class used by AudioShowActivity.
 * <p/> This class is responsible for displaying and interacting with the rooms
 * gift panel
 */
public class GiftManager {
    /**
     * Read by the send-button branch to choose tracking: 1 reports a PK send with pkId and pkType,
     * 2 reports a C-position send, and any other value reports a plain room send. It is static, so
     * it is shared by all instances, and the dismiss listener resets it to 0.
     */
    public static int sendMode;
    /**
     * Backpack items per page, overwritten by computeLayoutSizes with 12 or 8. updatePageIndicator
     * divides by it to get the page count.
     */
    public static int pageSize = 12;
    /**
     * Kept so onRemove can cancel the previous runway toast before showing a new one, which stops
     * toasts from piling up on repeated toggles.
     */
    private Toast toast;
    /**
     * The callback and listener objects below are made once per manager and reused by every dialog
     * that showGiftDialog builds.
     */
    private BackpackCallback dataCallback = new BackpackCallback();
    private GiftBannerCallback bannerCallback = new GiftBannerCallback();
    private GiftSendCallback sendCallback = new GiftSendCallback();
    private GiftCountListener countCallback = new GiftCountListener();
    private GiftTouchListener touchListener = new GiftTouchListener();
    private SendClickListener clickListener = new SendClickListener();
    /**
     * Gift pane
     */
    public TransparentDialogHelper giftDialog;
    /**
     * Outlives single dialogs: each new dialog starts its runway switch from this value, and the
     * switch handlers write it back.
     */
    public boolean sendOnRunway = true;
    private Context context;
    private AudioShowActivity activity;
    private GiftDialogBinding dialogBinding;
    private GiftSendController giftData;
    private GiftRequester giftRequester;
    private ImageLoader imageLoader;
    /**
     * The last state posted by publishDialogState, together with shownDialogHeight; both are
     * compared to skip posting the same show or hide event twice.
     */
    private boolean dialogShowing;
    private int shownDialogHeight;
    /**
     * Set only by showGiftDialogWithPk and reported only when sendMode is 1.
     */
    private int pkId;
    private int pkType;
    /**
     * Tab of the last gift pick handled by bindInfo, while the static currentTabIndex follows tab
     * clicks; bindInfo compares the two to ignore a repeat pick of the same gift on the same tab.
     */
    private int currentTab = 0;
    private GiftPagerAdapter giftTabAdapter;
    private PagerAdapter backpackAdapter;
    private ViewPager backpackPager;
    private RadioGroup pageIndicator;
    private View emptyView;
    /**
     * The three heights are computed once in the constructor. panelHeight is the gift area alone,
     * and dialogHeight adds the banner.
     */
    private int panelHeight;
    private int bannerHeight;
    private int dialogHeight;
    private RadioGroup.LayoutParams radioLayoutParams;
    /**
     * Set by sendGift so the next dismiss skips the cancel event; the dismiss listener clears it
     * again.
     */
    private boolean skipCancelEvent;
    private static int currentTabIndex;

    /**
     * activity must be assigned before computeLayoutSizes, which reads its resources, and the
     * heights must exist before any dialog is shown. Registration on the bus starts here and lasts
     * until unregisterEvents.
     */
    public GiftManager(AudioShowActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        computeLayoutSizes();
        giftData = new GiftSendController(this.activity, dataCallback);
        giftRequester = new GiftRequester(this.activity, bannerCallback);
        EventBus.getDefault().register(this);
        // One 5dp square params object with a 10dp left margin is reused for every indicator dot.
        radioLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(5f),
                DensityUtils.dp2px(5f));
        radioLayoutParams.leftMargin = DensityUtils.dp2px(10f);
    }

    /**
     * Rebuilds the dots from scratch; with zero or one page the group stays empty, so no indicator
     * shows. A drawable with a null bitmap replaces the radio circle, so only the background
     * selector is drawn. The dot checked matches backpackPager's current item, so backpackPager
     * must be set before this runs, as setupTabs does.
     */
    private void buildPageIndicator(Context context, RadioGroup group, int pages) {
        group.removeAllViews();
        if (pages > 1) {
            for (int i = 0; i < pages; i++) {
                RadioButton rb = new RadioButton(context);
                rb.setButtonDrawable(new BitmapDrawable(context.getResources(),
                        (Bitmap) null));
                rb.setBackgroundResource(R.drawable.show_gift_radio);
                rb.setLayoutParams(radioLayoutParams);
                group.addView(rb);
            }
            ((RadioButton) group.getChildAt(backpackPager.getCurrentItem()))
                    .setChecked(true);
        }
    }

    /**
     * Displays a gift panel with the given receiver (uid)
     *
     * @param receiverUid Id of the gift receiver
     * @param tabType     The requested tab type
     */
    private void showGiftDialog(int receiverUid, String tabType) {
        Logger.error("GiftManager", "showGiftDialog");
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftData.receiverUid = receiverUid;
        giftDialog = new TransparentDialogHelper();
        dialogBinding = (GiftDialogBinding) DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.show_new_gift_dialog, null, false);
        dialogBinding.giftBannerView.getLayoutParams().height = bannerHeight;
        dialogBinding.giftBannerView.setBannerData(giftData.userCharged, giftData.bannerUrl, giftData.bannerImage);
        dialogBinding.giftBannerView.setOnClickListener(clickListener);

        dialogBinding.countAndUserView.setData(giftData.giftTemplates, giftData.receivers);
        dialogBinding.countAndUserView.setListener(countCallback);

        giftData.giftTplId = 0;
        giftData.giftCount = 1;
        giftData.giftId = 0;
        dialogBinding.countText.setText("" + giftData.giftCount);
        dialogBinding.countTextDefault.setText("" + giftData.giftCount);

        // A receiverUid of 0 takes the anchor's nickname when the anchor bean is present;
        // otherwise the nickname set earlier on the controller is kept.
        if (giftData.receiverUid == 0 && activity.anchorBean != null) {
            giftData.receiverNickname = activity.anchorBean.getAnchor_nickname();
        }
        dialogBinding.receiverShortText.setText(abbreviateName(giftData.receiverNickname));
        dialogBinding.receiverText.setText(giftData.receiverNickname);
        if (activity.roomBaseInfo != null) {
            dialogBinding.moneyShortText.setText(abbreviateNumber(activity.roomBaseInfo.getMoney()));
            dialogBinding.moneyText.setText("" + activity.roomBaseInfo.getMoney());
        }
        dialogBinding.runwaySwitch.setChecked(sendOnRunway);

        dialogBinding.moneyShortText.setOnClickListener(clickListener);
        dialogBinding.moneyText.setOnClickListener(clickListener);
        dialogBinding.chargeText.setOnClickListener(clickListener);
        dialogBinding.chargeTextDefault.setOnClickListener(clickListener);
        dialogBinding.receiverShortText.setOnClickListener(clickListener);

        dialogBinding.receiverLayout.setOnClickListener(clickListener);
        dialogBinding.sendButton.setOnClickListener(clickListener);
        dialogBinding.sendButtonDefault.setOnClickListener(clickListener);

        dialogBinding.giftListBackground.setOnClickListener(clickListener);
        dialogBinding.countText.setOnClickListener(clickListener);

        dialogBinding.countLayout.setOnClickListener(clickListener);
        dialogBinding.giftImage.setOnClickListener(clickListener);
        dialogBinding.expandIcon.setOnClickListener(clickListener);
        dialogBinding.rechargeIcon.setOnClickListener(clickListener);
        dialogBinding.runwaySwitch.setOnClickListener(this::onRunwayToggle);
        DialogUtils.initScreenWidth(activity);

        setupTabs(tabType);

        // The dialog is laid out at the full dialogHeight (panel plus banner), matching the height
        // that publishDialogState posts while the banner is visible.
        giftDialog.showDialogWithAnimation(activity, dialogBinding.getRoot(), 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight, 0);
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Dismissal always resets sendMode and the selection. The cancel event is logged
                // only when the dismiss did not come from sendGift, and the hide event lets other
                // views go back to their place before the preview is released.
                GiftManager.sendMode = 0;
                giftData.resetSelection();

                if (skipCancelEvent) {
                    skipCancelEvent = false;
                } else {
                    trackGiftEvent("CancelSendGift");
                }

                publishDialogState(true);
                dialogBinding.giftPreviewView.release();
            }
        });
        // Posted after the dialog is shown; the height depends on whether the banner view is
        // currently shown.
        publishDialogState(false);
    }


    /**
     * sendOnRunway follows the switch only when the key-0 debouncer's acquire returns false; when
     * it returns true the click leaves the stored value unchanged.
     */
    private void onRunwayToggle(View view) {
        if (Debouncer.forKey(0).acquire()) {
            return;
        }
        sendOnRunway = dialogBinding.runwaySwitch.isChecked();
    }


    /**
     * With receivers true this opens the receiver picker, otherwise the count picker; an empty
     * source list opens nothing. The anchor is whichever of the short or full text view is
     * visible, and if neither is shown the popup is skipped.
     */
    private void updateCountPopup(boolean receivers) {
        TextView anchor = null;
        if (receivers) {
            if (giftData.receivers.size() == 0) {
                return;
            }
            dialogBinding.receiverArrow.setBackgroundResource(R.drawable
                    .show_giftcount_pulldown);
            if (dialogBinding.receiverShortText.isShown()) {
                anchor = dialogBinding.receiverShortText;
            } else if (dialogBinding.receiverText.isShown()) {
                anchor = dialogBinding.receiverText;
            }

        } else {
            if (giftData.giftTemplates.size() == 0) {
                return;
            }
            dialogBinding.countArrow.setBackgroundResource(R.drawable
                    .show_giftcount_pulldown);
            if (dialogBinding.countText.isShown()) {
                anchor = dialogBinding.countText;
            } else if (dialogBinding.countTextDefault.isShown()) {
                anchor = dialogBinding.countTextDefault;
            }
        }
        if (anchor == null) {
            return;
        }
        // The count popup gets the backpack stock only when the selection is locked (backpack tab)
        // and a position is chosen; for example, locked, position 3 and giftNum 7 passes 7, and
        // any other case passes -1.
        int num = !giftData.selectionLocked || giftData.selectedPosition == -1 ? -1 : giftData.giftNum;
        dialogBinding.countAndUserView.show(receivers, anchor, giftData.selectionLocked, num);
    }

    /**
     * Result of the backpack confirm dialog; a cancel does nothing. When allIn is true (the
     * customized case in showBackpackOverflowDialog), the template id is cleared and the full
     * stock is sent, so asking for 10 with 4 held sends 4. When it is false, the all-in count of
     * -1 is replaced by giftNum.
     */
    private void refreshGiftCount(boolean allIn, boolean confirmed) {
        if (confirmed) {
            int count = giftData.giftCount;
            if (allIn) {
                giftData.giftTplId = 0;
                count = giftData.giftNum;
            } else if (count == -1) {
                count = giftData.giftNum;
            }
            sendGift(count);
        }
    }


    /**
     * Sends a send-gift click event to analytics
     */
    private void trackSendGift(String page, String observer, int pkId, int pktype, String series) {
        Tracker.getInstance().track(EventBuilder
                .create()
                .withCategory(page)
                .withPage(observer)
                .withAction("SendGift")
                .withType(EventType.Click)
                .withParam("roomId", activity.getRoomId())
                .withParam("Pkid", pkId)
                .withParam("Pktype", pktype)
                .withParam("subtype", series)
                .withParam("giftId", giftData.giftId)
                .withParam("giftTemplateId", giftData.giftTplId).build());

    }

    // Count value for display
    private String abbreviateNumber(int amount) {
        String amountStr = String.valueOf(amount);
        return amountStr.length() > 5 ? (amountStr.substring(0, 5) + "..") : amountStr;
    }

    /**
     * Logs a RoomGift click whose action is the given name, using the gift and template ids
     * selected at call time.
     */
    private void trackGiftEvent(String gift) {
        Tracker.getInstance().track(EventBuilder
                .create()
                .withCategory("Gift")
                .withPage("RoomGift")
                .withAction(gift)
                .withType(EventType.Click)
                .withParam("roomId", activity.getRoomId())
                .withParam("giftId", giftData.giftId)
                .withParam("giftTemplateId", giftData.giftTplId)
                .build());
    }

    /**
     * Posts a dialog show or dismiss event carrying the current panel height
     */
    private void publishDialogState(boolean hiding) {
        // On hide, the event is posted only if a show was last posted, and it carries position
        // data (0, -1). On show, the height is dialogHeight while the banner is shown and
        // panelHeight otherwise, and the event is posted only when the state or height changed.
        // For example, with a 600 panel and a 100 banner, hiding the banner and republishing posts
        // 600 after 700.
        Logger.error("GiftManager", "publishDialogStateChangeEvent");
        if (hiding) {
            if (!dialogShowing) {
                return;
            }
            dialogShowing = false;
            shownDialogHeight = 0;
            EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.DISMISS_DIALOG,
                    new MiscEvent.PositionData(0, -1)));
        } else {
            int height;
            if (dialogBinding != null && dialogBinding.giftBannerView.isShown()) {
                height = dialogHeight;
            } else {
                height = panelHeight;
            }
            if (dialogShowing && (shownDialogHeight == height)) {
                return;
            }
            dialogShowing = true;
            shownDialogHeight = height;
            EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SHOW_DIALOG,
                    new MiscEvent.PositionData(height, height)));
        }
    }


    /**
     * Switches between the gift pager and the backpack when a tab is selected
     */
    private void onTabSelected(int tab) {
        currentTabIndex = tab;
        giftData.selectionLocked = giftData.tabs.size() - 1 == tab;
        if (giftData.selectionLocked) {
            dialogBinding.giftPager.setVisibility(View.GONE);
            dialogBinding.backpackLayout.setVisibility(View.VISIBLE);
        } else {
            dialogBinding.giftPager.setVisibility(View.VISIBLE);
            dialogBinding.backpackLayout.setVisibility(View.GONE);
            dialogBinding.giftPager.setCurrentItem(tab);
        }

        trackGiftEvent("GiftTab");
    }

    /**
     * UI fly in/fly out animation
     */
    private void toggleBottomPanel() {
        Animation anim = AnimationUtils.loadAnimation(context, dialogBinding.giftPanel.isShown() ? R.anim.bottom_exit : R.anim.bottom_enter);
        dialogBinding.giftPanel.startAnimation(anim);
        int visibility= ViewUtils.visibleOrGone(!dialogBinding.giftPanel.isShown());
        dialogBinding.giftBannerView.setVisibility(visibility);
        dialogBinding.giftBannerView.startAnimation(anim);
        dialogBinding.giftPanel.setVisibility(visibility);
        dialogBinding.giftPanelBar.setVisibility(visibility);
    }


    // Collapses the expanded gift panel and reports the dialog as dismissed
    private void hideGiftPanel() {
        if (dialogBinding.giftPanel.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_exit);
            dialogBinding.giftPanel.startAnimation(anim);
            dialogBinding.giftBannerView.setVisibility(View.GONE);
            dialogBinding.giftPanel.setVisibility(View.GONE);
            dialogBinding.giftPanelBar.setVisibility(View.GONE);
            dialogBinding.collapsedBar.setVisibility(View.VISIBLE);
            publishDialogState(true);
        }
    }

    /**
     * Ceiling division: 13 backpack gifts with pageSize 12 gives (13 + 11) / 12 = 2 pages, and 0
     * gifts gives 0 pages, so no dots.
     */
    private void updatePageIndicator() {
        int pageNums = (giftData.backpackGifts.size() + pageSize - 1) / pageSize;
        buildPageIndicator(activity, pageIndicator, pageNums);
    }

    /**
     * emptyView is null until setupTabs has run, so backpack results that arrive before the first
     * dialog change no views. An empty backpack shows the empty view and hides the pager and the
     * dots.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(ViewUtils.visibleOrGone(giftData.backpackGifts.size() == 0));
            backpackPager.setVisibility(ViewUtils.visibleOrGone(giftData.backpackGifts.size() > 0));
            pageIndicator.setVisibility(ViewUtils.visibleOrGone(giftData.backpackGifts
                    .size() > 0));
        }
    }

    /**
     * Screens at least 16:9 tall get 12 items in 3 rows of 4, and shorter ones get 8 in 2 rows:
     * 2340x1080 (2.17) gives 12, while 1920x1200 (1.6) gives 8. The panel is the fixed bars plus
     * each row's item height and padding.
     */
    private void computeLayoutSizes() {
        int rows;
        float r = Utils.getScreenHeight() * 1.0f / Utils.getScreenWidth();
        if (r >= 16f / 9f) {
            pageSize = 12;
            rows = pageSize / 4;
        } else {
            pageSize = 8;
            rows = pageSize / 4;
        }
        Resources res = activity.getResources();
        float paddingHeight = res.getDimension(R.dimen.room_gift_bottom_bar_height)
                + res.getDimension(R.dimen.room_gift_tab_height)
                + res.getDimension(R.dimen.room_gift_radio_group_height);
        float vPadding = res.getDimension(R.dimen.room_gift_vertical_padding);
        panelHeight = (int) (paddingHeight + vPadding * rows
                + res.getDimension(R.dimen.room_gift_item_height) * rows);
        // The banner is the screen width minus both margins, scaled by 90/734, plus one margin:
        // width 1080 and margin 30 give 1020 × 90 / 734 ≈ 125 + 30 = 155 px.
        bannerHeight = (int) ((Utils.getScreenWidth()
                - ShowSelfApp.getInstance().getResources().getDimension(R.dimen.room_gift_banner_left_margin) * 2f)
                * 90f / 734f + ShowSelfApp.getInstance().getResources().getDimension(R.dimen.room_gift_banner_left_margin));
        dialogHeight = panelHeight + bannerHeight;
    }

    /**
     * Returns the name of the first tab whose category id matches, or an empty string when nothing
     * matches or no tabs are loaded.
     */
    public String getTabNameByCategory(int categoryId) {
        String tabNmae = "";
        if (giftData != null && giftData.tabs != null) {
            for (int i = 0; i < giftData.tabs.size(); i++) {
                if (categoryId == giftData.tabs.get(i).getCategoryId()) {
                    tabNmae = giftData.tabs.get(i).getTabName();
                    break;
                }

            }
        }
        return tabNmae;

    }

    public void refreshData() {
        giftData.loadBubblesAndGiftInfo();
    }

    /**
     * A null target is ignored. Otherwise the user is added to the receivers and the open flow
     * starts on the default tab, without the single-target update.
     */
    public void setTargetUser(UserBean target) {
        if (target != null) {
            giftData.addReceiver(target);
            showGiftDialogForTab("default", false);
        }
    }

    /**
     * Unregistered users with login type 0 are sent to the login page and nothing else happens.
     * The dialog is not opened here: the tab and a money fetch are requested, and the dialog
     * appears when dataCallback reports a result with notified false. The stats report swaps
     * "default" for the real first tab name.
     */
    public void showGiftDialogForTab(String tab, boolean singleTarget) {
        Logger.error("GiftManager", "formerShowGiftDialog");
        UserInfo info = PrefsUtils.loadLoginInfo(context);
        if (!info.isRegistered() && info.getLoginType() == 0) {
            String url = ResourceConfig.getLoginUrl();
            activity.openWebPage(url);
            return;
        }

        if (singleTarget) {
            giftData.updateReceiverSelection();
        }
        giftData.setCurrentTab(tab);
        giftData.fetchUserMoney();
        StatsReporter.report(PrefsUtils.loadLoginInfo(activity).getUserId(),
                activity.getRoomId(),
                -1,
                "default".equals(tab) ? getDefaultTabName() : tab,
                null);
    }

    /**
     * Same flow as showGiftDialogForTab, except that it stores the PK ids used by the PK send
     * tracking and makes no stats report.
     */
    public void showGiftDialogWithPk(String tab, boolean singleTarget, int pkId, int pkType) {
        Logger.error("GiftManager", "formerShowGiftDialog");
        UserInfo info = PrefsUtils.loadLoginInfo(context);
        if (!info.isRegistered() && info.getLoginType() == 0) {
            String url = ResourceConfig.getLoginUrl();
            activity.openWebPage(url);
            return;
        }
        this.pkId = pkId;
        this.pkType = pkType;
        if (singleTarget) {
            giftData.updateReceiverSelection();
        }
        giftData.setCurrentTab(tab);
        giftData.fetchUserMoney();
    }

    public void releaseGiftData() {
        giftData.resetToAnchor();

    }


    /**
     * Dismissing triggers the dialog's dismiss listener, which resets the selection, logs a cancel
     * and posts the hide event.
     */
    public void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * Name of the first gift tab, or a fallback when no tabs are loaded
     */
    public String getDefaultTabName() {
        if (giftData != null && giftData.tabs != null && giftData.tabs.size() > 0) {
            return giftData.tabs.get(0).getTabName();
        }
        return "推荐";
    }

    /**
     * Must pair with the registration in the constructor; once called, no gift or balance events
     * reach this manager.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    // Updates the room's money value on balance change events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(KeyedValue obj) {
        switch (obj.getName()) {
            case "moneychange":
                long cmoney = (long) obj.getValue();
                activity.roomBaseInfo.setMoney((int) cmoney);
                break;
            default:
                break;
        }
    }

    /**
     * INIT_GIFT_DATA loads gift resources from the default provider. SHOW_DIALOG repeats the guest
     * login check against the activity's current user and then opens the dialog for the event's
     * user. When there is no current user, the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        GiftEvent.GiftUserData details = event.getData();
        switch (event.getAction()) {
            case INIT_GIFT_DATA:
                giftData.loadGiftResources(DefaultResourceProvider.getInstance());
                break;

            case SHOW_DIALOG:
                if (activity.currentUser != null) {
                    if (!activity.currentUser.isRegistered() && activity.currentUser.getLoginType() == 0) {
                        String url = ResourceConfig.getLoginUrl();
                        activity.openWebPage(url);
                        return;
                    }
                    setTargetUser(details.getUser());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the page indicator in sync with the backpack pager
     */
    private class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private RadioGroup indicator;

        public TabPageChangeListener(RadioGroup indicator) {
            this.indicator = indicator;
        }

        @Override
        public void onPageSelected(int position) {
            if (indicator.getChildCount() > 0) {
                ((RadioButton) indicator.getChildAt(position
                        % indicator.getChildCount())).setChecked(true);
            }
        }
    }


    /**
     * Cases that break fall through to the dismiss at the end, and cases that return leave the
     * dialog open.
     */
    class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gift_banner_view:
                    // The dialog is dismissed only when onBannerClick returns false and the dialog
                    // is showing; otherwise the click just returns.
                    if (!dialogBinding.giftBannerView.onBannerClick() && giftDialog != null && giftDialog.isShowing()) {
                        break;
                    }
                    return;
                // A tap on the list background dismisses a showing dialog.
                case R.id.v_gift_list_bg:
                    if (giftDialog != null && giftDialog.isShowing()) {
                        break;
                    }
                    return;
                case R.id.rl_gift_changeP_def:
                case R.id.tv_show_gift_personP:
                    updateCountPopup(true);
                    return;
                case R.id.rl_gift_count_def:
                case R.id.tv_show_giftcount:
                    updateCountPopup(false);
                    return;
                // Tracking runs after onSendGift whether or not it accepted the send, and the
                // event depends on sendMode.
                case R.id.bt_show_send_bt_def:
                case R.id.bt_show_send_bt:
                    onSendGift();
                    if (sendMode == 1) {
                        trackSendGift("Room", "PK", pkId, pkType, "一键支持送礼");
                        return;
                    }
                    if (sendMode == 2) {
                        trackSendGift("Room", "CPosition", 0, 0, "抢C位送礼");
                        return;
                    }
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Gift").withPage("RoomGift")
                            .withAction("SendGift").withType(EventType.Click).withParam("roomId", activity.getRoomId())
                            .withParam("giftId", giftData.giftId).withParam("giftTemplateId", giftData.giftTplId)
                            .withParam("uid", PrefsUtils.loadLoginInfo(activity).getUserId())
                            .withParam("status", dialogBinding.runwaySwitch.isChecked()).withParam("subtype", "直播间送礼").build());
                    return;
                // Money and recharge views close the dialog before opening recharge.
                case R.id.iv_recharge:
                case R.id.tv_gift_charge:
                case R.id.tv_gift_charge_def:
                case R.id.tv_show_gift_money:
                case R.id.tv_show_gift_money_def:
                    if (giftDialog != null) {
                        giftDialog.dismiss();
                    }
                    RechargeLauncher.openRecharge(activity);
                    return;
                // Hides the collapsed bar, slides the panel back in and posts a show event with
                // the recomputed height.
                case R.id.iv_show_gift_change_name_def:
                case R.id.iv_show_gift_expand:
                    dialogBinding.collapsedBar.setVisibility(View.GONE);
                    toggleBottomPanel();
                    publishDialogState(false);
                    return;
                default:
                    return;
            }
            giftDialog.dismiss();
        }
    }

    /**
     * Any touch on the pagers hides the gift preview. Returning false leaves the touch to the
     * view, so paging and item taps still work.
     */
    private class GiftTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dialogBinding.giftPreviewView.hidePreview();
            return false;
        }


    }


    /**
     * The order matters: the skip flag must be set before the dialog can close, and the panel
     * collapse posts the hide event before the controller sends the gift.
     */
    private void sendGift(int count) {
        dialogBinding.giftPreviewView.hidePreview();
        /*
         * Keeps the dismiss listener from reporting a cancel event
         */
        skipCancelEvent = true;
        hideGiftPanel();
        giftData.sendSelectedGift(count);
    }

    /**
     * Checks run in order: a gift is selected, the balance is not still loading, and the receiver
     * is not the user. A count of -1 (all in) asks for confirmation when stock exists and
     * otherwise shows the choose-a-gift toast. A backpack item whose count fails hasEnoughGifts
     * asks to send the rest. Only then is the gift sent.
     */
    private void onSendGift() {
        if (giftData.giftId == 0) {
            Utils.showToast("请选择礼物！");
            return;
        }
        if (giftData.moneyRequesting) {
            Utils.showToast("正在获取余额数据");
            return;
        }

		if (giftData.receiverUid == PrefsUtils.loadLoginInfo(context).getUserId()) {
			Utils.showToast(context,
					activity.getString(R.string.send_gift_myself));
			return;
		}

        if (giftData.giftCount == -1) {
            if (giftData.giftNum > 0) {
                showBackpackOverflowDialog(false);
            } else {
                Utils.showToast("请选择礼物！");
            }
            return;
        }

        if (giftData.giftNum > 0 && !giftData.hasEnoughGifts(giftData.giftCount)) {
            showBackpackOverflowDialog(true);
            return;
        }

        sendGift(giftData.giftCount);
    }

    /**
     * The two hint strings take their format arguments in opposite order: source then count for
     * the customized case, count then source for all-in. The confirm result goes to
     * refreshGiftCount, with customized as its allIn flag.
     */
    private void showBackpackOverflowDialog(boolean customized) {
        String hintStr;
        if (customized) {
            hintStr = activity.getString(R.string.show_gift_backpack_customized_toast);
            hintStr = String.format(hintStr, giftData.source, giftData.giftNum);
        } else {
            hintStr = activity.getString(R.string.show_gift_backpack_all_in_toast);
            hintStr = String.format(hintStr, giftData.giftNum, giftData.source);
        }
        new ConfirmDialogHelper(activity, confirmed -> refreshGiftCount(customized, confirmed), true).showDialog(null, hintStr, "取消",
                ShowSelfApp.getAppColor(R.color.custom_dialog_negative_btn),
                "全部送出",
                ShowSelfApp.getAppColor(R.color.custom_dialog_positive_btn));
    }

    /**
     * Receives controller results. notified true refreshes the backpack views; false opens the
     * dialog, using the string as the tab name. The other callbacks close the dialog, update money
     * and toggle the runway switch.
     */
    private class BackpackCallback implements ChestBoxListener {

        @Override
        public void onResult(boolean notified, String gift) {
            Logger.error("GiftManager", "onGetBackpackData" + notified);
            if (notified) {
                updateEmptyView();
                if (backpackAdapter != null) {
                    backpackAdapter.notifyDataSetChanged();
                    updatePageIndicator();
                }
                // The banner is reset only while no gift is selected and a binding exists, so a
                // banner for a chosen gift is not replaced.
                if (giftData.giftId == 0 && dialogBinding != null) {
                    dialogBinding.giftBannerView.setBannerData(giftData.userCharged, giftData.bannerUrl, giftData.bannerImage);
                    dialogBinding.giftBannerView.hideBanner();
                }

            } else {
                showGiftDialog(giftData.receiverUid, gift);
            }
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        }

        /**
         * The room's stored money is updated even when the dialog is closed; the dialog's labels
         * change only while it is showing.
         */
        @Override
        public void onSelect(int money) {
            if (activity.roomBaseInfo != null) {
                activity.roomBaseInfo.setMoney(money);
            }
            if (giftDialog != null && giftDialog.isShowing()) {
                dialogBinding.moneyShortText.setText(abbreviateNumber(money));
                dialogBinding.moneyText.setText(money + "");
                if (giftData.giftId == 0) {
                    dialogBinding.giftBannerView.setBannerData(giftData.userCharged, giftData.bannerUrl, giftData.bannerImage);
                }
            }
        }

        /**
         * Only position 0 acts. It flips the runway switch, replaces any pending toast with the
         * new state and saves the state to sendOnRunway.
         */
        @Override
        public void onRemove(int position) {
            if (position == 0) {
                dialogBinding.runwaySwitch.setChecked(!dialogBinding.runwaySwitch.isChecked());
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setText(dialogBinding.runwaySwitch.isChecked() ? "送礼上跑道" : "送礼不上跑道");
                toast.show();
                sendOnRunway = (dialogBinding.runwaySwitch.isChecked());
            }
        }
    }

    /**
     * Banner data is applied only while the dialog is showing, and the state is republished
     * because the banner's visibility decides the posted height.
     */
    public class GiftBannerCallback {
        public void onGiftBannerData(GiftBannerBean data) {
            if (giftDialog != null && giftDialog.isShowing()) {
                dialogBinding.giftBannerView.setGiftBannerData(data);
                publishDialogState(false);
            }

        }
    }

    /**
     * bindInfo ignores a repeat pick of the same gift, in the same mode, on the same tab.
     * Otherwise it shows the preview, refreshes the lists involved, stores the selection in the
     * controller, asks for a banner by gift id and price, and shows the gift image.
     */
    private class GiftSendCallback implements PanelInfoCallback {

        @Override
        public void bindInfo(View v, String title, String url, int giftId, int price, int icnId, String message, String type, boolean backpack, int num, String mode) {
            if (backpack == giftData.backpackMode && giftId == giftData.giftId && currentTab == currentTabIndex) {
                return;
            }
            dialogBinding.giftPreviewView.showPreview(v, type, num);
            // An all-in count of -1 only applies to backpack items, so picking a regular gift
            // resets the count to 1.
            if (!backpack && giftData.giftCount == -1) {
                giftData.giftCount = 1;
                dialogBinding.countText.setText("1");
                dialogBinding.countTextDefault.setText("1");
            }
            // The backpack list is refreshed when either the new or the previous pick is a
            // backpack item, and the gift pager when either is a regular gift.
            if (backpack || giftData.backpackMode) {
                backpackAdapter.notifyDataSetChanged();
            }
            if (!backpack || !giftData.backpackMode) {
                // currentTab still holds the tab of the previous pick here, because it is updated
                // only at the end of bindInfo.
                giftTabAdapter.refreshGifts(giftData.tabs.get(currentTab).getTabName(), message);
            }

            giftData.setSelection(message, giftId, title, backpack, num, mode, icnId);
            giftRequester.requestGiftBanner(giftData.giftId, price);
            trackGiftEvent("Gift");
            if (!TextUtils.isEmpty(url)) {
                imageLoader.displayImage(url, dialogBinding.giftImage);
                dialogBinding.giftImage.setVisibility(View.VISIBLE);
            }
            currentTab = currentTabIndex;
        }

    }

    /**
     * Steps must keep this order: backpackPager is assigned before updatePageIndicator reads its
     * current item, and emptyView before updateEmptyView. The backpack uses a second pager adapter
     * class from the show adapter package. A tab name that matches no tab falls back to index 0.
     */
    private void setupTabs(String testTab) {
        giftTabAdapter = new GiftPagerAdapter(giftData.giftsByCategory, sendCallback);
        dialogBinding.giftPager.setAdapter(giftTabAdapter);

        backpackPager = dialogBinding.getRoot().findViewById(R.id.backpack_view_pager);
        backpackAdapter = new com.alsania.show.adapter.GiftPagerAdapter(activity,
                giftData.backpackGifts, "", sendCallback); // an empty source marks backpack items (GiftListAdapter)
        backpackPager.setAdapter(backpackAdapter);

        pageIndicator = dialogBinding.getRoot().findViewById(R.id.backpack_radio_group);
        backpackPager.addOnPageChangeListener(new TabPageChangeListener(pageIndicator));
        updatePageIndicator();

        emptyView = dialogBinding.getRoot().findViewById(R.id.ll_backpack_empty_view);
        updateEmptyView();
        PagerSlideGiftTab slideTab = dialogBinding.getRoot().findViewById(R.id.pager_slide_tab);
        slideTab.bindPager(dialogBinding.giftPager, giftData.tabs);
        slideTab.setOnTabClickListener(tab -> onTabSelected(tab));
        dialogBinding.giftPager.setOnTouchListener(touchListener);
        giftTabAdapter.setTouchListener(touchListener);
        backpackPager.setOnTouchListener(touchListener);

        int defaultIndex = 0;
        if (!TextUtils.isEmpty(testTab)) {
            for (int i = 0; i < giftData.tabs.size(); i++) {
                if (testTab.equals(giftData.tabs.get(i).getTabName())) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        slideTab.setSelectedPosition(defaultIndex);
    }

    private class GiftCountListener implements GiftCountAndUserView.CountSelectionListener {

        /**
         * visible true sets the receiver arrow to the pull-up image, and false sets the count
         * arrow.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            (visible ? dialogBinding.receiverArrow : dialogBinding.countArrow).setBackgroundResource(R.drawable.show_giftcount_pullup);
        }

        /**
         * Applies the given visibility to the whole dialog content and closes the popup, but only
         * while the dialog is showing.
         */
        @Override
        public void onDialogClosed(int visibility) {
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.getContentView().setVisibility(visibility);
                dialogBinding.countAndUserView.dismiss();
            }
        }

        @Override
        public void onModeChanged(int mode) {
            giftData.giftCount = mode;
        }

        /**
         * Updates both receiver labels and stores the given position value as the receiver uid.
         */
        @Override
        public void onTextSelected(int position, String text) {
            dialogBinding.receiverShortText.setText(abbreviateName(text));
            dialogBinding.receiverText.setText(text);
            giftData.receiverUid = position;
        }

        /**
         * A mode of -1 shows the view's all-in label instead of a number, and onSendGift later
         * turns that mode into a confirm dialog.
         */
        @Override
        public void onCountSent(int pos, int mode) {
            giftData.giftTplId = pos;
            giftData.giftCount = mode;
            String modeText = mode == -1 ? GiftCountAndUserView.allInName : ("" + mode);
            dialogBinding.countText.setText(modeText);
            dialogBinding.countTextDefault.setText(modeText);
        }
    }

    /**
     * Names longer than three characters keep the first three plus "..": "Alexander" becomes
     * "Ale..".
     */
    private String abbreviateName(String name) {
        return name.length() > 3 ? (name.substring(0, 3) + "..") : name;
    }

}
