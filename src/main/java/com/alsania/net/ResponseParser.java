package com.alsania.net;

import com.alsania.domain.ActivityItem;
import com.alsania.domain.BlockedUser;
import com.alsania.domain.Comment;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MediaMessage;
import com.alsania.domain.Medal;
import com.alsania.domain.NearbyUser;
import com.alsania.domain.RateInfo;
import com.alsania.domain.RecordItem;
import com.alsania.domain.SmsPayInfo;
import com.alsania.domain.UserComment;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserItem;
import com.alsania.domain.Voter;
import com.alsania.utils.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parser returns a map whose "connect" key is 1 when the raw response is the literal string
 * "fail" and 0 otherwise. When the JSON has no "status" object, the parser returns null instead of
 * the map. Otherwise the map also carries the status code and message under the ApiConfig keys.
 * Payload keys are added only when the status code is 0.
 */
public class ResponseParser {
    /**
     * description 解析附近的人列表数据
     */
    public static HashMap<Object, Object> parseNearbyUsers(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The "fail" literal is the only input treated as a connection failure. Any other
            // text, including malformed JSON, takes the parse path.
            data_map.put("connect", 1);
        } else {
            // "connect" is set before parsing, so a map with only this key comes back when the
            // JSON fails to parse.
            data_map.put("connect", 0);
            try {
                // A JSONException here or below is caught at the end of the method, and whatever
                // keys were already put stay in the returned map.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // Callers must handle a null result, which differs from the map returned on a
                    // connection failure.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // optString yields an empty string when "message" is absent, so the message key is
                // always present once the status object exists.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status code and message are stored before any payload parsing, so callers
                // can read them even when the payload is empty.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //取第一个附近分组中的人员JSON数组
                    JSONArray user_array = jsonObject.optJSONObject("data").optJSONArray("nearby").optJSONObject(0)
                            .optJSONArray("persons");
                    //判断用户JSON数组
                    if (user_array != null && user_array.length() > 0) {
                        //生成返回数据集合
                        List<NearbyUser> user_list = new ArrayList<>();
                        //遍历用户JSON数组,解析数据
                        for (int i = 0; i < user_array.length(); i++) {
                            //创建对象
                            NearbyUser u = NearbyUser.fromJson(user_array.optJSONObject(i).toString());
                            //判断对象
                            if (null != u) {
                                //添加到集合
                                user_list.add(u);
                            }
                        }
                        //填充返回数据
                        data_map.put("users", user_list);
                    }
                }
            } catch (JSONException e) {
                // The exception is logged, not rethrown. The caller gets the partially filled map.
                e.printStackTrace();
            }
        }
        // "users" is absent when the first nearby group has no persons, so callers must treat a
        // missing key as an empty list.
        return data_map;
    }

    /**
     * description 解析活动列表数据
     */
    public static HashMap<Object, Object> parseActivities(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The same "fail" convention applies as in the other parsers: 1 means the request did
            // not reach the server.
            data_map.put("connect", 1);
        } else {
            // This is set before parsing so a JSON error still yields a map with "connect" equal
            // to 0.
            data_map.put("connect", 0);
            try {
                // Any JSONException from here on is swallowed at the end of the method.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A null return means the response had no "status" object.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string when missing.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status code is -1 when "statuscode" is missing or not numeric, so a missing
                // code never counts as success.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //活动JSON数组
                    JSONArray activity_array = jsonObject.optJSONObject("data").optJSONArray("activity");
                    //判断活动JSON数组
                    if (activity_array != null && activity_array.length() > 0) {
                        //生成返回数据集合
                        List<ActivityItem> activity_list = new ArrayList<>();
                        //遍历活动JSON数组,解析数据
                        for (int i = 0; i < activity_array.length(); i++) {
                            //创建对象
                            ActivityItem a = ActivityItem.fromJson(activity_array.optJSONObject(i).toString());
                            //判断对象
                            if (null != a) {
                                //添加到集合
                                activity_list.add(a);
                            }
                        }
                        //填充返回数据
                        data_map.put("activitys", activity_list);
                    }
                }
            } catch (JSONException e) {
                // Errors are logged only, and the keys put so far are returned.
                e.printStackTrace();
            }
        }
        // The result key is spelled "activitys". Readers must use this exact key, and it is absent
        // when the array is empty.
        return data_map;
    }

    /**
     * description 解析用户信息
     */
    public static HashMap<Object, Object> parseUserInfo(String jsonString) {
        //声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断是否是连接异常
        if (jsonString.equals("fail")) {
            // A value of 1 signals that the request itself failed rather than the server rejecting
            // it.
            data_map.put("connect", 1);
        } else {
            // This is set before parsing so any later failure still reports that a response was
            // received.
            data_map.put("connect", 0);
            try {
                // A malformed body throws here and is caught below, so the map holds only
                // "connect".
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // The null return is distinct from the failure map.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are present for every successful parse of the status object.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        data_map.put("user", UserInfo.fromJson(data_Object.toString()));
                    }
                }
            } catch (JSONException e) {
                // Only logged. "user" is missing if parsing stopped early.
                e.printStackTrace();
            }
        }
        // "user" is present only when the status code is 0 and "data" is an object.
        return data_map;
    }

    /**
     * Parses a media detail response into "mediainfo", an optional "number" taken from "msgnum",
     * and "messages" built from the "comment" array. The outer shape follows the shared status
     * convention.
     */
    public static HashMap<Object, Object> parseMessages(String jsonString) {
        //声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The "fail" literal sets "connect" to 1 and skips parsing.
            data_map.put("connect", 1);
        } else {
            // Set before parsing so a JSON error still returns "connect" equal to 0.
            data_map.put("connect", 0);
            try {
                // A JSONException from here is caught and logged below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // A missing status object gives a null result.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // These keys are present even when the code is non-zero.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        data_map.put("mediainfo", MediaInfo.fromJson(data_Object.toString()));
                    }
                    // "number" is stored only when "msgnum" exists and is not JSON null. It is
                    // converted from its string form through Utils.parseInt.
                    if (!data_Object.isNull("msgnum")) {
                        data_map.put("number", Utils.parseInt(data_Object.optString("msgnum")));
                    }
                    //获取消息JSON数组
                    JSONArray messages_array = data_Object.optJSONArray("comment");
                    // The list is created only when the array is non-empty, so "messages" is
                    // absent for an empty or missing array.
                    List<MediaMessage> messages_list;
                    //判断数据
                    if (messages_array != null && messages_array.length() > 0) {
                        //创建集合
                        messages_list = new ArrayList<>();
                        //循环解析
                        for (int i = 0; i < messages_array.length(); i++) {
                            //获取数据对象
                            JSONObject message_object = messages_array.optJSONObject(i);
                            // Entries the model parser rejects return null and are dropped, so the
                            // list can be shorter than the array.
                            MediaMessage m = MediaMessage.fromJson(message_object.toString());
                            // Skipping null keeps the list free of null elements.
                            if (m != null) {
                                //添加到集合
                                messages_list.add(m);
                            }
                        }
                        //填充map
                        data_map.put("messages", messages_list);
                    }
                }

            } catch (JSONException e) {
                // Logged only, and keys put before the error remain.
                e.printStackTrace();
            }

        }
        // Callers should check "connect", the status code and key presence, in that order.
        return data_map;
    }

    /**
     * Parses a single activity. "activity" is set only on status 0 with a "data" object.
     */
    public static HashMap<Object, Object> parseActivity(String jsonString) {
        //声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields always accompany a parsed status.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        data_map.put("activity", ActivityItem.fromJson(data_Object.toString()));
                    }

                }

            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }

        }
        // "activity" may itself be null if ActivityItem.fromJson returns null, because the value
        // is stored unchecked.
        return data_map;
    }


    /**
     * Parses the "voters" array under "data" into a Voter list stored as "voters".
     */
    public static HashMap<Object, Object> parseVoters(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //投票人JSON数组
                    JSONArray voters_array = data_Object.optJSONArray("voters");
                    //判断投票人JSON数组
                    if (voters_array != null && voters_array.length() > 0) {
                        //生成返回数据集合
                        List<Voter> voters_list = new ArrayList<>();
                        //遍历投票人JSON数组,解析数据
                        for (int i = 0; i < voters_array.length(); i++) {
                            //获取对象
                            JSONObject voter_Object = voters_array.optJSONObject(i);
                            //创建对象
                            Voter v = Voter.fromJson(voter_Object.toString());
                            //判断对象
                            if (null != v) {
                                //添加到集合
                                voters_list.add(v);
                            }
                        }
                        //填充返回数据
                        data_map.put("voters", voters_list);
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // "voters" is absent when the array is missing or empty.
        return data_map;
    }

    /**
     * description 解析评论列表
     */
    public static HashMap<Object, Object> parseCommentList(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //评论JSON数组
                    JSONArray fans_array = data_Object.optJSONArray("comment");
                    //判断评论JSON数组
                    if (fans_array != null && fans_array.length() > 0) {
                        //生成返回数据集合
                        List<Comment> comment_list = new ArrayList<>();
                        //遍历评论JSON数组,解析数据
                        for (int i = 0; i < fans_array.length(); i++) {
                            //获取对象
                            JSONObject comment_object = fans_array.optJSONObject(i);
                            //创建对象
                            Comment c = Comment.fromJson(comment_object.toString());
                            //判断对象
                            if (null != c) {
                                //添加到集合
                                comment_list.add(c);
                            }
                        }
                        //填充返回数据
                        data_map.put("comment", comment_list);
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // "comment" holds Comment items read from the "comment" array, and is absent when that
        // array is empty.
        return data_map;
    }

    /**
     * description 解析加入信息返回数据
     */
    public static HashMap<Object, Object> parseJoinInfo(String jsonString) {
        // Result keys on success are "join_flag", "mid" and "dateline". "join_flag" is read from
        // the source field "join_flog".
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        data_map.put("join_flag", Utils.parseInt(data_Object.optString("join_flog")));
                        // "mid" comes from the "id" field of the data object.
                        data_map.put("mid", Utils.parseInt(data_Object.optString("id")));
                        // "dateline" is read as whole seconds from its string form.
                        long dateline = Long.parseLong(data_Object.optString("dateline"));
                        // The seconds are scaled to the milliseconds Date expects, for example
                        // 1500 seconds gives 1,500,000 ms. The long multiplier keeps large second
                        // counts from overflowing int arithmetic.
                        data_map.put("dateline", new Date(dateline * 1000L));
                    }

                }

            } catch (JSONException e) {
                // Logged only, and keys set before the error remain.
                e.printStackTrace();
            }

        }
        // The three join keys appear together only when every step above succeeded.
        return data_map;
    }

    /**
     * description [功能说明 : 获取我屏蔽的人列表]
     */
    public static HashMap<Object, Object> parseBlockUsers(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (data_Object != null) {
                        //用户JSON数组
                        JSONArray block_array = data_Object.optJSONArray("users");
                        //判断用户JSON数组
                        if (block_array != null && block_array.length() > 0) {
                            //生成返回数据集合
                            List<BlockedUser> block_list = new ArrayList<>();
                            //遍历用户JSON数组,解析数据
                            for (int i = 0; i < block_array.length(); i++) {
                                //获取对象
                                JSONObject follow_object = block_array.optJSONObject(i);
                                //创建对象
                                BlockedUser f = BlockedUser.fromJson(follow_object.toString());
                                //判断对象
                                if (null != f) {
                                    //添加到集合
                                    block_list.add(f);
                                }
                            }
                            //填充返回数据
                            data_map.put("blockusers", block_list);
                        }
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // "blockusers" is absent when there is no data object or the "users" array is empty.
        return data_map;
    }

    /**
     * description 解析用户列表数据
     */
    public static HashMap<Object, Object> parseUserList(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //用户JSON数组
                    JSONArray user_array = data_Object.optJSONArray("users");
                    //判断用户JSON数组
                    if (user_array != null && user_array.length() > 0) {
                        //生成返回数据集合
                        List<UserItem> user_list = new ArrayList<>();
                        //遍历用户JSON数组,解析数据
                        for (int i = 0; i < user_array.length(); i++) {
                            //获取对象
                            JSONObject user_object = user_array.optJSONObject(i);
                            //创建对象
                            UserItem u = UserItem.fromJson(user_object.toString());
                            //判断对象
                            if (null != u) {
                                //添加到集合
                                user_list.add(u);
                            }
                        }
                        //填充返回数据
                        data_map.put("users", user_list);
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // "users" holds UserItem entries and is absent for an empty array.
        return data_map;
    }

    /**
     * description 解析评论列表数据
     */
    public static HashMap<Object, Object> parseComments(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //评论JSON数组
                    JSONArray comment_array = data_Object.optJSONArray("comments");
                    //判断评论JSON数组
                    if (comment_array != null && comment_array.length() > 0) {
                        //生成返回数据集合
                        List<UserComment> comment_list = new ArrayList<>();
                        //遍历评论JSON数组,解析数据
                        for (int i = 0; i < comment_array.length(); i++) {
                            //获取对象
                            JSONObject comment_object = comment_array.optJSONObject(i);
                            //创建对象
                            UserComment f = UserComment.fromJson(comment_object.toString());
                            //判断对象
                            if (null != f) {
                                //添加到集合
                                comment_list.add(f);
                            }
                        }
                        //填充返回数据
                        data_map.put("comments", comment_list);
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // "comments" holds UserComment entries from the "comments" array, which is a different key
        // from the one parseCommentList uses.
        return data_map;
    }

    /**
     * description 解析我的勋章
     */
    public static HashMap<Object, Object> parseMedals(String jsonString) {
        // 声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();
        // 判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // The status object is read before the null check that follows.
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // Received medals are collected first.
                    JSONArray rcv_medals_array = data_Object.optJSONArray("rcv_medals");
                    // The list exists even when the received array is empty, so wanted medals can
                    // still be appended to it.
                    List<Medal> rcv_medals_list = new ArrayList();
                    // An empty or missing array leaves the list empty.
                    if (rcv_medals_array != null && rcv_medals_array.length() > 0) {
                        // 循环解析
                        for (int i = 0; i < rcv_medals_array.length(); i++) {
                            // Each element is converted to text and handed to the model parser.
                            JSONObject medal_object = rcv_medals_array.optJSONObject(i);
                            // A null result means the element was rejected and is skipped.
                            Medal r = Medal.fromJson(medal_object.toString());
                            // Only non-null medals are kept.
                            if (r != null) {
                                // Received medals keep their array order.
                                rcv_medals_list.add(r);
                            }
                        }
                    }
                    // Wanted medals are processed second, so in the combined list they come after
                    // the received ones.
                    JSONArray wanted_medals_array = data_Object.optJSONArray("wanted_medals");
                    // Both result keys are written only inside this branch. With no wanted medals,
                    // neither "rcv_medals" nor "wanted_medals" is set, even if medals were
                    // received.
                    if (wanted_medals_array != null && wanted_medals_array.length() > 0) {
                        // This list holds wanted medals only.
                        List<Medal> wanted_medals_list = new ArrayList();
                        // 循环解析
                        for (int i = 0; i < wanted_medals_array.length(); i++) {
                            // Elements are read by index.
                            JSONObject medal_object = wanted_medals_array.optJSONObject(i);
                            // Null results are skipped.
                            Medal w = Medal.fromJson(medal_object.toString());
                            // The same medal object goes into both lists.
                            if (w != null) {
                                // "wanted_medals" holds only the wanted entries.
                                wanted_medals_list.add(w);
                                // 添加到集合
                                rcv_medals_list.add(w);
                            }
                        }

                        // "rcv_medals" holds the received medals followed by the wanted ones. For
                        // example, 2 received and 3 wanted give 5 entries here and 3 in
                        // "wanted_medals".
                        data_map.put("rcv_medals", rcv_medals_list);
                        // Both keys are set together.
                        data_map.put("wanted_medals", wanted_medals_list);
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // Callers must allow for both medal keys being absent.
        return data_map;
    }

    /**
     * description 解析价格数据
     */
    public static HashMap<Object, Object> parsePriceInfo(String jsonString) {
        // 声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();
        // 判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // The status object is read before the null check that follows.
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // Each field is copied only when present and not JSON null, so absent fields
                    // have no key rather than an empty string.
                    if (!data_Object.isNull("price")) {
                        // The price is kept as a string.
                        data_map.put("price", data_Object.optString("price"));
                    }
                    // Kept as a string.
                    if (!data_Object.isNull("max_time")) {
                        // Stored as the raw string.
                        data_map.put("max_time", data_Object.optString("max_time"));
                    }
                    // Kept only when present.
                    if (!data_Object.isNull("notice")) {
                        // Stored as the raw string.
                        data_map.put("notice", data_Object.optString("notice"));
                    }

                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // The price keys are optional and independent of one another.
        return data_map;
    }

    /**
     * description 解析费率数据
     */
    public static HashMap<Object, Object> parseRateInfo(String jsonString) {
        // 声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();
        // 判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // The status object is read before the null check that follows.
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The top-level status code lives under ApiConfig.statusCodeKey. The inner
                // "status" key below is a separate value.
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // The inner status is parsed with Integer.parseInt, unlike the Utils.parseInt
                    // calls elsewhere.
                    if (!data_Object.isNull("status")) {
                        // This is stored as an Integer under the plain key "status".
                        data_map.put("status", Integer.parseInt(data_Object.optString("status")));
                    }
                    // Optional text.
                    if (!data_Object.isNull("status_msg")) {
                        // Stored as the raw string.
                        data_map.put("status_msg", data_Object.optString("status_msg"));
                    }
                    // Optional.
                    if (!data_Object.isNull("mobile")) {
                        // Stored as the raw string.
                        data_map.put("mobile", data_Object.optString("mobile"));
                    }
                    // Kept as a string.
                    if (!data_Object.isNull("myrate")) {
                        // Stored as the raw string.
                        data_map.put("myrate", data_Object.optString("myrate"));
                    }
                    // Converted to an int through Utils.parseInt.
                    if (!data_Object.isNull("myrateid")) {
                        // Stored as an int.
                        data_map.put("myrateid", Utils.parseInt(data_Object.optString("myrateid")));
                    }
                    // Optional.
                    if (!data_Object.isNull("sys_message")) {
                        // Stored as the raw string.
                        data_map.put("sys_message", data_Object.optString("sys_message"));
                    }
                    // A present but non-array "rate" yields null below and is skipped.
                    if (!data_Object.isNull("rate")) {
                        // This returns null when the value is not an array.
                        JSONArray rate_array = data_Object.optJSONArray("rate");
                        // An empty array leaves "rate" unset.
                        if (rate_array != null && rate_array.length() > 0) {
                            // The list holds RateInfo entries.
                            List<RateInfo> rate_list = new ArrayList<>();
                            // 循环解析
                            for (int i = 0; i < rate_array.length(); i++) {
                                // Each element is parsed through its string form.
                                RateInfo r = RateInfo.fromJson(rate_array.optJSONObject(i).toString());
                                // Null results are dropped.
                                if (r != null) {
                                    // Array order is kept.
                                    rate_list.add(r);
                                }
                            }
                            // Stored only when the array is non-empty.
                            data_map.put("rate", rate_list);
                        }
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // Every data key here is optional.
        return data_map;
    }

    /**
     * description 解析记录列表数据
     */
    public static HashMap<Object, Object> parseRecords(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //记录JSON数组
                    JSONArray record_array = jsonObject.optJSONObject("data").optJSONArray("record");
                    //判断记录JSON数组
                    if (record_array != null && record_array.length() > 0) {
                        //生成返回数据集合
                        List<RecordItem> record_list = new ArrayList<>();
                        //遍历记录JSON数组,解析数据
                        for (int i = 0; i < record_array.length(); i++) {
                            //创建对象
                            RecordItem r = RecordItem.fromJson(record_array.optJSONObject(i).toString());
                            //判断对象
                            if (null != r) {
                                //添加到集合
                                record_list.add(r);
                            }
                        }
                        //填充返回数据
                        data_map.put("record", record_list);
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // "record" is absent for an empty array.
        return data_map;
    }

    /**
     * description 解析短信支付信息
     */
    public static HashMap<Object, Object> parseSmsPayInfo(String jsonString) {
        //声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        SmsPayInfo payInfo = SmsPayInfo.fromJson(data_Object.toString());
                        // Unlike parseUserInfo, a null model is not stored, so key presence
                        // implies a non-null value.
                        if (payInfo != null) {
                            // Stored only when parsing succeeded.
                            data_map.put("sms_pay_info", payInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // "sms_pay_info" is absent on any failure.
        return data_map;
    }

    /**
     * description 解析订单数据
     */
    public static HashMap<Object, Object> parseOrder(String jsonString) {
        // 声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();
        // 判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // The status object is read before the null check that follows.
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // All order keys depend on "orderid". Without it, none of "istest",
                    // "url_params" or "orderid" is set.
                    if (!data_Object.isNull("orderid")) {
                        // The order id is read first and stored after the other fields.
                        String orderId = data_Object.optString("orderid");
                        // "istest" uses has(), so it is stored even when explicitly null, and in
                        // that case optInt gives 0.
                        if (data_Object.has("istest")) {
                            // Stored as an int, defaulting to 0 when the value is not numeric.
                            data_map.put("istest", data_Object.optInt("istest"));
                        }
                        // Always stored alongside "orderid", as an empty string when absent.
                        data_map.put("url_params", data_Object.optString("url_params"));
                        // Set last within this branch.
                        data_map.put("orderid", orderId);
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // Callers should test "orderid" before reading the other order keys.
        return data_map;
    }

    /**
     * description 解析微信支付下单数据
     */
    public static HashMap<Object, Object> parseWechatPayOrder(String jsonString) {
        // 声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();
        // 判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // The status object is read before the null check that follows.
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The server status is stored here, while "ret" below is a separate field from the
                // data object.
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // Each field is copied independently, only when present and not JSON null.
                    if (!data_Object.isNull("orderid")) {
                        // Stored as the raw string.
                        data_map.put("orderid", data_Object.optString("orderid"));
                    }
                    // "ret" is converted to an int, while all the other fields stay strings.
                    if (!data_Object.isNull("ret")) {
                        // Stored as an int.
                        data_map.put("ret", Utils.parseInt(data_Object.optString("ret")));
                    }
                    // Optional.
                    if (!data_Object.isNull("retmsg")) {
                        // Stored as the raw string.
                        data_map.put("retmsg", data_Object.optString("retmsg"));
                    }
                    // Kept as a string.
                    if (!data_Object.isNull("actiontime")) {
                        // Stored as the raw string.
                        data_map.put("actiontime", data_Object.optString("actiontime"));
                    }
                    // Kept as a string.
                    if (!data_Object.isNull("appid")) {
                        // Stored as the raw string.
                        data_map.put("appid", data_Object.optString("appid"));
                    }
                    // Kept as a string.
                    if (!data_Object.isNull("mch_id")) {
                        // Stored as the raw string.
                        data_map.put("mch_id", data_Object.optString("mch_id"));
                    }
                    // Kept as a string.
                    if (!data_Object.isNull("nonce_str")) {
                        // Stored as the raw string.
                        data_map.put("nonce_str", data_Object.optString("nonce_str"));
                    }
                    // Kept as a string.
                    if (!data_Object.isNull("prepay_id")) {
                        // Stored as the raw string.
                        data_map.put("prepay_id", data_Object.optString("prepay_id"));
                    }
                    // Kept as a string exactly as received.
                    if (!data_Object.isNull("sign")) {
                        // Stored as the raw string.
                        data_map.put("sign", data_Object.optString("sign"));
                    }
                    // The key keeps its camel-case spelling "timeStamp".
                    if (!data_Object.isNull("timeStamp")) {
                        // Stored as a string.
                        data_map.put("timeStamp", data_Object.optString("timeStamp"));
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // Any subset of these keys may be present.
        return data_map;
    }

    /**
     * description 解析拉卡拉支付下单数据
     */
    public static HashMap<Object, Object> parseLakalaOrder(String jsonString) {
        // 声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();
        // 判断是否是连接异常
        if (jsonString.equals("fail")) {
            // The connection-failure marker.
            data_map.put("connect", 1);
        } else {
            // Set before parsing.
            data_map.put("connect", 0);
            try {
                // A malformed body is caught below.
                JSONObject jsonObject = new JSONObject(jsonString);
                // The status object is read before the null check that follows.
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    // A null result means no status object.
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The message defaults to an empty string.
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // The status fields are stored before the payload.
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // The response field is kept as a raw string, even if it holds structured
                    // text.
                    if (!data_Object.isNull("lakalaResponse")) {
                        // Stored as the raw string.
                        data_map.put("lakalaResponse", data_Object.optString("lakalaResponse"));
                    }
                    // Optional, and independent of the field above.
                    if (!data_Object.isNull("payOrderNo")) {
                        // Stored as the raw string.
                        data_map.put("payOrderNo", data_Object.optString("payOrderNo"));
                    }
                }
            } catch (JSONException e) {
                // Logged only.
                e.printStackTrace();
            }
        }
        // Either key may be absent.
        return data_map;
    }


}
