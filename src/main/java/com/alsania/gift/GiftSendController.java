/*
 * Keeps the gift panel state for an audio room screen and sends gifts from it. It builds category
 * lists, tabs and price templates from the resource provider, and tracks the chosen gift, the
 * receiver list and backpack counts in public fields that the UI reads and writes. A gift goes out
 * either as an HTTP request (sendGift) or as a service task (sendGiftTask, requestSendGift,
 * setRoomDisable); task results come back on the main looper through handler into onTaskResult.
 * Balance changes, backpack refreshes and panel show/hide go out through the ChestBoxListener
 * callback. The sending and moneyRequesting flags let only one send and one balance fetch run at a
 * time.
 */
package com.alsania.gift;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvavik.core.util.JsonUtil;
import com.jumei.ui.R;
import com.alsania.domain.BannerInfoResponse;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.DialogHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.PropQueryEvent;
import com.alsania.show.event.SendPacketEvent;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.ChestBoxListener;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.utils.Debouncer;
import com.alsania.utils.ConfirmDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftSendController {
    private AudioShowActivity activity;
    private Context context;
    /**
     * Receives results: onSelect with a balance, onResult after a backpack refresh, onShow and
     * onHide for the panel, and onRemove after setRoomDisable succeeds; every use is null-checked.
     */
    private ChestBoxListener callback;

    /**
     * Sorted by ascending count in loadGiftResources; sendSelectedGift falls back to the first
     * entry when giftTplId is still 0.
     */
    public ArrayList<GiftTpls> giftTemplates = new ArrayList<>();
    /**
     * Keyed by category name; insertion order follows the displayOrder sort, so iteration order
     * matches the tab order.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> giftsByCategory = new LinkedHashMap<>();
    /**
     * One tab per category with status 1, followed by a final backpack tab.
     */
    public ArrayList<GiftTabBean> tabs = new ArrayList<>();
    /**
     * Replaced wholesale on every successful 20004 task result; its GiftBean state flags drive the
     * selection highlight.
     */
    public ArrayList<GiftBean> backpackGifts = new ArrayList<>();
    /**
     * Index 0 has a special role: addReceiver and updateReceiverSelection drop it when its uid is
     * not the anchor's, and sendSelectedGift picks the HTTP path only when the receiver is that
     * entry.
     */
    public ArrayList<UserBean> receivers = new ArrayList<>();

    /**
     * 0 means no receiver is chosen; sendSelectedGift then substitutes anchorUid and sends with
     * type 1.
     */
    public int receiverUid;
    public String receiverNickname;
    public int anchorUid;
    public int giftId = 0;
    /**
     * Owned count of the selected backpack gift. setSelection sets -1 for a non-backpack pick and
     * resetSelection sets 0, so any value above 0 marks a backpack send (fromBag true, category
     * 999).
     */
    public int giftNum = 0;
    public int selectedPosition = -1;
    /**
     * Kept as a string because it is compared with GiftBean.getId(); "-1" means no backpack gift
     * is selected.
     */
    public String selectedGiftId = "-1";
    public int giftTplId = 0;
    /**
     * Set when a send starts and cleared in the send's result handler; while true, further
     * sendGift and sendGiftTask calls do nothing.
     */
    public boolean sending;
    public boolean selectionLocked;
    public boolean backpackMode;
    /**
     * The amount hasEnoughGifts checks; sendSelectedGift takes its own count argument instead.
     */
    public int giftCount = 1;
    public String source;
    public boolean moneyRequesting;
    public boolean userCharged;
    public String bannerUrl;
    public String bannerImage;

    /**
     * Leaves activity, context and callback null, so any method that reaches activity needs the
     * two-argument constructor.
     */
    public GiftSendController() {

    }

    public GiftSendController(AudioShowActivity activity, ChestBoxListener callback) {
        this.activity = activity;
        this.callback = callback;
        // The application context, not the activity, is what addTask and the toast in onTaskResult
        // receive.
        context = activity.getApplicationContext();
    }

    /**
     * Rebuilds giftsByCategory and tabs only when the category list is non-empty, and
     * giftTemplates only when the template list is non-empty; otherwise the earlier contents stay.
     * Run it after activity.roomInfo.userRoomGiftInfo is set, because room gifts are grouped from
     * there.
     */
    public void loadGiftResources(DefaultResourceProvider resourceProvider) {
        Map<String, List<Map<String, Object>>> dataLists = resourceProvider.getResourceMap().getDataLists();
        List<Map<String, Object>> tpl = dataLists.get("giftCategories");
        List<Map<String, Object>> rawGift = dataLists.get("gifts");
        if (tpl != null && tpl.size() > 0) {
            // Sorts the provider's own list in place by ascending displayOrder, parsed from its
            // string form: orders 3, 1, 2 come out as 1, 2, 3.
            Collections.sort(tpl, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    Integer a = Integer.valueOf(o1.get("displayOrder").toString());
                    Integer b = Integer.valueOf(o2.get("displayOrder").toString());
                    if (a != b) {
                        return a - b;
                    }
                    return 0;
                }
            });
            // Round-trips the maps through JSON so that optString and optInt can read the fields
            // with defaults.
            String tplToJson = JsonUtil.toJson(tpl);
            try {
                // Both collections are cleared inside the try, so a JSONException in the loop
                // leaves them partly rebuilt and without the backpack tab.
                giftsByCategory.clear();
                tabs.clear();
                JSONArray giftCategories = new JSONArray(tplToJson);
                for (int j = 0; j < giftCategories.length(); j++) {
                    JSONObject jsonObj = giftCategories.optJSONObject(j);
                    String categoryName = jsonObj.optString("name");
                    int categoryId = jsonObj.optInt("categoryId");
                    int categoryStatus = jsonObj.optInt("status");
                    // Categories with any status other than 1 get no gift list and no tab.
                    if (categoryStatus == 1) {
                        //解析出礼物数据
                        ArrayList<GiftBean> gifts = new ArrayList<>();
                        // Room-specific gifts whose category matches go into the list first;
                        // GiftBean.jsonToBean then receives that list with the raw gifts.
                        if (activity.roomInfo.userRoomGiftInfo != null) {
                            ArrayList<GiftBean> giftBeen = activity.roomInfo.userRoomGiftInfo;
                            for (int i = 0; i < giftBeen.size(); i++) {
                                if (giftBeen.get(i).category == categoryId) {
                                    gifts.add(giftBeen.get(i));
                                }
                            }
                        }

                        // The long that jsonToBean returns becomes the tab's second constructor
                        // argument.
                        long templateId = GiftBean.jsonToBean(categoryId, rawGift, gifts);
                        giftsByCategory.put(categoryName, gifts);
                        /**
                         * 创建一个tab
                         */
                        tabs.add(new GiftTabBean(categoryName, templateId, categoryId));// 做一个tab缓存
                    }
                }
                /** 本地数据的最后一个tab一定是背包，需要在此处添加*/
                tabs.add(new GiftTabBean("背包", 0, 8888));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<Map<String, Object>> templateList = dataLists.get("giftTemplatesNew");
        if (templateList != null && templateList.size() > 0) {
            // Ascending by count; the comparator never returns 0, so ties keep no defined order.
            Collections.sort(templateList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    if (ResourceConfig.toInteger(o1.get("count")) > ResourceConfig.toInteger(o2.get("count"))) {
                        return 1;
                    }
                    return -1;
                }
            });
            giftTemplates.clear();
            GiftTpls.json2Bean(giftTemplates, templateList);
        }
    }


    /**
     * HTTP send path, taken by sendSelectedGift only for a non-anchor receiver who is
     * receivers[0]. giftId is copied into a final local so the backpack refresh after success uses
     * the gift that was sent, even if the selection changes while the request runs. giftNum below
     * 1 is sent as 1 (0 becomes 1).
     */
    private void sendGift(final int giftCount, final boolean backpackMode) {
        if (!sending) {
            sending = true;
            final int giftId = this.giftId;
            RequestParams params = new RequestParams();
            // fromBag follows giftNum, not the backpackMode argument; backpackMode only decides
            // whether the backpack is refreshed afterwards.
            params.addParam("fromBag", giftNum > 0);
            params.addParam("giftId", giftId);
            params.addParam("giftTplId", giftTplId);
            JSONArray array = new JSONArray();
            array.put(receiverUid);
            params.addParam("receiveUserList", array);
            params.addParam("giftNum", giftCount < 1 ? 1 : giftCount);
            // The room id goes into the path before HttpRequest.transform rewrites it.
            String url = String.format("v2/yrooms/%d/userSendGift", activity.getRoomId());
            url = HttpRequest.transform(url, 1);
            ResponseParser responseParser = new ResponseParser(1);
            HttpRequest sendRequest = new HttpRequest(url, params, responseParser, activity);
            sendRequest.executeOnMain((req, rsp) -> {
                // Cleared before the response is examined, so a null body or an exception still
                // allows the next send.
                sending = false;
                try {
                    JSONObject jb = (JSONObject) rsp;
                    if (jb == null) {
                        return;
                    }
                    int statusCode = jb.optInt("statuscode");
                    String message = jb.optString("message");
                    if (statusCode == 0) {
                        JSONObject data = jb.getJSONObject("data");
                        if (data != null) {
                            // Defaults to -1 so a response without money leaves the shown balance
                            // unchanged; 0 is still forwarded.
                            int money = data.optInt("money", -1);
                            if (money >= 0 && callback != null) {
                                callback.onSelect(money);
                            }
                            if (backpackMode) {
                                // Reloads the backpack with the sent gift's id so
                                // parseBackpackGifts can lower or clear the selection.
                                requestSendGift("default", true, giftId);
                            }
                        }
                    } else if (statusCode == -300) {
                        // -300 offers recharge; any other non-zero code is only toasted.
                        showCoinNotEnoughDialog(message);
                    } else {
                        Utils.showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }
    }

    /**
     * For a backpack pick, stores position, id and owned count. For anything else it clears the
     * backpack selection to -1, "-1", -1, then re-marks highlights; tab matters only for
     * non-backpack picks.
     */
    public void setSelection(String tab, int id, String source, boolean isBag, int position, String selectId, int ownNum) {
        if (isBag) {
            selectedPosition = position;
            selectedGiftId = selectId;
            giftNum = ownNum;
        } else {
            selectedPosition = -1;
            selectedGiftId = "-1";
            giftNum = -1;
        }
        backpackMode = isBag;
        this.source = source;
        this.giftId = id;
        updateGiftStates(tab, giftId);
    }

    /**
     * The int parameter hides the string field of the same name and is compared as text with each
     * GiftBean id. State 1 is set only on matching backpack gifts in backpack mode, or on matching
     * gifts in the named tab otherwise; every other gift gets 0.
     */
    private void updateGiftStates(String tab, int selectedGiftId) {
        for (GiftBean gb : backpackGifts) {
            if (backpackMode && (selectedGiftId + "").equals(gb.getId())) {
                gb.setState(1);
            } else {
                gb.setState(0);
            }
        }
        for (Map.Entry<String, ArrayList<GiftBean>> entry : giftsByCategory.entrySet()) {
            if (!backpackMode && entry.getKey().equals(tab)) {
                for (GiftBean gb : entry.getValue()) {
                    if ((selectedGiftId + "").equals(gb.getId())) {
                        gb.setState(1);
                    } else {
                        gb.setState(0);
                    }
                }
            } else {
                for (GiftBean gb : entry.getValue()) {
                    gb.setState(0);
                }
            }
        }
    }

    /**
     * Queues service task 20004 with action 33. onTaskResult later reads action, type,
     * isBackpackGift and giftId back from the result map, so those keys must come back in it.
     */
    public void requestSendGift(String gpCode, boolean isBackpackGift, int selectGiftId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("fuid", PrefsUtils.loadLoginInfo(activity).getUserId());
        params.put("action", 33);
        params.put("type", gpCode);
        params.put("isBackpackGift", isBackpackGift);
        params.put("giftId", selectGiftId);
        ServiceTask task = new ServiceTask(20004, params);
        activity.addTask(task, context, handler);
    }

    /**
     * Service-task send path (task 20006); the sending flag set here is cleared only when
     * onTaskResult handles 20006. type comes from sendSelectedGift: 1 for the substituted anchor,
     * 2 for a chosen receiver.
     */
    private void sendGiftTask(HashMap<Object, Object> params, int type, int giftCount, boolean isBackpackGift) {
        if (!sending) {
            sending = true;
            params.put("giftcount", giftCount < 1 ? 1 : giftCount);
            params.put("type", type);//1表示没有指定收礼人
            params.put("roomid", activity.getRoomId());
            params.put("fuid", receiverUid);
            params.put("giftid", giftId);
            params.put("gifttpl_id", giftTplId);
            params.put("isBackpackGift", isBackpackGift);
            ServiceTask task = new ServiceTask(20006, params);
            activity.addTask(task, context, handler);
        }
    }

    /**
     * Always replaces backpackGifts with the "背包" entry of gift_list, or leaves it empty when that
     * is absent. The selection is reconciled only after a backpack send: if the selected gift is
     * still listed it is highlighted and giftNum takes its new count; otherwise the selection is
     * cleared. Example: gift "12" selected with 1 left and 1 sent; it drops out of the list, so
     * onShow fires because the sent id equals the selected one, and giftId becomes 0.
     */
    private void parseBackpackGifts(HashMap<Object, Object> params, boolean isSendBackpackGift, int giftId) {
        LinkedHashMap<String, Object> giftList = (LinkedHashMap<String, Object>) params.get("gift_list");
        backpackGifts.clear();
        if (giftList != null) {
            ArrayList<GiftBean> backpack = (ArrayList<GiftBean>) giftList.get("背包");
            if (backpack != null) {
                backpackGifts.addAll(backpack);
            }
        }
        // update selection
        if (!isSendBackpackGift) {
            return;
        }
        // With no selected position there is nothing to reconcile.
        if (selectedPosition != -1) {// 选中
            for (int i = 0; i < backpackGifts.size(); i++) {
                if (backpackGifts.get(i).getId().equals(selectedGiftId)) {
                    backpackGifts.get(i).setState(1);
                    giftNum = backpackGifts.get(i).getGiftNum();
                    return;
                }
            }
            //no found
            if ((giftId + "").equals(selectedGiftId)) {
                if (callback != null) {
                    callback.onShow();
                }
                selectedPosition = -1;
                selectedGiftId = "-1";
                backpackMode = false;
                giftNum = -1;
                this.giftId = 0;
            } else {
                selectedPosition = -1;
                selectedGiftId = "-1";
                backpackMode = false;
                giftNum = -1;
                this.giftId = 0;
            }

        }
    }


    /**
     * results[0] is the task id and results[1] the result map; the third value from the handler is
     * not read. The progress dialog and task bookkeeping are closed first for every result; a null
     * map then ends handling silently.
     */
    private void onTaskResult(Object... results) {
        Utils.dismissProgressDialog(activity);
        ServiceHelper.onTaskFinished(activity);

        HashMap<Object, Object> params = null;
        Integer taskId = (Integer) results[0];
        params = (HashMap<Object, Object>) results[1];
        int statusCode = 0;
        String message = null;
        if (params != null) {
            statusCode = (Integer) params.get(ApiConfig.statusCodeKey);
            message = (String) params.get(ApiConfig.messageKey);
            switch (taskId) {
                case 200080:
                    if (callback != null && statusCode == 0) {
                        callback.onRemove(statusCode);
                    }
                    return;
                case 20004:
                    // Only action 33 results, the ones requestSendGift queues, are handled here.
                    if (((Integer) params.get("action")) != 33) {
                        return;
                    }
                    // A failed backpack load falls through to the toast at the end.
                    if (statusCode != 0) {
                        break;
                    }
                    if (params.containsKey("money")) {
                        int money = (Integer) params.get("money");
                        if (activity.roomBaseInfo != null) {
                            activity.roomBaseInfo.setMoney(money);
                        }
                    }
                    boolean isBackpackResult = (boolean) params.get("isBackpackGift");
                    int selectId = (int) params.get("giftId");
                    parseBackpackGifts(params, isBackpackResult, selectId);
                    if (callback != null) {
                        callback.onResult(isBackpackResult, (String) params.get("type"));
                    }
                    return;
                case 20006:
                    // Cleared before the status check, so failed sends can be retried.
                    sending = false;
                    if (statusCode == 0) {
                        // Uses the current giftId field, which may have changed since the task was
                        // queued.
                        if (giftId == 408) {
                            SendPacketEvent sendPacketEvent = new SendPacketEvent(SendPacketEvent.SendPacketAction.SHOW_SEND_PACKET_DIALOG);
                            EventBus.getDefault().post(sendPacketEvent);
                        }
                        int money = (Integer) params.get("money");
                        // A money value of 0 is not forwarded, unlike the HTTP path, which
                        // forwards any value of 0 or more.
                        if (money != 0) {
                            if (callback != null) {
                                callback.onSelect(money);
                            }
                        }
                        boolean isSendBackpackGift = (boolean) params.get("isBackpackGift");
                        if (isSendBackpackGift) {
                            requestSendGift("default", true, (int) params.get("giftId"));
                        }
                        return;
                    } else if (statusCode == -300 || statusCode == -310) {
                        DialogHelper.showHintDialog(activity, message);
                        return;
                    } else if (statusCode == -301) {
                        showGetPropDialog(message);
                        return;
                    } else if (statusCode == -302) {
                        showErrorDialog(message);
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Reached only through break: a failed 20004 load or an unmapped 20006 error code.
            Utils.showToast(context, message);
        }
    }

    /**
     * Cancel only closes the dialog; the confirm button opens the recharge screen.
     */
    private void showCoinNotEnoughDialog(String message) {
        new ConfirmDialogHelper(activity, new UserActionCallback() {
                    @Override
                    public void userAction(boolean ok) {
                        if (ok) {
                            RechargeLauncher.openRecharge(activity);
                        }
                    }
                }, true).showDialog(
                null,
                message,
                "取消",
                Color.parseColor("#007aff"),
                "获取乐币",
                Color.parseColor("#007aff"));
    }

    /**
     * The negative button carries the open action and the positive one only dismisses. A click is
     * ignored when Debouncer.forKey(0).acquire() returns true; otherwise the panel is hidden
     * through the callback and a GET_PROP query is posted.
     */
    private void showGetPropDialog(String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_text_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Debouncer.forKey(0).acquire()) return;
                        if (callback != null) {
                            callback.onHide();
                        }
                        PropQueryEvent propQueryEvent = new PropQueryEvent(PropQueryEvent.PropAction.GET_PROP, new PropQueryEvent.PropData(1));
                        EventBus.getDefault().post(propQueryEvent);
                    }
                })
                .setPositiveButton(R.string.dialog_button_text_open_negative, null)
                .show();
    }

    private void showErrorDialog(String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_confirm, null)
                .show();
    }

    /**
     * Bound to the main looper, so onTaskResult, and with it the UI and field updates, run on the
     * UI thread; it passes the message's what, obj and arg1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                onTaskResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    /**
     * Same category pattern as loadGiftResources, applied to stamps, but it builds and returns a
     * new map and does not touch this object's fields. It also sorts the singleton provider's list
     * in place. The result is empty when there are no categories, and partial if JSON parsing
     * fails.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> buildStampCategoryMap() {
        Map<String, List<Map<String, Object>>> dataLists = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        List<Map<String, Object>> tpl = dataLists.get("stampCategoryDefs");//印章的类型定义
        LinkedHashMap<String, ArrayList<GiftBean>> stampCategoryList = new LinkedHashMap<>();
        if (tpl != null && tpl.size() > 0) {

            Collections.sort(tpl, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    Integer a = Integer.valueOf(o1.get("displayOrder").toString());
                    Integer b = Integer.valueOf(o2.get("displayOrder").toString());
                    if (a != b) {
                        return a - b;
                    }
                    return 0;
                }
            });
            String tplToJson = JsonUtil.toJson(tpl);//印章类型定义JSON
            try {
                JSONArray giftCategories = new JSONArray(tplToJson);
                List<Map<String, Object>> rawGift = dataLists.get("stampDefs");//印章的实例定义
                for (int j = 0; j < giftCategories.length(); j++) {
                    JSONObject jsonObj = giftCategories.optJSONObject(j);
                    String categoryName = jsonObj.optString("name");
                    int categoryId = jsonObj.optInt("categoryId");
                    int categoryStatus = jsonObj.optInt("status");
                    if (categoryStatus == 1) {
                        ArrayList<GiftBean> gifts = GiftBean.stampJsonToBean(categoryId, rawGift);
                        stampCategoryList.put(categoryName, gifts);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stampCategoryList;
    }

    /**
     * Refreshes anchorUid, appends the user unless receivers.contains finds it, then drops index 0
     * if it is not the anchor. Example with anchor 100: [100] plus 200 stays [100, 200]; [300]
     * plus 200 becomes [300, 200], then [200]. The added user always becomes the current receiver.
     */
    public void addReceiver(UserBean userBean) {
        if (activity.anchorBean != null) {
            anchorUid = activity.anchorBean.getAnchor_uid();
        }

        if (!receivers.contains(userBean)) {
            receivers.add(userBean);
        }
        // drop the first entry unless it is the anchor
        if (receivers.size() > 0 && receivers.get(0).getUid() != anchorUid) {
            receivers.remove(0);
        }
        receiverUid = userBean.getUid();
        receiverNickname = userBean.getNickname();
    }

    /**
     * A receiver of 0 is replaced by the anchor (type 1); any set receiver gets type 2. The
     * replacement stays in receiverUid even when gift 410 makes the method return early. Example
     * with anchor 100: receivers [200] and receiverUid 200 take the HTTP sendGift path;
     * receiverUid 0 becomes 100 and goes through sendGiftTask.
     */
    public void sendSelectedGift(int count) {

        int type;
        if (receiverUid == 0) {
            receiverUid = anchorUid;
            type = 1;
        } else {
            type = 2;
        }
        if (giftId == 410) {
            return;
        }
        // Defaults to the template with the smallest count, after the ascending sort.
        if (giftTplId == 0 && giftTemplates.size() > 0) {
            giftTplId = giftTemplates.get(0).gifttpl_id;
        }
        HashMap<Object, Object> params1 = new HashMap<Object, Object>();
        if (giftNum > 0) {
            params1.put("category", "999");
        }
        if (receiverUid != anchorUid &&
                receivers.size() > 0 && receiverUid == receivers.get(0).getUid()) {
            sendGift(count, backpackMode);
        } else {
            sendGiftTask(params1, type, count, backpackMode);
        }
    }

    /**
     * Drops a leading non-anchor entry, then picks the receiver. When the engine is attached or
     * the activity has no user, the receiver becomes the anchor if one is known, or stays
     * unchanged if not. Otherwise the activity's user is inserted at index 0 and selected. The
     * selection lock is always released.
     */
    public void updateReceiverSelection() {
        if (receivers.size() > 0) {
            if (activity.anchorBean != null &&
                    receivers.get(0).getUid() != activity.anchorBean.getAnchor_uid()) {
                // remove this one
                receivers.remove(0);
            }
        }
        UserBean userBean = null;
        if (activity.engineAttached || activity.userBean == null) {
            // anchorBean may still be null here, as in the check just above.
            if (activity.anchorBean != null) {
                receiverNickname = activity.anchorBean.getAnchor_nickname();
                receiverUid = activity.anchorBean.getAnchor_uid();
            }
        } else {
            userBean = activity.userBean;
            receivers.add(0, userBean);
            receiverNickname = activity.userBean.getNickname();
            receiverUid = activity.userBean.getUid();
        }
        selectionLocked = false;
    }

    // checks the current giftCount field against the selected backpack gift
    public boolean hasEnoughGifts(int count) {
        // Checks the cached giftNum first, so a non-backpack pick (giftNum -1) always fails.
        // Example: giftCount 3 and giftNum 5 pass this check, but a backpack entry "12" holding 2
        // with giftId 12 still returns false.
        if (giftCount > giftNum) {
            return false;
        }

        for (int i = 0; i < backpackGifts.size(); i++) {
            int id = ResourceConfig.toInteger((Object) backpackGifts.get(i).getId());
            if (id == giftId && giftCount <= backpackGifts.get(i).getGiftNum()) {
                return true;
            }
        }
        return false;
    }

    /**
     * receiverUid becomes 0, so the next sendSelectedGift targets the anchor with type 1. The list
     * is left with one synthetic anchor entry. If anchorBean is null, the previous anchorUid and
     * nickname are used.
     */
    public void resetToAnchor() {
        if (activity.anchorBean != null) {
            anchorUid = activity.anchorBean.getAnchor_uid();
            receiverNickname = activity.anchorBean.getAnchor_nickname();
        }
        receiverUid = 0;
        receivers.clear();
        UserBean userBean = new UserBean();
        userBean.setUid(anchorUid);
        userBean.setNickname(receiverNickname);
        receivers.add(userBean);//锁定实际的主播
    }

    /**
     * Queues task 200080; onTaskResult calls callback.onRemove only on status 0 and shows nothing
     * on failure.
     */
    public void setRoomDisable(int disable) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomId", activity.getRoomId());
        params.put("disable", disable);
        ServiceTask task = new ServiceTask(200080, params);
        activity.addTask(task, context, handler);
    }

    /**
     * Loads room extras. On status 0 with data, bubbles are replaced only by a non-empty array,
     * while lastRequestTime and userRoomGiftInfo are always overwritten. Any JSONObject response,
     * even a failed one, then posts GET_EXTRA_INFO and regroups gifts through loadGiftResources;
     * any other response does nothing.
     */
    public void loadBubblesAndGiftInfo() {
        RequestParams params = new RequestParams();
        String url = String.format("v2/yrooms/%d/delight", activity.getRoomId());
        url = HttpRequest.transform(url, 1);
        ResponseParser responseParser = new ResponseParser(1);
        HttpRequest getRequest = new HttpRequest(url, params, responseParser, activity);
        getRequest.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object rsp) {
                if (rsp instanceof JSONObject) {
                    JSONObject object = (JSONObject) rsp;
                    int statusCode = object.optInt("statuscode", -1);
                    if (statusCode == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            JSONArray bubbleArray = data.optJSONArray("bubbles");
                            if (bubbleArray != null && bubbleArray.length() > 0) {
                                final ArrayList<RoomInfo.Bubble> bubbleList = new ArrayList<>();
                                for (int i = 0; i < bubbleArray.length(); i++) {
                                    RoomInfo.Bubble bubble = new RoomInfo.Bubble();
                                    JSONObject tempObject = bubbleArray.optJSONObject(i);
                                    bubble.show = tempObject.optInt("show");
                                    bubble.type = tempObject.optInt("type");
                                    bubble.countDown = tempObject.optInt("countDown");
                                    bubble.bg = tempObject.optString("bg");
                                    bubbleList.add(bubble);
                                }
                                activity.roomInfo.setBubbles(bubbleList);
                            }
                            activity.lastRequestTime = data.optLong("rcvGiftMoney");
                            ArrayList<GiftBean> roomGift = GiftBean.jsonToList(data.optJSONArray("roomGifts"));
                            activity.roomInfo.userRoomGiftInfo = roomGift;
                        }
                    }
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.GET_EXTRA_INFO));
                    loadGiftResources(DefaultResourceProvider.getInstance());
                }
            }
        });
    }

    /**
     * Unlike setSelection, this sets giftNum to 0 rather than -1 and keeps giftId and
     * selectedGiftId.
     */
    public void resetSelection() {
        clearGiftStates();
        selectedPosition = -1;
        giftNum = 0;
        backpackMode = false;
    }

    public void clearGiftStates() {
        for (GiftBean gb : backpackGifts) {
            gb.setState(0);
        }
        for (Map.Entry<String, ArrayList<GiftBean>> entry : giftsByCategory.entrySet()) {
            for (GiftBean gb : entry.getValue()) {
                gb.setState(0);
            }
        }
    }

    /**
     * The tab name travels as the task type and comes back to callback.onResult. isBackpackGift
     * false means the backpack list is refreshed without touching the selection.
     */
    public void setCurrentTab(String tab) {
        requestSendGift(tab, false, 0);
    }

    /**
     * One balance request at a time. The flag is cleared first in the response handler;
     * BannerInfoResponse parses the result into a map. Success is a status equal to
     * ApiConfig.channelFlag. The banner fields change only when isUserCharged is present, and the
     * balance is then passed to callback.onSelect.
     */
    public void fetchUserMoney() {
        if (!moneyRequesting) {
            moneyRequesting = true;
            RequestParams params = new RequestParams();

            String url = HttpRequest.transform("v2/users/money", 1);
            BannerInfoResponse bannerInfoResponse = new BannerInfoResponse();
            HttpRequest getRequest = new HttpRequest(url, params, bannerInfoResponse, activity);
            getRequest.executeGet(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest httpRequest2, Object result) {
                    moneyRequesting = false;
                    HashMap<Object, Object> params = (HashMap<Object, Object>) result;
                    int statusCode = (Integer) params.get(ApiConfig.statusCodeKey);
                    String message = (String) params.get(ApiConfig.messageKey);
                    if (statusCode == ApiConfig.channelFlag) {
                        int money = (Integer) params.get("money");

                        if (params.containsKey("isUserCharged")) {
                            int charged = (Integer) params.get("isUserCharged");
                            userCharged = charged == 1;
                            bannerUrl = (String) params.get("bannerUrl");
                            bannerImage = (String) params.get("bannerImg");
                        }

                        if (callback != null) {
                            callback.onSelect(money);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                }
            });
        }
    }

}
