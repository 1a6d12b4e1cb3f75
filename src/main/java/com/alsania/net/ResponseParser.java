/*
 * Turns the server's JSON response strings into HashMap<Object, Object> results that the app's
 * screens and services read by key. Most parsers share one envelope. The literal text "fail" marks
 * a failed request and sets "connect" to 1. Any other text sets "connect" to 0, and the "status"
 * object's statuscode (default -1) and message are copied under ApiConfig.statusCodeKey and
 * ApiConfig.messageKey; the "data" object is read only when statuscode is 0. A response without a
 * "status" object makes most parsers return null instead of a map, while JSON errors are printed
 * and the partly filled map is returned. parseStatusAndData packages this envelope for the shorter
 * parsers, and parseSettings, parseSyncData, parseRoomConfig, parseRoomSync and parsePushShareInfo
 * also write to preferences, singletons, a resource store or the cache directory.
 */
package com.alsania.net;

import com.alsania.domain.ActivityItem;
import com.alsania.domain.ActivityInfo2;
import com.alsania.domain.RankDataSet;
import com.alsania.domain.AlbumPhoto;
import com.alsania.domain.BlockUser;
import com.alsania.domain.Comment;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.Medal;
import com.alsania.domain.NearbyUser;
import com.alsania.domain.RateInfo;
import com.alsania.domain.RecordItem;
import com.alsania.domain.SmsPayInfo;
import com.alsania.domain.CommentItem;
import com.alsania.domain.UserInfo;
import com.alsania.domain.FollowedUser;
import com.alsania.domain.VoterInfo;
import com.alsania.utils.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.alsania.domain.ActivitySection;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.MediaRule;
import com.alsania.domain.Md5CheckResult;
import com.alsania.domain.QuickReply;
import com.alsania.domain.RechargeInfo;
import com.alsania.domain.RewardTask;
import com.alsania.domain.SectionGroup;
import com.alsania.domain.ShopItem;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.GiftProvider;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.domain.ActivityPoster;
import com.alsania.domain.ActivityRecord;
import com.alsania.domain.ChatRecord;
import com.alsania.domain.DiscoverItem;
import com.alsania.domain.GamePacket;
import com.alsania.domain.PkInfoBean;
import com.alsania.domain.PkStateBean;
import com.alsania.domain.ShareData;
import com.alsania.domain.StatusInfo;
import com.alsania.domain.UserRankInfo;
import com.alsania.context.ContextStack;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.RoomPkBodyBean;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import java.util.LinkedList;
import com.jumei.ui.R;
import com.alsania.domain.AdBean;
import com.alsania.domain.ActivityBean;
import com.alsania.domain.PersonBean;
import com.alsania.domain.SelectableItem;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.domain.ActivityInfo;
import com.alsania.domain.FamilyApplicant;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FamilyMember;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.NotificationItem;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.utils.Logger;
import java.util.LinkedHashMap;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.domain.ItemBean;
import com.alsania.domain.RoomTag;
import com.alsania.domain.UserDetail;
import com.alsania.domain.UserPageInfo;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.ShowResInfo;
import com.alsania.show.bean.StageMessageBean;
import com.alsania.show.bean.SyncStatus;
import com.alsania.show.resdb.ShowResStore;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import com.alsania.domain.AdminGift;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.Category;
import com.alsania.domain.MediaItem;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.PointSong;
import com.alsania.domain.NoticeInfo;
import com.alsania.domain.Song;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.domain.UserProfile;
import com.alsania.domain.DirectMessage;
import com.alsania.domain.UserScoreRank;

