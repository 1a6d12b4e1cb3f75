/*
 * Builds and runs a bottom dialog for starting PK matches from a live room, with three tabs: a
 * random-match panel, a specified-target panel and a gold panel. Each panel has a start, matching
 * and playing indicator, and the last two also have a pull-to-refresh invite list. Button clicks
 * send match, cancel and join requests through HttpRequest, and the replies switch those
 * indicators for whichever tab is shown when the reply arrives. Server state comes in three ways:
 * a ServiceTask reply routed through messageHandler into handleRefresh, EventBus PkStatusEvent
 * posts, and updateAnchorGrade calls. Views exist only after the first show, so state that arrives
 * earlier is cached in fields and applied when the views are built.
 */
package com.alsania.show.utils;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jumei.ui.R;
import com.alsania.domain.AnchorGradeInfo;
import com.alsania.domain.PkAnchorListResponse;
import com.alsania.domain.PkInfoBean;
import com.alsania.domain.PkPowerResponse;
import com.alsania.domain.PkStateBean;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.adapter.PkInviteRecordAdapter;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.PkStatusEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Debouncer;
import com.alsania.utils.FadeOnTouchListener;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the three tab labels and the refresh icon, and onClick
 * dispatches on the view id.
 */
public class PkLaunchingManager implements View.OnClickListener {

    /**
     * Index of the shown tab, set in onClick: 0 is random, 1 specified and 2 gold. Reply handlers
     * read it to decide which panel to update.
     */
    private int currentTab = 0;
    private View indicatorView;
    private TextView specifiedTypeTab;
    private TextView randomTypeTab;
    private TextView goldTypeTab;
    private ImageView refreshIcon;
    private View rootView;
    private LinearLayout randomLayout;
    /**
     * Left edges and measured widths of the tabs, computed once in measureTabs and used as targets
     * for the indicator slide.
     */
    private int randomTabX;
    private int randomTabWidth;
    private int specifiedTabX;
    private int specifiedTabWidth;
    private int goldTabX;
    private int goldTabWidth;
    private int indicatorWidth;
    private ListView specifiedListView;
    private PullToRefreshView specifiedRefreshView;
    private PkInviteRecordAdapter specifiedAdapter;
    private LoadMoreFooter specifiedFooter;
    private EditText specifiedEditText;
    private CheckBox specifiedCheckBox;
    private LinearLayout specifiedMatchLayout;
    private TextView specifiedStartText;
    private LinearLayout specifiedMatchingLayout;
    private TextView specifiedPlayingText;
    private ListView goldListView;
    private LoadMoreFooter goldFooter;
    private PkInviteRecordAdapter goldAdapter;
    private PullToRefreshView goldRefreshView;
    private EditText goldEditText;
    private CheckBox goldCheckBox;
    private LinearLayout goldMatchLayout;
    private TextView goldStartText;
    private LinearLayout goldMatchingLayout;
    private TextView goldPlayingText;
    private ImageView levelIcon;
    private TextView scoreText;
    private TextView levelText;
    private LinearLayout randomStartLayout;
    private TextView randomMatchText;
    private LinearLayout randomMatchingLayout;
    private TextView randomPlayingText;
    /**
     * Last grade passed to updateAnchorGrade, kept so that initRandomPanel can show it when the
     * views are first built.
     */
    private int anchorLevel;
    private int anchorScore;
    /**
     * Last PK state received from an UPDATE_PK_STATUS event. It is cached because the event may
     * arrive before the views exist, and setupViews then applies it.
     */
    private PkInfoBean pkStatus;
    private boolean pkRunning = false;
    /**
     * Created on the first show and reused after that. While it is null no panel views exist, and
     * several methods check it before touching views.
     */
    private Dialog launchDialog;

