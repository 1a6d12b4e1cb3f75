/*
 * An abstract Cocos2d-x host activity for an audio live room that connects the Java UI with the
 * native game and animation engine. Java reaches the engine only through runOnGLThread, and most
 * such calls are gated on ShowSelfApp's isRunning flag, which onGameReady sets and
 * releaseRootLayerAsync clears; animations that arrive while the engine is not running are held in
 * pendingJsonList. Engine callbacks such as sendGameRequest, onCocosToAppPlayBubbleMsg and
 * sendCocosXmppMsg pass work out to HTTP, the EventBus and the XmppManager, and results come back
 * through the native methods. The lifecycle methods disconnect and reconnect XMPP, clear engine
 * layers on pause, and release the receiver, poster helper and XMPP helper on destroy.
 */
package com.alsania.ui.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.BubbleMessage;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.DialogHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ServerApi;
import com.alsania.net.ServerConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.event.FlaggedEvent;
import com.alsania.show.event.IdEvent;
import com.alsania.show.event.InsertMsgEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.TaggedEvent;
import com.alsania.show.utils.popup.PosterWebHelper;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.AnimationResourceLoader;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.Logger;
import com.alsania.utils.XmppManager;
import com.alsania.utils.ConfirmDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声音直播
 * 
 */
public abstract class AudioShowActivity extends Cocos2dxActivity {
    public boolean                     cocosReady = true;
    /**
     * Entries searched by findBoxItem.
     */
    public ArrayList<BoxItemBean>      boxItems   = new ArrayList<BoxItemBean>();


    /**
     * Linear search that compares each item's gameCode, turned into text with gameCode + "",
     * against the argument, so a gameCode of 12 matches "12". It returns the first match, or null
     * when nothing matches or gamecode is null.
     */
    protected BoxItemBean findBoxItem(String gamecode) {
        if (boxItems != null) {
            for (int i = 0; i < boxItems.size(); i++) {
                BoxItemBean boxItem = boxItems.get(i);
                String temp = boxItem.gameCode + "";
                if (temp.equals(gamecode)) {
                    return boxItem;
                }
            }
        }
        return null;
    }

    public abstract void initGameView();

    /**
     * Subclass hook that receives the engine GM commands forwarded by onCocosToAppGm.
     */
    public abstract void onGmCommand(int type);

    public AnchorBean  anchorBean;                // 主播聊天室信息
    public BaseInfoInRoom roomBaseInfo;
    public RoomInfo     roomInfo;
    public UserInfo     currentUser;              // 当前用户
    public UserBean     userBean;                 // 当前用户消息
    public int          userLevel;
    public XmppManager  cocosXmppHelper;
    public boolean      gameStarted = true;
    public int          gameLevel;
    public int          gameMode;
    public int          roomId;
    public int          currentGameType      = -1;
    public boolean      roomClosing;
    public boolean      gameRunning;
    public boolean      gameStatusFlag;                           // 游戏状态标记
    public boolean      shouldHandleTouch;
    /**
     * Allows only one sendGameRequest at a time; handleRequestResponse clears it.
     */
    private boolean      requestInProgress;                        // 请求中标记
    public boolean      engineAttached;


    //activity finish时需要做的工作：移除所有礼物动画
    @Override
    public void finish() {
        // Set before anything else so isRoomClosing reports the exit, and so
        // initAnimationContainer skips engine setup if it runs after this point.
        roomClosing = true;
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Room")
                .withPage("RoomHome")
                .withAction("ExitRoom")
                .withType(EventType.Click)
                .withParam("roomId", roomId).build());