/**
 * Holds only static parse methods and three string constants and keeps no fields of its own, so a
 * parser's map depends on its input plus the shared singletons and preferences that a few methods
 * read or write.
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
            // "fail" is the caller's marker for a failed request, not JSON text; the result then
            // holds only "connect" = 1. A null argument throws NullPointerException from equals
            // before any parsing starts.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                // Any other text is parsed as one JSON object. Malformed text throws
                // JSONException, which the catch below prints, so the caller gets a map holding
                // only "connect" = 0.
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // A response with no "status" object returns null rather than the map, so
                    // callers have to test for null before they read "connect" or the status code.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // statuscode falls back to -1 when it is absent or not a number, so only an
                // explicit 0 from the server reaches the data branch below; the message may be an
                // empty string.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // On success only data.nearby[0].persons is read, through chained
                // optJSONObject/optJSONArray calls. The response must carry a "data" object whose
                // "nearby" array has an object first; otherwise a call lands on null and throws
                // NullPointerException, which is not a JSONException and so propagates to the
                // caller. Entries that NearbyUser.fromJson turns into null are skipped, and
                // "users" is added only for a non-empty array.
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
                e.printStackTrace();
            }
        }
        // Callers read this map in order: "connect" first, then the status code and message, then
        // "users", which is absent whenever the server sent no persons.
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
            // The failure marker skips all parsing; no status code is stored, so callers must
            // check "connect" before reading ApiConfig.statusCodeKey.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // Without a "status" object this parser returns null, the same contract as its
                    // neighbours, even though "connect" has already been written into the
                    // discarded map.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // With statuscode 0 the "activity" array under "data" is converted entry by entry
                // through ActivityInfo2.parse. "data" is dereferenced directly, so a success
                // response must include it. Null parse results are dropped, so the list can be
                // shorter than the array.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回数据
                if (statusCode == 0) {
                    //活动JSON数组
                    JSONArray activity_array = jsonObject.optJSONObject("data").optJSONArray("activity");
                    //判断活动JSON数组
                    if (activity_array != null && activity_array.length() > 0) {
                        //生成返回数据集合
                        List<ActivityInfo2> activity_list = new ArrayList<>();
                        //遍历活动JSON数组,解析数据
                        for (int i = 0; i < activity_array.length(); i++) {
                            //创建对象
                            ActivityInfo2 a = ActivityInfo2.parse(activity_array.optJSONObject(i).toString());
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
                e.printStackTrace();
            }
        }
        // The list is stored under the key "activitys", spelled as shown; an empty or missing
        // array leaves that key out rather than storing an empty list.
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
            // "fail" yields a map with only "connect" = 1, so ApiConfig.statusCodeKey is absent in
            // that case.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // Missing "status" gives null, not an empty map; a caller that only checks the
                    // status code would throw NullPointerException on this return.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // Success fills four keys when "data" exists: "user" from UserPageInfo.fromJson
                // over the whole data object, plus vip, v_url and mobile read directly. vip is
                // read as text with "0" as its default before Utils.parseInt, so a missing vip
                // gives 0. A missing "data" object leaves all four keys out without error.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        data_map.put("user", UserPageInfo.fromJson(data_Object.toString()));
                        data_map.put("vip_status", Utils.parseInt(data_Object.optString("vip", "0")));
                        data_map.put("v_url", data_Object.optString("v_url"));
                        data_map.put("mobile", data_Object.optString("mobile"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data_map;
    }

    /**
     * Parses one media entry with its comments: "mediainfo" comes from the whole data object,
     * "number" from msgnum and "messages" from the "comment" array as CommentInfo objects. The
     * msgnum and comment reads run outside the null check on data, so a success response must
     * carry a "data" object or a NullPointerException leaves this method.
     */
    public static HashMap<Object, Object> parseMessages(String jsonString) {
        //声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断是否是连接异常
        if (jsonString.equals("fail")) {
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                // The statuscode default of -1 means a status object lacking the field is treated
                // as an error and no media fields are read.
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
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
                    List<CommentInfo> messages_list;
                    //判断数据
                    if (messages_array != null && messages_array.length() > 0) {
                        //创建集合
                        messages_list = new ArrayList<>();
                        //循环解析
                        for (int i = 0; i < messages_array.length(); i++) {
                            //获取数据对象
                            JSONObject message_object = messages_array.optJSONObject(i);
                            // CommentInfo.parse takes text, so each array element is serialised
                            // back to a string first; elements it rejects come back as null and
                            // are skipped on the next line.
                            CommentInfo m = CommentInfo.parse(message_object.toString());
                            // Only non-null comments are kept, so "messages" may hold fewer
                            // entries than the server array; with an empty or absent array the key
                            // is not stored at all.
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
                e.printStackTrace();
            }

        }
        // On a JSONException the map already holds "connect" and possibly the status fields and
        // "mediainfo", so a caller may see a partial result with no "messages".
        return data_map;
    }

    /**
     * Parses a single activity: on statuscode 0 the whole "data" object is handed to
     * ActivityItem.parse and its result, which may be null, is stored under "activity".
     */
    public static HashMap<Object, Object> parseActivity(String jsonString) {
        //声明返回值
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断是否是连接异常
        if (jsonString.equals("fail")) {
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // A missing status object returns null; callers distinguish this from the
                    // "fail" marker, which returns a map with "connect" = 1.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        data_map.put("activity", ActivityItem.parse(data_Object.toString()));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return data_map;
    }


    /**
     * Parses the "voters" array under "data" into a VoterInfo list stored as "voters".
     */
    public static HashMap<Object, Object> parseVoters(String jsonString) {
        //声明返回结果
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            // The failure marker produces only "connect" = 1; no "voters" key and no status code
            // follow.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // On success "data" is required because optJSONArray is called on it directly; an
                // absent "data" object throws NullPointerException, which escapes the
                // JSONException catch.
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
                        List<VoterInfo> voters_list = new ArrayList<>();
                        //遍历投票人JSON数组,解析数据
                        for (int i = 0; i < voters_array.length(); i++) {
                            //获取对象
                            JSONObject voter_Object = voters_array.optJSONObject(i);
                            //创建对象
                            VoterInfo v = VoterInfo.fromJson(voter_Object.toString());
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
                e.printStackTrace();
            }
        }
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
            // "fail" is checked before parsing so the marker never reaches the JSON parser, which
            // would reject it.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // With statuscode 0 the "comment" array under "data" is read; "data" itself must
                // be present because it is dereferenced without a check.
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
                e.printStackTrace();
            }
        }
        return data_map;
    }

    /**
     * description 解析加入信息返回数据
     */
    public static HashMap<Object, Object> parseJoinInfo(String jsonString) {
        // Parses the result of a join request into a flag, an id and a join time.
        HashMap<Object, Object> data_map = new HashMap<>();

        //判断连接
        if (jsonString.equals("fail")) {
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    // Missing status object: null is returned instead of the map, matching the
                    // other parsers.
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        data_map.put("join_flag", Utils.parseInt(data_Object.optString("join_flog")));
                        // "mid" holds "id" converted by Utils.parseInt. The statement above reads
                        // the JSON key join_flog and stores it under the map key join_flag.
                        data_map.put("mid", Utils.parseInt(data_Object.optString("id")));
                        // dateline arrives as seconds in text form. Long.parseLong throws
                        // NumberFormatException for an absent key, since optString then gives "",
                        // and that exception is not a JSONException, so it leaves this method.
                        long dateline = Long.parseLong(data_Object.optString("dateline"));
                        // Seconds are turned into the milliseconds Date expects: 1500000000 ×
                        // 1000L = 1500000000000 ms. The L suffix keeps the product in long
                        // arithmetic instead of overflowing int.
                        data_map.put("dateline", new Date(dateline * 1000L));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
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
            // The failure marker yields only "connect" = 1; a blocked-users screen must treat that
            // separately from an empty list.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // Unlike several list parsers here, this one checks "data" for null before reading
                // it, so a success response without data just yields no "blockusers" key.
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
                            List<BlockUser> block_list = new ArrayList<>();
                            //遍历用户JSON数组,解析数据
                            for (int i = 0; i < block_array.length(); i++) {
                                //获取对象
                                JSONObject follow_object = block_array.optJSONObject(i);
                                //创建对象
                                BlockUser f = BlockUser.fromJson(follow_object.toString());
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
                e.printStackTrace();
            }
        }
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
            // "connect" = 1 marks the failed request; no other keys are written in that case.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    // Absent "status" returns null; callers that dereference the result directly
                    // must guard against that.
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // On success "data" must exist, since optJSONArray("users") is called on it
                // without a null check; an absent data object throws NullPointerException outside
                // the JSONException catch.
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
                        List<FollowedUser> user_list = new ArrayList<>();
                        //遍历用户JSON数组,解析数据
                        for (int i = 0; i < user_array.length(); i++) {
                            //获取对象
                            JSONObject user_object = user_array.optJSONObject(i);
                            //创建对象
                            FollowedUser u = FollowedUser.parse(user_object.toString());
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
                e.printStackTrace();
            }
        }
        // "users" holds FollowedUser entries and is absent for an empty array.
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
            // The failure marker short-circuits parsing and leaves only "connect" = 1 in the map.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // With statuscode 0 the "comments" array is read from "data", which must be
                // present because it is dereferenced directly.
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
                        List<CommentItem> comment_list = new ArrayList<>();
                        //遍历评论JSON数组,解析数据
                        for (int i = 0; i < comment_array.length(); i++) {
                            //获取对象
                            JSONObject comment_object = comment_array.optJSONObject(i);
                            //创建对象
                            CommentItem f = CommentItem.fromJson(comment_object.toString());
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
                e.printStackTrace();
            }
        }
        // "comments" holds CommentItem entries from the "comments" array, which is a different key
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
            // "fail" means no request result; the map gets "connect" = 1 and nothing else.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Parsing is attempted only for text other than "fail"; malformed JSON throws
                // JSONException and the catch leaves just "connect" = 0.
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // "data" must be present on success, because the received-medals array is read
                    // from it without a null check.
                    JSONArray rcv_medals_array = data_Object.optJSONArray("rcv_medals");
                    // The received list is created before the array is checked, so on success
                    // "rcv_medals" is always stored, possibly empty, unlike most list keys in this
                    // class.
                    List<Medal> rcv_medals_list = new ArrayList();
                    if (rcv_medals_array != null && rcv_medals_array.length() > 0) {
                        // 循环解析
                        for (int i = 0; i < rcv_medals_array.length(); i++) {
                            JSONObject medal_object = rcv_medals_array.optJSONObject(i);
                            // Medal.fromJson receives each element's JSON text; a null result is
                            // not added to the list.
                            Medal r = Medal.fromJson(medal_object.toString());
                            if (r != null) {
                                rcv_medals_list.add(r);
                            }
                        }
                    }
                    JSONArray wanted_medals_array = data_Object.optJSONArray("wanted_medals");
                    // "wanted_medals" is written only inside this branch. "rcv_medals" is set after
                    // it, so received medals are kept even when there are no wanted medals.
                    if (wanted_medals_array != null && wanted_medals_array.length() > 0) {
                        List<Medal> wanted_medals_list = new ArrayList();
                        // 循环解析
                        for (int i = 0; i < wanted_medals_array.length(); i++) {
                            JSONObject medal_object = wanted_medals_array.optJSONObject(i);
                            Medal w = Medal.fromJson(medal_object.toString());
                            if (w != null) {
                                // Each parsed wanted medal goes into both lists:
                                // wanted_medals_list here and, in the next statement,
                                // rcv_medals_list after the received ones. Example: received [A,
                                // B] and wanted [C] give "rcv_medals" = [A, B, C] and
                                // "wanted_medals" = [C].
                                wanted_medals_list.add(w);
                                // 添加到集合
                                rcv_medals_list.add(w);
                            }
                        }

                        // Only the wanted entries are stored here.
                        data_map.put("wanted_medals", wanted_medals_list);
                    }
                    data_map.put("rcv_medals", rcv_medals_list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
            // The failure marker produces "connect" = 1 and no price fields.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // "data" must be present on success. Each field is copied only when present
                    // and not JSON null, and kept as text even if numeric; an absent price leaves
                    // "price" out of the map rather than storing an empty value.
                    if (!data_Object.isNull("price")) {
                        data_map.put("price", data_Object.optString("price"));
                    }
                    if (!data_Object.isNull("max_time")) {
                        data_map.put("max_time", data_Object.optString("max_time"));
                    }
                    if (!data_Object.isNull("notice")) {
                        data_map.put("notice", data_Object.optString("notice"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
            // "connect" = 1 is the only key written for a failed request.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    // A missing status object makes this parser return null instead of a map.
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // The inner status is parsed with Integer.parseInt, unlike the Utils.parseInt
                    // calls elsewhere.
                    if (!data_Object.isNull("status")) {
                        data_map.put("status", Integer.parseInt(data_Object.optString("status")));
                    }
                    if (!data_Object.isNull("status_msg")) {
                        // The remaining scalar fields are copied only when present and not JSON
                        // null; each stays text except myrateid, which is converted to an int
                        // below.
                        data_map.put("status_msg", data_Object.optString("status_msg"));
                    }
                    if (!data_Object.isNull("mobile")) {
                        data_map.put("mobile", data_Object.optString("mobile"));
                    }
                    if (!data_Object.isNull("myrate")) {
                        data_map.put("myrate", data_Object.optString("myrate"));
                    }
                    // Converted to an int through Utils.parseInt.
                    if (!data_Object.isNull("myrateid")) {
                        data_map.put("myrateid", Utils.parseInt(data_Object.optString("myrateid")));
                    }
                    if (!data_Object.isNull("sys_message")) {
                        data_map.put("sys_message", data_Object.optString("sys_message"));
                    }
                    // rate is guarded twice: isNull excludes an absent or null value, and
                    // optJSONArray returns null for a non-array such as a string, so "rate" is
                    // stored only for a non-empty array.
                    if (!data_Object.isNull("rate")) {
                        JSONArray rate_array = data_Object.optJSONArray("rate");
                        if (rate_array != null && rate_array.length() > 0) {
                            List<RateInfo> rate_list = new ArrayList<>();
                            // 循环解析
                            for (int i = 0; i < rate_array.length(); i++) {
                                // Each rate element is re-serialised and handed to
                                // RateInfo.fromJson; null results are dropped.
                                RateInfo r = RateInfo.fromJson(rate_array.optJSONObject(i).toString());
                                if (r != null) {
                                    rate_list.add(r);
                                }
                            }
                            data_map.put("rate", rate_list);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
            // The failure marker leaves only "connect" = 1.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                //获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //判断状态对象
                if (status_Object == null) {
                    return null;
                }
                //获取状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // On success the "record" array is reached through optJSONObject("data") with no
                // check in between, so "data" must be present; a missing one throws
                // NullPointerException past the JSONException catch.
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
                e.printStackTrace();
            }
        }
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
            // The failure marker gives "connect" = 1; no "sms_pay_info" can follow.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // 获取状态对象
                JSONObject status_Object = jsonObject.optJSONObject("status");
                //状态判断
                if (status_Object == null) {
                    return null;
                }
                //取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                //填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                // SmsPayInfo is built from the whole "data" object, not from a nested field.
                data_map.put(ApiConfig.messageKey, statusMessage);

                //判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    //获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    //判断数据对象
                    if (null != data_Object) {
                        //解析对象
                        SmsPayInfo payInfo = SmsPayInfo.fromJson(data_Object.toString());
                        // The pay info is stored only when SmsPayInfo.fromJson returns an object,
                        // so a missing "sms_pay_info" key means either no data or a rejected
                        // payload.
                        if (payInfo != null) {
                            data_map.put("sms_pay_info", payInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
            // "connect" = 1 is the only result for a failed request.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // "data" must be present on success. Everything below depends on orderid being
                    // present and not JSON null: without it, neither "orderid", "url_params" nor
                    // "istest" is stored.
                    if (!data_Object.isNull("orderid")) {
                        String orderId = data_Object.optString("orderid");
                        // istest is stored only when the key exists; has() also returns true for a
                        // JSON null value, in which case optInt stores 0.
                        if (data_Object.has("istest")) {
                            data_map.put("istest", data_Object.optInt("istest"));
                        }
                        // url_params is stored unconditionally once orderid exists, so it may be
                        // an empty string when the server omits it.
                        data_map.put("url_params", data_Object.optString("url_params"));
                        data_map.put("orderid", orderId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
            // The failure marker leaves "connect" = 1 and no payment fields.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // "data" must be present on success. Each payment field is copied only when
                    // present and not JSON null, under the same key name as in the response.
                    if (!data_Object.isNull("orderid")) {
                        data_map.put("orderid", data_Object.optString("orderid"));
                    }
                    if (!data_Object.isNull("ret")) {
                        // ret is the only numeric field here; it is read as text and converted by
                        // Utils.parseInt, while every other field stays a string.
                        data_map.put("ret", Utils.parseInt(data_Object.optString("ret")));
                    }
                    if (!data_Object.isNull("retmsg")) {
                        data_map.put("retmsg", data_Object.optString("retmsg"));
                    }
                    if (!data_Object.isNull("actiontime")) {
                        data_map.put("actiontime", data_Object.optString("actiontime"));
                    }
                    if (!data_Object.isNull("appid")) {
                        data_map.put("appid", data_Object.optString("appid"));
                    }
                    if (!data_Object.isNull("mch_id")) {
                        data_map.put("mch_id", data_Object.optString("mch_id"));
                    }
                    if (!data_Object.isNull("nonce_str")) {
                        data_map.put("nonce_str", data_Object.optString("nonce_str"));
                    }
                    if (!data_Object.isNull("prepay_id")) {
                        data_map.put("prepay_id", data_Object.optString("prepay_id"));
                    }
                    if (!data_Object.isNull("sign")) {
                        data_map.put("sign", data_Object.optString("sign"));
                    }
                    if (!data_Object.isNull("timeStamp")) {
                        // timeStamp keeps its camel-case spelling as a map key, unlike the other
                        // snake-case keys.
                        data_map.put("timeStamp", data_Object.optString("timeStamp"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
            // "connect" = 1 marks the failed request and ends processing.
            data_map.put("connect", 1);
        } else {
            data_map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status_Object = jsonObject.optJSONObject("status");

                // 状态判断
                if (status_Object == null) {
                    return null;
                }
                // 取得状态码和状态描述
                int statusCode = status_Object.optInt("statuscode", -1);
                String statusMessage = status_Object.optString("message");
                // 填充map
                data_map.put(ApiConfig.statusCodeKey, statusCode);
                data_map.put(ApiConfig.messageKey, statusMessage);

                // 判断返回值,成功执行对象解析,错误延用上边返回值
                if (statusCode == 0) {
                    // 获取数据对象
                    JSONObject data_Object = jsonObject.optJSONObject("data");
                    // "data" must be present on success. Both fields are copied as text only when
                    // present and not JSON null; lakalaResponse is kept unparsed for the caller.
                    if (!data_Object.isNull("lakalaResponse")) {
                        data_map.put("lakalaResponse", data_Object.optString("lakalaResponse"));
                    }
                    if (!data_Object.isNull("payOrderNo")) {
                        data_map.put("payOrderNo", data_Object.optString("payOrderNo"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data_map;
    }

    /**
     * 解析带success字段的请求结果
     *
     * @param jsonString 请求返回的字符串
     * @return 解析的结果
     */
    public static HashMap<Object, Object> parseSuccess(String jsonString) {
        // Returns the envelope plus a boolean "success" read from "data".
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
                    // "data" must exist on success. "success" is stored only when the key is
                    // present and not JSON null; optBoolean then defaults to false for values it
                    // cannot read as a boolean.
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
        // Reads a payment order whose fields use camel-case names and stores them under the
        // snake-case keys that parseWechatPayOrder produces, so one caller can read either result
        // the same way.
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
                    // Each JSON key is renamed as it is copied, for example orderId to "orderid"
                    // and mchId to "mch_id"; absent or null fields are left out.
                    if (!data.isNull("orderId")) {
                        result.put("orderid", data.optString("orderId"));
                    }
                    if (!data.isNull("ret")) {
                        // ret goes through Integer.parseInt, which throws NumberFormatException on
                        // non-numeric text; that exception is not caught here and leaves the
                        // method.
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
        // Returns the envelope plus the optional "retmsg" text from "data".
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
                    // "data" must be present on success; "retmsg" is stored only when the field is
                    // present and not JSON null.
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
        // Builds RewardTask objects field by field from the "tasks" array rather than through a
        // parse method.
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
                    // The task list is created before the array check, but "tasks" is stored only
                    // when the array is non-empty, so the empty list is discarded.
                    List<RewardTask> taskList = new ArrayList<>();

                    if (tasks != null && tasks.length() > 0) {
                        for (int i = 0; i < tasks.length(); i++) {
                            RewardTask task = new RewardTask();
                            // Each element must be a JSON object; optJSONObject returns null for
                            // any other value and the field reads below would then throw
                            // NullPointerException.
                            JSONObject taskInfo = tasks.optJSONObject(i);
                            // Fields are copied from JSON keys with different names: date gets
                            // "reward", extra gets "descr", iconUrl gets "help", actionUrl gets
                            // "task_type", description gets "title", title gets "icon" and
                            // rewardType gets "task_id". Readers of RewardTask must use this
                            // mapping.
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
        // Copies five flat fields from "data" for a detail screen.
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
                    // "data" must be present on success. The values are stored even when absent
                    // from the response: optInt gives 0 and optString gives an empty string, so
                    // callers cannot tell a missing field from an empty one.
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
        // Reads the user's money, the current prop id and the prop catalogue.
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
                    // "data" must be present on success; money and current_pid default to 0 when
                    // absent.
                    result.put("money", data.optInt("money"));
                    result.put("current_pid", data.optInt("current_pid"));

                    JSONArray props = data.optJSONArray("props");
                    if (props != null && props.length() > 0) {
                        List<ShopItem> propsList = new ArrayList<>();
                        for (int i = 0, len = props.length(); i < len; ++i) {
                            // get(i) returns the raw element, and toString() gives its JSON text
                            // for ShopItem.parse; a non-object element is passed as its plain
                            // string form.
                            Object obj = props.get(i);
                            ShopItem item = ShopItem.parse(obj.toString());
                            if (item != null) {
                                propsList.add(item);
                            }
                        }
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
        // Returns longitude and latitude as text, exactly as the server sent them.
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
                    // "data" must be present on success; missing coordinates are stored as empty
                    // strings rather than left out.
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
        // Reads only the envelope and has no "fail" check or "connect" key. Passing "fail" makes
        // the JSON parser throw JSONException, which is printed, so the caller gets an empty map.
        HashMap<Object, Object> result = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                // A response without a "status" object returns null instead of the empty map.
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
        // addfirstflag picks the layout: 1 reads the two lists recharge_list1 and recharge_list2
        // into keys of the same names, any other value reads the single recharge_list.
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
                    // The flag is compared against exactly 1; for example 0 or 2 both take the
                    // single-list branch below.
                    if (addfirstflag == 1) {
                        JSONArray recharge_array1 = data.optJSONArray("recharge_list1");
                        JSONArray recharge_array2 = data.optJSONArray("recharge_list2");
                        if (recharge_array1 != null && recharge_array1.length() > 0) {
                            List<RechargeInfo> recharge_list = new ArrayList<>();
                            for (int i = 0, len = recharge_array1.length(); i < len; i++) {
                                // optJSONObject returns null for a non-object element, and calling
                                // toString() on it would then throw NullPointerException, so every
                                // list element must be an object.
                                Object obj = recharge_array1.optJSONObject(i);
                                RechargeInfo recharge = RechargeInfo.parse(obj.toString());
                                if (recharge != null) {
                                    recharge_list.add(recharge);
                                }
                            }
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
                        // Single-list layout: "recharge_list" is stored only when the array has
                        // entries; RechargeInfo.parse results that are null are skipped.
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
        // Parses the login or settings response and stores much of it as side effects: md5 info,
        // feature switches, the game-hiding flag, login id and login info go to PrefsUtils or
        // LoginPrefs, while the rest goes into the returned map.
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
                    // "data" must be present on success; bgswitch defaults to 0 when absent.
                    result.put("bgswitch", data.optInt("bgswitch"));
                    // The UserInfo is parsed from the whole data object, so user fields sit
                    // directly in "data", not under a nested key.
                    UserInfo userinfo = UserInfo.parse(data.toString());

                    // Md5 check data is parsed from the same data object and saved only when the
                    // parse returns an object.
                    Md5CheckResult md5Result = Md5CheckResult.parse(data.toString());
                    if (md5Result != null) {
                        PrefsUtils.saveMd5Info(context, md5Result);
                    }

                    // Each switch is saved as raw text, so an absent switch is written as an empty
                    // string, replacing whatever was stored before.
                    PrefsUtils.saveStoreSwitch(context, data.optString("shall_shop_switch"));
                    PrefsUtils.saveOtherSwitch(context, data.optString("shall_other_switch"));
                    PrefsUtils.saveFindSwitch(context, data.optString("shall_discovery_switch"));
                    PrefsUtils.saveShallChestsSwitch(context, data.optString("shall_chests_switch"));
                    // setHideGame takes the status first and the context second, the reverse of
                    // the save calls above.
                    PrefsUtils.setHideGame(data.optInt("global_game_status"), context);

                    // The login id is set in LoginPrefs before the full login info is saved, and
                    // "loginresult" is stored only when a user could be parsed.
                    if (userinfo != null) {
                        //保存登录的用户ID
                        LoginPrefs.getInstance().setLoginId(userinfo.getUserId());
                        //保存用户的登录信息
                        PrefsUtils.saveLoginInfo(context, userinfo);
                        result.put("loginresult", userinfo);
                    }

                    // Message limits and alert texts go into the LoginPrefs singleton; absent
                    // numbers become 0 and absent texts empty strings, which overwrite earlier
                    // values.
                    LoginPrefs loginPrefs = LoginPrefs.getInstance();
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
                    // Account and share fields, including the tokens, are copied into the map as
                    // they arrive, with empty strings for absent text and 0 for an absent gift_id.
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

                    // Recommended users are stored only when the array is non-empty, and each
                    // element must be a JSON object.
                    JSONArray recommendUsers = data.optJSONArray("recommend_users");
                    if (recommendUsers != null && recommendUsers.length() > 0) {
                        List<MediaRule> mediaRules = new ArrayList<>();
                        for (int i = 0; i < recommendUsers.length(); i++) {
                            JSONObject user = recommendUsers.optJSONObject(i);

                            // MediaRule serves as the holder: mediaType gets "uid", imageUrl gets
                            // "avatar", title gets "nickname" and minCount gets "gender".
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
        // Parses the periodic sync response, updating LoginPrefs, AppMessageManager and stored
        // replies and sections, and posting Handler messages: code 3 with the push group, 4 when
        // play_flag is 1, 7 when get_friend is 1, and 2 when stored messages exist. There is no
        // "fail" check and no "connect" key.
        GiftProvider socketProvider = GiftProvider.getInstance();
        // result stays null until a status object is found, so malformed JSON, including the
        // "fail" marker, makes the method return null after printing the JSONException.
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

            // The map is created only after the status object is found, so a non-null return
            // always carries the status code and message.
            result = new HashMap<>();
            result.put(ApiConfig.statusCodeKey, statuscode);
            result.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                // "data" must be present on success. activity and max_video are written into
                // LoginPrefs, becoming 0 when absent.
                loginPrefs.setIsShowHot(data.optInt("activity"));
                loginPrefs.setMaxVideo(data.optInt("max_video"));
                String serv_ipaddr = data.optString("serv_ipaddr");
                if (!TextUtils.isEmpty(serv_ipaddr) && serv_ipaddr.matches("[1-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
                    ServerConfig.setApiUrlOverride("https://" + serv_ipaddr + "/inf");
                }
                // global_pp_status is stored only when present and not JSON null.
                if (!data.isNull("global_pp_status")) {
                    String global_pp_status = data.optString("global_pp_status");
                    // Utils.parseInt is used here, while the version and time below use parse methods
                    // that throw on non-numeric text.
                    int iGlobalPpStatus = Utils.parseInt(global_pp_status);
                    loginPrefs.setGlobalPpStatus(iGlobalPpStatus);
                }
                if(!data.isNull("sysresource_version")) {
                    String sysresource_version = data.optString("sysresource_version");
                    // sysresource_version goes through Integer.parseInt; non-numeric text throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    int version = Integer.parseInt(sysresource_version);
                    loginPrefs.setSysreplyVersion(version);
                }
                if (!data.isNull("sync_time")) {
                    String currentTime = data.optString("sync_time");
                    // sync_time goes through Long.parseLong and is kept in LoginPrefs as the last
                    // sync point; non-numeric text throws past the catch.
                    long time = Long.parseLong(currentTime);
                    loginPrefs.setSyncTime(time);
                }
                if (!data.isNull("sys_resource")) {
                    JSONArray quick_replys = data.optJSONArray("sys_resource");
                    List<QuickReply> quicks = new ArrayList<>();
                    // sys_resource must be an array once it is present and not null, because
                    // quick_replys.length() is called without a check.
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
                    // Quick replies are saved through GiftProvider only when at least one entry
                    // was built, so an empty array keeps the earlier stored replies.
                    if (quicks.size() > 0) {
                        socketProvider.saveQuickReplies(quicks);
                    }
                }
                // The logged-in user is read from preferences; its user id keys the friend count,
                // the saved sections, the chat unread count and the message count below, so a user
                // must be logged in.
                UserInfo userInfo = PrefsUtils.loadLoginInfo(context);
                if (data != null) {
                    AppMessageManager amm = AppMessageManager.getInstance();
                    //好友个数
                    if (first) {
                        // Only on the first sync the friend count is taken from the stored config
                        // entry; an empty value counts as 0, and any other text goes through
                        // Integer.parseInt, which throws on non-numbers.
                        String number = socketProvider.getConfig(137, "find_friend_num");
                        PrefsUtils.setFriendNum(userInfo.getUserId(), TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number));
                    }
                    // act and hello are read with optInt, and the following counters through
                    // Utils.parseInt over text; each one replaces the earlier count in
                    // AppMessageManager.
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

                    // The follow-tab counters for gifts and honours come from actions_gift and
                    // actions_glory and go into AppMessageManager's follow counts.
                    int actions_gift = Utils.parseInt(data.optString("actions_gift"));
                    amm.getFollowCounts().setGiftCount(actions_gift);
                    int actions_glory = Utils.parseInt(data.optString("actions_glory"));
                    amm.getFollowCounts().setHonorCount(actions_glory);

                    amm.setGloryCount(Utils.parseInt(data.optString("glory")));  //荣耀信息个数
                    amm.setCommentCount(Utils.parseInt(data.optString("comment"))); //评论信息个数
                    Date date;
                    // dateline is required: an absent key gives "" and Long.parseLong throws
                    // NumberFormatException, which leaves this method. The value is stored in
                    // seconds, and the Date built next uses milliseconds, for example 1500000000
                    // becomes 1500000000000.
                    long dateline = Long.parseLong(data.optString("dateline"));
                    date = new Date(dateline * 1000);
                    loginPrefs.setDateline(dateline);
                    // display_num and cache_num are stored as text; cache_num is parsed to an int
                    // later when activity sections are saved.
                    if (!data.isNull("display_num"))
                        amm.setDisplayNum(data.optString("display_num"));
                    if (!data.isNull("cache_num"))
                        amm.setCacheNum(data.optString("cache_num"));
                    // The foxmessage block has its own catch for any Exception, so a bad section
                    // or a non-numeric cache_num there does not stop the counters and
                    // notifications that follow.
                    if (!data.isNull("foxmessage")) {
                        // 动态信息
                        try {
                            JSONArray items = data.optJSONArray("foxmessage");
                            if (items != null && items.length() > 0) {
                                List<ActivitySection> messageSections = new ArrayList<>();
                                for (int i = 0, len = items.length(); i < len; ++i) {
                                    // The cast requires every foxmessage element to be a JSON
                                    // object; anything else throws ClassCastException, which the
                                    // local catch absorbs.
                                    JSONObject jsonInfo = (JSONObject) items.get(i);
                                    ActivitySection section = new ActivitySection();
                                    // ActivitySection fields are filled from differently named
                                    // keys: title gets "foxid" and description gets "foximage".
                                    section.setTitle(jsonInfo.optString("foxid"));
                                    section.setDescription(jsonInfo.optString("foximage"));
                                    JSONArray messageItems = jsonInfo.optJSONArray("action");
                                    if (messageItems != null && messageItems.length() > 0) {
                                        List<ActivityItem> actionItems = new ArrayList<>();
                                        for (int j = 0, len2 = messageItems.length(); j < len2; ++j) {
                                            // jsonInfo is reused for the inner action objects; it
                                            // is not read again for the section afterwards, so the
                                            // reuse does not affect the title or description
                                            // already set.
                                            jsonInfo = (JSONObject) messageItems.get(j);
                                            ActivityItem item = ActivityItem.parse(jsonInfo.toString());
                                            if (item != null) {
                                                actionItems.add(item);
                                            }
                                        }
                                        section.setItems(actionItems);
                                        // A section is kept only when its action array has
                                        // entries; sections with no actions are dropped.
                                        messageSections.add(section);
                                    }
                                }
                                if (messageSections.size() > 0) {
                                    for (int i = 0; i < messageSections.size(); i++) {
                                        // Each section is saved under the current user with the
                                        // cache_num limit as an int. Integer.parseInt throws for
                                        // an empty or non-numeric cache_num, and the local catch
                                        // then skips saving every section.
                                        socketProvider.saveActivitySection(userInfo.getUserId(), messageSections.get(i), Integer.parseInt(amm.getCacheNum()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //推送信息
                    if (!data.isNull("pushmessage")) {
                        try {
                            // pushmessage is handled only when it is an object. The group is
                            // stored in AppMessageManager before the handler is told, so a handler
                            // reading the manager sees the new group.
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
                                amm.setPushMessage(root);
                                // Message code 3 carries the SectionGroup in obj; without a
                                // handler only AppMessageManager receives the push.
                                if (handler != null) {
                                    Message msg = Message.obtain();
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

                    // The last-message date and the chat unread count are refreshed last, after
                    // every counter above has been written; the unread count comes from a new
                    // ChatProvider query for the current user.
                    amm.setLastMessageDate(date);    //设置最后收到信息的时间
                    amm.setChatUnreadCount(new ChatProvider().getUnreadCount(userInfo.getUserId()));
                }
                // Code 2 is posted whenever the stored message count for the user is above zero,
                // on every successful sync, not only when new items arrived.
                if (socketProvider.getMessageCount(userInfo.getUserId()) > 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        // Returns null for unparseable input or a missing status, otherwise the map with the
        // status code and message; most of the sync data lives in the singletons and stores
        // updated above.
        return result;
    }

	/**
	 * Parses the home page: raw poster arrays, ranked theme groups of rooms and the tag rooms,
	 * with key naming the room array inside each theme object.
	 */
	public static HashMap<Object, Object> parseHomeData(String jsonStr, String key) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		// The "fail" marker yields "connect" = 1 only; a null jsonStr throws NullPointerException
		// here.
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject homeObject = obj.optJSONObject("data");
					// The context map is parsed from the whole response, not from "data", and is
					// passed to every ShowRoomInfo.json2Bean call so each room gets the same
					// context.
					HashMap<String, String> contextMap = ContextStack.parseContext(obj);
					if (homeObject != null) {
						map.put("contextMap", contextMap);
						JSONArray posterArr = homeObject.optJSONArray("posters");
						if (posterArr != null && posterArr.length() > 0) {
							// Posters stay as a raw JSONArray under "poster", and middlePosters as
							// "posters2"; both keys are left out when their array is empty.
							map.put("poster", posterArr);
						}
						JSONArray poster2Arr = homeObject.optJSONArray("middlePosters");
						if (poster2Arr != null && poster2Arr.length() > 0) {
							map.put("posters2", poster2Arr);
						}
						JSONArray themeArray = homeObject.optJSONArray("themeRooms");
						LinkedList<ShowRoomThemeInfo> themelist = new LinkedList<ShowRoomThemeInfo>();
						if (themeArray != null && themeArray.length() > 0) {
							for (int i = 0; i < themeArray.length(); i ++) {
								// Elements that are not JSON objects are skipped, but they still
								// use up their index, so rankings follow array positions.
								if(themeArray.optJSONObject(i) == null || "".equals(themeArray.optJSONObject(i))) {
									continue;
								}
								ShowRoomThemeInfo themeInfo = new ShowRoomThemeInfo();
								JSONObject themeObj = themeArray.optJSONObject(i);
								// theme_ranking is the 1-based array position: for [themeA, 42,
								// themeB] themeA gets 1 and themeB gets 3, because the skipped
								// middle element still advances i.
								themeInfo.theme_ranking = i + 1;
								themeInfo.theme_id = themeObj.optInt("themeId");
								themeInfo.theme_title = themeObj.optString("themeTitle");
								themeInfo.title_color = themeObj.optString("titleColor");
								// The rooms of a theme come from the array named by the caller's
								// key inside the theme object.
								themeInfo.roominfolist = ShowRoomInfo.json2Bean(themeObj, key, contextMap);
								themelist.add(themeInfo);
							}
						}
						// themelist is stored even when empty, and "have_content" is always true
						// once "data" exists, unlike parseRooms, which can set it to false.
						map.put("themelist", themelist);
						map.put("msg", homeObject.optString("msg"));
						map.put("have_content", true);
						
						// "tagRooms" is built from the "entities" array in data with the same
						// context map.
						map.put("tagRooms", ShowRoomInfo.json2Bean(homeObject, "entities", contextMap));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/**
	 * Shared envelope helper: writes "connect", status code and message into the caller's map and
	 * returns the "data" object only for statuscode 0. It returns null for "fail", a missing
	 * status, a non-zero code, a parse error or a missing data object, so callers must inspect the
	 * map to tell these apart.
	 */
	public static JSONObject parseStatusAndData(HashMap<Object, Object> map, String result) {
		JSONObject dataJs = null;
		JSONObject obj = null;
		int statuscode;
		String message;
		// For "fail" the map gets "connect" = 1 and null is returned without parsing.
		if (result.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(result);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;

				// A statuscode that is present but JSON null also becomes -1, so it is never
				// treated as success.
				statuscode = statObj.isNull("statuscode") ? -1 : statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					// dataJs stays null unless statuscode is 0 and "data" is an object; the
					// caller's map keeps the status either way.
					dataJs = obj.optJSONObject("data");
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataJs;
	}
	

	/**
	 * Builds ShowRoomInfo objects field by field from the "entities" array.
	 */
	public static HashMap<Object, Object> parseRoomList(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray roomArr = dataJs.optJSONArray("entities");
						// Unlike most list parsers here, "rooms" is stored even when the array is
						// empty, so callers get an empty list rather than a missing key.
						if (roomArr != null) {
							List<ShowRoomInfo> roomlist = new ArrayList<ShowRoomInfo>();
							for (int i = 0; i < roomArr.length(); i++) {
								ShowRoomInfo room;
								JSONObject roomObj = roomArr.optJSONObject(i);
								// Non-object elements are skipped without leaving a gap in the
								// list.
								if (roomObj != null) {
									room = new ShowRoomInfo();
									room.avatar = roomObj.optString("avatar");
									room.nickname = roomObj.optString("nickname");
									room.roomid = roomObj.optInt("roomid");
									room.level = roomObj.optInt("level");
									// level_url is derived from the numeric level through
									// ResourceConfig, not read from the response.
									room.level_url = ResourceConfig.getShallUserGradeExt1Image(room.level);
									room.live_status = roomObj.optInt("liveStatus");
									// member_num is kept as text by concatenating the int with an
									// empty string; an absent memberNum gives "0".
									room.member_num = roomObj.optInt("memberNum") + "";
									room.greeting = roomObj.optString("greeting");
									roomlist.add(room);
								}
							}
							map.put("rooms", roomlist);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/**
	 * Reads the discover entries, each with icon, title and action text.
	 */
	public static HashMap<Object, Object> parseDiscovers(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray discoverArr = dataJs.optJSONArray("discovers");
						// The list is stored only for a non-empty array; each element must be an
						// object, since its fields are read without a null check.
						if (discoverArr != null && discoverArr.length() > 0) {
							List<DiscoverItem> discovers = new ArrayList<DiscoverItem>();
							int arrLen = discoverArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject discoverObj = discoverArr.optJSONObject(i);
								DiscoverItem discover = new DiscoverItem();
								// The JSON keys carry a discover_ prefix that the DiscoverItem
								// fields drop.
								discover.icon = discoverObj.optString("discover_icon");
								discover.title = discoverObj.optString("discover_title");
								discover.action = discoverObj.optString("discover_action");
								discovers.add(discover);
							}
							map.put("discovers", discovers);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * Reads activity posters into ActivityPoster objects stored under "boutique".
	 */
	public static HashMap<Object, Object> parseBoutique(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray posterArr = dataJs.optJSONArray("posters");
						// length() >= 1 means the same as the > 0 test used elsewhere: the key is
						// left out for an empty array.
						if (posterArr != null && posterArr.length() >= 1) {
							List<ActivityPoster> posters = new ArrayList<ActivityPoster>();
							int arrLen = posterArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject discoverObj = posterArr.optJSONObject(i);
								ActivityPoster poster = new ActivityPoster();
								poster.actName = discoverObj.optString("actName");
								poster.actUrl = discoverObj.optString("actUrl");
								poster.image = discoverObj.optString("image");
								posters.add(poster);
							}
							map.put("boutique", posters);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * Reads the "gameConf" object into a ShareData used as a generic holder of text values.
	 */
	public static HashMap<Object, Object> parseGameConfig(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONObject gameConfObj = dataJs.optJSONObject("gameConf");
						if (gameConfObj != null) {
							// Every value is copied as text into a ShareData setter whose name
							// differs from the key: title gets margin_cust_share, subtitle gets
							// display_seconds, url gets invalid_seconds, imageUrl gets max_share
							// and so on down the list, so readers must look the key up here.
							ShareData shareData = new ShareData();
							shareData.setTitle(gameConfObj.optString("margin_cust_share"));
							shareData.setSubtitle(gameConfObj.optString("display_seconds"));
							shareData.setUrl(gameConfObj.optString("invalid_seconds"));
							shareData.setImageUrl(gameConfObj.optString("max_share"));
							shareData.setDesc(gameConfObj.optString("public_chat_display_seconds"));
							shareData.setLabel(gameConfObj.optString("currentMoney"));
							shareData.setShareText(gameConfObj.optString("min_cust_share"));
							shareData.setShareUrl(gameConfObj.optString("system_share"));
							shareData.setShareImage(gameConfObj.optString("max_cust_share"));
							shareData.setChannel(gameConfObj.optString("max_packet"));
							shareData.setTag(gameConfObj.optString("min_althletic_track_packet"));
							shareData.setLink(gameConfObj.optString("open_seconds"));
							shareData.setExtra(gameConfObj.optString("min_packet"));
							shareData.setNote(gameConfObj.optString("athletic_track_display_seconds"));
							shareData.setQrCode(gameConfObj.optString("red_packet_copies"));
							shareData.setCode(gameConfObj.optString("min_share"));
							map.put("gameConf", shareData);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	
	/**
	 * Reads only the envelope and, unlike parseStatus, adds "connect", so it handles the "fail"
	 * marker without a parse error.
	 */
	public static HashMap<Object, Object> parseStatusWithConnect(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	

	/**
	 * Reads the "packetGames" array into StatusInfo holders.
	 */
	public static HashMap<Object, Object> parsePacketGames(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("packetGames");
						if (statusArr != null && statusArr.length() >= 1) {
							List<StatusInfo> statuses = new ArrayList<StatusInfo>();
							int arrLen = statusArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								// StatusInfo fields take differently named keys: type gets "id",
								// count gets "uid", index gets "coinAmount", total gets "copies",
								// level gets "status", name gets "avatar", image gets "nickName",
								// score gets "dateline", rank gets "gameId" and desc gets
								// "datelineStr".
								StatusInfo status = new StatusInfo();
								status.setType(statusObj.optInt("id"));
								status.setCount(statusObj.optInt("uid"));
								status.setIndex(statusObj.optInt("coinAmount"));
								status.setTotal(statusObj.optInt("copies"));
								status.setLevel(statusObj.optInt("status"));
								status.setName(statusObj.optString("avatar"));
								status.setImage(statusObj.optString("nickName"));
								status.setScore(statusObj.optInt("dateline"));
								status.setRank(statusObj.optInt("gameId"));
								status.setDesc(statusObj.optString("datelineStr"));
								statuses.add(status);
							}
							map.put("packetGames", statuses);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	

	/**
	 * Reads the "packets" array into ActivityRecord holders.
	 */
	public static HashMap<Object, Object> parseRedPackets(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("packets");
						if (statusArr != null && statusArr.length() >= 1) {
							List<ActivityRecord> statuses = new ArrayList<ActivityRecord>();
							int arrLen = statusArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								// ActivityRecord fields take differently named keys: status gets
								// "uid", count gets "gameId", index gets "roomId", title gets
								// "roomNickName", flag gets "amount", level gets "sendUid",
								// iconUrl gets "avatar", imageUrl gets "nickName", content gets
								// "sendAvatar", detail gets "sendNickName" and remark gets
								// "datelineStr".
								ActivityRecord status = new ActivityRecord();
								status.setType(statusObj.optInt("type"));
								status.setStatus(statusObj.optInt("uid"));
								status.setCount(statusObj.optInt("gameId"));
								status.setIndex(statusObj.optInt("roomId"));
								status.setTitle(statusObj.optString("roomNickName"));
								status.setFlag(statusObj.optInt("amount"));
								status.setLevel(statusObj.optInt("sendUid"));
								status.setIconUrl(statusObj.optString("avatar"));
								status.setImageUrl(statusObj.optString("nickName"));
								// dateline is read with optLong, so it keeps its full width as a
								// long value.
								status.setTimestamp(statusObj.optLong("dateline"));
								status.setContent(statusObj.optString("sendAvatar"));
								status.setDetail(statusObj.optString("sendNickName"));
								status.setRemark(statusObj.optString("datelineStr"));
								statuses.add(status);
							}
							map.put("packets", statuses);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/** 获取红包中奖记录 */
	public static HashMap<Object, Object> parseGamePackets(String jsonStr) {
		// Reads the packets of one game from data.game.packets into GamePacket objects.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null) {
					return null;
				}
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONObject gameObj = dataJs.optJSONObject("game");
						// The "game" object must be present once "data" exists; optJSONArray is
						// called on it directly.
						JSONArray packetArr = gameObj.optJSONArray("packets");
						if (packetArr != null && packetArr.length() >= 1) {
							GamePacket packet;
							List<GamePacket> packets = new ArrayList<GamePacket>();
							int arrLen = packetArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject packetObj = packetArr.optJSONObject(i);
								// Unlike the holder-based parsers above, GamePacket setters match
								// their JSON keys one to one.
								packet = new GamePacket();
								packet.setId(packetObj.optInt("id"));
								packet.setUid(packetObj.optInt("uid"));
								packet.setGameId(packetObj.optInt("gameId"));
								packet.setAmount(packetObj.optInt("amount"));
								packet.setStatus(packetObj.optInt("status"));
								packet.setAvatar(packetObj.optString("avatar"));
								packet.setNickName(packetObj.optString("nickName"));
								packet.setSendAvatar(packetObj.optString("sendAvatar"));
								packet.setSendNickName(packetObj.optString("sendNickName"));
								packet.setDatelineStr(packetObj.optString("datelineStr"));
								packets.add(packet);
							}
							map.put("packets", packets);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/** 解析PK对战信息 */
	public static HashMap<Object, Object> parsePkInfo(String jsonStr) {
		// Reads the current PK state: "pk" through PkInfoBean.parse and "pkNew" through
		// PkStateBean.parse.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null) {
					return null;
				}
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject data = obj.optJSONObject("data");
					if (data != null) {
						JSONObject pkObject = data.optJSONObject("pk");
						// pkObject may be null when the key is absent; it is passed on as is, and
						// the parse result is stored even if null.
						PkInfoBean pkBean = PkInfoBean.parse(pkObject, true, null);
						map.put("pk", pkBean);
						
						JSONObject pkNewObject = data.optJSONObject("pkNew");
						// "pkNew" is handled the same way and stored under the same key name.
						PkStateBean pkNewBean = PkStateBean.parse(pkNewObject);
						map.put("pkNew", pkNewBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * Reads the "packets" array into UserRankInfo holders.
	 */
	public static HashMap<Object, Object> parsePacketList(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("packets");
						if (statusArr != null && statusArr.length() > 0) {
							List<UserRankInfo> statuses = new ArrayList<UserRankInfo>();
							int arrLen = statusArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								// UserRankInfo fields take differently named keys: medalId gets
								// "id", amount gets "uid", level gets "sendUid", seq gets
								// "gameId", ranking gets "status", imageUrl gets "sendAvatar",
								// avatarUrl gets "nickName", title gets "sendNickName" and
								// backgroundUrl gets "datelineStr".
								UserRankInfo medal = new UserRankInfo();
								medal.setMedalId(statusObj.optInt("id"));
								medal.setAmount(statusObj.optInt("uid"));
								medal.setLevel(statusObj.optInt("sendUid"));
								medal.setSeq(statusObj.optInt("gameId"));
								medal.setRanking(statusObj.optInt("status"));
								medal.setImageUrl(statusObj.optString("sendAvatar"));
								medal.setAvatarUrl(statusObj.optString("nickName"));
								medal.setImageUrl(statusObj.optString("sendAvatar"));
								medal.setTitle(statusObj.optString("sendNickName"));
								medal.setBackgroundUrl(statusObj.optString("datelineStr"));
								statuses.add(medal);
							}
							map.put("packets", statuses);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}



	/**
	 * Reads message groups into ChatRecord entries stored under "showselfMsg".
	 */
	public static HashMap<Object, Object> parseMessageGroups(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray messageArr = dataJs.optJSONArray("msgroups");
						if (messageArr != null && messageArr.length() > 0) {
							ChatRecord message_showself;
							ArrayList<ChatRecord> showselfMsg = new ArrayList<ChatRecord>();
							for (int i = 0; i < messageArr.length(); i++) {
								message_showself = new ChatRecord();
								JSONObject msgGroup = messageArr.optJSONObject(i);
								message_showself.setTargetUid(msgGroup.optInt("fuid"));
								message_showself.setMessages(msgGroup.optString("messages"));
								message_showself.setLastUpdateDate(msgGroup.optLong("lastupdatedate"));
								message_showself.setAvatar(msgGroup.optString("avatar"));
								message_showself.setNickname(msgGroup.optString("name"));
								// The unread count comes from hasNewMessage, and the VIP flag from
								// is_vip.
								message_showself.setUnreadCount(msgGroup.optInt("hasNewMessage"));
								message_showself.setVip(msgGroup.optInt("is_vip"));
								showselfMsg.add(message_showself);
							}
							map.put("showselfMsg", showselfMsg);
						}
					}
				}
			} catch (Exception e) {
				// This parser catches any Exception, not only JSONException, so a bad element ends
				// parsing with the map filled so far and no "showselfMsg" key.
				e.printStackTrace();
			}
		}
		return map;
	}


	/** 直播间pk榜单 */
	public static HashMap<Object, Object> parseRoomPkList(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ApiConfig.statusCodeKey, statuscode);
				map.put(ApiConfig.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("pks");
						if (statusArr != null && statusArr.length() >= 1) {
							List<RoomPkHeadBean> pks = new ArrayList<RoomPkHeadBean>();
							int arrLen = statusArr.length();
							RoomPkHeadBean roomPkHead = null;
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								roomPkHead = new RoomPkHeadBean();
								
								roomPkHead.setNickname(statusObj.optString("nickname"));
								roomPkHead.setAvatar(statusObj.optString("avatar"));
								roomPkHead.setLevelDef(statusObj.optString("levelDef"));
								roomPkHead.setDatelineStr(statusObj.optString("datelineStr"));
								
								roomPkHead.setId(statusObj.optInt("id"));
								roomPkHead.setUid(statusObj.optInt("uid"));
								roomPkHead.setPkType(statusObj.optInt("pkType"));
								roomPkHead.setGlobalPk(statusObj.optInt("globalPk"));
								roomPkHead.setMatchGame(statusObj.optInt("matchGame"));
								roomPkHead.setQuota(statusObj.optInt("quota"));
								roomPkHead.setTime(statusObj.optInt("time"));
								roomPkHead.setWin(statusObj.optInt("win"));
								// The per-PK contributions are converted by
								// RoomPkBodyBean.jsonPaser from the "contributes" array, which may
								// be absent.
								roomPkHead.setRoomPkBodyList(RoomPkBodyBean.jsonPaser(statusObj.optJSONArray("contributes")));
								pks.add(roomPkHead);
							}
							map.put("roomPkList", pks);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

    /**
     * Reads the army home page: the home info bean, the army list, the last-week guard object and
     * the mass hints. It returns the map right away for "fail".
     */
    public static HashMap<Object, Object> parseArmyHomeInfo(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            // Unlike the older parsers, the "fail" case returns immediately instead of falling
            // through an else branch.
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // Both the home info and the list are built from the same data object by their
                    // bean classes.
                    ArmyHomeInfoBean mArmyHomeInfo = new ArmyHomeInfoBean().jsonToBean(data);
                    List<ArmyListBean> mArmyList = new ArrayList<>();
                    mArmyList.addAll(ArmyListBean.jsonToBean(data));
                    map.put("armylist",mArmyList);
                    map.put("armyhomeinfo",mArmyHomeInfo);
                    // "lastweekarmy" keeps the raw JSONObject and is stored only when present.
                    if (data.optJSONObject("custArmyGuardAnchor")!=null){
                        map.put("lastweekarmy",data.optJSONObject("custArmyGuardAnchor"));
                    }
                    JSONArray jsonArray = data.optJSONArray("massHintList");

                    // Without mass hints the map returns early; the list and info stored above are
                    // kept.
                    if (jsonArray == null || jsonArray.length() < 1)
                        return map;
                    List<MassHintListBean> massHintList  = new ArrayList<>();
                    for(int i = 0,size=jsonArray.length();i<size;i++){
                        JSONObject massObject = jsonArray.optJSONObject(i);
                        MassHintListBean massHintListBean = new MassHintListBean();
                        massHintListBean.setText(massObject.optString("text"));
                        massHintListBean.setColor(massObject.optString("color"));
                        massHintListBean.setId(massObject.optInt("id"));
                        massHintList.add(massHintListBean);
                    }
                    map.put("massHint",massHintList);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }
    /**
     * Stores the ArmyCreateBean produced from "data" under "armycreate" when one is produced.
     */
    public static HashMap<Object, Object> parseArmyCreate(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    ArmyCreateBean mArmyCreate = new ArmyCreateBean();
                    // jsonToBean is called on the new bean both to test for null and to get the
                    // stored value; the stored object is the second call's result.
                    if(mArmyCreate.jsonToBean(data)!=null)
                    map.put("armycreate",mArmyCreate.jsonToBean(data));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Reads only the envelope and returns the map. The "data" lookup on success does not store
     * anything.
     */
    public static HashMap<Object, Object> parseStatusOnly(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                jsonObject.optJSONObject("data");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }
    /**
     * Has the same steps and key as parseArmyCreate, so both results are read the same way.
     */
    public static HashMap<Object, Object> parseArmyCreateData(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    ArmyCreateBean mArmyCreate = new ArmyCreateBean();
                    if(mArmyCreate.jsonToBean(data)!=null)
                        map.put("armycreate",mArmyCreate.jsonToBean(data));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Stores the result of the static ArmyApproveAddBean.jsonToBean under "armyapproveadd" when it
     * is not null.
     */
    public static HashMap<Object, Object> parseArmyApproveAdd(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    List<ArmyApproveAddBean> mArmyApproveAdd = new ArrayList<>();
                    // The static parse runs twice, once for the null test and once for the stored
                    // value.
                    if(ArmyApproveAddBean.jsonToBean(data)!=null)
                        map.put("armyapproveadd",ArmyApproveAddBean.jsonToBean(data));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Reads contributions into "armyContribution", an ArrayList copy of the bean list.
     */
    public static HashMap<Object, Object> parseArmyContribution(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                List<ArmyContributionBean> mArmyContribution = new ArrayList<>();
                // The list is filled with addAll, so jsonToContributionBean must return a
                // collection; any failure, including a null data object, falls to the broad catch
                // below and leaves "armyContribution" out.
                mArmyContribution.addAll(ArmyContributionBean.jsonToContributionBean(data));
                map.put("armyContribution",mArmyContribution);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Stores the raw "posters" array under "poster" for the room screen to read.
     */
    public static HashMap<Object, Object> parseRoomPosters(String response) {

        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray postersJosnArr = data.optJSONArray("posters");
                    if (postersJosnArr!= null && postersJosnArr.length() > 0){
                        // The JSONArray is stored as it is; callers parse each poster themselves.
                        map.put("poster",postersJosnArr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Reads the join state for an army group: isJoin, armyGroupId and role as ints.
     */
    public static HashMap<Object, Object> parseArmyGroupJoin(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");

                // "data" must be present on success; otherwise the NullPointerException is
                // absorbed by the broad catch and the three keys stay absent. Absent fields become
                // 0.
                map.put("isJoin",data.optInt("isJoin"));
                map.put("armyGroupId",data.optInt("armyGroupId"));
                map.put("role",data.optInt("role"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Reads a red-packet push: the game id, the sender avatar and nickname, and three numbers from
     * the embedded dataJson text.
     */
    public static HashMap<Object, Object> parseRedPacketPush(String response) {
        HashMap<Object, Object> map = new HashMap<>();

        if (response.equals("fail")) {
            map.put("connect", 1);
            return map;
        } else {
            map.put("connect", 0);
        }
        try {
            JSONObject responseJson = new JSONObject(response);

            JSONObject statusJo = responseJson.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            // getString, unlike optString, throws JSONException when "message" is absent, and the
            // catch then records status -1.
            String message = statusJo.getString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0){
                JSONObject jsonObject = responseJson.optJSONObject("data");
                // The push object is read from data.pushDataMessage; both levels must be present.
                JSONObject pushDataMessage = jsonObject.optJSONObject("pushDataMessage");

                // gameId is stored before the check on the next statement, so it is present even
                // when the other fields are not.
                map.put("gameId",pushDataMessage.optInt("gameId"));
                if (pushDataMessage.optString("gameId") != null || !"".equals(pushDataMessage.optString("gameId"))){
                    map.put("avatar",pushDataMessage.optString("avatar"));
                    map.put("nickname",pushDataMessage.optString("nickname"));

                    String dataJsonStr = pushDataMessage.optString("dataJson");
                    // dataJson arrives as text with single quotes, so they are replaced with
                    // double quotes before parsing: {'remainder':3} becomes {"remainder":3}. A
                    // single quote inside a value is replaced too.
                    dataJsonStr = dataJsonStr.replace("'","\"");
                    // A dataJson that still fails to parse throws JSONException, and the catch
                    // then stores status -1 over the server's code.
                    JSONObject dataJson = new JSONObject(dataJsonStr);

                    int remainder = dataJson.optInt("remainder");
                    int redPacketDisplayTime = dataJson.optInt("red_packet_display_time");
                    int redPacketListDisplayTime = dataJson.optInt("red_packet_list_display_time");

                    map.put("remainder",remainder);
                    map.put("red_packet_display_time",redPacketDisplayTime);
                    map.put("red_packet_list_display_time",redPacketListDisplayTime);

                }
            }
        } catch (JSONException e) {
            // Every JSONException here overwrites the status code with -1, so a caller sees
            // failure even when the server returned 0 but the embedded data was broken.
            map.put(ApiConfig.statusCodeKey, -1);
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads the red-packet config: the mount list text and the send display time from the first
     * packetgamesConf entry.
     */
    public static HashMap<Object, Object> parseRedPacketConfig(String response) {
        HashMap<Object, Object> map = new HashMap<>();

        if (response.equals("fail")) {
            map.put("connect", 1);
            return map;
        } else {
            map.put("connect", 0);
        }
        try {
            JSONObject responseJson = new JSONObject(response);

            JSONObject statusJo = responseJson.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            // getString makes a missing "message" a JSONException; the catch only prints it, so
            // the status code is absent from the map.
            String message = statusJo.getString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0){
                JSONObject jsonObject = responseJson.optJSONObject("data");
                JSONArray packetgamesConf = jsonObject.optJSONArray("packetgamesConf");
                // An absent or empty packetgamesConf returns the map with only the status fields.
                if (packetgamesConf == null || packetgamesConf.length() <= 0){
                    return map;
                }

                // Only the first configuration entry is read; further entries are ignored.
                JSONObject confJsonObj = packetgamesConf.optJSONObject(0);
                String redPacketMountList = confJsonObj.optString("red_packet_mount_list");
                int redPacketSendDisplayTime = confJsonObj.optInt("red_packet_send_display_time");

                map.put("redPacket",redPacketMountList);
                map.put("redPacketSendTime",redPacketSendDisplayTime);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads the room member count and the member list as RoomAudienceBean entries.
     */
    public static HashMap<Object, Object> parseRoomMembers(String response) {

        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A success response without data returns the status fields only.
                if (data == null) {
                    return map;
                }
                map.put("count",data.optInt("count"));
                // roommembers must be a JSON array or absent; the cast throws ClassCastException
                // for any other type, and that exception is not caught here.
                JSONArray roommembers = (JSONArray)data.opt("roommembers");
                if(roommembers!=null){
                    if(roommembers.length()>0){
                        List<RoomAudienceBean> actorList = new ArrayList<>();
                        for(int index = 0, count = roommembers.length(); index<count; index++){
                            JSONObject jsb = roommembers.optJSONObject(index);
                            if(jsb!=null){
                                RoomAudienceBean actorListBean = new RoomAudienceBean();
                                actorListBean.setUid(jsb.optInt("uid"));
                                actorListBean.setAvatar(jsb.optString("avatar"));
                                actorListBean.setCreditLevel(jsb.optInt("creditLevel"));
                                // The bean's show value comes from the key userShowValue.
                                actorListBean.setShowValue(jsb.optString("userShowValue"));
                                actorList.add(actorListBean);
                            }
                        }
                        map.put("roommembers",actorList);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Stores the success "data" object, as is, under "data"; the status fields come from
     * parseStatusAndData.
     */
    public static HashMap<Object, Object> parseJsonData(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject jsonObject = parseStatusAndData(map, response);
        if (jsonObject != null) {
            map.put("data", jsonObject);
        }
        return map;
    }
    /**
     * Reads only the envelope but parses statuscode as text with Integer.parseInt. Every exception
     * is caught, so a non-numeric code leaves the map with "connect" only.
     */
    public static HashMap<Object, Object> parseStatusWithFallback(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        int statusCode;
        String msg;
        if(response.equals("fail")){
            map.put("connect", 1);
        }else {
            map.put("connect", 0);
            try {
                // getJSONObject throws JSONException when "status" is absent; the broad catch
                // prints it and the map keeps only "connect".
                JSONObject jsonObject = new JSONObject(response).getJSONObject("status");                    //状态数据
                if(jsonObject==null){
                    statusCode = -1;
                    // The fallback message is the app's network_cannot_use string resource, read
                    // through the ShowSelfApp instance.
                    msg = ShowSelfApp.getInstance().getString(R.string.network_cannot_use);
                    map.put(ApiConfig.statusCodeKey,statusCode);
                    map.put(ApiConfig.messageKey,msg);
                    return map;
                }
                // statuscode comes from its text form, so "0" and 0 both parse to 0, while an
                // absent code gives "" and throws.
                statusCode = Integer.parseInt(jsonObject.optString("statuscode"));
                msg = jsonObject.optString("message");
                map.put(ApiConfig.statusCodeKey,statusCode);
                map.put(ApiConfig.messageKey,msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
    /**
     * Builds an AttackValueInfo from the success data, with optional detail and num sub-objects.
     */
    public static HashMap<Object, Object> parseAttackValue(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject data = parseStatusAndData(map, response);
        // With no usable data, the map holds only the envelope keys and no "attackValueInfo".
        if (data == null) {
            return map;
        }
        AttackValueInfo attackValueInfo = new AttackValueInfo();
        attackValueInfo.operatorAttack = data.optInt("operatorAttack");
        attackValueInfo.targetAttack = data.optInt("targetAttack");
        attackValueInfo.can = data.optBoolean("can");
        attackValueInfo.medalurl = data.optString("medalurl");
        // remainTotal defaults to -1, so callers can tell an absent value from a real 0.
        attackValueInfo.remainTotal = data.optInt("remainTotal", -1);
        attackValueInfo.reason = data.optString("reason");
        attackValueInfo.success = data.optBoolean("success");
        JSONObject detailJson = data.optJSONObject("detail");
        if (detailJson != null) {
            // DetailInfo and NumInfo are inner classes, so they are created through the outer
            // instance; each is set only when its object exists.
            AttackValueInfo.DetailInfo detailInfo = attackValueInfo.new DetailInfo();
            detailInfo.level = detailJson.optInt("level");
            detailInfo.wand = detailJson.optInt("wand");
            detailInfo.admin = detailJson.optInt("admin");
            detailInfo.vip = detailJson.optInt("vip");
            attackValueInfo.detail = detailInfo;
        }
        JSONObject numJson = data.optJSONObject("num");
        if (numJson != null) {
            AttackValueInfo.NumInfo numInfo = attackValueInfo.new NumInfo();
            numInfo.level = numJson.optInt("level");
            numInfo.wand = numJson.optInt("wand");
            numInfo.vip = numJson.optInt("vip");
            attackValueInfo.num = numInfo;
        }

        map.put("attackValueInfo", attackValueInfo);
        return map;
    }
    /**
     * Reads one prop as a ShopItem and the persons who hold it as PersonBean entries.
     */
    public static HashMap<Object, Object> parsePropPersons(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                // "prop" must be present on success; otherwise toString() on null throws
                // NullPointerException past the JSONException catch.
                map.put("prop", ShopItem.parse(data.optJSONObject("prop").toString()));
                JSONArray propPersons = data.optJSONArray("persons");
                if (propPersons != null && propPersons.length() > 0) {
                    List<PersonBean> propPersonBeans = new ArrayList<PersonBean>();
                    for (int i = 0, count = propPersons.length(); i < count; i++) {
                        JSONObject person = propPersons.optJSONObject(i);
                        // PersonBean is built with five values in a fixed order: fuid, nickname,
                        // valid, unit and avatar.
                        PersonBean personBean = new PersonBean(person.optInt("fuid"), person.optString("nickname"), person.optInt("valid"), person.optString("unit"), person.optString("avatar"));
                        propPersonBeans.add(personBean);
                    }

                    map.put("persons", propPersonBeans);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Reads wealth users into two-value PersonBean entries under "persons".
     */
    public static HashMap<Object, Object> parseWealthUsers(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            map.put("connect", 1);
            return map;
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray personsArray = data.optJSONArray("users");
                if(personsArray!=null&&personsArray.length()>0){
                    List<PersonBean> propPersonBeans = new ArrayList<>();
                    for (int i = 0, count = personsArray.length(); i < count; i++) {
                        JSONObject person = personsArray.optJSONObject(i);
                        // This PersonBean constructor takes the uid and the wealthvalue only.
                        PersonBean personBean = new PersonBean(person.optInt("uid"), person.optInt("wealthvalue"));
                        propPersonBeans.add(personBean);
                    }

                    map.put("persons", propPersonBeans);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Reads daily sign-in rewards: the day count plus "rewards" and "extra_rewards" lists of
     * SelectableItem.
     */
    public static HashMap<Object, Object> parseDailyRewards(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        if(response.equals("fail")){
            // "fail" does not return early here: parsing then rejects it, the broad catch prints
            // the error, and the caller gets only "connect" = 1.
            map.put("connect", 1);
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                // The JSON key "days" is stored as "day"; data must be present, or the broad catch
                // ends parsing.
                map.put("day", data.optInt("days"));
                JSONArray rewards = data.optJSONArray("rewards");
                if (rewards != null && rewards.length() > 0) {
                    ArrayList<SelectableItem> SevenDayItems = new ArrayList<>(rewards.length());
                    for (int i = 0; i < rewards.length(); i++) {
                        JSONObject detailObj = rewards.optJSONObject(i);
                        // SelectableItem fields take the keys rewardid, category, icon and value,
                        // in that order, for id, type, name and count.
                        SelectableItem item = new SelectableItem();
                        item.id = detailObj.optInt("rewardid");
                        item.type = detailObj.optInt("category");
                        item.name = detailObj.optString("icon");
                        item.count = detailObj.optInt("value");
                        SevenDayItems.add(item);
                    }
                    map.put("rewards", SevenDayItems);
                }
                // Extra rewards use the same field mapping and are stored only when the array is
                // non-empty.
                JSONArray extraRewards = data.optJSONArray("extra_rewards");
                if (extraRewards != null && extraRewards.length() > 0) {
                    ArrayList<SelectableItem> SevenDayItems = new ArrayList<>(extraRewards.length());
                    for (int i = 0; i < extraRewards.length(); i++) {
                        JSONObject detailObj = extraRewards.optJSONObject(i);
                        SelectableItem item = new SelectableItem();
                        item.id = detailObj.optInt("rewardid");
                        item.type = detailObj.optInt("category");
                        item.name = detailObj.optString("icon");
                        item.count = detailObj.optInt("value");
                        SevenDayItems.add(item);
                    }
                    map.put("extra_rewards", SevenDayItems);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Reads hobby tag titles as plain strings under "hobby".
     */
    public static HashMap<Object, Object> parseHobbyTags(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // As in parseDailyRewards, "fail" falls through to the parser and the broad catch, leaving
        // only "connect" = 1.
        if(response.equals("fail")){
            map.put("connect", 1);
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray tags = data.optJSONArray("tags");
                // The list is created up front but stored only for a non-empty "tags" array.
                List<String> hobby = new ArrayList<String>();
                if (tags != null && tags.length() > 0) {
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tag = tags.optJSONObject(i);
                        hobby.add(tag.optString("title"));
                    }
                    map.put("hobby", hobby);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Reads posters as ActivityBean entries and a filtered wall of AdBean entries.
     */
    public static HashMap<Object, Object> parsePostersAndWalls(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // The "fail" marker is parsed like any other text, and the broad catch then leaves only
        // "connect" = 1.
        if(response.equals("fail")){
            map.put("connect", 1);
        }else {
            map.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusJo = jsonObject.optJSONObject("status");
            if (statusJo == null) {
                return null;
            }
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray posters = data.optJSONArray("posters");
                if (posters != null && posters.length() > 0) {
                    List<ActivityBean> activitiList = new ArrayList<ActivityBean>();
                    for (int i = 0, count = posters.length(); i < count; i++) {
                        // Each poster is rebuilt from its JSON text by ActivityBean.parse, and
                        // nulls are skipped.
                        ActivityBean bean = ActivityBean.parse(posters.optJSONObject(i).toString());
                        if (bean != null)
                            activitiList.add(bean);
                    }
                    map.put("posters", activitiList);
                }

                JSONArray jsonArray = data.optJSONArray("ads");
                List<AdBean> walls = new ArrayList<AdBean>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        AdBean bean = new AdBean(obj.optString("descr"), obj.optInt("status"), obj.optInt("code"), obj.optString("icon"), obj.optString("title"), obj.optInt("product_id"));
                        // Only ads whose code is 101, 106 or 122 go into "walls". If all ads have
                        // other codes, "walls" is still stored, as an empty list.
                        if (bean.getCode() == 101 || bean.getCode() == 106 || bean.getCode() == 122) {
                            walls.add(bean);
                        }
                    }
                    map.put("walls", walls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Map key for the connection flag, matching the "connect" literal used in the older parsers.
     */
    public static final String HTTP_CONNECT = "connect";

    /**
     * Marker text that callers pass instead of a response when the request failed.
     */
    public static final String HTTP_FAIL = "fail";

    /**
     * Key used for the avatar both in the response and in parseUserProfile's result.
     */
    public static final String HTTP_AVATAR = "avatar";

    /**
     * Reads auction info; the switch on statuscode has only a case for 0, so every other code
     * leaves just the envelope.
     */
    public static HashMap<Object, Object> parseAuctionInfo(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        resultMap.put("cost", data.optInt("cost"));
                        // duration and the two times are read as long values; the units are
                        // whatever the server sends.
                        resultMap.put("duration", data.optLong("duration"));
                        resultMap.put("start_dt", data.optLong("start_dt"));
                        resultMap.put("end_dt", data.optLong("end_dt"));
                        resultMap.put("auctor", data.optInt("auctor"));
                        resultMap.put("auctor_avatar", data.optString("auctor_avatar"));
                        resultMap.put("auctor_nickname", data.optString("auctor_nickname"));
                        JSONArray rate = data.optJSONArray("rate");
                        if (rate != null && rate.length() > 0){
                            // The rate strings are kept in an array in server order; each element
                            // must be an object, as optJSONObject(j) is dereferenced directly.
                            String[] rate_str = new String[rate.length()];
                            for (int j = 0, len = rate.length(); j < len;j++){
                                rate_str[j] = rate.optJSONObject(j).optString("rate");
                            }
                            resultMap.put("rate",rate_str);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads family membership details and the first poster group's content as ActivityBean
     * entries.
     */
    public static HashMap<Object, Object> parseFamilyDetailWithPosters(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        resultMap.put("family_name", data.optString("family_name"));
                        resultMap.put("is_family_member", data.optInt("is_family_member"));
                        resultMap.put("family_id", data.optInt("family_id"));
                        resultMap.put("family_status", data.optInt("family_status"));
                        resultMap.put("my_class", data.optInt("my_class"));
                        JSONArray posterArray = data.optJSONArray("familyposters");
                        // break leaves the switch early when there are no posters, after the
                        // family fields are already stored.
                        if (posterArray == null || posterArray.length() <= 0) {
                            break;
                        }
                        // Only the content of the first poster group is read, and it must be an
                        // array.
                        JSONArray contntArray = posterArray.optJSONObject(0).optJSONArray("content");
                        List<ActivityBean> activityBeens = new ArrayList<>();
                        for (int i = 0, len = contntArray.length(); i < len; i++) {
                            ActivityBean activityBean = ActivityBean.parse(contntArray.optJSONObject(i).toString());
                            if (activityBean != null) {
                                activityBeens.add(activityBean);
                            }
                        }
                        resultMap.put("posters", activityBeens);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Stores a FamilyInfo parsed from the whole data object under "familyinfo", even when the
     * parse returns null.
     */
    public static HashMap<Object, Object> parseFamilyInfo(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        resultMap.put("familyinfo", FamilyInfo.parse(data.toString()));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads the family class and the upgrade description.
     */
    public static HashMap<Object, Object> parseFamilyClassInfo(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        // "data" must be present on success; an absent family_class becomes 0.
                        resultMap.put("family_class", data.optInt("family_class"));
                        resultMap.put("upgrade_desc", data.optString("upgrade_desc"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * 家族成员接口
     */
    public static HashMap<Object, Object> parseFamilyMembers(String resultstring) {
        // Reads the caller's class and the member list; members are built from each element's text
        // by FamilyMember.parse.
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        resultMap.put("my_class", data.optInt("my_class"));
                        JSONArray jsonMembers = data.optJSONArray("persons");
                        if (jsonMembers != null && jsonMembers.length() > 0) {
                            List<FamilyMember> members = new ArrayList<>();
                            for (int i = 0, len = jsonMembers.length(); i < len; i++) {
                                // get(i) only throws for an index out of range, so inside this
                                // loop any element can be passed on as text.
                                FamilyMember familyMember = FamilyMember.parse(
                                        jsonMembers.get(i).toString());
                                if (familyMember != null) {
                                    members.add(familyMember);
                                }
                            }
                            resultMap.put("members", members);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads the family list from the "family" array and stores it under the key "familys".
     */
    public static HashMap<Object, Object> parseFamilyList(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        // data must be present on success; an empty or absent array leaves
                        // "familys" out.
                        JSONArray jsonfamilys = data.optJSONArray("family");
                        if (jsonfamilys != null && jsonfamilys.length() > 0) {
                            List<FamilyInfo> families = new ArrayList<>();
                            for (int i = 0, len = jsonfamilys.length(); i < len; i++) {
                                FamilyInfo family = FamilyInfo
                                        .parse(jsonfamilys.optJSONObject(i).toString());
                                if (family != null) {
                                    families.add(family);
                                }
                            }
                            resultMap.put("familys", families);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads the families of the first board, again under "familys", so callers of both family
     * lists can share code.
     */
    public static HashMap<Object, Object> parseFamilyBoardList(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        JSONArray boardsArray = data.optJSONArray("board");
                        // Only board[0].families is read; "board" must be a non-empty array of
                        // objects.
                        JSONArray jsonfamilys = boardsArray.optJSONObject(0).optJSONArray("families");
                        if (jsonfamilys != null && jsonfamilys.length() > 0) {
                            List<FamilyInfo> families = new ArrayList<>();
                            for (int i = 0, len = jsonfamilys.length(); i < len; i++) {
                                FamilyInfo family = FamilyInfo
                                        .parse(jsonfamilys.optJSONObject(i).toString());
                                if (family != null) {
                                    families.add(family);
                                }
                            }
                            resultMap.put("familys", families);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads the family profile fields; none are checked for presence, so absent text becomes empty
     * and absent numbers 0.
     */
    public static HashMap<Object, Object> parseFamilyProfile(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        resultMap.put("url", data.optString("url"));
                        resultMap.put("family_name", data.optString("family_name"));
                        resultMap.put("family_owner_name",
                                data.optString("family_owner_name"));
                        resultMap.put("family_image_url",
                                data.optString("family_image_url"));
                        resultMap.put("family_medal_imgurl",
                                data.optString("family_medal_imgurl"));
                        resultMap.put("family_introduction",
                                data.optString("family_introduction"));
                        resultMap.put("family_id", data.optInt("family_id"));
                        resultMap.put("status", data.optInt("status"));
                        resultMap.put("family_owner_id",
                                data.optInt("family_owner_id"));
                        resultMap.put("family_verify_result",
                                data.optInt("family_verify_result"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    /**
     * Reads join applicants as FamilyApplicant entries and stores them under the key "messages".
     */
    public static HashMap<Object, Object> parseFamilyApplicants(
            String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        JSONArray jsonapplicant = data.optJSONArray("applicant");
                        if (jsonapplicant != null && jsonapplicant.length() > 0) {
                            List<FamilyApplicant> applicants = new ArrayList<>();
                            for (int i = 0, len = jsonapplicant.length(); i < len; i++) {
                                FamilyApplicant familyApplicant = FamilyApplicant
                                        .parse(jsonapplicant.optJSONObject(i).toString());
                                if (familyApplicant != null) {
                                    applicants.add(familyApplicant);
                                }
                            }
                            // The list is stored only for a non-empty array, and null parse
                            // results are skipped.
                            resultMap.put("messages", applicants);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads the share QR code URL and the raw persons array.
     */
    public static HashMap<Object, Object> parseShareQrCode(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        // The response key share_2dcode_url is stored as "2dcode_url".
                        resultMap.put("2dcode_url",
                                data.optString("share_2dcode_url"));
                        JSONArray persons = data.optJSONArray("persons");
                        if (persons != null && persons.length() > 0) {
                            // persons stays a raw JSONArray and is stored only when it has
                            // entries.
                            resultMap.put("persons", persons);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads another user's profile header, relation flags and friends as FriendInfo entries.
     */
    public static HashMap<Object, Object> parseUserProfile(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        resultMap.put("dp_count", data.optInt("dp_count"));
                        resultMap.put(HTTP_AVATAR, data.optString(HTTP_AVATAR));
                        resultMap.put("is_myself", data.optInt("is_myself"));
                        resultMap.put("follow_relation_status",
                                data.optInt("follow_relation_status"));
                        resultMap.put("dp_relation_status",
                                data.optInt("dp_relation_status"));
                        // intimate defaults to "0" as text, so it is never an empty string.
                        resultMap.put("intimate", data.optString("intimate", "0"));
                        resultMap.put("category_desc",
                                data.optString("category_desc"));
                        JSONArray jsonFriends = data
                                .optJSONArray("persons");
                        // friends stays null unless the array has entries, so "persons" is always
                        // stored but may be null; callers must null-check the value.
                        List<FriendInfo> friends = null;
                        if (jsonFriends != null && jsonFriends.length() > 0) {
                            friends = new ArrayList<>();
                            for (int i = 0, len = jsonFriends.length(); i < len; i++) {
                                FriendInfo friend = FriendInfo.parse(jsonFriends.optJSONObject(i).toString());
                                if (friend != null) {
                                    friends.add(friend);
                                }
                            }
                        }
                        resultMap.put("persons", friends);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads trends as NotificationItem entries under "trends".
     */
    public static HashMap<Object, Object> parseTrends(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        JSONArray jsontrends = data.optJSONArray("trends");
                        List<NotificationItem> notificationItems = null;
                        if (jsontrends != null && jsontrends.length() > 0) {
                            notificationItems =new ArrayList<>();
                            for (int i = 0, len = jsontrends.length(); i < len; i++) {
                                NotificationItem trend = NotificationItem
                                        .parse(jsontrends.optJSONObject(i).toString());
                                if (trend != null) {
                                    notificationItems.add(trend);
                                }
                            }
                        }
                        // As with profile friends, "trends" is always stored on success and is
                        // null when the array was empty or absent.
                        resultMap.put("trends", notificationItems);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * 解析推送分享内容，并缓存其中的图片
     */
    public static HashMap<Object,Object> parsePushShareInfo(String result){
        // Two image URLs and every user avatar are downloaded synchronously before this method
        // returns, so it blocks for each download.
        HashMap<Object,Object> resMap = new HashMap<>();
        if(result.equals(HTTP_FAIL)){
            resMap.put(HTTP_CONNECT, 1);
            return resMap;
        }else {
            resMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(result);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resMap.put(ApiConfig.statusCodeKey, statuscode);
                resMap.put(ApiConfig.messageKey, message);
                switch (statuscode){
                    case 0:
                        // The fields go into a separate String-keyed map stored as "allData", not
                        // into the result map directly.
                        HashMap<String,Object> allData = new HashMap<>();
                        JSONObject data = response.optJSONObject("data");
                        allData.put("pushid",data.optInt("pushid"));
                        allData.put("show_type",data.optInt("show_type"));
                        String bg_image = data.optString("bg_image");
                        // Background and title images are cached under the fixed names bg_image
                        // and title_image, replacing earlier files of the same names.
                        saveImageToCache(bg_image,"bg_image");
                        String title_image = data.optString("title_image");
                        saveImageToCache(title_image,"title_image");
                        allData.put("content",data.optString("content"));
                        allData.put("share_image",data.optString("share_image"));
                        allData.put("share_note",data.optString("share_note"));
                        allData.put("share_content",data.optString("share_content"));
                        JSONArray users = data.optJSONArray("user");
                        if (users != null && users.length() > 0){
                            // The user array is stored back as JSON text, so readers must parse it
                            // again.
                            allData.put("users",users.toString());
                            for (int i = 0,len = users.length(); i < len;i++){
                                JSONObject user = users.optJSONObject(i);
                                String avatar = user.optString("avatar");
                                // Avatars are cached as image0, image1 and so on, following their
                                // array positions.
                                saveImageToCache(avatar,"image" + i);
                            }
                        }
                        resMap.put("allData",allData);
                        break;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return resMap;
    }

    /**
     * Reads the first game entry's id, prompt, download URL, package name, action and category.
     */
    public static HashMap<Object, Object> parseGameInfo(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        JSONArray jsontrends = data.optJSONArray("games");
                        if (jsontrends != null && jsontrends.length() > 0) {
                            // Later games in the array are ignored.
                            JSONObject trend = jsontrends.optJSONObject(0);
                            resultMap.put("game_id", trend.optInt("game_id"));
                            resultMap.put("prompt", trend.optString("prompt"));
                            resultMap.put("download_url",
                                    trend.optString("download_url"));
                            resultMap.put("package_name",
                                    trend.optString("package_name"));
                            resultMap.put("action", trend.optString("action"));
                            resultMap.put("category", trend.optString("category"));
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    /**
     * Reads the room configuration: flower and visitor settings, posters, the user's grade, room
     * info, gift and stamp tabs and gift templates. The grade is also written to LoginPrefs.
     */
    public static HashMap<Object, Object> parseRoomConfig(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            resultMap.put("shall_chests_switch", data.optString("shall_chests_switch"));
                            resultMap.put("gift_rs_url", data.optString("gift_rs_url"));
                            resultMap.put("emoji_rs_url", data.optString("emoji_rs_url"));
                            resultMap.put("free_flowerid", data
                                    .optInt("free_flowerid"));
                            resultMap.put("flower_add_time", data
                                    .optInt("flower_add_time"));
                            resultMap.put("flower_grow_speed", data
                                    .optInt("flower_grow_speed"));
                            resultMap.put("flower_num", data.optInt("flower_num"));
                            resultMap.put("has_subscribed",
                                    data.optInt("has_subscribed"));
                            resultMap.put("resource_id",
                                    data.optString("resource_id"));
                            resultMap.put("visitor_uid", data.optInt("visitor_uid"));
                            // The JSON key flower_total_score is stored as "flower_total_num", and
                            // descr as "desc" below.
                            resultMap.put("flower_total_num",
                                    data.optInt("flower_total_score"));
                            resultMap.put("flower_url", data.optString("flower_url"));
                            resultMap.put("flower_limit_num",
                                    data.optInt("flower_limit_num"));
                            resultMap.put("desc", data.optString("descr"));
                            resultMap.put("visitor_pass", data.optString("visitor_pass"));
                            // poolMoneyNum defaults to an empty string when absent.
                            resultMap.put("poolMoneyNum", data.optString("poolMoneyNum",""));
                            resultMap.put("take_turn_time", data.optInt("take_turn_time"));
                            resultMap.put("has_recommend", data.optInt("has_recommend"));
                            resultMap.put("recommend_hotact_title", data.optString("recommend_hotact_title"));
                            // posters must be a JSON array or absent; the cast throws
                            // ClassCastException for other types and that is not caught.
                            JSONArray postersArray = (JSONArray) data.opt("posters");
                            if (postersArray != null && postersArray.length() > 0) {
                                List<ActivityInfo> postersBeens = new ArrayList<>();
                                for (int i = 0, len = postersArray.length(); i < len; i++) {
                                    ActivityInfo postersBeen = ActivityInfo.parseActivity(postersArray.get(i).toString());
                                    if (postersBeen != null) {
                                        postersBeens.add(postersBeen);
                                    }
                                }
                                resultMap.put("posters", postersBeens);
                            }
                            // The grade is written into LoginPrefs before it is stored in the map,
                            // so other screens see it even if parsing fails later.
                            LoginPrefs.getInstance().setUserGrade(data.optInt("grade"));
                            resultMap.put("grade", data.optInt("grade"));
                            resultMap.put("wand", data.optInt("wand"));
                            resultMap.put("vip", data.optInt("vip"));
                            // Room info is built from the whole data object as text by
                            // BaseInfoInRoom.jsonToBean.
                            resultMap.put("roominfo", BaseInfoInRoom.jsonToBean(data.toString()));

                            JSONArray giftArray = data.optJSONArray("gift_list");
                            if (giftArray != null && giftArray.length() > 0) {
                                // A LinkedHashMap keeps gift tabs in server order; a repeated tag
                                // replaces the earlier list but keeps its original position.
                                LinkedHashMap<String, ArrayList<GiftBean>> giftBeanList = new LinkedHashMap<>();
                                for (int i = 0, len = giftArray.length(); i < len; i++) {
                                    JSONObject jsonGift = giftArray.optJSONObject(i);
                                    String tag = jsonGift.optString("tag");
                                    // Each tab's gifts are converted by GiftBean.jsonToBean using
                                    // the tag and the tab object.
                                    giftBeanList.put(tag, GiftBean.jsonToBean(tag, jsonGift));
                                }
                                resultMap.put("gift_list", giftBeanList);
                            }

                            JSONArray stickerArray = data.optJSONArray("stamp_list");
                            // The whole data object is written to the debug log.
                            Logger.debugMessage(data.toString());
                            if (stickerArray != null && stickerArray.length() > 0) {
                                LinkedHashMap<String, ArrayList<GiftBean>> stickerList = new LinkedHashMap<>();
                                // Stamp tab notes are kept in a second map with the same tag keys,
                                // so both maps hold the same tabs in the same order.
                                LinkedHashMap<String, String> stickerNoteList = new LinkedHashMap<>();
                                for (int i = 0, len = stickerArray.length(); i < len; i++) {
                                    JSONObject jsonSticker = stickerArray.optJSONObject(i);
                                    String tag = jsonSticker.optString("tag");
                                    stickerNoteList.put(tag, jsonSticker.optString("note"));
                                    stickerList.put(tag, GiftBean.stampJsonToBean(tag, jsonSticker));
                                }
                                resultMap.put("stamp_list", stickerList);
                                resultMap.put("stamp_tab_note_list", stickerNoteList);
                            }

                            // Gift templates are parsed from the whole data object and stored even
                            // if the list is empty.
                            ArrayList<GiftTpls> giftTpls = GiftTpls.json2Bean(data);
                            resultMap.put("gifttpls", giftTpls);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    /**
     * Reads the audio URL and the two image URLs when "data" exists.
     */
    public static HashMap<Object,Object> parseAudioInfo(String result){
        HashMap<Object,Object> resultMap = new HashMap<>();
        if (result.equals(HTTP_FAIL)){
            resultMap.put(HTTP_CONNECT,1);
            return resultMap;
        }else {
            resultMap.put(HTTP_CONNECT,0);
            try {
                JSONObject response = new JSONObject(result);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        JSONObject data = response.optJSONObject("data");
                        if (data != null){
                            resultMap.put("audiourl",data.optString("audiourl"));
                            resultMap.put("thumburl",data.optString("thumburl"));
                            resultMap.put("bigurl",data.optString("bigurl"));
                        }
                        break;
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    /**
     * Reads stage history messages into "history_msgs", which is stored on success even when
     * empty.
     */
    public static HashMap<Object, Object> parseHistoryMessages(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        // The list is created before the failure check so that a success without messages stores
        // an empty list.
        List historyMessages = new ArrayList<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            int i = 0;
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null && dataObject.has("message")) {
                        JSONArray jsonArray = dataObject.optJSONArray("message");
                        if (jsonArray != null) {
                            for (; i < jsonArray.length(); i++) {
                                // Each element is converted by StageMessageBean.jsonToBean;
                                // whatever it returns, including null, is added.
                                historyMessages.add(StageMessageBean.jsonToBean(jsonArray.optJSONObject(i)));
                            }
                        }
                    }
                    map.put("history_msgs", historyMessages);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads the room's user list: counts as text, plus anchors and users as ShowMember entries.
     */
    public static HashMap<Object, Object> parseRoomUserList(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            int i2 = 0;
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        // admin_num, noble_num, wand_num and the guest counts stay strings.
                        map.put("admin_num", dataObject.optString("admin_num"));
                        map.put("noble_num", dataObject.optString("noble_num"));
                        map.put("wand_num", dataObject.optString("wand_num"));
                        map.put("visitor_avatar", dataObject.optString("visitor_avatar"));
                        map.put("guest", dataObject.optString("guest"));
                        map.put("vnum_plus_guest", dataObject.optString("vnum_plus_guest"));
                        JSONArray anchorArray = dataObject.optJSONArray("anchor");
                        if (anchorArray != null && anchorArray.length() > 0) {
                            List anchors = new ArrayList<>();
                            int length = anchorArray.length();
                            for (int i = 0; i < length; i++) {
                                // Anchors and users are converted by ShowMember.json2Bean; results
                                // are added without a null check.
                                anchors.add(ShowMember.json2Bean(anchorArray.optJSONObject(i)));
                            }
                            map.put("anchor", anchors);
                        }
                        JSONArray userArray = dataObject.optJSONArray("user");
                        if (userArray != null && userArray.length() > 0) {
                            List users = new ArrayList<>();
                            int length = userArray.length();
                            for (; i2 < length; i2++) {
                                users.add(ShowMember.json2Bean(userArray.optJSONObject(i2)));
                            }
                            map.put("user", users);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads the prop list into a LinkedHashMap keyed by tag, stored under "prop_list".
     */
    public static HashMap<Object, Object> parsePropList(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            int i = 0;
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        JSONArray propArray = dataObject.optJSONArray("prop_list");
                        if (propArray != null && propArray.length() > 0) {
                            // Insertion order follows the array; for a repeated tag the later prop
                            // replaces the earlier one.
                            LinkedHashMap props = new LinkedHashMap<>();
                            for (; i < propArray.length(); i++) {
                                JSONObject propObject = propArray.optJSONObject(i);
                                props.put(propObject.optString("tag"), ShowProp.json2Bean(propObject));
                            }
                            map.put("prop_list", props);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads a room sync: stores the resource version in PrefsUtils, the chest switch list, a
     * SyncStatus and a ShowResInfo row in the resource store.
     */
    public static HashMap<Object, Object> parseRoomSync(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            int i = 0;
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        // res_ver is written to preferences before any other field is read.
                        PrefsUtils.setResVersion(dataObject.optInt("res_ver"));
                        ArrayList shallChests = new ArrayList<>();
                        String chestsSwitch = dataObject.optString("shall_chests_switch");
                        if (!TextUtils.isEmpty(chestsSwitch)) {
                            // shall_chests_switch is comma-separated text: "1,0,1" becomes [1, 0,
                            // 1].
                            String[] switchParts = chestsSwitch.split(",");
                            if (switchParts != null && switchParts.length > 0) {
                                for (; i < switchParts.length; i++) {
                                    // Integer.parseInt throws NumberFormatException for any
                                    // non-numeric part, which the JSONException catch does not
                                    // handle.
                                    shallChests.add(Integer.valueOf(Integer.parseInt(switchParts[i])));
                                }
                                map.put("shall_chests", shallChests);
                            }
                        }
                        // SyncStatus receives kick, silent, live_status, room_status and msg in
                        // that order.
                        map.put("syncstatus",
                                new SyncStatus(dataObject.optInt("kick"), dataObject.optInt("silent"),
                                dataObject.optInt("live_status"), dataObject.optInt("room_status"), dataObject.optString("msg")));
                        // The resource info is inserted into the store on each successful sync.
                        new ShowResStore().insert(ShowResInfo.json2Bean(dataObject));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads rooms from "entities" through ShowRoomInfo.json2Bean with the response's context map.
     */
    public static HashMap<Object, Object> parseRoomEntities(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // The context map is built from the whole response, not from data.
                    HashMap<String, String> parseContext = ContextStack.parseContext(jsonObject);
                    if (dataObject != null) {
                        map.put("entities", ShowRoomInfo.json2Bean(dataObject, "entities", parseContext));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads follow results: follow count, avatar, animation message, money, flower time and token.
     */
    public static HashMap<Object, Object> parseFollowInfo(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // "data" must be present on success; absent values become 0 or empty strings.
                    int followNumber = dataObject.optInt("follow_number");
                    String avatar = dataObject.optString("avatar");
                    String animationMessage = dataObject.optString("animation_message");
                    map.put("follow_number", followNumber);
                    map.put("avatar", avatar);
                    map.put("animation_message", animationMessage);
                    map.put("money", dataObject.optInt("money"));
                    map.put("flower_add_time", dataObject.optInt("flower_add_time"));
                    map.put("token", dataObject.optString("token"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // The result key and value depend on the room action code.
    public static HashMap<Object, Object> parseRoomAction(String str, int action) {
        HashMap<Object, Object> map = new HashMap<>();
        new ArrayList<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            int i = 0;
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                // The action code is stored before the success test, so callers can route even
                // failed results by action.
                map.put("action", action);
                if (statusCode == 0) {
                    String key;
                    Object value;
                    // Action 22 stores "online" as an int. Actions 13, 14 and 53 take the final
                    // else branch and store "money", with -1 when absent.
                    if (action == 22) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        key = "online";
                        value = dataObject.optInt("online");
                    } else if (action != 13 && action != 14 && action != 53) {
                        // Action 26 stores the raw "user" array as "userjson" and, only when
                        // "gifts" exists, the raw gifts array as "giftsJson".
                        if (action == 26) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            map.put("userjson", dataObject.optJSONArray("user"));
                            if (!dataObject.has("gifts")) {
                                return map;
                            }
                            value = dataObject.optJSONArray("gifts");
                            key = "giftsJson";
                        } else if (action == 32) {
                            // Action 32 stores flower_num as an int.
                            int flowerNum = jsonObject.optJSONObject("data").optInt("flower_num");
                            key = "flower_num";
                            value = flowerNum;
                        } else {
                            // Action 33 stores the gift tabs as a LinkedHashMap keyed by tag and
                            // returns right away, so no other key is written.
                            if (action == 33) {
                                JSONArray giftArray = jsonObject.optJSONObject("data").optJSONArray("gift_list");
                                if (giftArray != null && giftArray.length() > 0) {
                                    LinkedHashMap gifts = new LinkedHashMap<>();
                                    for (; i < giftArray.length(); i++) {
                                        JSONObject giftObject = giftArray.optJSONObject(i);
                                        String tag = giftObject.optString("tag");
                                        gifts.put(tag, GiftBean.jsonToBean(tag, giftObject));
                                    }
                                    map.put("gift_list", gifts);
                                }
                                return map;
                            }
                            // Only action 30 goes on, storing "descr"; any other code returns with
                            // just the status fields and "action".
                            if (action != 30) {
                                return map;
                            }
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            key = "descr";
                            value = dataObject.optString("descr");
                        }
                    } else {
                        // Example: action 14 with data {"money":120} stores "money" = 120; without
                        // that field it stores -1.
                        int money = jsonObject.optJSONObject("data").optInt("money", -1);
                        key = "money";
                        value = money;
                    }
                    // A single key-value pair chosen above is written here, once per call.
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads only the current money; there is no "fail" check, so that marker throws JSONException
     * and gives an empty map.
     */
    public static HashMap<Object, Object> parseNowMoney(String str, Context context) {
        HashMap<Object, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject statusObject = jsonObject.optJSONObject("status");
            if (statusObject == null) {
                return null;
            }
            int statusCode = statusObject.optInt("statuscode", -1);
            String message = statusObject.optString("message");
            map.put(ApiConfig.statusCodeKey, statusCode);
            map.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                // The response field nowMoney is stored under "newMoney"; data must be present on
                // success.
                map.put("newMoney", jsonObject.optJSONObject("data").optInt("nowMoney"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads a room list under the caller's key, falling back to recommended rooms when the "rooms"
     * array is empty.
     */
    public static HashMap<Object, Object> parseRooms(String str, String roomsKey) {
        HashMap<Object, Object> map = new HashMap<>();
        // failed records the marker once, and haveContent starts true, turning false only on the
        // fallback below.
        boolean failed = str.equals("fail");
        boolean haveContent = true;
        if (failed) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // The context map comes from the whole response and is passed to both room
                    // parses.
                    HashMap<String, String> parseContext = ContextStack.parseContext(jsonObject);
                    if (dataObject != null) {
                        // With no rooms, fall back to the recommended ones.
                        if (ShowRoomInfo.json2Bean(dataObject, "rooms", false, parseContext).isEmpty()) {
                            // The emptiness test always looks at "rooms", whatever key the caller
                            // passed. When it is empty, roomsKey is swapped, so the stored list
                            // comes from "recommend_rooms".
                            roomsKey = "recommend_rooms";
                            haveContent = false;
                        }
                        JSONArray posters = dataObject.optJSONArray("posters");
                        if (posters != null && posters.length() > 0) {
                            map.put("poster", posters);
                        }
                        // "rooms" holds the list parsed from roomsKey, which is either the
                        // caller's key or the fallback.
                        map.put("rooms", ShowRoomInfo.json2Bean(dataObject, roomsKey, false, parseContext));
                        map.put("msg", dataObject.optString("msg"));
                        map.put("have_content", haveContent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Stores data.success as a boolean, false when absent, when the envelope reports success.
     */
    public static HashMap<Object, Object> parseBooleanResult(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject dataObject = parseStatusAndData(map, str);
        if (dataObject != null) {
            map.put("success", dataObject.optBoolean("success"));
        }
        return map;
    }

    /**
     * Stores the raw "data" object under "data" on success; its envelope handling matches
     * parseStatusAndData except that missing data is simply left out.
     */
    public static HashMap<Object, Object> parseData(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        map.put("data", dataObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * type chooses the parser: 2 stores GiftNotice entries under "giftnotice", 1 stores
     * ShowGiftPack entries under "giftpack", and other values store only the status fields.
     */
    public static HashMap<Object, Object> parseGiftData(String str, int type) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        String key;
                        ArrayList list;
                        // Both branches parse the whole data object.
                        if (type == 2) {
                            key = "giftnotice";
                            list = GiftNotice.json2Bean(dataObject);
                        } else {
                            // Any type other than 1 or 2 returns before storing a list.
                            if (type != 1) {
                                return map;
                            }
                            key = "giftpack";
                            list = ShowGiftPack.json2Bean(dataObject);
                        }
                        map.put(key, list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Same as the one-argument parseStatus: no "fail" handling, an empty map for unparseable text,
     * null for a missing status.
     */
    public static HashMap<Object, Object> parseStatus(String str, Context context) {
        HashMap<Object, Object> map = new HashMap<>();
        try {
            JSONObject statusObject = new JSONObject(str).optJSONObject("status");
            if (statusObject == null) {
                return null;
            }
            int statusCode = statusObject.optInt("statuscode", -1);
            String message = statusObject.optString("message");
            map.put(ApiConfig.statusCodeKey, statusCode);
            map.put(ApiConfig.messageKey, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    // Downloads the image at the given URL and stores it in the cache directory under the given file name.
    private static void saveImageToCache(String url, String fileName) {
        // Empty or null URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            try {
                // The file goes into the app's cache directory under the given name, replacing any
                // earlier file.
                File file = new File(ShowSelfApp.getInstance().getCacheDir(), fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // The download and decode run on the calling thread. Android rejects network calls
                // on the main thread, so there the broad catch below only logs the error.
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                // The format follows the URL ending: ".png", case-insensitive, is saved as PNG,
                // anything else as JPEG at quality 100.
                bitmap.compress(url.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // The bitmap is recycled once it has been written, so it cannot be reused
                // afterwards.
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads launch data: is_new_android, the first poster group, area board posters, boards and
     * the first areas entry.
     */
    public static HashMap<Object, Object> parseLaunchConfig(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            int i = 0;
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    map.put("is_new_android", dataObject.optString("is_new_android"));
                    JSONArray posterArray = dataObject.optJSONArray("posters");
                    if (posterArray != null && posterArray.length() > 0) {
                        // Only the content of the first poster group is read, and it must be an
                        // array.
                        JSONArray contentArray = posterArray.optJSONObject(0).optJSONArray("content");
                        List posters = new ArrayList<>();
                        for (int i2 = 0; i2 < contentArray.length(); i2++) {
                            ActivityBean poster = ActivityBean.parse(contentArray.optJSONObject(i2).toString());
                            if (poster != null) {
                                posters.add(poster);
                            }
                        }
                        map.put("posters", posters);
                    }
                    JSONArray areaBoardPosterArray = dataObject.optJSONArray("area_board_poster");
                    if (areaBoardPosterArray != null && areaBoardPosterArray.length() > 0) {
                        List areaBoardPosters = new ArrayList<>();
                        for (int i2 = 0; i2 < areaBoardPosterArray.length(); i2++) {
                            ActivityBean areaBoardPoster = ActivityBean.parse(areaBoardPosterArray.optJSONObject(i2).toString());
                            if (areaBoardPoster != null) {
                                areaBoardPosters.add(areaBoardPoster);
                            }
                        }
                        map.put("area_board_poster", areaBoardPosters);
                    }
                    JSONArray boardArray = dataObject.optJSONArray("boards");
                    if (boardArray != null && boardArray.length() > 0) {
                        List boards = new ArrayList<>();
                        for (int i2 = 0; i2 < boardArray.length(); i2++) {
                            // Each Board gets its array position as a second argument.
                            Board board = Board.parse(boardArray.optJSONObject(i2).toString(), i2);
                            if (board != null) {
                                boards.add(board);
                            }
                        }
                        map.put("boards", boards);
                    }
                    JSONArray areasArray = dataObject.optJSONArray("areas");
                    if (areasArray != null && areasArray.length() > 0) {
                        // Only the first areas entry is read: home_area as text, default_area
                        // through Utils.parseInt, and its area_lists.
                        JSONObject areaObject = areasArray.optJSONObject(0);
                        String homeArea = areaObject.optString("home_area");
                        int defaultArea = Utils.parseInt(areaObject.optString("default_area"));
                        map.put("home_area", homeArea);
                        map.put("default_area", defaultArea);
                        JSONArray areaLists = areaObject.optJSONArray("area_lists");
                        List areas = new ArrayList<>();
                        // area_lists must be an array; the loop starts from the i declared at the
                        // top of the else branch, which is still 0 here.
                        for (; i < areaLists.length(); i++) {
                            AreaInfo area = AreaInfo.fromJson(areaLists.optJSONObject(i).toString());
                            if (area != null) {
                                areas.add(area);
                            }
                        }
                        map.put("areas", areas);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads room tags from data.entities into RoomTag entries under "tag".
     */
    public static HashMap<Object, Object> parseTags(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                // getString throws JSONException for a missing message, and the catch then leaves
                // only "connect".
                String message = statusObject.getString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONArray tagArray = jsonObject.optJSONObject("data").optJSONArray("entities");
                    ArrayList tags = new ArrayList<>();
                    if (tagArray != null && tagArray.length() > 0) {
                        for (int i = 0; i < tagArray.length(); i++) {
                            JSONObject tagObject = tagArray.optJSONObject(i);
                            if (tagObject != null) {
                                RoomTag tagInfo = new RoomTag();
                                tagInfo.setId(tagObject.optInt("id"));
                                tagInfo.setName(tagObject.optString("tagName"));
                                tagInfo.setShowLiveStatus(tagObject.optInt("showLiveStatus"));
                                // Every tag starts with status 0, so the server never sets that
                                // field.
                                tagInfo.setStatus(0);
                                tagInfo.setImage(tagObject.optString("image"));
                                tagInfo.setUnimage(tagObject.optString("unimage"));
                                tags.add(tagInfo);
                            }
                        }
                        map.put("tag", tags);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads data.entities as ItemBean entries under "items", skipping non-objects and nulls.
     */
    public static HashMap<Object, Object> parseItems(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject dataObject = parseStatusAndData(map, str);
        if (dataObject != null) {
            JSONArray itemArray = dataObject.optJSONArray("entities");
            if (itemArray != null && itemArray.length() > 0) {
                ArrayList items = new ArrayList<>();
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject itemObject = itemArray.optJSONObject(i);
                    if (itemObject != null) {
                        ItemBean item = ItemBean.fromJson(itemObject);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                map.put("items", items);
            }
        }
        return map;
    }

    /**
     * Reads user details: a UserDetail from the whole data object plus qq, vip, v_url and
     * beauty_propid.
     */
    public static HashMap<Object, Object> parseUser(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        if (str.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject statusObject = jsonObject.optJSONObject("status");
                if (statusObject == null) {
                    return null;
                }
                int statusCode = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, statusCode);
                map.put(ApiConfig.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // "data" must be present on success; UserDetail.parse receives its text.
                    UserDetail user = UserDetail.parse(dataObject.toString());
                    if (user != null) {
                        map.put("user", user);
                    }
                    map.put("official_qq", dataObject.optString("official_qq"));
                    // vip defaults to "0" as text before Utils.parseInt, so it is 0 when absent.
                    map.put("vip_status", Utils.parseInt(dataObject.optString("vip", "0")));
                    map.put("v_url", dataObject.optString("v_url"));
                    map.put("beauty_propid", dataObject.optInt("beauty_propid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Stores the uploaded photo as an AlbumItem under "photo"; both code paths return the map from
     * inside the try.
     */
    public static HashMap<Object, Object> parsePhotoResult(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                AlbumItem item = AlbumItem.parse(jsonObject.optJSONObject("data").toString());
                if (item != null) {
                    params.put("photo", item);
                }
            }
            // The map is returned from inside the try, and the catch also returns it, so parse
            // errors still give the partial map.
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Identical to parsePhotoResult except that the item is stored under "smsMedia".
     */
    public static HashMap<Object, Object> parseSmsMediaResult(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                AlbumItem item = AlbumItem.parse(jsonObject.optJSONObject("data").toString());
                if (item != null) {
                    params.put("smsMedia", item);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Stores a small and a big image URL built from data.str; nothing is stored when str is empty.
     */
    public static HashMap<Object, Object> parseImageUrls(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        JSONObject data = parseStatusAndData(params, result);
        if (data != null && !TextUtils.isEmpty(data.optString("str"))) {
            // The small image is the same URL with a fixed processing query string appended; the
            // big image is the URL as it came.
            params.put("smallImg", data.optString("str") + "?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80");
            params.put("bigImg", data.optString("str"));
        }
        return params;
    }

    /**
     * Stores data.str as "videoUrl" on success, even when it is empty.
     */
    public static HashMap<Object, Object> parseVideoUrl(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        JSONObject data = parseStatusAndData(params, result);
        if (data != null) {
            params.put("videoUrl", data.optString("str"));
        }
        return params;
    }

    /**
     * Stores the uploaded avatar URL when data exists.
     */
    public static HashMap<Object, Object> parseAvatarResult(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject avatars = jsonObject.optJSONObject("data");
                if (avatars != null) {
                    // optString returns an empty string when the key is absent, so "avatar" is
                    // stored whenever data exists.
                    String avatar = avatars.optString("avatar");
                    if (avatar != null) {
                        params.put("avatar", avatar);
                    }
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads group members as ShowDetailInfo entries under "friends".
     */
    public static HashMap<Object, Object> parseFriendList(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                JSONArray array = obj.optJSONArray("members");
                if (array != null && array.length() > 0) {
                    List<ShowDetailInfo> friends = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ShowDetailInfo roomDetailInfo = ShowDetailInfo.parseFromJson(array.optJSONObject(i).toString());
                        if (roomDetailInfo != null) {
                            friends.add(roomDetailInfo);
                        }
                    }
                    params.put("friends", friends);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads products, free items, balances and conversion data; card products are spliced into the
     * other lists where a type-101 entry appears.
     */
    public static HashMap<Object, Object> parseProductList(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                JSONArray array = obj.optJSONArray("card_products");
                // cardProducts is filled first because both loops below insert it.
                List<ProductInfo> cardProducts = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        ProductInfo product = ProductInfo.parse(array.optJSONObject(i).toString());
                        if (product != null) {
                            cardProducts.add(product);
                        }
                    }
                }
                // Type 101 stands in for the card products; type 100 is left out of the product list
                JSONArray array2 = obj.optJSONArray("products");
                if (array2 != null && array2.length() > 0) {
                    List<ProductInfo> list = new ArrayList<>();
                    for (int i2 = 0; i2 < array2.length(); i2++) {
                        ProductInfo product2 = ProductInfo.parse(array2.optJSONObject(i2).toString());
                        if (product2 != null) {
                            // Example: products [A type 5, B type 101, C type 100, D type 7] with
                            // cards [X, Y] give [A, X, Y, D].
                            if (product2.getType() == 101) {
                                list.addAll(cardProducts);
                            } else if (product2.getType() != 100) {
                                list.add(product2);
                            }
                        }
                    }
                    params.put("products", list);
                }
                JSONArray array3 = obj.optJSONArray("frees");
                if (array3 != null && array3.length() > 0) {
                    List<ProductInfo> list2 = new ArrayList<>();
                    for (int i3 = 0; i3 < array3.length(); i3++) {
                        ProductInfo product3 = ProductInfo.parse(array3.optJSONObject(i3).toString());
                        if (product3 != null) {
                            // In "frees" type 101 is replaced by the cards too, but type 100
                            // entries are kept.
                            if (product3.getType() == 101) {
                                list2.addAll(cardProducts);
                            } else {
                                list2.add(product3);
                            }
                        }
                    }
                    params.put("frees", list2);
                }
                int money = obj.optInt("money");
                String jsk_desc = obj.optString("jsk_desc");
                params.put("money", Integer.valueOf(money));
                params.put("diamond", Integer.valueOf(obj.optInt("diamond")));
                // "convert" is the raw JSONArray, possibly null.
                params.put("convert", obj.optJSONArray("convert"));
                params.put("jsk_desc", jsk_desc);
                params.put("official_qq", obj.optString("official_qq"));
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads album items and media items; each key is stored only when present and not JSON null.
     */
    public static HashMap<Object, Object> parseAlbumAndMedia(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                // "album" is stored as a list, possibly empty, once the key exists.
                if (!obj.isNull("album")) {
                    JSONArray array = obj.optJSONArray("album");
                    List<AlbumItem> al = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            AlbumItem item = AlbumItem.parse(array.optJSONObject(i).toString());
                            if (item != null) {
                                al.add(item);
                            }
                        }
                    }
                    params.put("album", al);
                    // "number" falls back to 0 when it is null or missing. Otherwise it is read as
                    // a string and converted, so both numeric and quoted values go through
                    // Utils.parseInt.
                    params.put("number", obj.isNull("number") ? 0 : Integer.valueOf(Utils.parseInt(obj.optString("number"))));
                }
                if (!obj.isNull("media")) {
                    JSONArray array2 = obj.optJSONArray("media");
                    // media stays null when the value is not an array, so "media" can be stored as
                    // null.
                    List<MediaItem> media = null;
                    if (array2 != null) {
                        media = new ArrayList<>();
                        int len = array2.length();
                        for (int i2 = 0; i2 < len; i2++) {
                            MediaItem mediaItem = MediaItem.parse(array2.optJSONObject(i2).toString());
                            if (mediaItem != null) {
                                media.add(mediaItem);
                            }
                        }
                    }
                    params.put("media", media);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Extends parseAlbumAndMedia with a default category and the category lists.
     */
    public static HashMap<Object, Object> parseAlbumCategories(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                if (!obj.isNull("album")) {
                    JSONArray array = obj.optJSONArray("album");
                    List<AlbumItem> al = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            AlbumItem item = AlbumItem.parse(array.optJSONObject(i).toString());
                            if (item != null) {
                                al.add(item);
                            }
                        }
                    }
                    params.put("album", al);
                    params.put("number", obj.isNull("number") ? 0 : Integer.valueOf(Utils.parseInt(obj.optString("number"))));
                }
                // default_category is -1 when absent or null, otherwise its text goes through
                // Utils.parseInt.
                params.put("default_category", obj.isNull("default_category") ? -1 : Integer.valueOf(Utils.parseInt(obj.optString("default_category"))));
                if (!obj.isNull("category_lists")) {
                    JSONArray array2 = obj.optJSONArray("category_lists");
                    List<Category> at = new ArrayList<>();
                    if (array2 != null && array2.length() > 0) {
                        for (int i2 = 0; i2 < array2.length(); i2++) {
                            Category category = Category.parse(array2.optJSONObject(i2).toString());
                            if (category != null) {
                                at.add(category);
                            }
                        }
                    }
                    params.put("category_lists", at);
                }
                if (!obj.isNull("media")) {
                    JSONArray array3 = obj.optJSONArray("media");
                    List<MediaItem> media = null;
                    if (array3 != null) {
                        media = new ArrayList<>();
                        int len = array3.length();
                        for (int i3 = 0; i3 < len; i3++) {
                            MediaItem mediaItem = MediaItem.parse(array3.optJSONObject(i3).toString());
                            if (mediaItem != null) {
                                media.add(mediaItem);
                            }
                        }
                    }
                    params.put("media", media);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads pointCoin and the song list built by Song.parseSongList from data.
     */
    public static HashMap<Object, Object> parseSongListResult(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                params.put("pointCoin", Integer.valueOf(obj.optInt("pointCoin")));
                params.put("songlist", Song.parseSongList(obj));
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * "songStatus" is read as a string and converted with Utils.parseInt, then stored under a
     * different key, "isclicksong".
     */
    public static HashMap<Object, Object> parsePointSongResult(String result) {
        // Reads the song request state and the requested songs from data.
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                params.put("isclicksong", Integer.valueOf(Utils.parseInt(obj.optString("songStatus"))));
                params.put("pointSongList", PointSong.parsePointSongs(obj));
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Stores a UserScoreRank parsed from data under "profilevalue" only when data exists and
     * parsing succeeds.
     */
    public static HashMap<Object, Object> parseProfileValueResult(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            UserScoreRank profileRank = null;
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject params1 = jsonObject.optJSONObject("data");
                // The assignment inside the condition parses once and keeps the result for the
                // store.
                if (!(params1 == null || (profileRank = UserScoreRank.parse(params1.toString())) == null)) {
                    params.put("profilevalue", profileRank);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads data.senders as UserProfile entries under "giftpersons".
     */
    public static HashMap<Object, Object> parseGiftPersonList(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("senders");
                if (array != null && array.length() > 0) {
                    List<UserProfile> users = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        UserProfile user = UserProfile.parse(array.optJSONObject(i).toString());
                        if (user != null) {
                            users.add(user);
                        }
                    }
                    params.put("giftpersons", users);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads data.systems as NoticeInfo entries under "systems".
     */
    public static HashMap<Object, Object> parseSystemMessageList(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("systems");
                if (array != null && array.length() > 0) {
                    List<NoticeInfo> systems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        NoticeInfo system = NoticeInfo.parseNotice(array.optJSONObject(i).toString());
                        if (system != null) {
                            systems.add(system);
                        }
                    }
                    params.put("systems", systems);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads the same data.systems array but as DirectMessage entries, under the same "systems"
     * key.
     */
    public static HashMap<Object, Object> parseSystemNoticeList(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("systems");
                if (array != null && array.length() > 0) {
                    List<DirectMessage> systems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        DirectMessage system = DirectMessage.parse(array.optJSONObject(i).toString());
                        if (system != null) {
                            systems.add(system);
                        }
                    }
                    params.put("systems", systems);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads admin gifts, VIP gifts, money as text and props as ShopItem entries.
     */
    public static HashMap<Object, Object> parseGiftsAndProps(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                JSONArray array = obj.optJSONArray("gifts");
                if (array != null && array.length() > 0) {
                    List<AdminGift> gifts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        AdminGift gift = AdminGift.parse(array.optJSONObject(i).toString());
                        if (gift != null) {
                            gifts.add(gift);
                        }
                    }
                    params.put("gifts", gifts);
                }
                JSONArray array2 = obj.optJSONArray("vip");
                if (array2 != null && array2.length() > 0) {
                    List<AdminGift> gifts2 = new ArrayList<>();
                    for (int i2 = 0; i2 < array2.length(); i2++) {
                        AdminGift gift2 = AdminGift.parse(array2.optJSONObject(i2).toString());
                        if (gift2 != null) {
                            gifts2.add(gift2);
                        }
                    }
                    params.put("vip", gifts2);
                }
                // money is stored as text here, even though other parsers store it as an int.
                params.put("money", obj.optString("money"));
                JSONArray array3 = obj.optJSONArray("prop");
                if (array3 != null && array3.length() > 0) {
                    List<ShopItem> profiles = new ArrayList<>();
                    int len = array3.length();
                    for (int i3 = 0; i3 < len; i3++) {
                        ShopItem shopItem = ShopItem.parse(array3.optJSONObject(i3).toString());
                        if (shopItem != null) {
                            profiles.add(shopItem);
                        }
                    }
                    // The JSON key "prop" is stored as "props".
                    params.put("props", profiles);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Builds AdminGift objects field by field from data.gifts.
     */
    public static HashMap<Object, Object> parseGiftList(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("gifts");
                if (array != null && array.length() > 0) {
                    List<AdminGift> gifts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        // gift_num goes to consumerNum and gift_price to money.
                        AdminGift gift = new AdminGift();
                        gift.setName(object.optString("gift_name"));
                        gift.setImage(object.optString("gift_image"));
                        gift.setConsumerNum(object.optInt("gift_num"));
                        gift.setBeautyValue(object.optInt("beautyvalue"));
                        gift.setMoney(object.optInt("gift_price"));
                        gift.setWealthValue(object.optInt("wealthvalue"));
                        gifts.add(gift);
                    }
                    params.put("gifts", gifts);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Reads version data; "desc" is always stored on success as a list of strings, possibly empty.
     */
    public static HashMap<Object, Object> parseAppVersion(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        if (result.equals("fail")) {
            params.put("connect", 1);
            return params;
        }
        params.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject status = jsonObject.optJSONObject("status");
            if (status == null) {
                return null;
            }
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            if (statusCode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    params.put("appver", data.optString("appver"));
                    params.put("appurl", data.optString("appurl"));
                    params.put("is_new_android", data.optString("is_new_android"));
                    // global_gamehall_status defaults to 1 when absent, not 0.
                    params.put("global_gamehall_status", Integer.valueOf(data.optInt("global_gamehall_status", 1)));
                    List<String> des = new ArrayList<>();
                    params.put("ver", data.optString("ver"));
                    params.put("dt", data.optString("dt"));
                    params.put("sz", data.optString("sz"));
                    params.put("url", data.optString("url"));
                    // desc must be an array of strings; getString throws JSONException for other
                    // entries, and the catch then returns the map without "desc".
                    if (!data.isNull("desc")) {
                        JSONArray array = data.optJSONArray("desc");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                des.add(array.getString(i));
                            }
                        }
                    }
                    params.put("desc", des);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Stores the success data object under "data"; it has the same steps as parseJsonData.
     */
    public static HashMap<Object, Object> parseRawData(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        JSONObject data = parseStatusAndData(params, result);
        if (data != null) {
            params.put("data", data);
        }
        return params;
    }

    /** Rank page of getSingleBoard (PKActivity): areas, boards per gender and the ranked persons. */
    public static HashMap<Object, Object> parseRankInfo(String result) {
        // Reads the rank page through parseStatusAndData; on success every list key below is
        // always stored, possibly empty.
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject data = parseStatusAndData(map, result);
        // Any envelope failure returns only the envelope keys.
        if (data == null) {
            return map;
        }
        map.put("home_area", data.optString("home_area"));
        map.put("default_area", data.optInt("default_area"));
        // default_category is stored only when present; has() also accepts a JSON null value,
        // which optInt turns into 0.
        if (data.has("default_category")) {
            map.put("default_category", data.optInt("default_category"));
        }
        JSONArray arr = data.optJSONArray("areas");
        // Areas are added without a null check, so the list can contain nulls from
        // AreaInfo.fromJson.
        List<AreaInfo> areas = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            areas.add(AreaInfo.fromJson(arr.optJSONObject(i).toString()));
        }
        map.put("areas", areas);
        // Both gender boards are read the same way, each stored under its own JSON key, with
        // indexes restarting at 0 for each.
        for (String key : new String[]{"boards_men", "boards_women"}) {
            arr = data.optJSONArray(key);
            ArrayList<Board> boards = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                // Each Board gets its position within its own array.
                boards.add(Board.parse(arr.optJSONObject(i).toString(), i));
            }
            map.put(key, boards);
        }
        arr = data.optJSONArray("persons");
        List<AlbumPhoto> persons = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            persons.add(AlbumPhoto.parse(arr.optJSONObject(i).toString()));
        }
        map.put("persons", persons);
        arr = data.optJSONArray("items");
        // "items" is stored only when the array exists, unlike the other list keys here, so
        // callers must test for it.
        if (arr != null) {
            ArrayList<RankDataSet> items = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) items.add(RankDataSet.parse(arr.optJSONObject(i)));
            map.put("items", items);
        }
        return map;
    }
}
