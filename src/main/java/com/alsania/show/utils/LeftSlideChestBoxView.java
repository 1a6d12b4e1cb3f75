/*
 * Shows a three-column grid of chest-box entries inside the room activity and handles each tapped
 * entry according to its type and code key. updateItems clears the shared list and filterItems
 * refills it from the activity's box items, using engine state and stored per-user settings; the
 * view then sizes itself to whole rows, or hides when nothing matched. Taps open confirm dialogs
 * for setting toggles, post EventBus events, start games or route URLs. The anchor-remind toggle
 * goes through a service task whose reply comes back through handler into handleResult. Entries
 * use displayState 2 for switched on and 1 for off, and each toggle refreshes the adapter after
 * changing it.
 */
package com.alsania.show.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.adapter.ChestBoxItemAdapter;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.PropQueryEvent;
import com.alsania.show.event.VisibilityEvent;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ConfirmDialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class LeftSlideChestBoxView extends RelativeLayout implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Host activity, cast from the constructor's context in initData; it supplies the room id,
     * engine state, gameMode, gameStarted and the full box item list.
     */
    private AudioShowActivity activity;
    /**
     * Per-user switches for gift effect, enter-room effect and poster, always read and written
     * with the logged-in user's id.
     */
    private LoginPrefs effectSettings;
    private UserInfo account;
    private int anchorUid;
    private RecyclerView recyclerView;
    private ChestBoxItemAdapter adapter;
    /**
     * Backing list shared with the adapter. updateItems clears it, then filterItems appends to it.
     */
    private ArrayList<BoxItemBean> items = new ArrayList<>();
    /**
     * Stays 0 in this class, so onItemClick indexes items by adapter position directly; any other
     * value would shift each lookup by 8 per page.
     */
    private int pageIndex = 0;
    /**
     * Pixel height of one grid row: item height plus the top margin counted twice, set in initData
     * and used by updateItems.
     */
    private int itemHeight;
    /**
     * Filled by the overridden setOnClickListener instead of the view's own click handling, and
     * run after every handled item tap.
     */
    private View.OnClickListener clickListener;
    /**
     * Remind entry last tapped; handleResult changes its displayState when the service reply
     * arrives, so onItemClick sets it before calling toggleAnchorRemind.
     */
    private BoxItemBean selectedItem;

    public LeftSlideChestBoxView(Context context) {
        this(context, null);
    }

    public LeftSlideChestBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initRecyclerView must run before initData, because initData attaches the adapter to the
     * recycler view created there.
     */
    public LeftSlideChestBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
        initData(context);
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        // Three columns; updateItems rounds the item count up to rows with the same divisor of 3.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        addView(recyclerView);
    }

    /**
     * Builds the dialog only when a runnable is given, and runs the runnable only when the
     * helper's callback reports positiveEvent as false.
     */
    private void showConfirmDialog(int titleId, int noteId, Runnable runnable) {
        if (runnable != null) {
            new ConfirmDialogHelper(activity, new UserActionCallback() {
                        @Override
                        public void userAction(boolean positiveEvent) {
                            if (!positiveEvent) {
                                runnable.run();
                            }
                        }
                    }, true).showDialog(
                    ShowSelfApp.getAppString(titleId),
                    ShowSelfApp.getAppString(noteId),
                    ShowSelfApp.getAppString(R.string.positive),
                    ShowSelfApp.getAppColor(R.color.custom_dialog_positive),
                    ShowSelfApp.getAppString(R.string.negative),
                    ShowSelfApp.getAppColor(R.color.custom_dialog_negative));
        }
    }

    /**
     * Casts the context, so this view can only be built inside an AudioShowActivity, and it reads
     * activity.anchorBean, which must already be set.
     */
    private void initData(Context context) {
        activity = (AudioShowActivity) context;
        effectSettings = LoginPrefs.getInstance();
        account = PrefsUtils.loadLoginInfo(context);
        anchorUid = activity.anchorBean.getAnchor_uid();
        int rIdSlideItemMarginTop = R.dimen.left_slide_chest_top_margin;
        int rIdSlideItemHeight = R.dimen.left_slide_chest_item_height;
        // With an item height of 60px and a top margin of 5px, a row is 60 + 5 * 2 = 70px.
        itemHeight = (int) ((getResources().getDimension(rIdSlideItemHeight) + getResources().getDimension(rIdSlideItemMarginTop) * 2));

        // The adapter is built over the same items list, so later edits to items show once
        // notifyDataSetChanged is called.
        adapter = new ChestBoxItemAdapter(R.layout.left_slide_chest_box_item, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Picks the close texts when the gift effect is currently on and the open texts when it is
     * off. On confirm it flips the stored flag, reports the new value, shows a toast and updates
     * the entry.
     */
    private void toggleGiftEffect(final BoxItemBean boxItemBean) {
        final boolean enabled = effectSettings.isGiftEffect(account.getUserId());
        int tipRIdHead = R.string.gift_effects_open_title;
        int tipRIdBody = R.string.gift_effects_open_note;
        if (enabled) {
            tipRIdHead = R.string.gift_effects_close_title;
            tipRIdBody = R.string.gift_effects_close_note;
        }

        showConfirmDialog(tipRIdHead, tipRIdBody, new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    // Only when switching off does it ask the activity to remove animations,
                    // passing 1.
                    activity.removeAnimationAsync(1);
                }
                reportSwitchEvent("GiftEffect", !enabled);
                effectSettings.setGiftEffect(account.getUserId(), !enabled);
                int noteId = R.string.gift_effects_open_succeed_note;
                if (enabled)
                    noteId = R.string.gift_effects_close_succeed_note;
                Utils.showToast(noteId);
                // The captured value is the state before the flip, so an effect that was on is now
                // off and gets state 1.
                boxItemBean.displayState = enabled ? 1 : 2;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works like toggleGiftEffect but on the enter-room flag, and passes 2 to removeAnimationAsync
     * when switching off.
     */
    private void toggleEnterRoomEffect(final BoxItemBean boxItemBean) {
        final boolean enabled = effectSettings.isEnterRoomEffect(account.getUserId());
        int tipRIdHead = R.string.enter_room_effects_open_title;
        int tipRIdBody = R.string.enter_room_effects_open_note;
        if (enabled) {
            tipRIdHead = R.string.enter_room_effects_close_title;
            tipRIdBody = R.string.enter_room_effects_close_note;
        }

        showConfirmDialog(tipRIdHead, tipRIdBody, new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    activity.removeAnimationAsync(2);
                }
                reportSwitchEvent("EnterRoomEffect", !enabled);
                effectSettings.setEnterRoomEffect(account.getUserId(), !enabled);
                int noteId = R.string.enter_room_effects_open_succeed_note;
                if (enabled)
                    noteId = R.string.enter_room_effects_close_succeed_note;
                Utils.showToast(noteId);
                boxItemBean.displayState = enabled ? 1 : 2;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Converts a switch value into displayState, true to 2 and false to 1, then appends the bean
     * to items.
     */
    private void addItem(BoxItemBean bean, boolean value) {
        bean.displayState = value ? 2 : 1;
        items.add(bean);
    }


    /**
     * Sends one click event under the TreasureBox category, with the switch's new status and the
     * current room id.
     */
    private void reportSwitchEvent(String Action, boolean value) {
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("TreasureBox")
                .withPage("TreasureBoxPage")
                .withAction(Action)
                .withType(EventType.Click)
                .withParam("status", value)
                .withParam("roomId", activity.getRoomId())
                .build());
    }

    /**
     * params[0] is the service task id and params[1] the reply map. The progress dialog is
     * dismissed and the task marked finished before anything else, even when the map is null. A
     * nonzero status code only shows the server message.
     */
    private void handleResult(Object... params) {
        Utils.dismissProgressDialog(activity);
        ServiceHelper.onTaskFinished(activity);
        int key = (Integer) params[0];
        HashMap<?, ?> maps = (HashMap<?, ?>) params[1];
        if (maps != null) {
            // The reply must carry an integer status under the status key, since it is unboxed
            // here.
            int status_code = (Integer) maps.get(ApiConfig.statusCodeKey);
            String message = (String) maps.get(ApiConfig.messageKey);
            if (status_code == 0) {
                switch (key) {
                    case 20004:
                        // Reads the action back from the reply to tell a turn-on reply (34) from a
                        // turn-off reply (35).
                        int action = (Integer) maps.get("action");
                        switch (action) {
                            case 34:
                                if (status_code == 0) {
                                    reportSwitchEvent("Notification", true);
                                    Utils.showToast("开通主播提醒成功");
                                    // Sets gameMode to 1, which makes the next tap on this entry
                                    // go through the cancel dialog.
                                    activity.gameMode = 1;
                                    selectedItem.displayState = 2;
                                    adapter.notifyDataSetChanged();
                                }
                                return;
                            case 35:
                                if (status_code == 0) {
                                    reportSwitchEvent("Notification", false);
                                    Utils.showToast("关闭主播提醒成功");
                                    activity.gameMode = 0;
                                    selectedItem.displayState = 1;
                                    adapter.notifyDataSetChanged();
                                }
                                return;
                        }
                        break;

                }
            } else {
                Utils.showToast(message);
            }


        }
    }


    /**
     * When gameMode is 1, it asks for confirmation before sending action 35. When gameMode is 0,
     * it sends action 34 at once. Any other gameMode does nothing. The reply comes back to
     * handler.
     */
    private void toggleAnchorRemind() {
        if (activity.gameMode == 1) {
            showCancelRemindDialog();
        } else if (activity.gameMode == 0) {
            HashMap<Object, Object> params = new HashMap();
            params.put("roomid", activity.getRoomId());
            params.put("fuid", anchorUid);
            params.put("action", 34);
            ServiceTask task = new ServiceTask(20004, params);
            activity.addTask(task, activity, handler);
        }

    }

    /**
     * For each requested id, it scans all of activity.boxItems and compares ids as decimal
     * strings. A match is then kept or dropped by its code key. An id listed twice adds the bean
     * twice. It adds nothing when the activity list is null or empty, or when itemIds is null.
     */
    private void filterItems(ArrayList<String> itemIds) {
        if (activity.boxItems != null && activity.boxItems.size() > 0 && itemIds != null) {
            for (int i = 0; i < itemIds.size(); i++) {
                for (int j = 0; j < activity.boxItems.size(); j++) {
                    int id = activity.boxItems.get(j).id;
                    final BoxItemBean bean = activity.boxItems.get(j);

                    // An int id of 7 matches "7" but not "07" or " 7".
                    if (("" + id).equals(itemIds.get(i))) {
                        // Each match starts as off; the cases below may overwrite this through
                        // addItem.
                        bean.displayState = 1;
                        boolean display = true;
                        // These code keys are listed only while the engine is not attached, and
                        // they keep state 1.
                        switch (activity.boxItems.get(j).codeKey) {
                            case 1:
                            case 4:
                            case 14:
                            case 17:
                            case 4130:
                                if (!activity.engineAttached) {
                                    items.add(bean);
                                }
                                continue;
                            case 10:
                                // Code 10 is listed if the engine is attached, the user is
                                // whitelisted, or lastRequestTime is above the configured spend
                                // threshold.
                                if (activity.engineAttached || PrefsUtils.getLoginInfo().isGovernmentWhiteUser() || activity.lastRequestTime > ResourceConfig.getRoomRankShowSpendMoney()) {
                                    items.add(bean);
                                }
                                continue;
                            // Code 5 is hidden while the engine is attached; otherwise it shows as
                            // on only when gameMode is 1.
                            case 5:
                                if (!activity.engineAttached) {
                                    if (activity.gameMode != 1) {
                                        display = false;
                                    } else {
                                        display = true;
                                    }
                                    addItem(bean, display);
                                }
                                continue;
                            case 12:
                                display = effectSettings.isGiftEffect(account.getUserId());
                                addItem(bean, display);
                                continue;
                            case 13:
                                display = effectSettings.isEnterRoomEffect(account.getUserId());
                                addItem(bean, display);
                                continue;
                            // Code 26 is always listed, with its state taken from
                            // activity.gameStarted.
                            case 26: {
                                addItem(bean, activity.gameStarted);
                            }
                            break;
                            case 24: {
                                if (!activity.engineAttached) {
                                    addItem(bean, effectSettings.isPosterEnabled(account.getUserId()));
                                }
                            }
                            break;
                            // Any other code key is listed with state 1.
                            default:
                                items.add(bean);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the positive button sends the turn-off task with action 35; the negative button just
     * closes the dialog.
     */
    private void showCancelRemindDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.startremind_title)
                .setMessage("您确定要取消订阅主播" + activity.anchorBean.getAnchor_nickname() + "的开播通知吗？")  /**内容*/
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<Object, Object> params = new HashMap();
                        params.put("roomid", activity.getRoomId());
                        params.put("fuid", anchorUid);
                        params.put("action", 35);
                        ServiceTask task = new ServiceTask(20004, params);
                        activity.addTask(task, activity, handler);
                    }
                })
                .setNegativeButton(R.string.negative, null)
                .show();
    }

    /**
     * Flips the stored poster flag and posts CHANGE_POSTER_STATE so other listeners can react;
     * unlike the effect toggles, it shows no toast and removes no animation.
     */
    private void togglePoster(final BoxItemBean boxItemBean) {
        final boolean enabled = effectSettings.isPosterEnabled(account.getUserId());
        int tipRIdHead = R.string.room_post_open_title;
        int tipRIdBody = R.string.room_post_open_note;
        if (enabled) {
            tipRIdHead = R.string.room_post_close_title;
            tipRIdBody = R.string.room_post_close_note;
        }


        showConfirmDialog(tipRIdHead, tipRIdBody, new Runnable() {
            @Override
            public void run() {
                reportSwitchEvent("Poster", !enabled);
                effectSettings.setPosterEnabled(account.getUserId(), !enabled);
                EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.CHANGE_POSTER_STATE));
                boxItemBean.displayState = enabled ? 1 : 2;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The state here lives only in activity.gameStarted and not in effectSettings. The dialog
     * texts are chosen from it, and after the flip SET_VISIBILITY is posted.
     */
    private void toggleFlyScreen(final BoxItemBean boxItemBean) {
        int tipRIdHead = R.string.room_fly_screen_open_title;
        int tipRIdBody = R.string.room_fly_screen_open_note;
        if (activity.gameStarted) {
            tipRIdHead = R.string.room_fly_screen_close_title;
            tipRIdBody = R.string.room_fly_screen_close_note;
        }

        showConfirmDialog(tipRIdHead, tipRIdBody, new Runnable() {
            @Override
            public void run() {
                activity.gameStarted = !activity.gameStarted;
                Utils.showToast(activity.gameStarted ? "打开飞屏" : "关闭飞屏");
                boxItemBean.displayState = activity.gameStarted ? 2 : 1;
                EventBus.getDefault().post(new VisibilityEvent(VisibilityEvent.VisibilityAction.SET_VISIBILITY));
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A true result from the debouncer for key 0 drops the tap before anything else runs.
        if (Debouncer.forKey(0).acquire())
            return;
        // Posted on every accepted tap, before the entry is handled.
        EventBus.getDefault().post(new PropQueryEvent(PropQueryEvent.PropAction.DISMISS_DIALOG));
        BoxItemBean bean = items.get(pageIndex * 8 + position);
        // Handling depends on bean.type; a type not listed below only reaches the click listener
        // at the end.
        if ("NativeCode".equals(bean.type)) {
            if (bean.codeKey == 5) {
                selectedItem = bean;
                toggleAnchorRemind();
            } else if (bean.codeKey == 12) {
                toggleGiftEffect(bean);
            } else if (bean.codeKey == 13) {
                toggleEnterRoomEffect(bean);
            } else if (bean.codeKey == 24) {
                togglePoster(bean);
            } else if (bean.codeKey == 26) {
                toggleFlyScreen(bean);
            } else {
                // Native code keys without a toggle here are forwarded with their code key in a
                // PropQueryEvent.
                EventBus.getDefault().post(new PropQueryEvent(PropQueryEvent.PropAction.GET_PROP_LEFT_SLIDE,new PropQueryEvent.PropData(bean.codeKey)));
            }
        } else if ("Interaction".equals(bean.type)) {
            activity.startGame(bean.gameCode);
            // Starting game code 58 also clears the chest dot flag.
            if (bean.gameCode == 58) {
                LoginPrefs.getInstance().setChestDot(false);
            }

        } else if ("H5Page".equals(bean.type)) {
            // Code 30 is tracked as a separate event before its page opens.
            if (bean.codeKey == 30) {
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("RoomSwipeLeft")
                        .withPage("MallHomePage")
                        .withAction("Room")
                        .withType(EventType.Click)
                        .withParam("roomId", activity.getRoomId())
                        .build());
            }
            // The URL is turned into a web URL and shown through activity.showPoster; any
            // exception is printed and the tap continues.
            try {
                String url = bean.url;
                activity.showPoster(Utils.buildWebUrl(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("Refer".equals(bean.type)) {
            // Routes the URL to an intent. Live-show URLs open a room only when the engine is not
            // attached and the intent has a positive roomid. Other URLs start the activity, unless
            // a halfwebview extra is present, which is shown through showPoster instead.
            try {
                String url = bean.url;
                Intent siteIntent = UrlIntentRouter.createIntent(url, activity);

                if (siteIntent != null) {
                    String halfIntent = siteIntent.getStringExtra("halfwebview");
                    if (url.startsWith("showself://liveshow")) {
                        int roomid = siteIntent.getIntExtra("roomid", 0);
                        if (!activity.engineAttached && roomid > 0)
                            RoomLauncher.enterPullStreamRoom(activity, roomid, false);
                    } else if (TextUtils.isEmpty(halfIntent)) {
                        activity.startActivity(siteIntent);
                    } else {
                        activity.showPoster(Utils.buildWebUrl(halfIntent));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for every accepted tap, including ones whose routing threw and was caught.
        if (clickListener != null)
            clickListener.onClick(view);
    }


    /**
     * Service replies arrive here with the task id in what and the reply map in obj, on the looper
     * of the thread that built the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }

            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Returns true when nothing matched and the view was hidden, and false when it is shown.
     */
    public boolean updateItems(ArrayList<String> boxItems) {
        items.clear();
        filterItems(boxItems);
        if (items == null || items.isEmpty()) {
            setVisibility(View.GONE);
            return true;
        }
        setVisibility(View.VISIBLE);
        int itemCount = items.size();
        // Rounds up to whole rows; for example, 7 items give (7 + 2) / 3 = 3 rows, so the height
        // is 3 * itemHeight.
        recyclerView.getLayoutParams().height = ((itemCount + 2) / 3) * itemHeight;
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Overridden so the listener fires after item taps; it is not registered for taps on the
     * layout itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
