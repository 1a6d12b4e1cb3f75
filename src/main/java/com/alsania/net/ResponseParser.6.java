package com.alsania.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import com.alsania.context.ContextStack;
import com.alsania.domain.ActivityBean;
import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.domain.ItemBean;
import com.alsania.domain.TagInfo;
import com.alsania.domain.UserDetail;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.ShowResInfo;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.StageMessageBean;
import com.alsania.show.bean.SyncStatus;
import com.alsania.show.resdb.ShowResStore;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    public static HashMap<Object, Object> parseHistoryMessages(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        List arrayList = new ArrayList<>();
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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null && dataObject.has("message")) {
                        JSONArray jsonArray = dataObject.optJSONArray("message");
                        if (jsonArray != null) {
                            for (; i < jsonArray.length(); i++) {
                                arrayList.add(StageMessageBean.jsonToBean(jsonArray.optJSONObject(i)));
                            }
                        }
                    }
                    map.put("history_msgs", arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseRoomMembers(String str) {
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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        map.put("admin_num", dataObject.optString("admin_num"));
                        map.put("noble_num", dataObject.optString("noble_num"));
                        map.put("wand_num", dataObject.optString("wand_num"));
                        map.put("visitor_avatar", dataObject.optString("visitor_avatar"));
                        map.put("guest", dataObject.optString("guest"));
                        map.put("vnum_plus_guest", dataObject.optString("vnum_plus_guest"));
                        JSONArray optJSONArray = dataObject.optJSONArray("anchor");
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            List arrayList = new ArrayList<>();
                            int length = optJSONArray.length();
                            for (int i = 0; i < length; i++) {
                                arrayList.add(ShowMember.json2Bean(optJSONArray.optJSONObject(i)));
                            }
                            map.put("anchor", arrayList);
                        }
                        JSONArray userArray = dataObject.optJSONArray("user");
                        if (userArray != null && userArray.length() > 0) {
                            List arrayList2 = new ArrayList<>();
                            int length = userArray.length();
                            for (; i2 < length; i2++) {
                                arrayList2.add(ShowMember.json2Bean(userArray.optJSONObject(i2)));
                            }
                            map.put("user", arrayList2);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        JSONArray optJSONArray = dataObject.optJSONArray("prop_list");
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
                            for (; i < optJSONArray.length(); i++) {
                                JSONObject propObject = optJSONArray.optJSONObject(i);
                                linkedHashMap.put(propObject.optString("tag"), ShowProp.json2Bean(propObject));
                            }
                            map.put("prop_list", linkedHashMap);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        PrefsUtils.setResVersion(dataObject.optInt("res_ver"));
                        ArrayList arrayList = new ArrayList<>();
                        String optString = dataObject.optString("shall_chests_switch");
                        if (!TextUtils.isEmpty(optString)) {
                            String[] split = optString.split(",");
                            if (split != null && split.length > 0) {
                                for (; i < split.length; i++) {
                                    arrayList.add(Integer.valueOf(Integer.parseInt(split[i])));
                                }
                                map.put("shall_chests", arrayList);
                            }
                        }
                        map.put("syncstatus",
                                new SyncStatus(dataObject.optInt("kick"), dataObject.optInt("silent"),
                                dataObject.optInt("live_status"), dataObject.optInt("room_status"), dataObject.optString("msg")));
                        new ShowResStore().insert(ShowResInfo.json2Bean(dataObject));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                map.put("action", action);
                if (optInt == 0) {
                    String key;
                    Object value;
                    if (action == 22) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        key = "online";
                        value = dataObject.optInt("online");
                    } else if (action != 13 && action != 14 && action != 53) {
                        if (action == 26) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            map.put("userjson", dataObject.optJSONArray("user"));
                            if (!dataObject.has("gifts")) {
                                return map;
                            }
                            value = dataObject.optJSONArray("gifts");
                            key = "giftsJson";
                        } else if (action == 32) {
                            int flowerNum = jsonObject.optJSONObject("data").optInt("flower_num");
                            key = "flower_num";
                            value = flowerNum;
                        } else {
                            if (action == 33) {
                                JSONArray optJSONArray = jsonObject.optJSONObject("data").optJSONArray("gift_list");
                                if (optJSONArray != null && optJSONArray.length() > 0) {
                                    LinkedHashMap linkedHashMap = new LinkedHashMap<>();
                                    for (; i < optJSONArray.length(); i++) {
                                        JSONObject giftObject = optJSONArray.optJSONObject(i);
                                        String tag = giftObject.optString("tag");
                                        linkedHashMap.put(tag, GiftBean.jsonToBean(tag, giftObject));
                                    }
                                    map.put("gift_list", linkedHashMap);
                                }
                                return map;
                            }
                            if (action != 30) {
                                return map;
                            }
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            key = "descr";
                            value = dataObject.optString("descr");
                        }
                    } else {
                        int money = jsonObject.optJSONObject("data").optInt("money", -1);
                        key = "money";
                        value = money;
                    }
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseNowMoney(String str, Context context) {
        HashMap<Object, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject statusObject = jsonObject.optJSONObject("status");
            if (statusObject == null) {
                return null;
            }
            int optInt = statusObject.optInt("statuscode", -1);
            String message = statusObject.optString("message");
            map.put(ApiConfig.statusCodeKey, optInt);
            map.put(ApiConfig.messageKey, message);
            if (optInt == 0) {
                map.put("newMoney", jsonObject.optJSONObject("data").optInt("nowMoney"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<Object, Object> parseRooms(String str, String str2) {
        HashMap<Object, Object> map = new HashMap<>();
        boolean failed = str.equals("fail");
        boolean z = true;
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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    HashMap<String, String> parseContext = ContextStack.parseContext(jsonObject);
                    if (dataObject != null) {
                        // With no rooms, fall back to the recommended ones.
                        if (ShowRoomInfo.json2Bean(dataObject, "rooms", false, parseContext).isEmpty()) {
                            str2 = "recommend_rooms";
                            z = false;
                        }
                        JSONArray optJSONArray = dataObject.optJSONArray("posters");
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            map.put("poster", optJSONArray);
                        }
                        map.put("rooms", ShowRoomInfo.json2Bean(dataObject, str2, false, parseContext));
                        map.put("msg", dataObject.optString("msg"));
                        map.put("have_content", z);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseSuccess(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject dataObject = parseStatusAndData(map, str);
        if (dataObject != null) {
            map.put("success", dataObject.optBoolean("success"));
        }
        return map;
    }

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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        String key;
                        ArrayList list;
                        if (type == 2) {
                            key = "giftnotice";
                            list = GiftNotice.json2Bean(dataObject);
                        } else {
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

    public static HashMap<Object, Object> parseStatus(String str, Context context) {
        HashMap<Object, Object> map = new HashMap<>();
        try {
            JSONObject statusObject = new JSONObject(str).optJSONObject("status");
            if (statusObject == null) {
                return null;
            }
            int optInt = statusObject.optInt("statuscode", -1);
            String message = statusObject.optString("message");
            map.put(ApiConfig.statusCodeKey, optInt);
            map.put(ApiConfig.messageKey, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    // Downloads the image at the given URL and stores it in the cache directory under the given file name.
    private static void saveImageToCache(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            try {
                File file = new File(ShowSelfApp.getInstance().getCacheDir(), str2);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                Bitmap decodeStream = BitmapFactory.decodeStream(new URL(str).openStream());
                decodeStream.compress(str.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                decodeStream.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    map.put("is_new_android", dataObject.optString("is_new_android"));
                    JSONArray optJSONArray = dataObject.optJSONArray("posters");
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        JSONArray contentArray = optJSONArray.optJSONObject(0).optJSONArray("content");
                        List arrayList = new ArrayList<>();
                        for (int i2 = 0; i2 < contentArray.length(); i2++) {
                            ActivityBean parse = ActivityBean.parse(contentArray.optJSONObject(i2).toString());
                            if (parse != null) {
                                arrayList.add(parse);
                            }
                        }
                        map.put("posters", arrayList);
                    }
                    JSONArray optJSONArray2 = dataObject.optJSONArray("area_board_poster");
                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                        List arrayList2 = new ArrayList<>();
                        for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                            ActivityBean parse2 = ActivityBean.parse(optJSONArray2.optJSONObject(i2).toString());
                            if (parse2 != null) {
                                arrayList2.add(parse2);
                            }
                        }
                        map.put("area_board_poster", arrayList2);
                    }
                    JSONArray optJSONArray3 = dataObject.optJSONArray("boards");
                    if (optJSONArray3 != null && optJSONArray3.length() > 0) {
                        List arrayList3 = new ArrayList<>();
                        for (int i2 = 0; i2 < optJSONArray3.length(); i2++) {
                            Board parse3 = Board.parse(optJSONArray3.optJSONObject(i2).toString(), i2);
                            if (parse3 != null) {
                                arrayList3.add(parse3);
                            }
                        }
                        map.put("boards", arrayList3);
                    }
                    JSONArray areasArray = dataObject.optJSONArray("areas");
                    if (areasArray != null && areasArray.length() > 0) {
                        JSONObject areaObject = areasArray.optJSONObject(0);
                        String homeArea = areaObject.optString("home_area");
                        int defaultArea = Utils.parseInt(areaObject.optString("default_area"));
                        map.put("home_area", homeArea);
                        map.put("default_area", defaultArea);
                        JSONArray areaLists = areaObject.optJSONArray("area_lists");
                        List arrayList4 = new ArrayList<>();
                        for (; i < areaLists.length(); i++) {
                            AreaInfo fromJson = AreaInfo.fromJson(areaLists.optJSONObject(i).toString());
                            if (fromJson != null) {
                                arrayList4.add(fromJson);
                            }
                        }
                        map.put("areas", arrayList4);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.getString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONArray optJSONArray = jsonObject.optJSONObject("data").optJSONArray("entities");
                    ArrayList arrayList = new ArrayList<>();
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            JSONObject tagObject = optJSONArray.optJSONObject(i);
                            if (tagObject != null) {
                                TagInfo tagInfo = new TagInfo();
                                tagInfo.setId(tagObject.optInt("id"));
                                tagInfo.setTagName(tagObject.optString("tagName"));
                                tagInfo.setShowLiveStatus(tagObject.optInt("showLiveStatus"));
                                tagInfo.setStatus(0);
                                tagInfo.setImage(tagObject.optString("image"));
                                tagInfo.setUnimage(tagObject.optString("unimage"));
                                arrayList.add(tagInfo);
                            }
                        }
                        map.put("tag", arrayList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseItems(String str) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject dataObject = parseStatusAndData(map, str);
        if (dataObject != null) {
            JSONArray optJSONArray = dataObject.optJSONArray("entities");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                ArrayList arrayList = new ArrayList<>();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject itemObject = optJSONArray.optJSONObject(i);
                    if (itemObject != null) {
                        ItemBean item = ItemBean.fromJson(itemObject);
                        if (item != null) {
                            arrayList.add(item);
                        }
                    }
                }
                map.put("items", arrayList);
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseUserInfo(String str) {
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
                int optInt = statusObject.optInt("statuscode", -1);
                String message = statusObject.optString("message");
                map.put(ApiConfig.statusCodeKey, optInt);
                map.put(ApiConfig.messageKey, message);
                if (optInt == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    UserDetail user = UserDetail.parse(dataObject.toString());
                    if (user != null) {
                        map.put("user", user);
                    }
                    map.put("official_qq", dataObject.optString("official_qq"));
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
}
