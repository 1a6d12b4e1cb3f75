/*
 * Turns room panel actions in the voice chat room into dialogs, screens and server requests for
 * the owning AudioShowActivity. Actions reach handleAction in two ways: as PropQueryEvent posts,
 * which onChestEvent maps to an action type and a swipe flag, or as direct calls. handleAction
 * sends analytics and then opens a page, a bottom dialog, or queues a ServiceTask. Queued task
 * results come back through messageHandler and are routed by task id in handleTaskResult, which
 * can open the prop panel, update room money or continue the army flow. The constructor registers
 * with EventBus, so release must be called to unregister and clear the handler.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.StatusResponse;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.PropQueryEvent;
import com.alsania.show.utils.download.DownloadManager;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.BoxManagerView;
import com.alsania.view.ConsumptionView;
import com.alsania.view.DialogHelper;
import com.alsania.view.RecommendRoomController;
import com.alsania.view.ShowPropPanel;
import com.alsania.view.WardDialogView;
import com.alsania.utils.Debouncer;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ConfirmDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语聊房 - 打开各种弹窗或面板
 */

public class AudioShowDialogController {
    // 宝箱面板的布局状态，由面板高度决定
    public static int sLayoutState;
    /**
     * Offset passed to the bottom dialogs. It is set by setDialogOffsetY or showFloatView, so a
     * dialog opened before either call uses 0.
     */
    private int dialogOffsetY;
    /**
     * Display width in pixels, read once in the constructor. The mass dialog is sized from it.
     */
    private int screenWidth;
    private AudioShowActivity activity;
    private UserInfo userInfo;
    /**
     * currentDialog is one slot shared by the text, prop, recommend, manager and ward dialogs.
     * Each of them dismisses whatever is showing before replacing it. massDialog is kept apart so
     * the mass request's reply can close it.
     */
    private DialogHelper currentDialog, massDialog;
    /**
     * Created on first use by showFloatView and then reused. New content is only shown when it is
     * not already showing, and the DISMISS_DIALOG event closes it.
     */
    private DialogHelper floatDialog;
    /**
     * Taken from the first anchor of roomBaseInfo. It stays 0 until showFloatView or a prop
     * request finds room info.
     */
    private int anchorUid;
    /**
     * Room number field of the most recent mass dialog, read by sendMass.
     */
    private EditText roomIdInput;
    /**
     * Holds the last action type given to handleAction. The prop list result reads it later to
     * choose the panel, so an action issued before that result arrives changes which panel opens.
     */
    private int wardType;

    private ShareDialogHelper shareHelper;
    private MassDialogClickListener clickListener;
    /**
     * armyAction records which flow asked for army info (1 opens the army page, 2 gathers).
     * joinState, armyGroupId and memberRole are filled from the army info reply, and sendMass then
     * sends armyGroupId.
     */
    private int armyAction, armyGroupId, joinState, memberRole, maxItems = 20;
    /**
     * Blocks duplicate army info requests. It is cleared only when a task 200029 result arrives,
     * whether or not it carries a result map.
     */
    private boolean requestPending;
    private Context appContext;
    /**
     * Delivers queued task results. It unpacks what, obj and arg1 into handleTaskResult's varargs,
     * which reads only the first two.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            handleTaskResult(msg.what, msg.obj, msg.arg1);
        }
    };
    private boolean isActive = true;
    /**
     * An empty list means no restriction, and loadTreasureBoxes then keeps every enabled box.
     */
    private ArrayList<Integer> allowedBoxIds = new ArrayList<>();//当前房间允许出现哪些宝箱的列表

