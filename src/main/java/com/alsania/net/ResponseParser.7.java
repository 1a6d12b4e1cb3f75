package com.alsania.net;
import android.text.TextUtils;
import com.alsania.domain.AdminGift;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.Category;
import com.alsania.domain.MediaItem;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.PointSong;
import com.alsania.domain.NoticeInfo;
import com.alsania.domain.Song;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.domain.ShopItem;
import com.alsania.domain.UserProfile;
import com.alsania.domain.DirectMessage;
import com.alsania.domain.UserScoreRank;
import com.alsania.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn a raw response string into a loosely typed key/value map for callers.
 * Most methods store "connect" (1 when the request itself failed, 0 otherwise), the status code
 * and the message, and add payload entries only when the status code is 0.
 */
public class ResponseParser {
    /**
     * Returns null when the body has no "status" object. Callers must therefore handle a null map
     * as well as a map without "photo". A JSON parse error still returns the map, holding only
     * "connect" = 0.
     */
    public static HashMap<Object, Object> parsePhotoResult(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        // The literal "fail" is the marker for a transport failure. It is checked before any JSON
        // parsing, so such a result never carries a status code or message.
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
            // A missing status code defaults to -1, so an absent code is never mistaken for
            // success (0).
            int statusCode = status.optInt("statuscode", -1);
            String message = status.optString("message");
            params.put(ApiConfig.statusCodeKey, Integer.valueOf(statusCode));
            params.put(ApiConfig.messageKey, message);
            // Payload keys are added only on success. On any other code the map holds just
            // "connect", the status code and the message.
            if (statusCode == 0) {
                AlbumItem item = AlbumItem.parse(jsonObject.optJSONObject("data").toString());
                if (item != null) {
                    params.put("photo", item);
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * Same shape as parsePhotoResult, but the parsed album item is stored under "smsMedia".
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
     * Status handling is left to parseStatusAndData, which fills the same map. Image keys are
     * added only when data holds a non-empty "str".
     */
    public static HashMap<Object, Object> parseImageUrls(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        JSONObject data = parseStatusAndData(params, result);
        if (data != null && !TextUtils.isEmpty(data.optString("str"))) {
            // "smallImg" is the same address with image-processing query parameters appended:
            // auto-orient, scale to 50 percent, quality 80. "bigImg" keeps the unmodified address.
            params.put("smallImg", data.optString("str") + "?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80");
            params.put("bigImg", data.optString("str"));
        }
        return params;
    }

    /**
     * Unlike parseImageUrls, "videoUrl" is stored whenever data is present, even if "str" is
     * empty. optString yields an empty string for a missing key.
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
     * Stores "avatar" only on success and only when "data" is an object. optString returns an
     * empty string rather than null for a missing key, so an empty avatar can still be stored.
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
     * On success with a non-empty "members" array, stores a list of ShowDetailInfo under
     * "friends". Entries that fail to parse are dropped. An empty or absent array leaves "friends"
     * out of the map entirely.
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
     * Builds the shop listing. "card_products" is parsed first because products of type 101 in the
     * other two arrays are replaced by that whole list.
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
                // This list is always created, even when empty. A type 101 entry with no card
                // products therefore expands to nothing.
                List<ProductInfo> cardProducts2 = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        ProductInfo product = ProductInfo.parse(array.optJSONObject(i).toString());
                        if (product != null) {
                            cardProducts2.add(product);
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
                            if (product2.getType() == 101) {
                                // Each type 101 entry splices in every card product. Two such
                                // entries would add the card list twice.
                                list.addAll(cardProducts2);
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
                            // In "frees" only type 101 is expanded. Type 100 is kept here, unlike
                            // in "products".
                            if (product3.getType() == 101) {
                                list2.addAll(cardProducts2);
                            } else {
                                list2.add(product3);
                            }
                        }
                    }
                    params.put("frees", list2);
                }
                // The scalar fields are always stored on success, even when absent. optInt gives 0
                // and optString gives "", while "convert" may be stored as null.
                int money = obj.optInt("money");
                String jsk_desc = obj.optString("jsk_desc");
                params.put("money", Integer.valueOf(money));
                params.put("diamond", Integer.valueOf(obj.optInt("diamond")));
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
     * "album" and "media" are each written only when the key exists and is not JSON null. Callers
     * must tell "key absent from map" apart from "empty list".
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
                if (!obj.isNull("album")) {
                    JSONArray array = obj.optJSONArray("album");
                    List<AlbumItem> al = new ArrayList<>();
                    // An album value that is present but not an array, or is empty, still stores
                    // an empty list.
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
                    // Media stays null when the value is not an array. The "media" key is then
                    // present with a null value, unlike "album", which always gets a list.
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
     * Same album and media handling as parseAlbumAndMedia, plus the category data.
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
                // A default category of -1 means none was given. The key is always present on
                // success.
                params.put("default_category", obj.isNull("default_category") ? -1 : Integer.valueOf(Utils.parseInt(obj.optString("default_category"))));
                // "category_lists" is handled like "album": present-but-not-array or empty yields
                // an empty list, and JSON null leaves the key out.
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
     * On success stores "pointCoin" (0 when missing) and whatever Song.parseSongList builds from
     * the data object.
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
     * "profilevalue" is stored only when data exists and UserScoreRank.parse returns non-null. The
     * assignment inside the condition performs the parse.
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
     * Senders are stored under "giftpersons" only when the array is non-empty. Entries that fail
     * to parse are skipped.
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
     * System entries parsed as NoticeInfo under the key "systems".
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
     * Reads the same "systems" array and map key as parseSystemMessageList, but builds
     * DirectMessage items. Callers must use the parser that matches the endpoint.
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
     * Gifts, VIP gifts and props are each added only when their array is non-empty. "money" is
     * always stored on success, as a string.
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
     * Builds AdminGift objects field by field rather than through AdminGift.parse. Every array
     * slot becomes a gift, with no null filtering.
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
                        AdminGift gift = new AdminGift();
                        gift.setName(object.optString("gift_name"));
                        gift.setImage(object.optString("gift_image"));
                        gift.setConsumerNum(object.optInt("beautyvalue"));
                        gift.setBeautyValue(object.optInt("wealthvalue"));
                        gift.setMoney(object.optInt("gift_price"));
                        gift.setWealthValue(object.optInt("gift_num"));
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
     * On success with a data object, version fields are stored as strings, defaulting to "" when
     * missing. The game hall status defaults to 1 when absent.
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
                    params.put("global_gamehall_status", Integer.valueOf(data.optInt("global_gamehall_status", 1)));
                    // "desc" is always stored as a list, empty when the field is null, missing or
                    // not an array.
                    List<String> des = new ArrayList<>();
                    params.put("ver", data.optString("ver"));
                    params.put("dt", data.optString("dt"));
                    params.put("sz", data.optString("sz"));
                    params.put("url", data.optString("url"));
                    if (!data.isNull("desc")) {
                        JSONArray array = data.optJSONArray("desc");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // getString throws for a non-string element. The JSONException
                                // ends the parse, and the map is returned without "desc" or any
                                // key after it.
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
     * Exposes the unparsed data object under "data" for callers that read fields themselves.
     */
    public static HashMap<Object, Object> parseRawData(String result) {
        HashMap<Object, Object> params = new HashMap<>();
        JSONObject data = parseStatusAndData(params, result);
        if (data != null) {
            params.put("data", data);
        }
        return params;
    }
}