    private final AudioShowActivity activity;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler != null) {
                handleRefresh(msg.what, msg.obj);
            }
        }
    };

    public PkLaunchingManager(AudioShowActivity activity) {
        this.activity = activity;
        // This registration is paired with destroy. Without that call, EventBus keeps a reference
        // to this manager and the activity it holds.
        EventBus.getDefault().register(this);
    }

    public void show() {
        // Only the first call inflates the views and sizes the window to full width and 378 dp
        // tall. Later calls show the same dialog with whatever state its panels hold.
        if (launchDialog == null) {
            this.launchDialog = new Dialog(activity, R.style.dialog_transparent);
            setupViews();
            launchDialog.setContentView(rootView);
            Window window = launchDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0F));
        }
        launchDialog.show();
        // Forces the random tab. If another tab was current, this switches to it. If random is
        // already current, onClick returns early, so the fetchPkState call below is what refreshes
        // the state in that case.
        randomTypeTab.performClick();
        // Posts a MiscEvent with a false flag each time the dialog is shown, so other subscribers
        // can update the PK message dot.
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_PK_MESSAGE_DOT_STATUS, false));

        fetchPkState();
    }

    /**
     * Queues a state query for the current room. The activity runs it with messageHandler as the
     * reply target, and handleRefresh recognizes the reply by the same id, 20201.
     */
    public void fetchPkState() {
        HashMap<Object, Object> param = new HashMap<>();
        param.put("roomid", activity.getRoomId());
        param.put("isNew", true);
        ServiceTask serviceTask = new ServiceTask(20201, param);
        activity.addTask(serviceTask, activity, messageHandler);
    }

    private void setupViews() {
        // Order matters: initTabs inflates rootView, which the other init methods search for their
        // views.
        initTabs();
        initRandomPanel();
        initSpecifiedPanel();
        initGoldPanel();

        // Applies any PK status cached before the views existed, so a PK that is already running
        // shows as playing on first open.
        updatePkStatus(pkRunning, pkStatus);
    }

    private void measureTabs() {
        // A zero width means the tabs have not been measured yet, so the measuring below runs only
        // once.
        if (randomTabWidth != 0)
            return;
        /* random type */
        randomTypeTab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        randomTabWidth = randomTypeTab.getMeasuredWidth();

        /* specified type */
        specifiedTypeTab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        specifiedTabWidth = specifiedTypeTab.getMeasuredWidth();

        /* gold type */
        goldTypeTab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        goldTabWidth = goldTypeTab.getMeasuredWidth();

        // Each tab's left edge is derived from the layout margins, with the tabs placed in a row.
        // With random leftMargin 20 and width 100, specified leftMargin 30 and width 80, and gold
        // leftMargin 30: randomTabX is 20, specifiedTabX is 150, and goldTabX is 20 + 100 + 30 +
        // 80 + 30 = 260, where both 30s are the gold tab's leftMargin.
        indicatorWidth = (int) activity.getResources().getDimension(R.dimen.room_pk_launching_tab_indicator_width);
        randomTabX = ((RelativeLayout.LayoutParams) randomTypeTab.getLayoutParams()).leftMargin;
        specifiedTabX = randomTabX + randomTabWidth + ((RelativeLayout.LayoutParams) specifiedTypeTab.getLayoutParams()).leftMargin;
        goldTabX = randomTabX + randomTabWidth + ((RelativeLayout.LayoutParams) goldTypeTab.getLayoutParams()).leftMargin + specifiedTabWidth + ((RelativeLayout.LayoutParams) goldTypeTab.getLayoutParams()).leftMargin;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // Centers the indicator under the random tab. With indicatorWidth 40 this is 20 + (100 -
        // 40) / 2 = 50. It is set before the first layout, so it becomes the starting position.
        layoutParams.leftMargin = randomTabX + (randomTabWidth - indicatorWidth) / 2;
    }

    /**
     * Moves the indicator's left margin from its current value to the target over 200 ms. Each
     * animation frame passes through updateIndicatorPosition.
     */
    private void animateIndicator(int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(this::updateIndicatorPosition);
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private void updateIndicatorPosition(ValueAnimator animator) {
        int leftMargin = (int) animator.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        // Setting the params again requests a new layout, so each frame's margin is actually
        // drawn.
        indicatorView.setLayoutParams(layoutParams);
    }

    private void initTabs() {
        rootView = View.inflate(activity, R.layout.room_pk_launching_layout, null);
        randomTypeTab = rootView.findViewById(R.id.tv_pk_type_random);
        specifiedTypeTab = rootView.findViewById(R.id.tv_pk_type_specified);
        goldTypeTab = rootView.findViewById(R.id.tv_gold_pk_type);
        randomTypeTab.setOnClickListener(this);
        specifiedTypeTab.setOnClickListener(this);
        goldTypeTab.setOnClickListener(this);
        refreshIcon = rootView.findViewById(R.id.ivRefresh);
        refreshIcon.setOnClickListener(this);

        indicatorView = rootView.findViewById(R.id.view_pk_type_indicator);
        // Measuring needs the tab views and their layout params, so it runs after they have been
        // found.
        measureTabs();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRandomPanel() {
        randomLayout = rootView.findViewById(R.id.rl_pk_layout_random);
        scoreText = rootView.findViewById(R.id.tv_pk_score);
        levelIcon = rootView.findViewById(R.id.iv_pk_level);
        levelText = rootView.findViewById(R.id.tv_pk_level);
        randomStartLayout = rootView.findViewById(R.id.random_pk_start_layout);
        randomStartLayout.setOnTouchListener(new FadeOnTouchListener());
        // One button toggles between start and cancel. The action is chosen from which indicator
        // is visible at click time.
        randomStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = ResourceConfig.getPkTimeMatch();
                // When the debouncer's acquire returns true, the click is rejected with a toast
                // and no request is sent.
                if (Debouncer.forView(randomStartLayout).acquire()) {
                    Utils.showToast("点击太过频繁");
                    return;
                }
                // Matching visible means cancel type 4 for this room; start text visible means
                // start type 4 with no target and levelMatch 0. While the playing text shows,
                // updatePkStatus has already disabled this button.
                if (randomMatchingLayout.getVisibility() == View.VISIBLE) {
                    cancelMatch(4, activity.getRoomId(), null);
                }
                if (randomMatchText.getVisibility() == View.VISIBLE) {
                    startPkMatch(null, 4, 0, 0, time);
                }
            }
        });
        randomMatchText = rootView.findViewById(R.id.tv_pk_random_match);
        randomMatchingLayout = rootView.findViewById(R.id.tv_pk_random_matching_layout);
        randomPlayingText = rootView.findViewById(R.id.tv_pk_random_playing);
        // Shows the grade cached from an earlier updateAnchorGrade call. show has already set
        // launchDialog by this point, so that method updates the views just found.
        updateAnchorGrade(anchorLevel, anchorScore);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSpecifiedPanel() {
        View header = View.inflate(activity, R.layout.room_pk_launching_specified_header, null);
        specifiedEditText = header.findViewById(R.id.et_pk_specified);
        specifiedCheckBox = header.findViewById(com.sjmedia.R.id.checkbox);
        // One holder per panel. The checkbox listener writes to it (1 when checked, 0 otherwise),
        // and the start button reads it and sends the value as levelMatch.
        AtomicInteger globalPK = new AtomicInteger();
        specifiedCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSpecifiedCheckChanged(globalPK, buttonView, isChecked));

        specifiedMatchLayout = header.findViewById(R.id.startMathLayout);
        specifiedStartText = header.findViewById(R.id.start_random_match);
        specifiedMatchingLayout = header.findViewById(R.id.start_random_matching_layout);
        specifiedPlayingText = header.findViewById(R.id.start_random_playing);

        specifiedMatchLayout.setOnTouchListener(new FadeOnTouchListener());
        specifiedMatchLayout.setOnClickListener(v -> startSpecifiedMatch(globalPK, v));

        specifiedRefreshView = rootView.findViewById(R.id.refresh_view_specified);
        specifiedListView = rootView.findViewById(R.id.lv_pk_layout_random);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        specifiedListView.addHeaderView(header);
        specifiedFooter = new LoadMoreFooter(activity);
        specifiedListView.addFooterView(specifiedFooter.createView());
        // Each row's join button calls back with its view, whose tag holds the room id that
        // joinPkGameAndReload sends.
        specifiedAdapter = new PkInviteRecordAdapter(activity, v -> onSpecifiedJoinClick(v));
        specifiedListView.setAdapter(specifiedAdapter);

        specifiedRefreshView.setOnHeaderRefreshListener(this::onSpecifiedRefresh);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initGoldPanel() {
        // Reuses the specified header layout, so the gold panel finds the same view ids inside its
        // own inflated copy.
        View header = View.inflate(activity, R.layout.room_pk_launching_specified_header, null);
        goldEditText = header.findViewById(R.id.et_pk_specified);
        goldCheckBox = header.findViewById(com.sjmedia.R.id.checkbox);
        AtomicInteger globalPK = new AtomicInteger();
        goldCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onGoldCheckChanged(globalPK, buttonView, isChecked));

        goldMatchLayout = header.findViewById(R.id.startMathLayout);
        goldStartText = header.findViewById(R.id.start_random_match);
        goldMatchingLayout = header.findViewById(R.id.start_random_matching_layout);
        goldPlayingText = header.findViewById(R.id.start_random_playing);

        goldMatchLayout.setOnTouchListener(new FadeOnTouchListener());
        goldMatchLayout.setOnClickListener(v -> startGoldMatch(globalPK, v));

        goldRefreshView = rootView.findViewById(R.id.refresh_view_gold);
        goldListView = rootView.findViewById(R.id.lv_gold_pk_type_layout);
        goldListView.addHeaderView(header);
        goldFooter = new LoadMoreFooter(activity);
        goldListView.addFooterView(goldFooter.createView());
        // Join clicks in the gold list go to joinPkGame, whose reply reloads the gold list instead
        // of the specified one.
        goldAdapter = new PkInviteRecordAdapter(activity, v -> onGoldJoinClick(v));
        goldListView.setAdapter(goldAdapter);

        goldRefreshView.setOnHeaderRefreshListener(this::onGoldRefresh);
    }

    /**
     * Requests the room's PK grade. On success it sets the level icon, score and level name the
     * same way updateAnchorGrade does, but it does not store anchorLevel or anchorScore. Any other
     * status shows the server message.
     */
    private void loadPkPower() {
        RequestParams commonParams = new RequestParams();
        String url = HttpRequest.transform(String.format("v2/ygames/pkgame/pkpower?roomId=%d", activity.getRoomId()), 1);
        PkPowerResponse parser = new PkPowerResponse();
        new HttpRequest(url, commonParams, parser, activity).executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object response) {
                HashMap<String, Object> result = (HashMap<String, Object>) response;
                if (result != null) {
                    int state = (Integer) result.get(ApiConfig.statusCodeKey);
                    String msg = (String) result.get(ApiConfig.messageKey);
                    if (state == ApiConfig.channelFlag) {
                        AnchorGradeInfo anchorGradeInfo = (AnchorGradeInfo) result.get("anchorGradeInfo");
                        if (anchorGradeInfo != null) {
                            String url1 = ResourceConfig.getShallUserGradeExt1Image(anchorGradeInfo.getLevel());
                            com.bumptech.glide.RequestBuilder builder = (com.bumptech.glide.RequestBuilder) Glide.with(activity)
                                    .load(url1)
                                    .dontAnimate();
                            builder.into(levelIcon);
                            scoreText.setText(String.valueOf(anchorGradeInfo.getScore()));
                            String levelString = ResourceConfig.getPkGradeName(anchorGradeInfo.getLevel());
                            levelText.setText(levelString);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Loads the invite list for the specified tab with pkType 1 and globalPk 0. loadGoldInvites
     * differs only in sending globalPk 1 and updating the gold views.
     */
    private void loadSpecifiedInvites() {
        RequestParams commonParams = new RequestParams();
        String url = HttpRequest.transform(String.format("v2/ygames/pkgame/latestPk?pkType=%d&globalPk=%d&matchGame=%d&roomId=%d", 1, 0, 0, activity.getRoomId()), 1);
        PkAnchorListResponse parser = new PkAnchorListResponse();
        new HttpRequest(url, commonParams, parser, activity).executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object response) {
                // The refresh spinner is stopped first, so it also stops when the response is null
                // or reports an error.
                specifiedRefreshView.onHeaderRefreshComplete();
                HashMap<String, Object> result = (HashMap<String, Object>) response;
                if (result != null) {
                    int state = (Integer) result.get(ApiConfig.statusCodeKey);
                    String msg = (String) result.get(ApiConfig.messageKey);
                    if (state == ApiConfig.channelFlag) {
                        Logger.error("PkLaunchingManager", "getTimerInviteList");
                        ArrayList list = (ArrayList) result.get("anchorList");
                        // The adapter's records are replaced with the new list rather than
                        // appended to, and then the footer state is set to 2.
                        specifiedAdapter.setRecords(list);
                        specifiedAdapter.notifyDataSetChanged();

                        specifiedFooter.setState(2);
                    } else {
                        Utils.showToast(msg);
                    }
                }
            }
        });
    }

    private void loadGoldInvites() {
        RequestParams commonParams = new RequestParams();
        String url = HttpRequest.transform(String.format("v2/ygames/pkgame/latestPk?pkType=%d&globalPk=%d&matchGame=%d&roomId=%d", 1, 1, 0, activity.getRoomId()), 1);
        PkAnchorListResponse parser = new PkAnchorListResponse();
        new HttpRequest(url, commonParams, parser, activity).executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object response) {
                goldRefreshView.onHeaderRefreshComplete();
                HashMap<String, Object> result = (HashMap<String, Object>) response;
                if (result != null) {
                    int state = (Integer) result.get(ApiConfig.statusCodeKey);
                    String msg = (String) result.get(ApiConfig.messageKey);
                    if (state == ApiConfig.channelFlag) {
                        Logger.error("PkLaunchingManager", "getGoldInviteList");
                        ArrayList list = (ArrayList) result.get("anchorList");
                        goldAdapter.setRecords(list);
                        goldAdapter.notifyDataSetChanged();

                        goldFooter.setState(2);
                    } else {
                        Utils.showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Joins the game of the given room id as the logged-in user. joinPkGameAndReload sends the
     * same request, but its reply reloads the specified list instead of the gold one.
     */
    private void joinPkGame(int roomId) {
        RequestParams params = new RequestParams();
        params.addParam("roomId", activity.getRoomId());
        params.addParam("uid", PrefsUtils.loadLoginInfo(activity).getUserId());

        String url = HttpRequest.transform(String.format("v2/ygames/pkgame/user/joinpkgame/%d", roomId), 1);
        ResponseParser parser = new ResponseParser(1);
        new HttpRequest(url, params, parser, activity).executeOnMain((request, response) -> onJoinGoldResponse(request, response));
    }

    private void joinPkGameAndReload(int roomId) {
        RequestParams params = new RequestParams();
        params.addParam("roomId", activity.getRoomId());
        params.addParam("uid", PrefsUtils.loadLoginInfo(activity).getUserId());

        String url = HttpRequest.transform(String.format("v2/ygames/pkgame/user/joinpkgame/%d", roomId), 1);
        ResponseParser parser = new ResponseParser(1);
        new HttpRequest(url, params, parser, activity).executeOnMain((request, response) -> onJoinSpecifiedResponse(request, response));

    }

    /**
     * Blank or whitespace-only input becomes null before it is sent as toRoomId.
     */
    private void startSpecifiedMatch(AtomicInteger globalPK, View view) {
        String specifiedUid = specifiedEditText.getText().toString().trim();
        if (specifiedUid.equals("")) {
            specifiedUid = null;
        }
        if (Debouncer.forView(specifiedMatchLayout).acquire()) {
            Utils.showToast("点击太过频繁");
            return;
        }
        // Both checks read the visibility as it is now. The start request changes visibility only
        // when its reply arrives, so a single click does not both start and cancel.
        if (specifiedStartText.getVisibility() == View.VISIBLE) {
            Logger.error("PkLaunchingManager", "startMatch");
            // Specified matches take their duration from getPkTimeGlobal, gold from getPkTimeLimit
            // and random from getPkTimeMatch.
            int time = ResourceConfig.getPkTimeGlobal();
            startPkMatch(specifiedUid, 1, 0, globalPK.get(), time);
        }
        if (specifiedMatchingLayout.getVisibility() == View.VISIBLE) {
            Logger.error("PkLaunchingManager", "cancelPkMatch");
            cancelMatch(1, activity.getRoomId(), null);
        }
    }

    private void startGoldMatch(AtomicInteger globalPK, View view) {
        String specifiedUid = goldEditText.getText().toString().trim();
        if (specifiedUid.equals("")) {
            specifiedUid = null;
        }
        if (Debouncer.forView(goldMatchLayout).acquire()) {
            Utils.showToast("点击太过频繁");
            return;
        }
        if (goldStartText.getVisibility() == View.VISIBLE) {
            Logger.error("PkLaunchingManager", "startMatch");
            int time = ResourceConfig.getPkTimeLimit();
            // Gold matches differ from specified ones only in pkScope 1, in the time source, and
            // in reading the gold panel's own checkbox holder.
            startPkMatch(specifiedUid, 1, 1, globalPK.get(), time);
        }
        if (goldMatchingLayout.getVisibility() == View.VISIBLE) {
            Logger.error("PkLaunchingManager", "cancelPkMatch");
            cancelMatch(1, activity.getRoomId(), null);
        }
    }

    /**
     * Sends a match request. Callers pass (target, matchType, pkScope, levelMatch): random passes
     * (null, 4, 0, 0), specified passes (typed target, 1, 0, checkbox value) and gold passes
     * (typed target, 1, 1, checkbox value).
     */
    private void startPkMatch(String specifiedUid, int matchType, int pkScope, int useGlobalPkGame, int time) {
        RequestParams params = new RequestParams();
        params.addParam("roomId", activity.getRoomId());
        params.addParam("toRoomId", specifiedUid);
        params.addParam("pkType", matchType);
        params.addParam("globalPk", pkScope);
        params.addParam("time", time);
        params.addParam("levelMatch", useGlobalPkGame);

        String url = HttpRequest.transform("v2/ygames/pkgame/user/pkgame", 1);
        ResponseParser parser = new ResponseParser(1);
        new HttpRequest(url, params, parser, activity).executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    int resultCode = jsonObject.optInt(ApiConfig.statusCodeKey);
                    // This reply is compared against ApiConfig.channelFlag, while the cancel reply
                    // is compared against 0.
                    if (resultCode == ApiConfig.channelFlag) {
                        // The panel switched to matching is chosen by currentTab when the reply
                        // arrives. If the user changes tab while the request is in flight, the
                        // newly shown panel is the one marked.
                        switch (currentTab) {
                            case 0:
                                randomMatchText.setVisibility(View.GONE);
                                randomMatchingLayout.setVisibility(View.VISIBLE);
                                randomPlayingText.setVisibility(View.GONE);
                                break;
                            case 1:
                                specifiedStartText.setVisibility(View.GONE);
                                specifiedMatchingLayout.setVisibility(View.VISIBLE);
                                specifiedPlayingText.setVisibility(View.GONE);
                                break;
                            case 2:
                                goldStartText.setVisibility(View.GONE);
                                goldMatchingLayout.setVisibility(View.VISIBLE);
                                goldPlayingText.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    } else {
                        String msg = jsonObject.optString(ApiConfig.messageKey);
                        Utils.showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Cancels a pending match of the given type for the room. The reply goes to onCancelResponse,
     * which puts the shown tab's panel back to start when the result is 0.
     */
    private void cancelMatch(int matchType, int roomId, String uids) {
        RequestParams params = new RequestParams();
        params.addParam("pkType", matchType);
        params.addParam("roomId", roomId);
        params.addParam("toRoomId", uids);

        String url = HttpRequest.transform("v2/ygames/pkgame/applymatch/cancel", 1);
        ResponseParser parser = new ResponseParser(1);
        new HttpRequest(url, params, parser, activity).executeOnMain((request, response) -> onCancelResponse(request, response));

    }

    private void onJoinGoldResponse(HttpRequest request, Object response) {
        if (response instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) response;
            String msg = jsonObject.optString(ApiConfig.messageKey);
            int resultCode = jsonObject.optInt(ApiConfig.statusCodeKey);
            // Success here is tested against the literal 0, not ApiConfig.channelFlag.
            if (resultCode == 0) {
                loadGoldInvites();
            } else {
                Utils.showToast(msg);
            }
        }
    }

    private void onSpecifiedJoinClick(View view) {
        // Unboxing the tag requires an Integer. A null tag or one of another type throws here.
        int uid = (int) view.getTag();
        joinPkGameAndReload(uid);
    }

    private void onCancelResponse(HttpRequest request, Object response) {
        if (response instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) response;
            String msg = jsonObject.optString(ApiConfig.messageKey);
            int resultCode = jsonObject.optInt(ApiConfig.statusCodeKey);
            if (resultCode == 0) {
                // As with starting, the reset goes to the panel of the tab shown when the reply
                // arrives.
                switch (currentTab) {
                    case 0:
                        randomMatchText.setVisibility(View.VISIBLE);
                        randomMatchingLayout.setVisibility(View.GONE);
                        randomPlayingText.setVisibility(View.GONE);
                        break;
                    case 1:
                        specifiedStartText.setVisibility(View.VISIBLE);
                        specifiedMatchingLayout.setVisibility(View.GONE);
                        specifiedPlayingText.setVisibility(View.GONE);
                        break;
                    case 2:
                        goldStartText.setVisibility(View.VISIBLE);
                        goldMatchingLayout.setVisibility(View.GONE);
                        goldPlayingText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                Utils.showToast(msg);
            }
        }
    }

    /**
     * Only unregisters from EventBus. It neither dismisses the dialog nor cancels requests in
     * flight.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always stores the values, but updates the views only once the dialog exists, because the
     * icon and text fields are null before the first show. For example, a call with level 3 before
     * opening only stores 3, and initRandomPanel applies it later.
     */
    public void updateAnchorGrade(int level, int score) {
        if (launchDialog != null) {
            String url = ResourceConfig.getShallUserGradeExt1Image(level);
            com.bumptech.glide.RequestBuilder builder = (com.bumptech.glide.RequestBuilder) Glide.with(activity)
                    .load(url)
                    .dontAnimate();
            builder.into(levelIcon);
            scoreText.setText(String.valueOf(score));
            String levelString = ResourceConfig.getPkGradeName(level);
            levelText.setText(levelString);

        }
        anchorLevel = level;
        anchorScore = score;
    }

    /**
     * Maps the checkbox state to 1 or 0 in the panel's holder. The gold variant below is
     * identical.
     */
    private static void onSpecifiedCheckChanged(AtomicInteger globalPK, CompoundButton buttonView, boolean isChecked) {
        globalPK.set(isChecked ? 1 : 0);
    }

    private static void onGoldCheckChanged(AtomicInteger globalPK, CompoundButton buttonView, boolean isChecked) {
        globalPK.set(isChecked ? 1 : 0);
    }

    private void onJoinSpecifiedResponse(HttpRequest request, Object response) {
        if (response instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) response;
            String msg = jsonObject.optString(ApiConfig.messageKey);
            int resultCode = jsonObject.optInt(ApiConfig.statusCodeKey);
            if (resultCode == 0) {
                loadSpecifiedInvites();
            } else {
                Utils.showToast(msg);
            }
        }
    }

    private void onGoldJoinClick(View view) {
        int uid = (int) view.getTag();
        joinPkGame(uid);
    }

    private void onSpecifiedRefresh(PullToRefreshView view) {
        loadSpecifiedInvites();
    }

    private void onGoldRefresh(PullToRefreshView view) {
        loadGoldInvites();
    }

    /**
     * Receives (task id, result map) from messageHandler and ignores replies while the room is
     * closing.
     */
    public void handleRefresh(Object... v) {
        if (activity.roomClosing) {
            Logger.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
            return;
        }
        int tag = (Integer) v[0];
        HashMap<String, Object> result = (HashMap<String, Object>) v[1];
        if (result != null) {
            int resultCode = (Integer) result.get(ApiConfig.statusCodeKey);
            // Only the state query with result 0 is handled. A pending PK (status 0) with a known
            // mode moves that panel to matching and re-enables its button; other statuses leave
            // the panels unchanged.
            if (tag == 20201 && resultCode == 0) {
                PkStateBean newPk = (PkStateBean) result.get("pkNew");
                if (newPk != null && newPk.getStatus() == 0) {
                    PkStateBean.PkMode type = newPk.getPkMode();
                    if (type != null) {
                        // TIME maps to the specified panel, MATCH to random and GOLDEN to gold,
                        // the same mapping that updatePkStatus uses.
                        switch (type) {
                            case TIME:
                                specifiedStartText.setVisibility(View.GONE);
                                specifiedMatchingLayout.setVisibility(View.VISIBLE);
                                specifiedPlayingText.setVisibility(View.GONE);
                                specifiedMatchLayout.setEnabled(true);
                                break;
                            case MATCH:
                                randomMatchText.setVisibility(View.GONE);
                                randomMatchingLayout.setVisibility(View.VISIBLE);
                                randomPlayingText.setVisibility(View.GONE);
                                randomStartLayout.setEnabled(true);
                                break;
                            case GOLDEN:
                                goldStartText.setVisibility(View.GONE);
                                goldMatchingLayout.setVisibility(View.VISIBLE);
                                goldPlayingText.setVisibility(View.GONE);
                                goldMatchLayout.setEnabled(true);
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pk_type_random: {
                if (currentTab != 0) {
                    currentTab = 0;

                    // The selected tab gets the darker text color and the other two the lighter
                    // one.
                    randomTypeTab.setTextColor(Color.parseColor("#333333"));
                    specifiedTypeTab.setTextColor(Color.parseColor("#999999"));
                    goldTypeTab.setTextColor(Color.parseColor("#999999"));

                    View v1 = rootView.findViewById(R.id.view_pk_type_indicator);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
                    // The slide starts from the indicator's current margin, so an interrupted
                    // slide carries on from where it stopped.
                    animateIndicator(layoutParams.leftMargin, randomTabX + (randomTabWidth - indicatorWidth) / 2);
                    randomLayout.setVisibility(View.VISIBLE);
                    specifiedRefreshView.setVisibility(View.GONE);
                    goldRefreshView.setVisibility(View.GONE);
                } else {
                    return;
                }
                break;
            }
            case R.id.tv_pk_type_specified: {
                if (currentTab != 1) {
                    currentTab = 1;

                    specifiedTypeTab.setTextColor(Color.parseColor("#333333"));
                    randomTypeTab.setTextColor(Color.parseColor("#999999"));
                    goldTypeTab.setTextColor(Color.parseColor("#999999"));

                    View v1 = rootView.findViewById(R.id.view_pk_type_indicator);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
                    animateIndicator(layoutParams.leftMargin, specifiedTabX + (specifiedTabWidth - indicatorWidth) / 2);
                    randomLayout.setVisibility(View.GONE);
                    goldRefreshView.setVisibility(View.GONE);
                    specifiedRefreshView.setVisibility(View.VISIBLE);
                    // Switching to a list tab also starts that list's header refresh.
                    specifiedRefreshView.startHeaderRefresh();
                } else {
                    return;
                }
                break;
            }
            case R.id.tv_gold_pk_type: {
                if (currentTab != 2) {
                    currentTab = 2;

                    goldTypeTab.setTextColor(Color.parseColor("#333333"));
                    randomTypeTab.setTextColor(Color.parseColor("#999999"));
                    specifiedTypeTab.setTextColor(Color.parseColor("#999999"));

                    View v1 = rootView.findViewById(R.id.view_pk_type_indicator);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
                    animateIndicator(layoutParams.leftMargin, goldTabX + (goldTabWidth - indicatorWidth) / 2);
                    goldRefreshView.setVisibility(View.VISIBLE);
                    randomLayout.setVisibility(View.GONE);
                    specifiedRefreshView.setVisibility(View.GONE);
                    goldRefreshView.startHeaderRefresh();
                } else {
                    return;
                }
                break;
            }
            // The refresh icon reloads data for the shown tab and returns, skipping fetchPkState
            // below.
            case R.id.ivRefresh:
                switch (currentTab) {
                    case 0:
                        loadPkPower();
                        break;
                    case 1:
                        loadSpecifiedInvites();
                        break;
                    case 2:
                        loadGoldInvites();
                        break;
                }
                return;
            default:
                return;
        }
        // Reached only after an actual tab change, because clicks on the current tab return above.
        fetchPkState();
    }

    /**
     * Delivered on the main thread, so the handlers below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKLaunchingEvent(PkStatusEvent event) {
        switch (event.getAction()) {
            case UPDATE_PK_STATUS:
                // The arguments are [0] the running flag as a Boolean and [1] a PkInfoBean. They
                // are cached even when no dialog exists, so setupViews can apply them later.
                pkRunning = (Boolean) event.getArgs()[0];
                pkStatus = (PkInfoBean) event.getArgs()[1];
                if (launchDialog != null) {
                    updatePkStatus(pkRunning, pkStatus);
                }
                break;
            case UPDATE_INVITE_RECORD:
            case CANCEL_PK_INVITE_OTHER:
                // Invite changes reload only the list of the shown tab, and only while the dialog
                // is visible. The random tab has no list, so tab 0 does nothing.
                if (launchDialog != null && launchDialog.isShowing()) {
                    switch (currentTab) {
                        case 1:
                            loadSpecifiedInvites();
                            break;
                        case 2:
                            loadGoldInvites();
                            break;
                    }
                }
                break;
            case CANCEL_PK_INVITE:
                // Before the first show there are no views to reset.
                if (launchDialog == null) {
                    break;
                }
                specifiedStartText.setVisibility(View.VISIBLE);
                specifiedMatchingLayout.setVisibility(View.GONE);
                specifiedPlayingText.setVisibility(View.GONE);
                randomMatchText.setVisibility(View.VISIBLE);
                randomMatchingLayout.setVisibility(View.GONE);
                randomPlayingText.setVisibility(View.GONE);
                goldStartText.setVisibility(View.VISIBLE);
                goldMatchingLayout.setVisibility(View.GONE);
                goldPlayingText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * When running with a known mode, that panel shows playing, its button is disabled and the
     * dialog closes. When not running, all three panels return to start and are enabled. Running
     * with a null info or a null mode changes nothing. The views must exist, so callers check
     * launchDialog or call this from setupViews.
     */
    public void updatePkStatus(boolean pkRunning, PkInfoBean pkInfo) {
        if (pkRunning) {
            if (pkInfo != null) {
                PkInfoBean.PkMode mode = pkInfo.getPkMode();
                if (mode != null) {
                    switch (mode) {
                        case TIME:
                            specifiedStartText.setVisibility(View.GONE);
                            specifiedMatchingLayout.setVisibility(View.GONE);
                            specifiedPlayingText.setVisibility(View.VISIBLE);
                            specifiedMatchLayout.setEnabled(false);
                            break;
                        case MATCH:
                            randomMatchText.setVisibility(View.GONE);
                            randomMatchingLayout.setVisibility(View.GONE);
                            randomPlayingText.setVisibility(View.VISIBLE);
                            randomStartLayout.setEnabled(false);
                            break;
                        case GOLDEN:
                            goldStartText.setVisibility(View.GONE);
                            goldMatchingLayout.setVisibility(View.GONE);
                            goldPlayingText.setVisibility(View.VISIBLE);
                            goldMatchLayout.setEnabled(false);
                            break;
                    }
                    // The dialog closes only if it is open. The panel states set above remain for
                    // the next show.
                    if (launchDialog != null && launchDialog.isShowing()) {
                        launchDialog.dismiss();
                    }
                }
            }
        } else {
            specifiedStartText.setVisibility(View.VISIBLE);
            specifiedMatchingLayout.setVisibility(View.GONE);
            specifiedPlayingText.setVisibility(View.GONE);
            specifiedMatchLayout.setEnabled(true);
            randomMatchText.setVisibility(View.VISIBLE);
            randomMatchingLayout.setVisibility(View.GONE);
            randomPlayingText.setVisibility(View.GONE);
            randomStartLayout.setEnabled(true);
            goldStartText.setVisibility(View.VISIBLE);
            goldMatchingLayout.setVisibility(View.GONE);
            goldPlayingText.setVisibility(View.GONE);
            goldMatchLayout.setEnabled(true);
        }
    }
}