    /**
     * Loads the saved login info, whose user id is later sent with army requests. Registers this
     * object on EventBus so onChestEvent receives events until release.
     */
    public AudioShowDialogController(AudioShowActivity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        userInfo = PrefsUtils.loadLoginInfo(this.activity);
        clickListener = new MassDialogClickListener();
        EventBus.getDefault().register(this);

        // The width is read once here. A later size change of the display is not reflected in
        // screenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     * downloadState drives the click. 0 marks the box as 1 before the download starts, so repeat
     * clicks fall into case 1 and do nothing. 2 means the download is done and the game can be
     * resumed or started.
     */
    private void handleBoxClick(BoxItemBean boxItem) {
        switch (boxItem.downloadState) {
            case 0:
                boxItem.downloadState = 1;
                //游戏宝箱下载
                DownloadManager.getInstance().startDownload(boxItem, activity.getRoomId());
                break;
            case 1:
                break;
            case 2: {//下载完成
                // While a game runs, the same game is brought back from its minimized state. A
                // different game only gets a notice dialog and the running game is left as it is.
                if (activity.gameRunning) {//游戏进行中
                    if (activity.currentGameType == boxItem.gameCode) {//回到游戏
                        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.RESUME_MINIMIZED_GAME));
                    } else {
                        new ConfirmDialogHelper(activity, null, true).showDialog(ShowSelfApp.getAppString(R.string.prompt), "您还有游戏未结束！", null, 0, ShowSelfApp.getAppString(R.string.positive), R.color.custom_dialog_positive_btn);
                    }
                } else {//打开游戏
                    activity.startGame(boxItem.gameCode);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows a ConsumptionView holding the given text as a transparent bottom dialog in the
     * currentDialog slot. The hidden rank text is shown this way.
     */
    private void showTextDialog(String text) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new DialogHelper();
        ConsumptionView view = new ConsumptionView(activity, activity.getRoomId(), text, currentDialog);
        currentDialog.showDialogWithStyle(activity, view.createView(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogOffsetY, 0, R.style.dialog_transparent);
    }

    /**
     * The progress dialog is hidden first, since sendMass showed one before the request. A null
     * map returns with no toast. Status 0 shows the assemble toast and closes the mass dialog; any
     * other status shows the server message.
     */
    private void handleMassResponse(HashMap<Object, Object> resultMap) {
        Utils.dismissProgressDialog(activity);
        if (null == resultMap) {
            return;
        }
        int statusCode = (int) resultMap.get(ApiConfig.statusCodeKey);
        String message = (String) resultMap.get(ApiConfig.messageKey);
        if (0 == statusCode) {
            Utils.showToast(activity, activity.getResources().getString(R.string.army_start_assemble));
            if (null != massDialog && massDialog.isShowing()) {
                massDialog.dismiss();
            }
        } else {
            Utils.showToast(activity, message);
        }
    }

    /**
     * boxType selects the panel variant. The panel is handed messageHandler, the same handler that
     * delivers task results here, and its content height is fixed at 280dp.
     */
    private void showPropList(LinkedHashMap<String, ArrayList<ShowProp>> propMap, int boxType) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new DialogHelper();
        ShowPropPanel propView = new ShowPropPanel(activity, currentDialog, messageHandler, boxType, propMap);
        propView.setContentHeight(DensityUtils.dp2px(280));
        currentDialog.showDialogWithAnimation(activity, propView.buildView(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * obj[0] is the task id and obj[1] is the result map. The progress dialog and task bookkeeping
     * are cleared before any check, so both end even for a null result.
     */
    private void handleTaskResult(Object... obj) {
        Utils.dismissProgressDialog(activity);
        ServiceHelper.onTaskFinished(activity);
        int task_id = (int) obj[0];
        HashMap<Object, Object> resultMap = (HashMap<Object, Object>) obj[1];
        if (resultMap == null) {
            // With a null map only the army request needs cleanup; otherwise requestPending would
            // stay true and requestArmyInfo would never send again.
            if (task_id == 200029) {
                requestPending = false;
            }
            return;
        }
        int statusCode = (int) resultMap.get(ApiConfig.statusCodeKey);
        String message = (String) resultMap.get(ApiConfig.messageKey);

        switch (task_id) {
            case 20007://房间道具列表
            {
                if (statusCode == 0) {
                    LinkedHashMap<String, ArrayList<ShowProp>> propMap = (LinkedHashMap<String, ArrayList<ShowProp>>) resultMap.get("prop_list");
                    // An empty or missing prop map opens nothing and shows no message.
                    if (propMap != null && propMap.size() > 0) {
                        // wardType maps to the panel box type: 1 gives 1, 2 gives 3, 3 gives 16.
                        // Any other wardType opens no panel even though the request succeeded.
                        if (wardType == 1) {//守护
                            Tracker.getInstance().track(EventBuilder.create()
                                    .withCategory("TreasureBox")
                                    .withPage("WardPage")
                                    .withAction("Ward")
                                    .withType(EventType.Click)
                                    .withParam("roomId", activity.getRoomId())
                                    .build());
                            showPropList(propMap, 1);
                        } else if (wardType == 2) {//座驾
                            Tracker.getInstance().track(EventBuilder.create()
                                    .withCategory("TreasureBox")
                                    .withPage("VehiclePage")
                                    .withAction("Vehicle")
                                    .withType(EventType.Click)
                                    .withParam("roomId", activity.getRoomId())
                                    .build());
                            showPropList(propMap, 3);
                        } else if (wardType == 3) {
                            showPropList(propMap, 16);
                        }
                    }
                } else {
                    Utils.showToast(appContext, message);
                }
                break;
            }
            // Status 0 stores the returned money in the room info and still shows the server
            // message. Status -300 or -310 opens the free money dialog and returns without a
            // toast. Any other status only shows the message.
            case 10085:
            {
                if (statusCode == 0) {
                    int money = (int) resultMap.get("money");
                    activity.roomBaseInfo.setMoney(money);
                } else if (statusCode == -300 || statusCode == -310) {
                    com.alsania.image.DialogHelper.showFreeMoneyDialog(activity, message, activity.getRoomId());
                    return;
                }
                Utils.showToast(message);
                break;
            }
            case 200029:
            {
                // Cleared before the status check, so a failed reply still allows the next
                // request.
                requestPending = false;
                if (0 == statusCode) {
                    joinState = (int) resultMap.get("isJoin");
                    armyGroupId = (int) resultMap.get("armyGroupId");
                    memberRole = (int) resultMap.get("role");
                    // armyAction 1 opens the join page when joinState is 0, or the member page
                    // with the group id when it is 1. Any other joinState opens nothing.
                    if (1 == armyAction) {
                        Intent intent = null;
                        if (0 == joinState) {
                            intent = new Intent(activity, JoinTeamGroupActivity.class);
                        } else if (1 == joinState) {
                            intent = new Intent(activity, TeamPersonActivity.class);
                            intent.putExtra("jid", armyGroupId);
                        } else {
                            break;
                        }
                        activity.startActivity(intent);
                    } else if (2 == armyAction) {
                        // armyAction 2 lets only roles 1 and 2 open the mass dialog. Role 0 gets a
                        // no permission toast, and other roles get no response.
                        if (2 == memberRole || 1 == memberRole) {
                            showMassDialog();
                        } else if (0 == memberRole) {
                            Utils.showToast(appContext, activity.getString(R.string.no_jurisdiction));
                        }
                    }
                } else {
                    Utils.showToast(appContext, message);
                }
                break;
            }
        }
    }

    /**
     * 加载游戏宝箱
     *
     * @param boxList    宝箱id列表(JSON数组)
     * @param newBoxList 另一组宝箱id列表(JSON数组)
     */
    public void loadTreasureBoxes(String boxList, String newBoxList) {
        // Rebuilds activity.boxItems from the configured treasureBoxes list. Only enabled boxes
        // are kept, then they are filtered by allowedBoxIds unless that list is empty, then sorted
        // by seq ascending. Example: config boxes 5 (seq 2), 7 (seq 1) and 9 (disabled) with
        // allowed ids [5,7] give [7,5].
        loadAllowedBoxIds(boxList, newBoxList);
        // The list is cleared before the config is read, so an empty config list leaves the
        // activity with no boxes.
        activity.boxItems.clear();

        List<BoxItemBean> list = ResourceConfig.getResourceListJson(BoxItemBean.class, "treasureBoxes");
        List<BoxItemBean> list2 = new ArrayList<>();
        if (list.size() > 0) {
            boolean needAdd;
            for (int i = 0; i < list.size(); i++) {
                BoxItemBean boxItemBean = list.get(i);
                if (boxItemBean.enabled) {//宝箱可用
                    needAdd = false;
                    if (allowedBoxIds.size() == 0) {
                        needAdd = true;
                    } else {
                        // Linear scan over the allowed ids. The loop breaks on the first match, so
                        // a repeated id still adds the box only once.
                        for (int j = 0; j < allowedBoxIds.size(); j++) {
                            if (boxItemBean.id == allowedBoxIds.get(j)) {
                                needAdd = true;
                                break;
                            }
                        }
                    }
                    if (needAdd) {//添加到宝箱列表
                        list2.add(boxItemBean);
                    }
                }
            }
            if (list2.size() > 0) {
                //排序
                Collections.sort(list2, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareBoxItems((BoxItemBean) o1, (BoxItemBean) o2);
                    }

                    private int compareBoxItems(BoxItemBean o1, BoxItemBean o2) {
                        return o1.seq > o2.seq ? 1 : -1;
                    }
                });
            }
            activity.boxItems.addAll(list2);
        }
    }

    /**
     * 加载允许在房间出现的宝箱列表
     *
     * @param boxList    宝箱id列表(JSON数组)
     * @param newBoxList 另一组宝箱id列表(JSON数组)
     */
    private void loadAllowedBoxIds(String boxList, String newBoxList) {
        // Appends the ids in order, boxList first and then newBoxList. Both strings are parsed
        // before any id is added, so if either fails to parse the list stays empty, which
        // loadTreasureBoxes treats as no filter. optInt turns a non-numeric entry into 0.
        allowedBoxIds.clear();
        try {
            JSONArray array = new JSONArray(boxList);
            JSONArray array1 = new JSONArray(newBoxList);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    allowedBoxIds.add(array.optInt(i));
                }
            }
            if (array1.length() > 0) {
                for (int j = 0; j < array1.length(); j++) {
                    allowedBoxIds.add(array1.optInt(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询军团信息
     */
    private void requestArmyInfo() {
        // Queues task 200029 with the user id and marks it pending. Calls made while one is
        // pending are dropped, but their armyAction is already set. So pressing gather during a
        // pending army request makes the reply continue as gather.
        if (!requestPending) {
            requestPending = true;
            HashMap<Object, Object> postMap = new HashMap<>();
            postMap.put("uid", userInfo.getUserId());
            ServiceTask serviceTask = new ServiceTask(200029, postMap);
            activity.addTask(serviceTask, appContext, messageHandler);
        }
    }

    /**
     * 宝箱-房间推荐
     */
    private void showTreasureDialog() {
        if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new DialogHelper();
        // Shows the room recommendation view in the currentDialog slot, replacing any dialog
        // showing there.
        RecommendRoomController view = new RecommendRoomController(activity, currentDialog, activity.getRoomId());
        currentDialog.showDialogWithStyle(activity, view.createView(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogOffsetY, 0, R.style.dialog_transparent);
    }

    /**
     * 打开礼包
     */
    private void openGiftPack() {
        Intent intent = new Intent(activity, GiftPackActivity.class);
        intent.putExtra("roomid", activity.getRoomId());
        // The anchor uid comes from the first anchor in roomBaseInfo.
        intent.putExtra("anchor_uid", activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid());
        activity.startActivity(intent);
    }

    private void showManagerDialog() {
        if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new DialogHelper();
        // Shows the manager view in the currentDialog slot with the same transparent bottom style
        // as the other box dialogs.
        BoxManagerView view = new BoxManagerView(activity, currentDialog, activity.getRoomId());
        currentDialog.showDialogWithStyle(activity, view.createView(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogOffsetY, 0, R.style.dialog_transparent);
    }

    private void showWardDialog() {
        if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new DialogHelper();
        WardDialogView view = new WardDialogView(activity, currentDialog, activity.getRoomId());
        // Unlike the manager dialog, the ward view uses the animated variant without the
        // transparent style.
        currentDialog.showDialogWithAnimation(activity, view.createView(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogOffsetY, 0);
    }

    public void setDialogOffsetY(int offsetY) {
        dialogOffsetY = offsetY;
    }

    /**
     * Records the offset for later dialogs and caches the anchor uid. It then opens the chest
     * content in floatDialog: ChestBoxDialog when guard is 1, ChestBoxPanel for any other value.
     * If floatDialog is already showing, only the offset, anchor and layout state are updated.
     */
    public void showFloatView(int offsetY, int guard) {
        dialogOffsetY = offsetY;
        if (activity.roomBaseInfo != null) {
            //主播id
            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
        }
        if (null == floatDialog) {
            floatDialog = new DialogHelper();
        }

        // sLayoutState becomes 1 once the offset reaches 292dp, otherwise 0. For example, at
        // density 3 an offset of 876px or more gives 1.
        if (offsetY >= DensityUtils.dp2px(activity, 292)) {
            sLayoutState = 1;
        } else if (offsetY >= DensityUtils.dp2px(activity, 261)) {
            sLayoutState = 0;
        } else {
            sLayoutState = 0;
        }

        if (!floatDialog.isShowing()) {
            if (guard == 1) {
                ChestBoxDialog dialog = new ChestBoxDialog(activity);
                floatDialog.showDialogWithStyle(activity, dialog.createView(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
            } else {
                ChestBoxPanel panel = new ChestBoxPanel(activity);
                floatDialog.showDialogWithStyle(activity, panel.createView(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
            }
        }
    }

    /**
     * Requests the room's hidden rank by GET. A JSON reply with status 0 and a data object shows
     * data.hiddenRank in the text dialog. Any other JSON reply toasts its message, and a non-JSON
     * result gets the network unavailable toast.
     */
    private void requestHiddenRank() {
        String url = String.format(ApiConfig.hiddenRankUrl, activity.getRoomId());
        url = HttpRequest.transform(url, 1);
        ResponseParser parser = new ResponseParser(1);
        HttpRequest request2 = new HttpRequest(url, new RequestParams(), parser, appContext);
        request2.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest where, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int statusCode = json.optInt("statuscode");
                    String message = json.optString("message");
                    if (statusCode == 0 && json.optJSONObject("data") != null) {
                        String txt = json.optJSONObject("data").optString("hiddenRank");
                        showTextDialog(txt);
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    Utils.showToast(R.string.network_cannot_use);
                }
            }
        });
    }

    /**
     * Forwards to the share helper created by the last share action (20).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a centered dialog screenWidth minus 30dp wide and 240dp tall, with the current room
     * id filled in. The send and close controls both go through clickListener.
     */
    private void showMassDialog() {
        if (null != massDialog && massDialog.isShowing()) {
            massDialog.dismiss();
        }
        massDialog = new DialogHelper();
        View view = View.inflate(activity, R.layout.army_send_mass_dialog, null);
        roomIdInput = view.findViewById(R.id.et_mass_room);
        Button btnSendMass = view.findViewById(R.id.btn_send_mass);
        ImageView ivClose = view.findViewById(R.id.iv_mass_close);
        roomIdInput.setText(activity.getRoomId() + "");
        btnSendMass.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        massDialog.showDialogWithAnimation(activity, view, 1.0f, Gravity.CENTER, screenWidth - DensityUtils.dp2px(appContext, 30), DensityUtils.dp2px(appContext, 240), 0);
    }

    /**
     * The room number is trimmed, and an empty value stops with a toast. Otherwise a progress
     * dialog is shown, which handleMassResponse hides. The request sends the user id, the
     * armyGroupId from the last army info reply, and the room number.
     */
    protected void sendMass() {
        String roomNumber = roomIdInput.getText().toString().trim();
        if (TextUtils.isEmpty(roomNumber)) {
            Utils.showToast((Context) activity, R.string.mass_input_room_num);
            return;
        }
        Utils.showProgressDialog(activity);
        RequestParams params = new RequestParams();
        params.addParam("uid", userInfo.getUserId());
        params.addParam("armyGroupId", armyGroupId);
        params.addParam("roomId", roomNumber);
        String url = HttpRequest.transform("armyservice/custarmygroupsendmass/sendmass.do", 1);
        StatusResponse response = new StatusResponse();
        HttpRequest request2 = new HttpRequest(url, params, response, activity);
        request2.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest where, Object result) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
                handleMassResponse(resultMap);
            }
        });
    }

    /**
     * actionType is stored in wardType before dispatch because the later prop list result depends
     * on it. isSwipeLeft only affects analytics: for 10 and 1 it adds an event, and for 20 and 4
     * it picks which event is sent. Any other action type only updates wardType.
     */
    public void handleAction(int actionType, boolean isSwipeLeft) {
        wardType = actionType;
        switch (actionType) {
            case 11: {//礼包
                openGiftPack();
                break;
            }
            case 13: {//任务
                activity.startActivity(new Intent(activity, TaskAwardActivity.class));
                break;
            }
            case 9: {//找音乐
                new ClickSongView(activity).onClickSongEntry();
                break;
            }
            case 10: {//隐身榜单
                if (isSwipeLeft) {
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("RoomSwipeLeft")
                            .withPage("FollowingPage")
                            .withAction("Room")
                            .withType(EventType.Click)
                            .withParam("roomId", activity.getRoomId())
                            .build());
                }
                requestHiddenRank();
                break;
            }
            case 18:
            case 45:
                EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SHOW_RED_PACKET_DIALOG));
                break;

            //       宝箱
            case 1:
            case 2:
            case 3: {//前往
                String url = null;
                if (actionType == 1) {//守护
                    if (isSwipeLeft) {
                        Tracker.getInstance().track(EventBuilder.create()
                                .withCategory("RoomSwipeLeft")
                                .withPage("WardPage")
                                .withAction("Room")
                                .withType(EventType.Click)
                                .withParam("roomId", activity.getRoomId())
                                .build());
                    }
                    // With the guard page set to H5, the anchor id is appended with & when the URL
                    // already has a query and with ? otherwise. Example: a URL ending in ?a=1
                    // becomes ?a=1&anchorId=N. A null URL returns with nothing shown, and no prop
                    // request is made.
                    if (ResourceConfig.isUserProfileGuardH5()) {
                        String roomUrl = ResourceConfig.getGuardRoomH5Url();
                        if (roomUrl == null) {
                            return;
                        }
                        url = roomUrl;
                        if (roomUrl.contains("?")) {
                            url += "&anchorId=" + activity.anchorBean.getAnchor_uid();
                        } else {
                            url += "?anchorId=" + activity.anchorBean.getAnchor_uid();
                        }
                        activity.showPoster(url);
                        return;
                    }
                } else if (actionType == 2) {//座驾
                    // The vehicle H5 page opens without extra parameters and skips the prop
                    // request.
                    if (ResourceConfig.isUserProfileVehicleH5()) {
                        url = ResourceConfig.getRoomMallVehicleH5Url();
                        activity.showPoster(url);
                        return;
                    }
                }
                // Falls back to room info when showFloatView never set the uid. The uid may still
                // be 0 when room info is missing, and the request is sent anyway.
                if (anchorUid == 0) {
                    if (null != activity.roomBaseInfo) {
                        anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
                    }
                }
                HashMap<Object, Object> requestMap = new HashMap<>();
                requestMap.put("anchor_uid", anchorUid);//获取房间道具
                ServiceTask mgr = new ServiceTask(20007, requestMap);
                activity.addTask(mgr, appContext, messageHandler);
            }
            break;
            case 20: {//分享
                if (isSwipeLeft) {
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("RoomSwipeLeft")
                            .withPage("SharePage")
                            .withAction("Room")
                            .withType(EventType.Click)
                            .withParam("roomId", activity.getRoomId())
                            .build());
                } else {
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("TreasureBox")
                            .withPage("SharePage")
                            .withAction("Share")
                            .withType(EventType.Click)
                            .withParam("roomId", activity.getRoomId())
                            .build());
                }
                // A new helper is made on each share, and onActivityResult forwards to it.
                shareHelper = new ShareDialogHelper(activity);
                shareHelper.show();
            }
            break;
            case 4: {//充值
                if (isSwipeLeft) {
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("RoomSwipeLeft")
                            .withPage("ChargePage")
                            .withAction("Room")
                            .withType(EventType.Click)
                            .withParam("roomId", activity.getRoomId())
                            .build());
                } else {
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("TreasureBox")
                            .withPage("TreasureBoxPage")
                            .withAction("Charge")
                            .withType(EventType.Click)
                            .withParam("roomId", activity.getRoomId())
                            .build());
                }
                RechargeLauncher.openRecharge(activity);
            }
            break;

            case 22: {//军团
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("TreasureBox")
                        .withPage("TreasureBoxPage")
                        .withAction("Army")
                        .withType(EventType.Click)
                        .withParam("roomId", activity.getRoomId())
                        .build());
                // Set before the request so the reply knows which army flow to continue.
                armyAction = 1;
                requestArmyInfo();
                break;
            }

            case 23: {//集结
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("TreasureBox")
                        .withPage("TreasureBoxPage")
                        .withAction("Gather")
                        .withType(EventType.Click)
                        .withParam("roomId", activity.getRoomId())
                        .build());
                armyAction = 2;
                requestArmyInfo();
                break;
            }

