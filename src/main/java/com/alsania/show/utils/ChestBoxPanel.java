/*
 * Builds the paged chest-box panel for the audio room: it copies the activity's enabled category-4
 * items, lays them out eight per page in a ViewPager with one radio indicator per page, and sends
 * each item click, by item type, to a game download or launch, a web poster or a routed intent.
 * Download progress and completion arrive as EventBus events, which the panel receives only while
 * its root view is attached. Each event finds the item by game code, updates its download state
 * and refreshes the matching slot. createView must run before any event or click, since it sets up
 * the views and pager that the handlers use.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.adapter.ChestBoxPagerAdapter;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.event.CodedEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.PropQueryEvent;
import com.alsania.show.utils.download.DownloadManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ConfirmDialogHelper;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 宝箱面板，负责面板布局、初始化、条目点击以及下载状态事件的处理
 */
public class ChestBoxPanel {

    /**
     * Owning room activity; it supplies the room id, the room info, the source item list and the
     * game-running state that clicks depend on.
     */
    private AudioShowActivity activity;
    /**
     * Application context from the activity, used for inflation, dp conversion, indicator views
     * and starting routed intents.
     */
    private Context context;
    /**
     * Items shown in the pager; they are the same bean objects as in the activity's list, so state
     * changes made here are seen there too.
     */
    private ArrayList<BoxItemBean> boxItems = new ArrayList<>();
    private View rootView;
    private ChestBoxPagerAdapter pagerAdapter;
    private RadioGroup radioGroup;
    /**
     * One layout shared by every indicator: a 7 by 7 dp square with a 10 dp right margin.
     */
    private RadioGroup.LayoutParams indicatorParams;
    /**
     * Last selected page, kept on this object so that setupPager reopens the pager at it.
     */
    private int currentPage;
    /**
     * Number of pages at eight items each, rounded up.
     */
    private int pageCount;

    public ChestBoxPanel(AudioShowActivity activity) {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
    }

