/*
 * Describes one prop entry and offers two parsers for different response shapes. json2Bean reads
 * the props array inside a wrapper object using the full field set. getPrettyNumList reads a bare
 * array using fewer, differently named keys. Both return a new list holding one bean per array
 * element, in array order.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowProp {
    public int admin_pid;// id
    public String descr;// 描述
    public int duration; // 持续时间
    public int subcategory;// 道具种类
    public String name;
    public String pic_url; // 图片地址
    public int price;
    public String remain;
    public int type;
    public int renew_id;
    public int renew_price;
    public int discount;
    /**
     * 昵称
     */
    public String nickName;

    //单位
    public String unit;

    //其余数量
    public String remain_other;

    /**
     * 礼物状态
     */
    private int status;

    /**
     * 解析 props 列表
     *
     * @param json 入参
     */
    public static ArrayList<ShowProp> json2Bean(JSONObject json) {
        ArrayList<ShowProp> array = new ArrayList<>();
        ShowProp prop = null;
        JSONArray jsonArray = json.optJSONArray("props");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                prop = new ShowProp();
                prop.admin_pid = object.optInt("admin_pid");
                prop.descr = object.optString("descr");
                prop.duration = object.optInt("duration");
                prop.subcategory = object.optInt("subcategory");
                prop.name = object.optString("name");
                prop.pic_url = object.optString("pic_url");
                prop.price = object.optInt("price");
                prop.remain = object.optString("remain");
                prop.type = object.optInt("type");
                prop.renew_id = object.optInt("renew_pid");
                prop.renew_price = object.optInt("renew_price");
                prop.discount = object.optInt("discount");
                prop.nickName = object.optString("nickname");
                prop.unit = object.optString("unit");
                prop.remain_other = object.optString("remain_other");
                array.add(prop);
            }
        }
        return array;
    }

    /**
     * 解析靓号列表
     *
     * @param jsonArray 入参
     */
    public static ArrayList<ShowProp> getPrettyNumList(JSONArray jsonArray) {
        ArrayList<ShowProp> array = new ArrayList<>();
        ShowProp prop = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.opt(i);
                prop = new ShowProp();
                prop.admin_pid = object.optInt("adminPropId");
                prop.duration = object.optInt("duration");
                prop.price = object.optInt("price");
                prop.name = object.optString("name");
                prop.setStatus(object.optInt("status"));
                array.add(prop);
            }
        }
        return array;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
