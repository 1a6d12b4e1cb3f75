/*
 * Holds one live room's display data and builds it from server JSON through three static
 * factories. The two json2Bean overloads turn the array under a given key into a list, one fresh
 * object per element in array order. jsonToBean fills a single object. Each factory reads its own
 * set of keys, so a field a factory skips keeps its default of 0 or null. Every factory stores the
 * caller's contextMap reference on each object and parses "framePicList" into FramePic items the
 * same way.
 */
package com.alsania.show.bean;

import com.alsania.image.ResourceConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowRoomInfo {
    public int roomid;//房间号
    /**
     * Holds either the raw "level" string or, in jsonToBean when that string is numeric, the image
     * URL looked up for it.
     */
    public String level_url;//房间等级图片
    public int level;//房间等级
    public int live_status;//直播状态
    public String member_num;//观看人数
    public String cornerMarkId;//打卡标签
    /**
     * Milliseconds; the factories multiply the JSON seconds value by 1000.
     */
    public long startDt;//直播开始时间
    public int themeId;//标签id
    public int winTimes;//连胜次数
    /**
     * Milliseconds, converted from the seconds value in "visittime".
     */
    public long visittime;//排序字段
    public String title;//直播间标题
    public String max_num;//聚星台排序字段
    public int max_operator;//聚星台排序字段
    public String poster;//封面url
    public String media_url;//播放地址
    public int hot_value;//热度值
    public String total_num;//总人气
    public String avatar;//头像
    public String nickname;//昵称
    public String greeting;//打招呼内容
    public int global_pk;//是否随机匹配PK的房间
    public int dancer_status;//是否舞者
    public int is_mobile;//是否手机开播
    public int pkPower;//pk值
    public int autoMatch;//是否开启自动匹配
    public int extraValue;//额外加成
    public int pkGrade;//pk等级
    public String pkGradeImage;//pk图片
    public int pkType;//pk类型
    public int videoPKWinTimes;//视频pk连胜次数

    //家族名称
    private String familyName;
    //家族长名称
    private String familyAgentName;
    //热门标签
    private int highRecommend;
    //官方推荐标签
    private int recommend;
    //埋点传递的上下文信息
    public HashMap<String, String> contextMap;

    /**
     * Stays null when the JSON has no "framePicList" array and is empty when that array is empty,
     * so readers need a null check.
     */
    private ArrayList<FramePic> framePicList;
    private String interRoomid;
    //标签
    private String tag;

    /**
     * Leaves every field at its default; the static factories fill them.
     */
    public ShowRoomInfo() {

    }

    /**
     * Reads the array under key and returns an empty list, never null, when that array is missing
     * or empty. Absent keys fall back to optInt's 0 and optString's empty string. Example:
     * {"rooms":[{"roomid":5,"startDt":1600}]} with key "rooms" yields one room with roomid 5 and
     * startDt 1600000. This overload reads the PK and corner-mark fields but not the playback,
     * title or popularity fields.
     */
    public static ArrayList<ShowRoomInfo> json2Bean(JSONObject jsonObject, String key, HashMap<String, String> contextMap) {
        ArrayList<ShowRoomInfo> rooms = new ArrayList<>();
        ShowRoomInfo showRoomInfo = null;
        JSONArray array = jsonObject.optJSONArray(key);
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // A new object per element keeps rooms from sharing field values.
                showRoomInfo = new ShowRoomInfo();
                JSONObject obj = array.optJSONObject(i);
                showRoomInfo.roomid = obj.optInt("roomid");// 房间号
                showRoomInfo.level_url = obj.optString("level");//房间等级url
                showRoomInfo.live_status = obj.optInt("liveStatus");// 直播状态
                showRoomInfo.member_num = obj.optString("memberNum");// 观看人数
                showRoomInfo.nickname = obj.optString("nickname");//昵称
                showRoomInfo.avatar = obj.optString("avatar");//头像
                showRoomInfo.cornerMarkId = obj.optString("cornerMark");//打卡标签
                // optLong makes the product a long, so large second counts do not overflow int.
                showRoomInfo.startDt = obj.optLong("startDt")*1000;//直播开始时间
                showRoomInfo.themeId = obj.optInt("themeId");//标签id
                showRoomInfo.winTimes = obj.optInt("winTimes");//连胜次数
                showRoomInfo.pkGrade = obj.optInt("pkGrade");//pk等级
                showRoomInfo.pkPower = obj.optInt("pkPower");//pk值
                showRoomInfo.autoMatch = obj.optInt("autoMatch");//是否开启自动匹配
                showRoomInfo.extraValue = obj.optInt("extraValue");//额外加成
                showRoomInfo.pkType = obj.optInt("pkType");//pk类型
                showRoomInfo.pkGradeImage = obj.optString("pkGradeImage");//pk等级图片
                showRoomInfo.videoPKWinTimes = obj.optInt("videoPKWinTimes");//视频pk连胜次数
                showRoomInfo.contextMap = contextMap;//埋点传递的上下文信息
                showRoomInfo.setRecommend(obj.optInt("recommend"));
                showRoomInfo.setHighRecommend(obj.optInt("highRecommend"));
                showRoomInfo.setTag(obj.optString("tag"));
                showRoomInfo.setFamilyAgentName(obj.optString("familyAgentName"));
                showRoomInfo.setFamilyName(obj.optString("familyName"));
                showRoomInfo.setInterRoomid(obj.optString("interRoomid"));

                // Each element becomes a FramePic with its "type" and "url", in array order;
                // without the key the room keeps a null list.
                JSONArray framePicList = obj.optJSONArray("framePicList");
                if(framePicList!=null){
                    ArrayList<FramePic> temp = new ArrayList<>();
                    for(int j=0;j<framePicList.length();j++){
                        FramePic picItem = new FramePic();
                        JSONObject flobj = framePicList.optJSONObject(j);
                        picItem.setType(flobj.optInt("type"));
                        picItem.setUrl(flobj.optString("url"));
                        temp.add(picItem);
                    }
                    showRoomInfo.setFramePicList(temp);
                }
                rooms.add(showRoomInfo);
            }
        }
        return rooms;
    }

    /**
     * @param isLiveRoom 是否是直播间
     */
    public static ArrayList<ShowRoomInfo> json2Bean(JSONObject jsonObject, String key, boolean isLiveRoom, HashMap<String, String> contextMap) {
        ArrayList<ShowRoomInfo> rooms = new ArrayList<>();
        ShowRoomInfo showRoomInfo = null;
        JSONArray array = jsonObject.optJSONArray(key);
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                showRoomInfo = new ShowRoomInfo();
                JSONObject obj = array.optJSONObject(i);
                showRoomInfo.roomid = obj.optInt("roomid");// 房间号
                // The playback address comes from the Android-specific key "media_url_android".
                showRoomInfo.media_url = obj.optString("media_url_android");// 播放地址
                showRoomInfo.title = obj.optString("title"); //标题
                showRoomInfo.max_num = obj.optString("max_num");// 聚星台排序字段
                showRoomInfo.max_operator = obj.optInt("max_operator");// 聚星台排序字段
                showRoomInfo.poster = obj.optString("poster");// 封面url
                showRoomInfo.hot_value = obj.optInt("hot_value");// 热度值
                showRoomInfo.global_pk = obj.optInt("global_pk");// 是否随机匹配PK的房间
                if (isLiveRoom) {
                    showRoomInfo.live_status = obj.optInt("liveStatus");// 直播状态
                    showRoomInfo.member_num = obj.optString("memberNum");// 观看人数
                    showRoomInfo.dancer_status = obj.optInt("isDancer");// 是否舞者
                    showRoomInfo.level_url = obj.optString("levelUrl");// 等级
                } else {
                    showRoomInfo.live_status = obj.optInt("live_status");// 直播状态
                    showRoomInfo.member_num = obj.optString("member_num");// 观看人数
                    showRoomInfo.dancer_status = obj.optInt("is_dancer");// 是否舞者
                    showRoomInfo.level_url = obj.optString("level_url");// 等级
                }
                showRoomInfo.is_mobile = obj.optInt("is_mobile");// 是否手机开播
                showRoomInfo.total_num = obj.optString("total_num");// 总人气
                showRoomInfo.avatar = obj.optString("avatar");// 头像
                showRoomInfo.nickname = obj.optString("nickname");//昵称
                showRoomInfo.greeting = obj.optString("greeting");//打招呼内容
                // Multiplied as long, so seconds become milliseconds without overflow.
                showRoomInfo.visittime = obj.optLong("visittime") * 1000;//排序字段
                showRoomInfo.contextMap = contextMap;//埋点传递的上下文信息
                showRoomInfo.setRecommend(obj.optInt("recommend"));
                showRoomInfo.setHighRecommend(obj.optInt("highRecommend"));
                showRoomInfo.setTag(obj.optString("tag"));
                showRoomInfo.setFamilyAgentName(obj.optString("familyAgentName"));
                showRoomInfo.setFamilyName(obj.optString("familyName"));
                showRoomInfo.setInterRoomid(obj.optString("interRoomid"));

                JSONArray framePicList = obj.optJSONArray("framePicList");
                if(framePicList!=null){
                    ArrayList<FramePic> temp = new ArrayList<>();
                    for(int j=0;j<framePicList.length();j++){
                        FramePic picItem = new FramePic();
                        JSONObject flobj = framePicList.optJSONObject(j);
                        picItem.setType(flobj.optInt("type"));
                        picItem.setUrl(flobj.optString("url"));
                        temp.add(picItem);
                    }
                    showRoomInfo.setFramePicList(temp);
                }
                rooms.add(showRoomInfo);
            }
        }
        return rooms;
    }

    /**
     * Always returns a new object. A null jsonObject gives one with all defaults, including null
     * strings and a null contextMap, rather than the empty strings optString would supply.
     */
    public static ShowRoomInfo jsonToBean(JSONObject jsonObject, HashMap<String, String> contextMap) {
        ShowRoomInfo bean = new ShowRoomInfo();
        if (jsonObject != null) {
            bean.roomid = jsonObject.optInt("roomid");// 房间号
            bean.level_url = jsonObject.optString("level");//等级
            // A numeric "level" such as "3" is swapped for the grade image from
            // ResourceConfig.getShallUserGradeExt1Image(3); any other string stays as the URL.
            if(NumberUtils.isNumber(bean.level_url)){
                bean.level_url = ResourceConfig.getShallUserGradeExt1Image(Integer.parseInt(bean.level_url));
            }
            JSONArray framePicList = jsonObject.optJSONArray("framePicList");
            if(framePicList!=null){
                ArrayList<FramePic> temp = new ArrayList<>();
                for(int j=0;j<framePicList.length();j++){
                    FramePic picItem = new FramePic();
                    JSONObject flobj = framePicList.optJSONObject(j);
                    picItem.setType(flobj.optInt("type"));
                    picItem.setUrl(flobj.optString("url"));
                    temp.add(picItem);
                }
                bean.setFramePicList(temp);
            }
            bean.live_status = jsonObject.optInt("liveStatus");// 直播间状态
            bean.member_num = jsonObject.optString("memberNum");// 观看人数
            // This factory reads the key "cornerMarkId", while the list factory reads
            // "cornerMark".
            bean.cornerMarkId = jsonObject.optString("cornerMarkId");//标签Url
            bean.startDt = jsonObject.optLong("startDt") * 1000;//直播开始时间
            bean.themeId = jsonObject.optInt("themeId");//标签id
            bean.winTimes = jsonObject.optInt("winTimes");//连胜次数
            bean.avatar = jsonObject.optString("avatar");//头像
            bean.nickname = jsonObject.optString("nickname");//昵称

            bean.pkGrade = jsonObject.optInt("pkGrade");//pk等级
            bean.pkPower = jsonObject.optInt("pkPower");//pk值
            bean.pkType = jsonObject.optInt("pkType");//pk类型
            bean.pkGradeImage = jsonObject.optString("pkGradeImage");//pk等级图片
            bean.videoPKWinTimes = jsonObject.optInt("videoPKWinTimes");//视频pk连胜次数
            bean.setRecommend(jsonObject.optInt("recommend"));
            bean.setHighRecommend(jsonObject.optInt("highRecommend"));
            bean.setTag(jsonObject.optString("tag"));
            bean.setFamilyAgentName(jsonObject.optString("familyAgentName"));
            bean.setFamilyName(jsonObject.optString("familyName"));
            bean.setInterRoomid(jsonObject.optString("interRoomid"));
            bean.contextMap = contextMap;//埋点传递的上下文信息
        }
        return bean;
    }

    public String getFamilyAgentName() {
        return familyAgentName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList<FramePic> getFramePicList() {
        return framePicList;
    }

    public int getHighRecommend() {
        return highRecommend;
    }

    public String getInterRoomid() {
        return interRoomid;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getTag() {
        return tag;
    }

    public void setFamilyAgentName(String familyAgentName) {
        this.familyAgentName = familyAgentName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     * Keeps the given list reference as is.
     */
    public void setFramePicList(ArrayList<FramePic> framePicList) {
        this.framePicList = framePicList;
    }

    public void setHighRecommend(int highRecommend) {
        this.highRecommend = highRecommend;
    }

    public void setInterRoomid(String interRoomid) {
        this.interRoomid = interRoomid;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