    // === Event Bus ===============================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(com.alsania.show.event.CountedEvent event) {
        // Arguments by position: [0] is the game code as a string, [2] is true when the download
        // completed and false otherwise, and [3] is the room it was started for.
        Object[] compose = event.args;
        // 更新下载状态
        if ((boolean) compose[2]) {
            int roomId = (int) compose[3];
            // The dialog is dismissed only when the completed download belongs to the room now
            // shown.
            if (roomId == activity.getRoomId()) {
                EventBus.getDefault().post(new PropQueryEvent(PropQueryEvent.PropAction.DISMISS_DIALOG));
            }
        }
        // The lookup runs whether or not the download succeeded, so a failed download puts the
        // item back in state 0 and it can be tapped again.
        int index = findPositionByGameCode((String) compose[0]);
        if (index >= 0) {
            BoxItemBean boxItemBean = boxItems.get(index);
            if (boxItemBean != null) {
                boxItemBean.downloadState = (boolean) compose[2] ? 2 : 0;
                // ViewPager only keeps nearby pages as children, in no page order, so the slot is
                // refreshed on every kept page; a page not kept binds the new state when created.
                notifyItemSlot(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedEvent event) {
        // Progress event: args[0] is the game code string and args[1] the progress value; each one
        // puts the item in state 1.
        int index = findPositionByGameCode((String) event.args[0]);
        if (index >= 0) {
            BoxItemBean boxItemBean = boxItems.get(index);
            if (boxItemBean != null) {
                int progress = (int) event.args[1];
                boxItemBean.downloadState = 1;
                boxItemBean.progress = progress;
                notifyItemSlot(index);
            }
        }
    }

    /**
     * Returns the index of the first item whose integer game code, as text, equals the given
     * string, e.g. code 58 matches "58"; returns -1 when nothing matches.
     */
    private int findPositionByGameCode(String gameCode) {
        if (boxItems != null) {
            for (int i = 0; i < boxItems.size(); i++) {
                BoxItemBean item = boxItems.get(i);
                if (("" + item.gameCode).equals(gameCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Refreshes slot index % 8 on every page the pager currently keeps as a child. The position is
     * taken modulo 8 because each page adapter only holds its own 8 items.
     */
    private void notifyItemSlot(int index) {
        // Example: item 10 sits on page 1 at slot 2, so slot 2 is refreshed on each kept page;
        // other pages just rebind their own slot 2 with unchanged data.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // Only children that are RecyclerViews are page lists; any other child is skipped.
            if (page instanceof RecyclerView) {
                RecyclerView.Adapter adapter = ((RecyclerView) page).getAdapter();
                adapter.notifyItemChanged(index % 8);
            }
        }
    }

    // === Views ===================================================================================

    private TextView titleView;
    private ViewPager viewPager;

    public View createView() {
        // Layout state 0 picks the small dialog layout; any other value picks the full one.
        rootView = View.inflate(context, AudioShowDialogController.sLayoutState == 0
                ? R.layout.show_chestbox_small_dialog
                : R.layout.show_chestbox_dialog,
                null);
        initViews(rootView);
        // Registering on attach and unregistering on detach keeps the bus handlers active only
        // while the panel is on screen, and pairs each register with one unregister.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(ChestBoxPanel.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ChestBoxPanel.this);
            }
        });
        return rootView;
    }

    private void initViews(View rootView) {
        // Without room base info nothing is bound: the title, pager and indicators stay unset and
        // no items are loaded.
        if (activity.roomBaseInfo == null) {
            return;
        }
        titleView = rootView.findViewById(R.id.tv_chestbox_title);
        titleView.setText(R.string.chest_title_tex);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_show_gift_scroll);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        indicatorParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 7f), DensityUtils.dp2px(context, 7f));
        indicatorParams.rightMargin = DensityUtils.dp2px(context, 10f);
        // Cleared first so that building the view again does not add the activity's items twice.
        boxItems.clear();
        loadBoxItems();
        radioGroup.removeAllViews();
        // Ceiling division by eight: 17 items give (17 + 7) / 8 = 3 pages, 8 items give 1 page and
        // no items give 0.
        pageCount = (boxItems.size() + 8 - 1) / 8;
        renderIndicators(pageCount);
        viewPager.setOnPageChangeListener(new ChestPageChangeListener());
        setupPager();
    }

