package com.alsania.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.alsania.domain.ActivityItem;
import com.alsania.domain.ActivitySection;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.MediaRule;
import com.alsania.domain.Md5CheckResult;
import com.alsania.domain.QuickReply;
import com.alsania.domain.RechargeInfo;
import com.alsania.domain.RewardTask;
import com.alsania.domain.SectionGroup;
import com.alsania.domain.ShopItem;
import com.alsania.domain.UserInfo;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.GiftProvider;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解析工具类
 * 用于解析服务器返回的数据
 */
public class ResponseParser {
    /**
     * 解析带success字段的请求结果
     *
     * @param jsonString 请求返回的字符串
     * @return 解析的结果
     */
    public static HashMap<Object, Object> parseSuccess(String jsonString) {
        // Every parser here shares one contract: "connect" is 1 when the transport layer passed
        // the literal "fail" and 0 otherwise. The method returns null when the body has no
        // "status" object. A JSONException returns whatever was already put into the map.
        HashMap<Object, Object> result = new HashMap<>();
        // jsonString must not be null, because equals is called on it directly.
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                // Callers must handle both a null result and a map. Null means the body parsed as
                // JSON but carried no "status" object.
                if(status == null) {
                    return null;
                }
                // A missing or non-numeric statuscode becomes -1, so it can never be mistaken for
                // success (0).
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                // The "data" object is read only on statuscode 0. Any other code leaves just the
                // status code and message in the map.
                if(statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // isNull is true both for an absent key and for JSON null, so "success" is
                    // present in the map only when the server sent a value.
                    if (!data.isNull("success")) {
                        result.put("success", data.optBoolean("success", false));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析支付订单请求结果
     *
     * @param jsonString 请求返回的字符串
     * @return 解析的结果
     */
    public static HashMap<Object, Object> parsePayOrder(String jsonString) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                if(status == null) {
                    return null;
                }
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                if(statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (!data.isNull("orderId")) {
                        // Server keys are renamed for callers, for example orderId becomes
                        // "orderid" and mchId becomes "mch_id". Callers must read the renamed
                        // keys.
                        result.put("orderid", data.optString("orderId"));
                    }
                    if (!data.isNull("ret")) {
                        // "ret" must be decimal integer text. A NumberFormatException is not
                        // caught by the JSONException handler and leaves this method.
                        result.put("ret", Integer.parseInt(data.optString("ret")));
                    }
                    if (!data.isNull("retMsg")) {
                        result.put("retmsg", data.optString("retMsg"));
                    }
                    if (!data.isNull("actionTime")) {
                        result.put("actiontime", data.optString("actionTime"));
                    }
                    if (!data.isNull("appId")) {
                        result.put("appid", data.optString("appId"));
                    }
                    if (!data.isNull("mchId")) {
                        result.put("mch_id", data.optString("mchId"));
                    }
                    if (!data.isNull("nonceStr")) {
                        result.put("nonce_str", data.optString("nonceStr"));
                    }
                    if (!data.isNull("prepayId")) {
                        result.put("prepay_id", data.optString("prepayId"));
                    }
                    if (!data.isNull("sign")) {
                        result.put("sign", data.optString("sign"));
                    }
                    if (!data.isNull("timeStamp")) {
                        // This key keeps its camel-case spelling, unlike the renamed keys above
                        // it.
                        result.put("timeStamp", data.optString("timeStamp"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 返回retmsg的解析结果
     */
    public static HashMap<Object, Object> parseRetMsg(String jsonString) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                if(status == null) {
                    return null;
                }
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                if(statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // "retmsg" is put only when the server sent a non-null value.
                    if (!data.isNull("retmsg")) {
                        result.put("retmsg", data.optString("retmsg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析任务列表
     *
     * @param jsonString json数据
     * @return 解析结果
     */
    public static HashMap<Object, Object> parseTasks(String jsonString) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return null;
                }
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");

                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray tasks = data.optJSONArray("tasks");
                    List<RewardTask> taskList = new ArrayList<>();

                    // When "tasks" is missing or empty, no "tasks" key is put at all, so callers
                    // see the same map in both cases.
                    if (tasks != null && tasks.length() > 0) {
                        for (int i = 0; i < tasks.length(); i++) {
                            RewardTask task = new RewardTask();
                            JSONObject taskInfo = tasks.optJSONObject(i);
                            task.date = taskInfo.optString("reward");
                            task.extra = taskInfo.optString("descr");
                            task.iconUrl = taskInfo.optString("help");
                            task.actionUrl = taskInfo.optString("task_type");
                            task.status = taskInfo.optInt("status");
                            task.description = taskInfo.optString("title");
                            task.title = taskInfo.optString("icon");
                            task.rewardType = taskInfo.optInt("task_id");
                            taskList.add(task);
                        }
                        result.put("tasks", taskList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 详细信息的解析结果
     */
    public static HashMap<Object, Object> parseDetail(String jsonString) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return null;
                }
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");

                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Missing fields fall back to optInt's 0 and optString's empty string, so
                    // every key is always present on success.
                    result.put("status_code", data.optInt("status_code"));
                    result.put("icon", data.optString("icon"));
                    result.put("title", data.optString("title"));
                    result.put("detail", data.optString("detail"));
                    result.put("detail_icon", data.optString("detail_icon"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 道具信息的解析结果
     */
    public static HashMap<Object, Object> parseProps(String jsonString) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //状态码
                JSONObject status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return null;
                }

                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                //数据
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // "money" and "current_pid" default to 0 when absent.
                    result.put("money", data.optInt("money"));
                    result.put("current_pid", data.optInt("current_pid"));

                    JSONArray props = data.optJSONArray("props");
                    if (props != null && props.length() > 0) {
                        List<ShopItem> propsList = new ArrayList<>();
                        for (int i = 0, len = props.length(); i < len; ++i) {
                            Object obj = props.get(i);
                            // Each element is handed to ShopItem.parse in its string form.
                            // Elements it rejects with null are dropped, so the list can be
                            // shorter than the array.
                            ShopItem item = ShopItem.parse(obj.toString());
                            if (item != null) {
                                propsList.add(item);
                            }
                        }
                        // "props" is put only for a non-empty array.
                        result.put("props", propsList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 经纬度的解析结果
     */
    public static HashMap<Object, Object> parseLocation(String jsonString) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return null;
                }
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");

                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    result.put("longitude", data.optString("longitude"));
                    result.put("latitude", data.optString("latitude"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 只解析状态码和消息
     *
     * @param jsonString 请求返回的字符串
     * @return 解析的结果
     */
    public static HashMap<Object, Object> parseStatus(String jsonString) {
        // There is no "fail" check here. "fail" is not JSON, so it ends in the caught
        // JSONException and an empty map is returned without a "connect" key.
        HashMap<Object, Object> result = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statuscode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            result.put(ApiConfig.statusCodeKey, statuscode);
            result.put(ApiConfig.messageKey, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     *解析充值列表请求结果
     *@param jsonString 请求返回的json字符串数据
     *@param addfirstflag 为1时解析recharge_list1和recharge_list2，否则解析recharge_list
     */
    public static HashMap<Object, Object> parseRechargeList(String jsonString, int addfirstflag) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return null;
                }
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A flag of 1 yields the "recharge_list1"/"recharge_list2" keys. Any other
                    // value yields only "recharge_list".
                    if (addfirstflag == 1) {
                        JSONArray recharge_array1 = data.optJSONArray("recharge_list1");
                        JSONArray recharge_array2 = data.optJSONArray("recharge_list2");
                        if (recharge_array1 != null && recharge_array1.length() > 0) {
                            List<RechargeInfo> recharge_list = new ArrayList<>();
                            for (int i = 0, len = recharge_array1.length(); i < len; i++) {
                                Object obj = recharge_array1.optJSONObject(i);
                                RechargeInfo recharge = RechargeInfo.parse(obj.toString());
                                if (recharge != null) {
                                    recharge_list.add(recharge);
                                }
                            }
                            // Each list key is set only when its source array is non-empty.
                            // Entries that RechargeInfo.parse rejects are skipped.
                            result.put("recharge_list1", recharge_list);
                        }
                        if (recharge_array2 != null && recharge_array2.length() > 0) {
                            List<RechargeInfo> recharge_list = new ArrayList<>();
                            for (int i = 0, len = recharge_array2.length(); i < len; i++) {
                                Object obj = recharge_array2.optJSONObject(i);
                                RechargeInfo recharge = RechargeInfo.parse(obj.toString());
                                if (recharge != null) {
                                    recharge_list.add(recharge);
                                }
                            }
                            result.put("recharge_list2", recharge_list);
                        }

                    } else {
                        JSONArray recharge_array = data.optJSONArray("recharge_list");
                        if (recharge_array != null && recharge_array.length() > 0) {
                            List<RechargeInfo> recharge_list = new ArrayList<>();
                            for (int i = 0, len = recharge_array.length(); i < len; i++) {
                                Object obj = recharge_array.optJSONObject(i);
                                RechargeInfo recharge = RechargeInfo.parse(obj.toString());
                                if (recharge != null) {
                                    recharge_list.add(recharge);
                                }
                            }
                            result.put("recharge_list", recharge_list);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析获取配置信息的结果
     */
    public static HashMap<Object, Object> parseSettings(String jsonString, Context context) {
        HashMap<Object, Object> result = new HashMap<>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return null;
                }
                int statuscode = status.optInt("statuscode", -1);
                String message = status.optString("message");

                result.put(ApiConfig.statusCodeKey, statuscode);
                result.put(ApiConfig.messageKey, message);
                if (statuscode == 0) {

                    JSONObject data = jsonObject.optJSONObject("data");
                    result.put("bgswitch", data.optInt("bgswitch"));
                    // UserInfo and Md5CheckResult are both parsed from the same "data" object.
                    UserInfo userinfo = UserInfo.parse(data.toString());

                    Md5CheckResult md5Result = Md5CheckResult.parse(data.toString());
                    if (md5Result != null) {
                        PrefsUtils.saveMd5CheckResult(context, md5Result);
                    }

                    // These switches are persisted whether or not a user could be parsed. Absent
                    // keys store empty strings.
                    PrefsUtils.setShopSwitch(context, data.optString("shall_shop_switch"));
                    PrefsUtils.setOtherSwitch(context, data.optString("shall_other_switch"));
                    PrefsUtils.setDiscoverySwitch(context, data.optString("shall_discovery_switch"));
                    PrefsUtils.setChestsSwitch(context, data.optString("shall_chests_switch"));
                    PrefsUtils.setGlobalGameStatus(data.optInt("global_game_status"), context);

                    // The login id is stored before the full user info. "loginresult" is present
                    // only when parsing succeeded.
                    if (userinfo != null) {
                        //保存登录的用户ID
                        LoginPrefs.getInstance().setLoginId(userinfo.getLoginId());
                        //保存用户的登录信息
                        PrefsUtils.saveUserInfo(context, userinfo);
                        result.put("loginresult", userinfo);
                    }

                    LoginPrefs loginPrefs = LoginPrefs.getInstance();
                    // Absent numeric limits are stored as 0 and absent alert texts as empty
                    // strings. Each sync overwrites earlier values.
                    loginPrefs.setResourceNotifInterval(data.optInt("resource_notifinterval"));
                    loginPrefs.setAndroidNotifInterval(data.optInt("android_notifinterval"));
                    loginPrefs.setMinWealthCredit(data.optInt("min_wealth_credit"));
                    loginPrefs.setMaxMsgLength(data.optInt("max_msglength_forlimitation"));
                    loginPrefs.setMinSendMsgInterval(data.optInt("min_sendmsg_interval"));
                    loginPrefs.setMsgToLongAlertMessage(data.optString("msg_tolong_alertmessage"));
                    loginPrefs.setMinSendMsgAlertMessage(data.optString("min_sendmsg_alertmessage"));
                    loginPrefs.setRepeatSendMsgAlertMessage(data.optString("repeat_sendmsg_alertmessage"));
                    loginPrefs.setFlyScreenAlertMessage(data.optString("fly_screen_alertmessage"));
                    loginPrefs.setFlyScreenWords(data.optInt("fly_screen_words"));
                    result.put("msisdn", data.optString("msisdn"));
                    result.put("title", data.optString("title"));
                    result.put("mail_title", data.optString("mail_title"));
                    result.put("mail_content", data.optString("mail_content"));
                    result.put("gift_title", data.optString("gift_title"));
                    result.put("gift_image", data.optString("gift_image"));
                    result.put("descr", data.optString("descr"));
                    result.put("gift_id", data.optInt("gift_id"));
                    result.put("access_token", data.optString("access_token"));
                    result.put("refresh_token", data.optString("refresh_token"));
                    result.put("union_id", data.optString("union_id"));
                    result.put("open_id", data.optString("open_id"));

                    JSONArray recommendUsers = data.optJSONArray("recommend_users");
                    // Recommended users are carried in MediaRule fields: uid goes to media type,
                    // avatar to image URL, nickname to title and gender to min count. Readers must
                    // use those same getters.
                    if (recommendUsers != null && recommendUsers.length() > 0) {
                        List<MediaRule> mediaRules = new ArrayList<>();
                        for (int i = 0; i < recommendUsers.length(); i++) {
                            JSONObject user = recommendUsers.optJSONObject(i);

                            MediaRule rule = new MediaRule();
                            rule.setMediaType(user.optInt("uid"));
                            rule.setImageUrl(user.optString("avatar"));
                            rule.setTitle(user.optString("nickname"));
                            rule.setMinCount(user.optInt("gender"));

                            mediaRules.add(rule);
                        }
                        result.put("recommend_users", mediaRules);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析同步数据，更新消息计数并通过handler通知
     */
    public static HashMap<Object, Object> parseSyncData(String jsonString, Context context, Handler handler, boolean first) {
        // This method has no "fail" check. The result stays null until the status object is found,
        // so bad JSON before that point also returns null.
        GiftProvider socketProvider = GiftProvider.getInstance();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject status = jsonObject.optJSONObject("status");
            LoginPrefs loginPrefs = LoginPrefs.getInstance();
            if (status == null) {
                return null;
            }
            int statuscode = status.optInt("statuscode", -1);
            String message = status.optString("message");

            // From here on, a JSONException returns the map with only the fields set so far.
            result = new HashMap<>();
            result.put(ApiConfig.statusCodeKey, statuscode);
            result.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                loginPrefs.setIsShowHot(data.optInt("activity"));
                loginPrefs.setMaxVideo(data.optInt("max_video"));
                String serv_ipaddr = data.optString("serv_ipaddr");
                if (!TextUtils.isEmpty(serv_ipaddr) && serv_ipaddr.matches("[1-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
                    ServerConfig.setApiUrlOverride("https://" + serv_ipaddr + "/inf");
                }
                if (!data.isNull("global_pp_status")) {
                    String global_pp_status = data.optString("global_pp_status");
                    // Utils.parseInt is used here, while the version and time below use parse methods
                    // that throw on non-numeric text.
                    int iGlobalPpStatus = Utils.parseInt(global_pp_status);
                    loginPrefs.setGlobalPpStatus(iGlobalPpStatus);
                }
                if(!data.isNull("sysresource_version")) {
                    String sysresource_version = data.optString("sysresource_version");
                    // sysresource_version must be integer text. A NumberFormatException is not
                    // caught by the JSONException handler.
                    int version = Integer.parseInt(sysresource_version);
                    loginPrefs.setSysreplyVersion(version);
                }
                if (!data.isNull("sync_time")) {
                    String currentTime = data.optString("sync_time");
                    // sync_time must be integer text, for the same reason as the version above.
                    long time = Long.parseLong(currentTime);
                    loginPrefs.setSyncTime(time);
                }
                if (!data.isNull("sys_resource")) {
                    JSONArray quick_replys = data.optJSONArray("sys_resource");
                    List<QuickReply> quicks = new ArrayList<>();
                    for (int i = 0, len = quick_replys.length(); i < len; i++) {
                        JSONObject json = quick_replys.optJSONObject(i);
                        int id = json.optInt("id");
                        int type = json.optInt("type");
                        int subtype = json.optInt("subtype");
                        int gender = json.optInt("gender");
                        String key = json.optString("key");
                        String content = json.optString("content");
                        QuickReply entity = new QuickReply(id, type, subtype, gender, key, content);
                        quicks.add(entity);
                    }
                    // Replies are saved only when at least one was parsed, so an empty array keeps
                    // the replies already stored.
                    if (quicks.size() > 0) {
                        socketProvider.saveQuickReplies(quicks);
                    }
                }
                // The stored user's uid keys the friend count, activity sections, unread chat
                // count and new-message count below.
                UserInfo userInfo = PrefsUtils.getUserInfo(context);
                if (data != null) {
                    AppMessageManager amm = AppMessageManager.getInstance();
                    //好友个数
                    if (first) {
                        // Only on the first sync is the friend count read from the stored
                        // resource. An empty value stores 0.
                        String number = socketProvider.getResourceContent(137, "find_friend_num");
                        PrefsUtils.setFriendNum(userInfo.getUid(), TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number));
                    }
                    amm.setActCount(data.optInt("act"));  //set activity message count
                    amm.setHelloCount(data.optInt("hello"));
                    // These counters go through Utils.parseInt, so string or numeric server values
                    // are both accepted.
                    amm.setPraiseCount(Utils.parseInt(data.optString("praise"))); //喜欢的消息个数
                    amm.setVisitCount(Utils.parseInt(data.optString("visit")));  //访问的消息个数
                    amm.setFansCount(Utils.parseInt(data.optString("fans"))); //粉丝信息个数
                    amm.setGiftCount(Utils.parseInt(data.optString("gift"))); //礼物信息个数
                    amm.setSupportCount(Utils.parseInt(data.optString("support")));  //支持信息个数
                    amm.setShowoffCount(Utils.parseInt(data.optString("showoff"))); //炫耀信息个数
                    amm.setSysCount(Utils.parseInt(data.optString("sys")));  //系统信息个数

                    int actions_gift = Utils.parseInt(data.optString("actions_gift"));
                    amm.getActionCounts().setGiftActionCount(actions_gift);
                    int actions_glory = Utils.parseInt(data.optString("actions_glory"));
                    amm.getActionCounts().setGloryActionCount(actions_glory);

                    amm.setGloryCount(Utils.parseInt(data.optString("glory")));  //荣耀信息个数
                    amm.setCommentCount(Utils.parseInt(data.optString("comment"))); //评论信息个数
                    Date date;
                    // "dateline" is in seconds and Date takes milliseconds, for example 1700000000
                    // becomes 1700000000000. A missing value gives "" and parseLong throws
                    // NumberFormatException.
                    long dateline = Long.parseLong(data.optString("dateline"));
                    date = new Date(dateline * 1000);
                    loginPrefs.setDateline(dateline);
                    if (!data.isNull("display_num"))
                        amm.setDisplayNum(data.optString("display_num"));
                    if (!data.isNull("cache_num"))
                        amm.setCacheNum(data.optString("cache_num"));
                    // This inner try catches every Exception, so a bad "foxmessage" block does not
                    // stop the counters and notifications that follow.
                    if (!data.isNull("foxmessage")) {
                        // 动态信息
                        try {
                            JSONArray items = data.optJSONArray("foxmessage");
                            if (items != null && items.length() > 0) {
                                List<ActivitySection> messageSections = new ArrayList<>();
                                for (int i = 0, len = items.length(); i < len; ++i) {
                                    JSONObject jsonInfo = (JSONObject) items.get(i);
                                    ActivitySection section = new ActivitySection();
                                    section.setFoxId(jsonInfo.optString("foxid"));
                                    section.setFoxImage(jsonInfo.optString("foximage"));
                                    JSONArray messageItems = jsonInfo.optJSONArray("action");
                                    // A section is kept only when it has a non-empty "action"
                                    // array.
                                    if (messageItems != null && messageItems.length() > 0) {
                                        List<ActivityItem> actionItems = new ArrayList<>();
                                        for (int j = 0, len2 = messageItems.length(); j < len2; ++j) {
                                            jsonInfo = (JSONObject) messageItems.get(j);
                                            ActivityItem item = ActivityItem.parse(jsonInfo.toString());
                                            if (item != null) {
                                                actionItems.add(item);
                                            }
                                        }
                                        section.setItems(actionItems);
                                        messageSections.add(section);
                                    }
                                }
                                if (messageSections.size() > 0) {
                                    for (int i = 0; i < messageSections.size(); i++) {
                                        // cache_num is parsed on each save, so it must be integer
                                        // text whenever sections exist. Otherwise the surrounding
                                        // catch drops the rest of the save loop.
                                        socketProvider.saveActivitySection(userInfo.getUid(), messageSections.get(i), Integer.parseInt(amm.getCacheNum()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //推送信息
                    if (!data.isNull("pushmessage")) {
                        // As with "foxmessage", any failure in push parsing is caught here so the
                        // rest of the sync continues.
                        try {
                            JSONObject push = data.optJSONObject("pushmessage");
                            if (push != null) {
                                SectionGroup root = new SectionGroup();
                                root.setTitle(push.optString("pushid"));
                                JSONArray items = push.optJSONArray("action");
                                if (items != null && items.length() > 0) {
                                    List<ActivityItem> actions = new ArrayList<>();
                                    for (int i = 0, len = items.length(); i < len; ++i) {
                                        JSONObject jsonItem = (JSONObject) items.get(i);
                                        ActivityItem item = ActivityItem.parse(jsonItem.toString());
                                        if (item != null) {
                                            actions.add(item);
                                        }
                                    }
                                    root.setItems(actions);
                                }
                                // The push group is stored and sent even when it has no action
                                // items, with only its title set.
                                amm.setPushMessage(root);
                                if (handler != null) {
                                    Message msg = Message.obtain();
                                    // Handler message codes used here: 3 for a push group (obj is
                                    // the SectionGroup), 4 for play_flag, 7 for a friend
                                    // recommendation and 2 for new messages. The handler must tell
                                    // them apart by what.
                                    msg.what = 3;
                                    msg.obj = root;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e)

                        {
                            e.printStackTrace();
                        }
                    }
                    //play_flag为1时通知handler
                    if (data.optInt("play_flag") == 1) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                    //是否有新的好友推荐
                    if (data.optInt("get_friend") == 1) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 7;
                            handler.sendMessage(msg);
                        }
                    }

                    // The last message date is set after all notifications have been sent.
                    amm.setLastMessageDate(date);    //设置最后收到信息的时间
                    // The unread chat count is recomputed from local chat storage on every sync,
                    // not taken from the server.
                    amm.setChatUnreadCount(new ChatProvider().getUnreadCount(userInfo.getUid()));
                }
                // This check runs after the data has been handled, so the new-message count
                // includes any activity sections just saved.
                if (socketProvider.getNewMessageCount(userInfo.getUid()) > 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