        // When room preloading is off, this posts IdEvent(0), the counterpart of the IdEvent(1)
        // that init posts.
        if (!ResourceConfig.isPreLoadEnterRoomEnabled()) {
            IdEvent idEvent = new IdEvent(0);
            EventBus.getDefault().post(idEvent);
        }
        // Queues the engine root-layer release before the activity finishes; it does nothing
        // unless isRunning is set, and it clears isRunning once it runs.
        releaseRootLayerAsync();
        super.finish();
    }

    public boolean isRoomClosing() {
        return roomClosing;
    }


    /**
     * Only one game request may be in flight; a second call while requestInProgress is true is
     * dropped, and the flag is cleared in handleRequestResponse or when the JSON is malformed.
     */
    @Override
    public void sendGameRequest(final String json, final String URL) {
        // 判断是否在请求中，请求时置标志为true/请求结束则置标志为false
        if (requestInProgress) {
            return;
        }
        requestInProgress = true;
        final RequestParams params = new RequestParams();
        JSONObject obj;
        int serviceType;
        String httpType;
        try {
            obj = new JSONObject(json); // isHUD字段不是2时显示加载框
            // optInt returns 0 for a missing isHUD, so the progress dialog shows unless isHUD is
            // exactly 2.
            if (obj.optInt("isHUD") != 2){
                Utils.showProgressDialog(this, null, false, false);
            }
            // Common parameters go into the body first; roomid is put after them, so the current
            // room id wins over any roomid already in the JSON.
            ServerApi.getInstance().addCommonParams(obj, true, true, true, this);
            obj.put("roomid", getRoomId());
            serviceType = obj.optInt("serviceType");
            // optString gives "" for a missing httpType, so the equals check below cannot throw,
            // and any value other than "GET" takes the executeOnMain path.
            httpType = obj.optString("httpType");
        } catch (JSONException e) {
            e.printStackTrace();
            // On a malformed JSON string this returns after clearing requestInProgress, so later
            // sendGameRequest calls are still accepted.
            requestInProgress = false;
            return;
        }
        params.setBody(obj.toString());
        String url;
        // serviceType 2 selects transform mode 1; every other value, including a missing one read
        // as 0, selects mode 0.
        if (serviceType == 2) {
            url = HttpRequest.transform(URL, 1);
        } else {
            url = HttpRequest.transform(URL, 0);
        }
        ResponseParser responseParser = new ResponseParser(1);
        HttpRequest httpRequest = new HttpRequest(url, params, responseParser, this);
        // Both branches end in handleRequestResponse, which dismisses the dialog and clears
        // requestInProgress.
        if (httpType.equals("GET")) {
            httpRequest.executeGet(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest httpRequest, Object data) {
                    JSONObject response = (JSONObject) (data);
                    handleRequestResponse(response);
                }
            });
        } else {
            httpRequest.executeOnMain(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest httpRequest, Object data) {
                    JSONObject response = (JSONObject) (data);
                    handleRequestResponse(response);
                }
            });
        }
    }

    /**
     * Clears the progress dialog and the in-flight flag before anything else, so a null response
     * also frees the guard for the next request. Non-null responses are checked for a money update
     * and an error message, then sent back to the engine as a string.
     */
    protected void handleRequestResponse(JSONObject response) {
        Utils.dismissProgressDialog(this);
        requestInProgress = false;
        if (response == null) {
            Utils.showToast(this, "网络问题，请稍后再试！");
            return;
        }
        int statuscode = response.optInt("statuscode");
        if (statuscode == 0){
            String str = response.toString();
            JSONObject data = response.optJSONObject("data");
            // The substring test scans the whole serialized response, so "money" in any key or
            // value passes; optInt then yields 0 if data has no money key. roomBaseInfo must
            // already be set.
            if (str.contains("money") && data != null) {
                roomBaseInfo.setMoney(data
                        .optInt("money"));
            }
        }
        final String message = response.optString("message");
        // -4050 and -300 get a hint dialog instead of a toast; any other non-zero code shows the
        // server message as a toast.
        if (response.optInt("statuscode") == -4050 || response.optInt("statuscode") == -300) {
            DialogHelper.showHintDialog(this, message);
        } else if (response.optInt("statuscode") != 0) {
            Utils.showToast(this, message);
        }
        final JSONObject responseFinal = response;
        // The native callback has to run on the GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                toSendRequestCallback(responseFinal.toString());
            }
        });

    }
    private boolean     receiverRegistered = false;
    /**
     * Set by showPoster from the poster URL's topLayerPoster query value; while true,
     * handleRoomMessage drops most animations from other users.
     */
    public boolean topLayerPoster;
    /**
     * The one template that other users' animations may still use while topLayerPoster is true.
     */
    public String playTemplate;
    public long         lastRequestTime    = 0;
    private FrameLayout  animContainer;

    private PosterWebHelper posterController;
    /**
     * True between onStop and onStart; handleRoomMessage skips loading animation resources while
     * it is set.
     */
    private boolean     stopped;


    /**
     * 获取poster是否打开
     * */
    public boolean isPosterEnabled() {
        return false;
    }

    public void refreshRoom() {

    }

    /**
     * 获取当前的房间iD
     * */
    public int getRoomId() {
        return roomId;
    }


    /**
     * 显示提示 dialog
     * */
    public void showNoticeDialog(int stringRes) {
        // Each dialog method returns early once the activity is finishing, because a dialog cannot
        // be shown for a window that is going away.
        if (isFinishing()) {
            return;
        }
        new ConfirmDialogHelper(this, new UserActionCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        // Any button press reports onDialogDismissed(true), whatever confirm is.
                        onDialogDismissed(true);
                    }
                }, false).showDialog(
                getString(R.string.dialog_title_notice),
                getString(stringRes),
                null,
                0,
                getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive_btn));
    }

    /**
     * 显示房间满的 Dialog
     * */
    public void showRoomFullDialog(final String text) {
        if (isFinishing()) {
            return;
        }
        new ConfirmDialogHelper(this, new UserActionCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        onDialogDismissed(true);
                    }
                }, false).showDialog(
                getString(R.string.dialog_title_room_full_notice),
                text,
                null,
                0,
                getString(R.string.dialog_button_leave),
                getResources().getColor(R.color.custom_dialog_positive_btn));
    }

    /**
     * 显示错误 dialog
     * */
    public void showErrorDialog(final String text) {
        if (isFinishing()) {
            return;
        }
        new ConfirmDialogHelper(this, new UserActionCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        // Unlike the other notice dialogs, this one reports a dismissal only when
                        // the user confirms.
                        if (confirm) {
                            onDialogDismissed(true);
                        }
                    }
                }, false).showDialog(
                getString(R.string.dialog_title_notice),
                text,
                null,
                0,
                getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive_btn));
    }

    /**
     * Empty hook that subclasses override to react when a dialog closes.
     */
    public void onDialogDismissed(boolean isOk) {

    }



    /**
     * 网络变化监听 广播
     * */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Utils.isNetworkAvailable(context) || !Utils.isNetworkAvailable(context)) {
                // The network toast appears only once room info is loaded and the app is in the
                // foreground.
                if (roomBaseInfo != null && !Utils.isInBackground()) {
                    if (isFinishing())
                        return;
                    Utils.showToast("网络异常");
                }

            }
            // Only the two custom actions registered in registerNetworkReceiver post UPDATE_MSG;
            // connectivity broadcasts never reach this branch.
            if ("com.teltezo.ui.notification_num_action".equals(intent.getAction()) || "com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                //推送消息,刷新未读消息数
                MiscEvent miscEvent=new MiscEvent(MiscEvent.MiscAction.UPDATE_MSG);
                EventBus.getDefault().post(miscEvent);
            }
        }
    }

    /**
     * 注册 NetworkReceiver
     * */
    private NetworkChangeReceiver networkReceiver;

    /**
     * Called from init; onDestroy unregisters the receiver when networkReceiver is set.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.teltezo.receive_openfiremsg");
        intentFilter.addAction("com.teltezo.ui.notification_num_action");
        registerReceiver(networkReceiver, intentFilter);
    }


    @Override
    public void init() {
        // Order matters: the animation container, and with it the engine surface, is set up before
        // XmppManager and PosterWebHelper are created. onDestroy and onKeyDown use
        // posterController without a null check, so init must have run before either of them.
        if (!ResourceConfig.isPreLoadEnterRoomEnabled()) {
            IdEvent idEvent = new IdEvent(1);
            EventBus.getDefault().post(idEvent);
        }
        currentUser = PrefsUtils.loadLoginInfo(this);
        registerNetworkReceiver();

        initAnimationContainer();
        cocosXmppHelper = new XmppManager(this);

        posterController = new PosterWebHelper(
                this,
                (RelativeLayout) findViewById(R.id.rl_show_poster_show),
                (RelativeLayout) findViewById(R.id.rl_show_poster_cover)
        );
    }


    @Override
    protected void onCocosInitDone() {

    }

    /**
     * Uses room id 0, which is below 10, so removeAnimationAsync also posts the barrage and
     * fly-screen clear events.
     */
    protected void clearAnimations() {
        removeAnimationAsync(0);
    }

    /**
     * 窗口退出时清理动画 生命周期 方法
     * */
    @Override
    protected void onPause() {
        super.onPause();
        // Backgrounding drops XMPP, the GM layer and all animations; the two engine removals do
        // nothing unless the engine is running.
        if (cocosXmppHelper != null)
            cocosXmppHelper.disconnect();
        removeGmLayerAsync();
        removeAnimationAsync(0);

    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    /**
     * 回到前台时 生命周期 方法
     * */
    @Override
    protected void onResume() {
        // Restarts the background service if it has stopped, then reloads the login info so a user
        // who changed while away is picked up before XMPP reconnects.
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Utils.startServiceCompat(AudioShowActivity.this, new Intent(AudioShowActivity.this, ShowselfService.class));
        }
        currentUser = PrefsUtils.loadLoginInfo(this);
        if (cocosXmppHelper != null) {
            cocosXmppHelper.resetAndReconnect();
        }

        super.onResume();
        // Clears RoomLauncher's request guard only after the activity has resumed.
        RoomLauncher.isRequesting = false;
    }

    /**
     * 窗口退出时需要清理cocos 单例服务 生命周期 方法
     * */
    @Override
    protected void onDestroy() {
        ServiceHelper.onTaskFinished(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        posterController.release();
        if (cocosXmppHelper != null) {
            cocosXmppHelper.release();
        }
        super.onDestroy();
    }

    /**
     * 生成 GLSurfaceView 时的回调（onGLSurfaceViewCreate 方法）
     * */
    @Override
    protected void onGLSurfaceViewCreate() {
        // Starts game type 1 only when the engine has already reported ready and no game is
        // running; onCocoEngineReady covers the case where the engine becomes ready after the
        // surface exists.
        if (!ShowSelfApp.getInstance().isSinaReady) {
            return;
        }
        if (!ShowSelfApp.getInstance().isRunning) {
            //默认开启小主播游戏机
            startGame(1);
        }
    }

    /**
     * 游戏关闭回调 （onGameClose 方法）
     * */
    @Override
    protected void onGameClose() {
        // Resets game state so currentGameType reads -1 again, and tells listeners the game
        // closed.
        gameRunning = false;
        currentGameType = -1;
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.ON_GAME_CLOSED));
    }

    /**
     * 游戏正常与异常情况
     * */
    @Override
    public void onGameReady(int code) {

        // Code 1 means the engine created the game; it is marked running and XMPP connects if
        // needed. Any other code marks it not running and shows a data error toast.
        if (code == 1) {
            ShowSelfApp.getInstance().isRunning = true;
            if (cocosXmppHelper != null) {
               cocosXmppHelper.connectIfNeeded();
            }
        } else {
            //创建失败
            ShowSelfApp.getInstance().isRunning = false;
            Utils.showToast(R.string.toast_text_game_data_exception);
        }


    }

    @Override
    protected void onGotoRoomLiveShow(int roomId, int showType) {
        // Only a PullStreamActivity re-enters a room from here; other subclasses ignore the
        // request.
        if (this instanceof PullStreamActivity) {
            RoomLauncher.enterPullStreamRoom(this, roomId);
        }
    }

    /**
     * cocos引擎初始化完成回调方法（onCocoEngineReady 方法）
     * */
    @Override
    public void onCocoEngineReady() {
        // Marks the engine ready so a later onGLSurfaceViewCreate can also start the game, then
        // starts type 1 straight away.
        ShowSelfApp.getInstance().isSinaReady = true;
        startGame(1);
    }

    @Override
    public void onCocosToAppPlayBubbleMsg(String str ) {
            JSONObject obj;
            BubbleMessage message;
            try {
                obj = new JSONObject(str);
                message = new BubbleMessage();
                // Uses the larger of num and realnum, each 0 when missing; num 3 and realnum 5
                // give 5.
                message.num=Math.max(obj.optInt("num"),obj.optInt("realnum"));
                message.avatar=obj.optString("avatar");
                message.flipInType=obj.optInt("flipInType");
                message.flipInText=obj.optString("flipinText");
                message.flipInUrl=obj.optString("flipinUrl");
                message.nickname=obj.optString("nickname");
                EventBus.getDefault().post(new InsertMsgEvent(InsertMsgEvent.InsertMsgAction.INSERT_MSG,message));
            } catch (JSONException e) {
                e.printStackTrace();
            }


    }

    @Override
    public void onCocosToAppInteraction(int interaction) {
        // 0 turns touch handling off and 1 turns it on; any other value leaves it unchanged.
        if ( interaction == 0) {
            setShouldHandleTouch(false);
        } else if ( interaction == 1) {
            setShouldHandleTouch(true);
        }
    }

    @Override
    public void onCocosToAppGm(int type) {
        onGmCommand(type);
    }

    public void showBindPhoneDialog() {
        String message = "尊敬的星悦用户，为了保障您的账户安全，请先绑定手机号，再来和主播互动吧！";
        // Confirming opens BindPhoneActivity with the room id; both buttons then report
        // onDialogDismissed(true).
        new ConfirmDialogHelper(this, new UserActionCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            Intent toBindPhone = new Intent(AudioShowActivity.this,
                                    BindPhoneActivity.class);
                            toBindPhone.putExtra("bindPhoneStatus", 0);
                            toBindPhone.putExtra("isFromRoom", true);
                            toBindPhone.putExtra("roomid", roomId);
                            startActivity(toBindPhone);
                        }
                        onDialogDismissed(true);
                    }
                }, false).showDialog(
                null,
                message,
                getString(R.string.negative),
                getResources().getColor(R.color.custom_dialog_negative_btn),
                getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive_btn));
    }



    /**
     * 是否屏蔽该类型的动画
     */
    private boolean shouldBlockAnimation(String playTemplate) {
        // "Gift" is blocked when the current user's gift effect setting is off, and "Vehicle" when
        // the enter-room effect is off; every other template passes. currentUser must be set.
        if ("Gift".equals(playTemplate) && !LoginPrefs.getInstance().isGiftEffect(currentUser.getUserId())) {
            return true;
        }
        if ("Vehicle".equals(playTemplate) && !LoginPrefs.getInstance().isEnterRoomEffect(currentUser.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * Filters an animation message by room, poster state, the left panel and the user's effect
     * settings, adds auid, duration and roomId to metaData, then loads its resources and queues
     * the result.
     */
    public void handleRoomMessage(final int roomId, int uid, String type, String resUrl, int duration, HashMap<String, Object> metaData, final String playTemplate) {
        if (roomId != getRoomId())
            return;
        // While a top-layer poster is open, another user's message passes only when uid is -9999
        // and the template is "system" or equals the stored playTemplate. With playTemplate
        // "Gift", uid -9999 and template "Gift" pass; uid 42 with "Gift" is dropped.
        if (topLayerPoster && !(uid == currentUser.getUserId())) {
            if (!(uid == -9999 && ("system".equals(playTemplate)
                    || !TextUtils.isEmpty(this.playTemplate) && this.playTemplate.equals(playTemplate))))
                return;
        }
        if (leftPanelShown || shouldBlockAnimation(playTemplate))
            return;
        // metaData must be non-null; these keys overwrite any existing ones with the same name.
        metaData.put("auid", uid);
        metaData.put("duration", duration);
        metaData.put("roomId", roomId);

        // Only URLs starting with "http" are loaded, and never while the activity is stopped.
        if (!TextUtils.isEmpty(resUrl) && resUrl.startsWith("http") && !stopped) {
            new AnimationResourceLoader(resUrl, new AnimationResourceLoader.OnAnimationDataListener() {

                @Override
                public void onAnimationData(JSONObject data) {
                    // The load completes asynchronously, so the room id is checked again in case
                    // the room changed meanwhile.
                    if (data.optInt("roomId") == getRoomId())
                        queueAnimation(data);
                }
            }, type, metaData).load();
        }
    }

    /**
     * Plays the animation on the GL thread when the surface exists and the engine is running;
     * otherwise the JSON is added to pendingJsonList.
     */
    public void queueAnimation(final JSONObject jsonObject) {
        String playTemplate = jsonObject.optString("playTemplate");
        if (leftPanelShown || shouldBlockAnimation(playTemplate))
            return;

        if (mGLSurfaceView!=null&&ShowSelfApp.getInstance().isRunning) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject != null) {
                        playAnimation(jsonObject);
                    }
                }
            });
        }else {
            // 引擎未就绪时先缓存动画数据
            pendingJsonList.add(jsonObject);
        }
    }
    /**
     * A synchronized wrapper, so single adds and reads from different threads do not interleave.
     */
    public List<JSONObject> pendingJsonList = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * Room ids below 10 also post TaggedEvent(1, id) and FlaggedEvent(1, id) to clear barrage and
     * horizontal fly-screen effects. clearAnimations passes 0 and triggers them; showPoster passes
     * at least 10 and never does.
     */
    public void removeAnimationAsync(final int roomId) {
        if (ShowSelfApp.getInstance().isRunning)
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    removeAnimation(roomId);
                    if (roomId < 10) {
                        // 通知弹幕
                        EventBus.getDefault().post(new TaggedEvent(1, roomId));
                        //清理横向飞屏
                        EventBus.getDefault().post(new FlaggedEvent(1, roomId));
                    }

                }
            });
    }

    public void playAnimation(JSONObject jsonObject) {
        // A final check on the GL thread, because the room, the left panel or the engine state may
        // change between queueing and running.
        if (jsonObject.optInt("roomId") != roomId || leftPanelShown || mGLSurfaceView==null || !ShowSelfApp.getInstance().isRunning)
            return;
        Logger.info("xxxxxxxxxxxxxxx-playAnim",  jsonObject.toString());
        nativeStartAnimation(jsonObject.toString());
    }



    /**
     * 初始化动画容器
     * */
    private void initAnimationContainer() {
        // Engine setup happens only when the layout has the container and the room is not closing.
        // Touch handling starts off, and the helper and surface are resumed after
        // initWithFrameContainer.
        animContainer = (FrameLayout) findViewById(R.id.fl_anim_container);
        if (animContainer != null) {
            if (!roomClosing) {
                initWithFrameContainer(animContainer);
                setShouldHandleTouch(false);
                Cocos2dxHelper.onResume();
                mGLSurfaceView.onResume();
            } else {
                Logger.info("AudioShowActivity", "onStart->sub thread->mShouldExitActivity=true");
            }
        }
    }

    /**
     * 显示 海报
     */
    public void showPoster(String url) {
        // Trims the URL, expands relative ones with getFullUrl, and reads the topLayerPoster and
        // playTemplate query values. For example, a URL with "?topLayerPoster=1&playTemplate=Gift"
        // sets topLayerPoster true and playTemplate "Gift".
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            if (!TextUtils.isEmpty(url)) {
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    url = Utils.getFullUrl(url);
                    if (TextUtils.isEmpty(url))
                        return;
                }
                // 大动画全屏播放
                Uri uri = Uri.parse(url);
                if (uri != null && "1".equals(uri.getQueryParameter("topLayerPoster"))) {
                    topLayerPoster = true;
                    playTemplate = uri.getQueryParameter("playTemplate");
                    // Math.max keeps the id at 10 or above, so removeAnimationAsync clears
                    // animations without posting the barrage and fly-screen events.
                    removeAnimationAsync(Math.max(10, currentUser.getUserId()));
                } else {
                    topLayerPoster = false;
                }
                posterController.showPoster(url, roomId, topLayerPoster);
            }
        }
    }




    /** Opens url (an H5 page such as the login page) through the app's URL routing. */
    public void openWebPage(String url) {
        try {
            Intent intent = com.alsania.utils.UrlIntentRouter.createIntent(url, this);
            // A null intent means the URL cannot be routed, and it is ignored; any exception is
            // only logged.
            if (intent != null) {
                com.alsania.utils.UrlIntentRouter.dispatchIntent(this, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示海报信息
     *
     * @param url
     */
    public void showPosterMessage(String url) {
        // Does nothing until init has created the poster helper.
        if (posterController != null)
            posterController.refreshPetEgg(url);
    }

    /**
     * 移除 GM Layer层
     */
    public void removeGmLayerAsync() {

            if (ShowSelfApp.getInstance().isRunning)
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        removeGmLayer();
                    }
                });
    }

    /**
     * releaseRootLayerAsync cocos 内存清理 platform层
     */
    public void releaseRootLayerAsync() {

        // isRunning is cleared on the GL thread after the release, so GL calls already queued
        // before it still see the engine as running.
        if (ShowSelfApp.getInstance().isRunning)
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    releaseRootLayer();
                    ShowSelfApp.getInstance().isRunning = false;
                }
            });
    }

    /**
     * 转发cocos 的xmpp消息
     */
    @Override
    protected void sendCocosXmppMsg(String jwtToken) {
        // The engine supplies the JWT token that logs the XMPP helper in.
        if (cocosXmppHelper != null)
            cocosXmppHelper.loginWithToken(jwtToken);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open poster panel and consumes the key; repeated key
        // events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(posterController.isPanelShown()){
                posterController.reset();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动小主播游戏机
     *
     * @param gameType
     */
    public void startGame(int gameType) {
        // Type 1 may start before the engine runs, because onCocoEngineReady and
        // onGLSurfaceViewCreate launch it; other types need a running engine and enough level.
        if (gameType != 1) {
            if (!ShowSelfApp.getInstance().isRunning) {
                Utils.showToast(R.string.toast_text_game_start_exception);
                return;
            }
        }
        String gameName = "";
        JSONObject obj = PrefsUtils.getGameResource(gameType);
        // optInt yields 0 when the stored resource has no minLevel, so no level is required.
        int resMinLevel = obj.optInt("minLevel"); // 资源最小等级
        gameName = ResourceConfig.getUserGradeNote(resMinLevel);
        if (gameType != 1) {
            // The level check applies only to types other than 1; userLevel 3 against minLevel 5
            // shows the insufficient-level dialog.
            if (userLevel < resMinLevel) {
                showInsufficientLevelDialog(gameName);
                return;
            }
        }

        try {
            // PrefsUtils.getGameResource must return a non-null object. These fields overwrite any
            // keys of the same name in the stored resource before it is passed to the engine.
            obj.put("roomid", getRoomId());
            obj.put("uid", currentUser.getUserId());
            obj.put("action", gameType);
            obj.put("app_show", 0);
            obj.put("serviceType", 1);
            obj.put("httpType", "POST");
            obj.put("device", "ANDROID");
            obj.put("netType", ServerConfig.getBuildEnvironment());
            obj.put("appVersion", Tracker.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            obj.put("appType", 1);
            final String json = obj.toString();
            // Only games other than type 1 mark gameRunning, turn touch handling on and switch
            // chat to public.
            if (gameType != 1) {  //非小主播阻止触摸事件
                gameRunning = true;
                setShouldHandleTouch(true);
                // 聊天切换到公共
                MiscEvent event = new MiscEvent(MiscEvent.MiscAction.SWITCH_TO_PUBLIC_TALK);
                EventBus.getDefault().post(event);
            }
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    initSmallHostGm(json);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showToast(R.string.toast_text_game_exception);
        }
    }

    private void showInsufficientLevelDialog(final String requireLevel) {
        new ConfirmDialogHelper(this, new UserActionCallback() {
                    @Override
                    public void userAction(boolean ok) {

                    }
                }, true).showDialog(null, "财富等级不足" + requireLevel + ",快去升级吧!", null,
                0, "确定",
                getResources().getColor(R.color.custom_dialog_positive));
    }

    /**
     * 用于分享结果的请求
     */
    public void requestShareResult() {
        // Falls back to the user's own uid as anchor when no anchorBean is set; dateline is in
        // seconds, so 1700000000123 ms becomes 1700000000. The request passes a null listener, so
        // no result is handled here.
        final int uid = currentUser.getUserId();
        int sellerUid = anchorBean == null ? uid : anchorBean.getAnchor_uid();

        long dateline = System.currentTimeMillis() / 1000;
        final RequestParams params2 = new RequestParams();
        String url = HttpRequest.transform("v2/share/shareResult",
                1);
        params2.addParam("uid", uid); //分享人ID
        params2.addParam("anchorUid", sellerUid);
        params2.addParam("shareSource", "");
        params2.addParam("content", "");
        params2.addParam("type", 2);
        params2.addParam("dateline", dateline + "");

        ResponseParser responseParser2 = new ResponseParser(1);

        HttpRequest response = new HttpRequest(url, params2, responseParser2, AudioShowActivity.this);
        response.executeOnMain(null);
    }


    // 以下是供cocos调用的函数
    public native void appToCocoMaximize();

    public native void hideRootWebView(); 

    // 用于通知cocos xmpp状态
    public native void appToCocoXMPPState(int state, int errorCode);

    // 用于通知cocos 收到的xmpp消息
    public native void appToCocoXmppMessage(String message);

    public native void playPlatFormAnimationFinish(String message);

    // 播放动画
    private static native void nativeStartAnimation(String json);

    // cocos相关函数
    public native void toSendRequestCallback(String toSendRequest);


    // 显示游戏机
    public native void initSmallHostGm(String gmInfo);

    // 关闭小主播游戏机
    public native void releaseSmallHostGm();

    // cocos移除大动画
    public native void removeAnimation(int roomId);

    // cocos移除GM Layer层,在切后台时操作
    public native void removeGmLayer();

    // cocos内存清理
    public native void releaseRootLayer();

    /**
     * When true, handleRoomMessage, queueAnimation and playAnimation drop animations.
     */
    public boolean leftPanelShown;


    @Override
    protected void cocosDisplayButton() {

    }

    @Override
    protected void cocosAction() {
        // The engine's action callback is answered by setting the gift game app type in native
        // code.
        nativeSetGiftGameAppType();
    }


    public native void nativeSetGiftGameAppType();
    // 发送Xmpp消息
    public void sendXmppMessage(JSONObject obj) {
        // Dropped while the engine is not running. The JSON is serialized before posting, so later
        // changes to obj do not reach the engine.
        if (ShowSelfApp.getInstance().isRunning) {
            final String jsonStr = obj.toString();
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    appToCocoXmppMessage(jsonStr);
                }
            });
        }
    }

    public void notifyXmppState(final int state, final int errorCode) {
        // Unlike sendXmppMessage, this is not gated on isRunning.
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                appToCocoXMPPState(state, errorCode);
            }
        });
    }

}
