/*
 * Extends UserBean with the room display data of one member and builds it from a JSON object in
 * json2Bean. Most fields come from like-named keys, but several icon fields read *_url keys.
 * Credit and contribute_level are turned into image URLs by ResourceConfig and Utils, and the
 * medals array is reduced to its medal_url strings. Identity fields such as uid, nickname, avatar
 * and role go through the inherited UserBean setters.
 */
package com.alsania.show.bean;

import com.alsania.image.ResourceConfig;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMember extends UserBean {
    public int roomid;
    public int vehicle;
    public String vehicle_url;
    public String controller_url;

    // -----------新斑斓栏
    public int rank;
    public int level;
    public int family;
    public int noble;
    public int wand;
    public int gold_vip;
    public String level_icon;
    public String rank_icon;
    /**
     * 贵族图标
     */
    public String noble_icon;
    public String wand_icon;
    public String family_icon;
    public String role_icon;
    public String rank_mask;
    public String credit_url;
    // ------------
    public String luck_num;
    public int online;
    public int vip;
    public String vip_url;
    public int army_level;// 军队等级
    public String army_name;// 军队名
    public String army_title;
    public String stamp_url;// 主播印记
    public String badge_url;// 徽章
    public String iv_offical_role;// 主播授权
    public int has_medal;// 是否显示勋章
    public ArrayList<String> medalArray;

    /**
     * Returns null only for a null argument; otherwise it returns a new member, with opt getters
     * turning missing keys into 0 or empty text.
     */
    public static ShowMember json2Bean(JSONObject json) {
        if (json == null)
            return null;
        ShowMember member = null;
        member = new ShowMember();
        member.roomid = json.optInt("roomid");
        member.setAvatar(json.optString("avatar"));
        member.setUid(json.optInt("uid"));
        member.setNickname(json.optString("nickname"));
        member.family = json.optInt("family");
        member.setRole(json.optInt("role"));
        member.level = json.optInt("level");
        member.rank = json.optInt("rank");
        member.noble = json.optInt("noble");
        member.wand = json.optInt("wand");
        member.gold_vip = json.optInt("gold_vip");
        member.level_icon = json.optString("level_url");
        member.rank_icon = json.optString("rank_url");
        member.noble_icon = json.optString("noble_url");
        member.vehicle = json.optInt("vehicle");
        member.vehicle_url = json.optString("vehicle_url");
        member.wand_icon = json.optString("wand_url");
        member.family_icon = json.optString("family_url");
        member.role_icon = json.optString("role_url");
        // Derived from the numeric credit value (0 when absent) through ResourceConfig, not read
        // from the JSON as a URL.
        member.credit_url = ResourceConfig.getUserGradeHighlightImage(json.optInt("credit"));
        member.has_medal = json.optInt("has_medal");
        member.luck_num = json.optString("luck_number");
        member.online = json.optInt("online");
        member.stamp_url = json.optString("stamp_url");
        member.vip = json.optInt("vip");
        member.vip_url = json.optString("vip_url");
        // This local holds contribute_level and is separate from member.level set above. A mask
        // URL is built only for a positive value, so 0 or a missing key leaves rank_mask null.
        int level = json.optInt("contribute_level");
        if (0 < level) {
            member.rank_mask = Utils.getRankMaskUrl(level);
        }

        member.army_level = json.optInt("army_level");
        member.badge_url = json.optString("badge_url");
        member.army_name = json.optString("army_name");
        member.army_title = json.optString("army_title_url");
        // Each medals element contributes its medal_url, or empty text when that key is missing,
        // in array order. A missing or empty array leaves medal_urls null.
        JSONArray jsonArray = json.optJSONArray("medals");
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<String> array = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String medal_url = object.optString("medal_url");
                array.add(medal_url);
            }
            member.medal_urls = array;
        }
        /**
         * 宠物图标url
         */
        member.petImageUrl = json.optString("petImageUrl");
        /**
         * 宠物等级
         */
        member.petLevel = json.optInt("petLevel");
        member.petEggImageUrl = json.optString("petEggImageUrl");
        member.levelBackgroundUrl = json.optString("levelBackgroundUrl");
        return member;
    }

    /**
     * 勋章的urls
     */
    public ArrayList<String> medal_urls;
    /**
     * 宠物图标url
     */
    public String petImageUrl;
    /**
     * 宠物等级
     */
    public int petLevel;
    public String petEggImageUrl;

    /**
     * 等级背景图url
     */
    public String levelBackgroundUrl;

    /**
     * 是否展开
     */
    public boolean open;
}