    private void renderIndicators(int pageCount) {
        // Indicators are drawn only when there is more than one page, and the first one starts
        // checked.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton radioButton = new RadioButton(context);
                // An empty drawable replaces the default radio mark so that only the dot
                // background resource shows.
                radioButton.setButtonDrawable(new BitmapDrawable());
                radioButton.setBackgroundResource(R.drawable.show_chestbox_radio);
                radioButton.setLayoutParams(indicatorParams);
                radioGroup.addView(radioButton);
            }
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
    }

    class ChestPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Stored so that a later setupPager returns to this page.
            currentPage = i;
            ((RadioButton) radioGroup.getChildAt(i % pageCount)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private void setupPager() {

        pagerAdapter = new ChestBoxPagerAdapter(context, boxItems,
                new ChestBoxDialog.ItemClickListener() {

                    @Override
                    public void onItemClick(BoxItemBean clickedItem) {
                        // When the debouncer returns true, the click ends here with no action and
                        // no dismissal.
                        if (Debouncer.forKey(0).acquire()) {
                            return;
                        }
                        // The panel closes by default; only the game branch can keep it open.
                        boolean dismissNeed = true;
                        if ("Interaction".equals(clickedItem.type)) {
                            // Tapping game code 58 clears the stored chest dot flag.
                            if (clickedItem.gameCode == 58) {
                                LoginPrefs.getInstance().setChestDot(false);
                            }
                            // The click is tracked only when the item has a first appearance
                            // entry; its text is sent as the game name.
                            if (clickedItem.appearances.size() > 0 && clickedItem.appearances.get(0) != null) {
                                String gameName = clickedItem.appearances.get(0).text;
                                Tracker.getInstance().track(EventBuilder.create()
                                        .withCategory("GameBox")
                                        .withPage("GamePage")
                                        .withAction("Game")
                                        .withType(EventType.Click)
                                        .withParam("gameCode", clickedItem.gameCode)
                                        .withParam("gameName", gameName)
                                        .withParam("roomId", activity.getRoomId())
                                        .build());
                            }
                            // The game handler decides whether the panel closes; it stays open,
                            // for example, while a download starts.
                            dismissNeed = handleItemClick(clickedItem);
                        } else if ("H5Page".equals(clickedItem.type)) {
                            try {
                                String scheme = clickedItem.url;
                                String poster_url = Utils.buildWebUrl(scheme);
                                activity.showPoster(poster_url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new PropQueryEvent(PropQueryEvent.PropAction.DISMISS_DIALOG));
                        } else if ("Refer".equals(clickedItem.type)) {
                            try {
                                String scheme = clickedItem.url;
                                Intent intent = UrlIntentRouter.createIntent(scheme, activity);
                                if (intent != null) {
                                    String halfUrl = intent.getStringExtra("halfwebview");
                                    // A live-show link switches rooms only when the room engine is
                                    // not attached and the intent carries a positive room id. Any
                                    // other link opens a half-screen web poster when the intent
                                    // has one, and otherwise launches the intent.
                                    if (scheme.startsWith("showself://liveshow")) {
                                        int rid = intent.getIntExtra("roomid", 0);
                                        if (!activity.engineAttached && rid > 0) {
                                            RoomLauncher.enterPullStreamRoom(activity, rid, false);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(halfUrl)) {
                                            String poster_url = Utils.buildWebUrl(halfUrl);
                                            activity.showPoster(poster_url);
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (dismissNeed) {
                            EventBus.getDefault().post(new PropQueryEvent(PropQueryEvent.PropAction.DISMISS_DIALOG));
                        }
                    }
                });
        // The page is restored after the adapter is set, so the pager has pages to select from.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * 0:未下载；1:正在下载；2:已下载到本地。
     */
    private boolean handleItemClick(BoxItemBean clickedItem) {
        // The return value tells the caller whether to close the panel: true closes it, false
        // keeps it open.
        switch (clickedItem.downloadState) {
            case 0:
                // State 0 moves to 1 at once, so a second tap while the download starts falls into
                // case 1 and does nothing.
                clickedItem.downloadState = 1;
                // The item's slot is refreshed on the kept pages, the same way the bus handlers do it.
                notifyItemSlot(boxItems.indexOf(clickedItem));
                DownloadManager.getInstance().startDownload(clickedItem, activity.getRoomId());
                // The panel stays open while downloading.
                return false;
            case 1:
                return false;
            case 2:
                // 启动游戏。
                if (activity.gameRunning) {
                    // A running game with the same code is resumed from its minimized state; a
                    // different running game blocks the launch with a notice.
                    if (activity.currentGameType == clickedItem.gameCode) {
                        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.RESUME_MINIMIZED_GAME));
                    } else {
                        new ConfirmDialogHelper(activity, null, true).showDialog(
                                ShowSelfApp.getAppString(R.string.prompt),
                                "您还有游戏未结束！",
                                null,
                                0,
                                ShowSelfApp.getAppString(R.string.positive),
                                R.color.custom_dialog_positive_btn);
                        // Closes the panel after showing the notice.
                        return true;
                    }
                } else {
                    activity.startGame(clickedItem.gameCode);
                }
            // Case 2 has no break and falls through to here, so resuming or launching a game also
            // returns true and closes the panel.
            default:
                break;
        }
        return true;
    }

    /**
     * Copies the activity's enabled category-4 items into boxItems, then lets the download manager
     * fill in each item's download state.
     */
    private void loadBoxItems() {
        if (activity.boxItems == null || activity.boxItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < activity.boxItems.size(); i++) {
            boolean enabled = activity.boxItems.get(i).enabled;
            BoxItemBean box = activity.boxItems.get(i);
            // displayState is set to 1 on every source item, including items not shown here.
            box.displayState = 1;
            if (enabled && box.category == 4) {
                boxItems.add(box);
            }
        }
        // Called with the filtered list only, after all items are added.
        DownloadManager.getInstance().updateDownloadStates(boxItems);
    }
}
