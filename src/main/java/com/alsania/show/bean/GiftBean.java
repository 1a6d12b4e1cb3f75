/*
 * Turns gift and stamp payloads into lists of GiftBean objects. Two parsers take a list of maps,
 * serialize it with JsonUtil and reparse it as a JSONArray. They keep only entries whose category
 * matches the argument, whose status is 1 and whose isTest is not 1, then sort by displayOrder.
 * The gift variant appends to a caller-supplied list and returns the newest shelfDateline. The
 * other parsers read a "stamps" array, a "gifts" array or a bare array without filtering or
 * sorting. Stamp parsers fill stampId, while gift parsers fill id.
 */
package com.alsania.show.bean;

import com.galvavik.core.util.JsonUtil;
import com.alsania.image.ResourceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBean implements Serializable {
    /**
     * Fixing serialVersionUID at 4 keeps stored instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 4l;
    private String id;// 礼物的ID
    /**
     * Read from gift_num only by the two JSONObject parsers and by jsonToList; the map-based
     * parsers leave it at 0.
     */
    private int giftNum;
    private String pic_url;// 图片地址
    private String viewUrl;// 图片地址
    private String originalUrl;// 高清大图
    private String name;
    /**
     * Kept as text, but jsonToBean's comparator parses it with Integer.parseInt when displayOrder
     * ties, so it must hold an int in that case.
     */
    private String price;
    private String note;
    private String picName;
    private int displayOrder;
    /**
     * Starts at 0; no parser here changes it, only setState does.
     */
    private int state = 0;
    private String animType;
    private String stampId;
    /**
     * Assigned only by jsonToBean(int, ...), from the payload's subcategory, through the private
     * setType.
     */
    private int type;
    private int bannerTemplateId;
    /**
     * Public and written directly, only by jsonToList; the filtering parsers read category just to
     * filter and leave this field at 0.
     */
    public int category;
    /**
     * Like category, filled only by jsonToList; jsonToBean(int, ...) tracks shelfDateline solely
     * for its return value.
     */
    public long shelfDateline;

    public GiftBean() {
    }



    /**
     * Builds the stamp list for one market. A missing status reads as 0 through optInt and is
     * excluded, while a missing isTest reads as 0 and is kept. If the string fails to parse, a
     * stack trace is printed and an empty list is returned.
     */
    public static ArrayList<GiftBean> stampJsonToBean(int market, List<Map<String, Object>> jsonObjects) {
        ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();
        // Serializing and reparsing lets the loop use org.json's opt accessors, which return 0 or
        // "" instead of throwing on missing keys.
        String str = JsonUtil.toJson(jsonObjects);
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                int category = object.optInt("category");
                int status = object.optInt("status");
                int isTest = object.optInt("isTest");
                // For example, with market 2 an entry with category 2, status 1 and isTest 0 is
                // kept, but the same entry with isTest 1 is dropped.
                if (market == category && status == 1 && isTest != 1) {
                    GiftBean bean = new GiftBean();
                    bean.setNote(object.optString("note"));
                    bean.setPic_url(object.optString("image"));
                    // The payload id goes into stampId, not id, so getId stays null for stamps.
                    bean.setStampId(object.optString("id"));
                    // cost is read as an int and turned into text, so 50 becomes "50" and a
                    // missing cost becomes "0".
                    bean.setPrice(object.optInt("cost") +"");
                    bean.setName(object.optString("name"));
                    bean.setDisplayOrder(object.optInt("displayOrder"));
                    gifts.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (gifts.size() > 0) {
            // Collections.sort is stable, so stamps with equal displayOrder keep payload order;
            // orders 3, 1, 3 sort to 1, 3, 3 with the two 3s in input order.
            Collections.sort(gifts, new Comparator<GiftBean>(){
                @Override
                public int compare(GiftBean o1, GiftBean o2) {
                    int displayOrder1 =o1.getDisplayOrder();
                    int displayOrder2 =o2.getDisplayOrder();
                    if(displayOrder1!=displayOrder2){
                        return displayOrder1-displayOrder2;
                    }else{
                        return 0;
                    }
                }
            });
        }
        return gifts;
    }

    /**
     * Private because only jsonToBean(int, ...) assigns type, from subcategory.
     */
    private void setType(int type) {
        this.type = type;
    }

    /**
     * Reads the "stamps" array with no filtering or sorting, and key is not read. An absent or
     * empty array gives an empty list. It uses the keys stampid, price as text and gift_num,
     * unlike the map-based parser.
     */
    public static ArrayList<GiftBean> stampJsonToBean(String key,JSONObject arr){

        ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();
        JSONArray array = arr.optJSONArray("stamps");
        if(array!=null&&array.length()>0){
            for(int i=0;i<array.length();i++){
                GiftBean bean = new GiftBean();
                JSONObject jstamp = array.optJSONObject(i);
                bean.setNote(jstamp.optString("note"));
                bean.setStampId(jstamp.optString("stampid"));
                bean.setPrice(jstamp.optString("price"));
                bean.setName(jstamp.optString("name"));
                bean.setPic_url(jstamp.optString("pic_url"));
                bean.setGiftNum(jstamp.optInt("gift_num"));
                gifts.add(bean);
            }
        }
        return gifts;
    }
    /**

     * @param category 礼物分类
     * @param jsonObjects 礼物json
     * @param gifts 返回的gift *
     * @return 最新的Dateline
     */
    public static long jsonToBean(int category, List<Map<String, Object>> jsonObjects,
                                                  ArrayList<GiftBean> gifts) {
        // Appends matches to the caller's list instead of creating one, so entries already there
        // are kept and sorted along with the new ones. Returns the largest shelfDateline among
        // matches, or 0 when nothing matches or parsing fails.
        String str = JsonUtil.toJson(jsonObjects);
        long maxShelfDateline = 0;
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                int c = object.optInt("category");
                int status = object.optInt("status");
                int isTest = object.optInt("isTest");
                // Uses the same filter as stampJsonToBean: the category must equal the argument,
                // status must be 1 and isTest must not be 1.
                if (category == c && status == 1 && isTest != 1) {
                    GiftBean bean = new GiftBean();
                    bean.setNote(object.optString("note"));
                    bean.setViewUrl(object.optString("viewUrl"));
                    bean.setOriginalUrl(object.optString("originalUrl"));
                    bean.setId(object.optString("giftid"));
                    bean.setPrice(object.optString("price"));
                    bean.setName(object.optString("name"));
                    bean.setType(object.optInt("subcategory"));
                    bean.setDisplayOrder(object.optInt("displayOrder"));
                    // Only the maximum is tracked, so shelfDatelines 100, 300 and 200 return 300;
                    // the bean's own shelfDateline field is not set here.
                    long shelfDateline = object.optLong("shelfDateline");
                    if (shelfDateline > maxShelfDateline) {
                        maxShelfDateline = shelfDateline;
                    }
                    bean.setBannerTemplateId(object.optInt("bannerTemplateId"));
                    gifts.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (gifts.size() > 0) {
            // Sorts ascending by displayOrder, then by price parsed as an int, then by id parsed
            // as an int. Two gifts with displayOrder 2 and price "10" put id "3" before id "7". A
            // tie that reaches a non-numeric price or id throws NumberFormatException out of the
            // sort.
            Collections.sort(gifts, new Comparator<GiftBean>() {
                @Override
                public int compare(GiftBean o1, GiftBean o2) {
                    Integer displayOrder1 = o1.getDisplayOrder();
                    Integer displayOrder2 = o2.getDisplayOrder();
                    if (displayOrder1.equals(displayOrder2)) {
                        displayOrder1 = Integer.parseInt(o1.getPrice());
                        displayOrder2 = Integer.parseInt(o2.getPrice());
                        if (displayOrder1.equals(displayOrder2)) {
                            displayOrder1 = Integer.parseInt(o1.getId());
                            displayOrder2 = Integer.parseInt(o2.getId());
                        }
                    }
                    return displayOrder1 - displayOrder2;
                }
            });
        }
        return maxShelfDateline;
    }

    /**
     * Reads the "gifts" array from the payload without filtering or sorting, and key is not read.
     */
    public static ArrayList<GiftBean> jsonToBean(String key,JSONObject arr) {

        ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();
        JSONArray array = arr.optJSONArray("gifts");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                GiftBean bean = new GiftBean();
                JSONObject jgift = array.optJSONObject(i);
                bean.setNote(jgift.optString("note"));
                bean.setId(jgift.optString("giftid"));
                bean.setPrice(jgift.optString("price"));
                bean.setName(jgift.optString("name"));
                bean.setPic_url(jgift.optString("pic_url"));
                bean.setGiftNum(jgift.optInt("gift_num"));
                // These four lookups query ResourceConfig keyed by the giftid just set, so setId
                // must run first; the note read from the payload above is replaced by the config
                // value.
                bean.setNote(ResourceConfig.getConfigString("gifts", "giftid", bean.getId(), "note"));
                bean.setViewUrl(ResourceConfig.getConfigString("gifts", "giftid", bean.getId(), "viewUrl"));
                bean.setOriginalUrl(ResourceConfig.getConfigString("gifts", "giftid", bean.getId(), "originalUrl"));
                bean.setBannerTemplateId(ResourceConfig.getConfigInt("gifts", "giftid", bean.getId(), "bannerTemplateId"));
                gifts.add(bean);
            }
        }
        return gifts;
    }

    /**
     * Copies every field of each element with no filter or sort, and is the only parser here that
     * fills the public category and shelfDateline; a null or empty array gives an empty list.
     */
    public static ArrayList<GiftBean> jsonToList(JSONArray array) {

        ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();

        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                GiftBean bean = new GiftBean();
                JSONObject jgift = array.optJSONObject(i);
                bean.setId(jgift.optString("giftid"));
                bean.setPrice(jgift.optString("price"));
                bean.setName(jgift.optString("name"));
                bean.setNote(jgift.optString("note"));
                bean.setViewUrl(jgift.optString("viewUrl"));
                bean.setPic_url(jgift.optString("pic_url"));
                bean.setGiftNum(jgift.optInt("gift_num"));
                bean.setDisplayOrder(jgift.optInt("displayOrder"));
                bean.setOriginalUrl(jgift.optString("originalUrl"));
                bean.setBannerTemplateId(jgift.optInt("bannerTemplateId"));
                bean.shelfDateline = jgift.optLong("shelfDateline");
                bean.category = jgift.optInt("category");
                gifts.add(bean);
            }
        }
        return gifts;
    }


    public String getAnimType() {
        return animType;
    }

    public int getBannerTemplateId() {
        return bannerTemplateId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getPicName() {
        return picName;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    public String getStampId() {
        return stampId;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public void setBannerTemplateId(int bannerTemplateId) {
        this.bannerTemplateId = bannerTemplateId;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStampId(String stampId) {
        this.stampId = stampId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