            case 14: {
                showTreasureDialog();
                break;
            }
            case 15: { //管理
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("TreasureBox")
                        .withPage("TreasureBoxPage")
                        .withAction("Manager")
                        .withType(EventType.Click)
                        .withParam("roomId", activity.getRoomId())
                        .build());
                showManagerDialog();
                break;
            }
            case 17: {
                showWardDialog();
                break;
            }
        }
    }

    public void dismissDialog() {
        if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Refreshes download states first so the click sees the current state. Then it asks the gift
     * dialog to close and handles only the first box with the matching game code. No match does
     * nothing.
     */
    public void openBoxByGameCode(int code) {
        DownloadManager.getInstance().updateDownloadStates(activity.boxItems);

        for (int i = 0; i < activity.boxItems.size(); i++) {
            if (activity.boxItems.get(i).gameCode == code) {
                EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.CLOSE_GIFT_DIALOG));
                handleBoxClick(activity.boxItems.get(i));
                break;
            }
        }
    }

    //释放
    public void release() {
        // Unregisters from EventBus, removes queued messages and nulls the handler.
        EventBus.getDefault().unregister(this);
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChestEvent(PropQueryEvent propQueryEvent) {
        boolean isSwipeLeft;
        int actionType;

        switch (propQueryEvent.getAction()) {
            case GET_PROP_LEFT_SLIDE:
                isSwipeLeft = true;
                actionType = propQueryEvent.getData().getValue();
                break;
            case GET_PROP:
                isSwipeLeft = false;
                actionType = propQueryEvent.getData().getValue();
                break;
            case DISMISS_DIALOG:
                if (floatDialog != null && floatDialog.isShowing()) {
                    floatDialog.dismiss();
                }
                return;
            default:
                return;
        }

        handleAction(actionType, isSwipeLeft);
    }

    /**
     * A click for which Debouncer.forKey(0).acquire() returns true is ignored. Otherwise the send
     * button calls sendMass and the close icon dismisses the mass dialog.
     */
    class MassDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Debouncer.forKey(0).acquire()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_send_mass) {
                sendMass();
            } else if (id == R.id.iv_mass_close) {
                if (null != massDialog && massDialog.isShowing()) {
                    massDialog.dismiss();
                }
            }
        }
    }
}
