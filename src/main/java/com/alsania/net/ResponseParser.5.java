package com.alsania.net;

import com.alsania.domain.ActivityBean;
import com.alsania.domain.ActivityInfo;
import com.alsania.domain.FamilyApplicant;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FamilyMember;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.NotificationItem;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw HTTP response strings into loosely typed result maps. Every parser returns a map whose
 * HTTP_CONNECT entry is 1 when the request failed and 0 otherwise; on success it also holds the
 * status code and message under the ApiConfig keys. A parser returns null only when the JSON
 * parses but has no "status" object.
 */
public class ResponseParser {

    /**
     * Result map key telling callers whether the request got through: 1 means the caller passed
     * HTTP_FAIL, 0 means a body was parsed.
     */
    public static final String HTTP_CONNECT = "connect";

    /**
     * Sentinel body that callers pass instead of a server response when the request failed. It is
     * compared with equals, so a null argument throws before any parsing starts.
     */
    public static final String HTTP_FAIL = "fail";

    /**
     * Used both as the JSON field name and as the result map key for the avatar, so the two must
     * stay spelled alike.
     */
    public static final String HTTP_AVATAR = "avatar";

    /**
     * Parses an auction response. Fields beyond the status are filled in only when statuscode is
     * 0; any other code, or a missing statuscode (read as -1), leaves just the connect flag,
     * status code and message.
     */
    public static HashMap<Object, Object> parseAuctionInfo(String resultstring) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        // The failure sentinel returns at once with connect = 1 and no status code, so callers
        // must check HTTP_CONNECT before reading the status code.
        if (resultstring.equals(HTTP_FAIL)) {
            resultMap.put(HTTP_CONNECT, 1);
            return resultMap;
        } else {
            resultMap.put(HTTP_CONNECT, 0);
            try {
                // A body that is not valid JSON throws JSONException. The catch below only prints
                // it, so the map comes back holding just connect = 0 with no status code.
                JSONObject response = new JSONObject(resultstring);
                JSONObject statusObj = response.optJSONObject("status");
                if (statusObj == null) {
                    // A missing "status" object yields null rather than a map, so callers have to
                    // handle null as well as the two connect values.
                    return null;
                }
                int statuscode = statusObj.optInt("statuscode", -1);
                String message = statusObj.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, statuscode);
                resultMap.put(ApiConfig.messageKey, message);
                switch (statuscode) {
                    case 0:
                        // If "data" is absent here, optJSONObject returns null and the next line
                        // throws NullPointerException, which the JSONException catch does not
                        // handle.
                        JSONObject data = response.optJSONObject("data");
                        resultMap.put("cost", data.optInt("cost"));
                        resultMap.put("duration", data.optLong("duration"));
                        resultMap.put("start_dt", data.optLong("start_dt"));
                        resultMap.put("end_dt", data.optLong("end_dt"));
                        resultMap.put("auctor", data.optInt("auctor"));
                        resultMap.put("auctor_avatar", data.optString("auctor_avatar"));
                        resultMap.put("auctor_nickname", data.optString("auctor_nickname"));
                        JSONArray rate = data.optJSONArray("rate");
                        // The "rate" key is stored only for a non-empty array, so callers must
                        // handle its absence instead of an empty array.
                        if (rate != null && rate.length() > 0){
                            String[] rate_str = new String[rate.length()];
                            for (int j = 0, len = rate.length(); j < len;j++){
                                // An array element that is not an object makes optJSONObject
                                // return null and this line throw NullPointerException.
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
     * Parses family details plus the content of the first poster group. The "posters" key is
     * present only when "familyposters" has at least one entry.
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
                        if (posterArray == null || posterArray.length() <= 0) {
                            // Leaving the switch early keeps the scalar family fields already
                            // stored and skips only the "posters" key.
                            break;
                        }
                        // Only index 0 of "familyposters" is read; later groups are ignored. If
                        // that first entry has no "content" array, the loop below throws
                        // NullPointerException.
                        JSONArray contntArray = posterArray.optJSONObject(0).optJSONArray("content");
                        List<ActivityBean> activityBeens = new ArrayList<>();
                        for (int i = 0, len = contntArray.length(); i < len; i++) {
                            // Each element goes through toString and is parsed again by
                            // ActivityBean. Elements that parse to null are dropped, so the list
                            // can be shorter than the array.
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
     * Wraps the whole "data" object as one FamilyInfo under "familyinfo" when statuscode is 0.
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
                        // Calling data.toString() throws NullPointerException when "data" is
                        // missing.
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
     * Reads only the family class and its upgrade description.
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
     * Returns the list under "familys" (spelled that way). The key is absent when the "family"
     * array is missing or empty.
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
     * Reads the families of the first board only. The result key "familys" matches
     * parseFamilyList, so the same consumer can handle both.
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
                        // No guard here: a missing or empty "board" array throws
                        // NullPointerException. The null and empty check comes only after this
                        // line, on the families list.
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
     * Flat copy of profile fields. Each missing string becomes "" and each missing number becomes
     * 0, through the opt getters' defaults.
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
     * The applicant list is stored under "messages", not "applicant"; callers read that key.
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
     * The JSON field share_2dcode_url is stored under the shorter key "2dcode_url".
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
                        resultMap.put("2dcode_url",
                                data.optString("share_2dcode_url"));
                        JSONArray persons = data.optJSONArray("persons");
                        if (persons != null && persons.length() > 0) {
                            // The raw JSONArray is stored as-is, unlike the other parsers that
                            // convert entries to beans, so callers read it as JSON.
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
     * Unlike the list parsers above, "persons" is always put, holding null when the array is
     * missing or empty. Callers therefore see the key present with a null value.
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
                        // "intimate" defaults to the string "0" rather than "", so a missing value
                        // still reads as a number-like string.
                        resultMap.put("intimate", data.optString("intimate", "0"));
                        resultMap.put("category_desc",
                                data.optString("category_desc"));
                        JSONArray jsonFriends = data
                                .optJSONArray("persons");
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
     * "trends" is always put and is null when there are no entries, the same as "persons" in
     * parseUserProfile.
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
                        // The fields are grouped in a nested map under "allData" instead of at the
                        // top level of the result.
                        HashMap<String,Object> allData = new HashMap<>();
                        JSONObject data = response.optJSONObject("data");
                        allData.put("pushid",data.optInt("pushid"));
                        allData.put("show_type",data.optInt("show_type"));
                        String bg_image = data.optString("bg_image");
                        // The bg_image and title_image URLs are passed to cacheImage under fixed
                        // keys but are not put into allData. Callers find them only through those
                        // cache keys.
                        cacheImage(bg_image,"bg_image");
                        String title_image = data.optString("title_image");
                        cacheImage(title_image,"title_image");
                        allData.put("content",data.optString("content"));
                        allData.put("share_image",data.optString("share_image"));
                        allData.put("share_note",data.optString("share_note"));
                        allData.put("share_content",data.optString("share_content"));
                        JSONArray users = data.optJSONArray("user");
                        if (users != null && users.length() > 0){
                            // Users are stored as a JSON string rather than a list, so the
                            // consumer must parse them again.
                            allData.put("users",users.toString());
                            for (int i = 0,len = users.length(); i < len;i++){
                                JSONObject user = users.optJSONObject(i);
                                String avatar = user.optString("avatar");
                                // The cache keys are "image0", "image1" and so on by position. A
                                // user at index 2 is cached as "image2", so the order of the users
                                // array decides which key holds which avatar.
                                cacheImage(avatar,"image" + i);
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
     * Only the first game in the "games" array is read. With no games, the result holds just the
     * status fields.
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
     * Builds the room configuration. This is the only parser here that guards against a missing
     * "data" object, and it also writes the user's grade to LoginPrefs.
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
                            resultMap.put("flower_total_num",
                                    data.optInt("flower_total_score"));
                            resultMap.put("flower_url", data.optString("flower_url"));
                            resultMap.put("flower_limit_num",
                                    data.optInt("flower_limit_num"));
                            // The JSON field "descr" is stored under "desc".
                            resultMap.put("desc", data.optString("descr"));
                            resultMap.put("visitor_pass", data.optString("visitor_pass"));
                            resultMap.put("poolMoneyNum", data.optString("poolMoneyNum",""));
                            resultMap.put("take_turn_time", data.optInt("take_turn_time"));
                            resultMap.put("has_recommend", data.optInt("has_recommend"));
                            resultMap.put("recommend_hotact_title", data.optString("recommend_hotact_title"));
                            // A direct cast is used here, so a "posters" value that is present but
                            // is not an array throws ClassCastException, which is not caught.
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
                            // Side effect: the saved user grade is replaced whenever a room config
                            // with statuscode 0 is parsed. A missing "grade" field writes 0.
                            LoginPrefs.getInstance().setUserGrade(data.optInt("grade"));
                            resultMap.put("grade", data.optInt("grade"));
                            resultMap.put("wand", data.optInt("wand"));
                            resultMap.put("vip", data.optInt("vip"));
                            resultMap.put("roominfo", BaseInfoInRoom.jsonToBean(data.toString()));

                            JSONArray giftArray = data.optJSONArray("gift_list");
                            if (giftArray != null && giftArray.length() > 0) {
                                // LinkedHashMap keeps gifts in server order, keyed by "tag". When
                                // two entries share a tag, the later one replaces the value but
                                // the key keeps the position of its first appearance.
                                LinkedHashMap<String, GiftBean> giftBeanList = new LinkedHashMap<>();
                                for (int i = 0, len = giftArray.length(); i < len; i++) {
                                    JSONObject jsonGift = giftArray.optJSONObject(i);
                                    String tag = jsonGift.optString("tag");
                                    giftBeanList.put(tag, GiftBean.jsonToBean(tag, jsonGift));
                                }
                                resultMap.put("gift_list", giftBeanList);
                            }

                            JSONArray stickerArray = data.optJSONArray("stamp_list");
                            // The whole "data" payload goes to the debug log on every successful
                            // parse.
                            Logger.debugMessage(data.toString());
                            if (stickerArray != null && stickerArray.length() > 0) {
                                LinkedHashMap<String, GiftBean> stickerList = new LinkedHashMap<>();
                                // Both maps are keyed by the same tags in the same order, so each
                                // tab's note stays paired with its sticker entry.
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

                            // The gift templates are taken from the whole "data" object, not from
                            // a sub-array. "gifttpls" is put even when json2Bean returns null.
                            GiftTpls giftTpls = GiftTpls.json2Bean(data);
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
     * Reads three media URLs. A missing "data" object leaves only the status fields.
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
}
