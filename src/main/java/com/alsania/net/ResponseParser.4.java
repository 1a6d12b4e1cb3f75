package com.alsania.net;

import com.jumei.ui.R;
import com.alsania.domain.AdBean;
import com.alsania.domain.ActivityBean;
import com.alsania.domain.ShopItem;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw server responses into HashMaps for callers. Most parsers share one shape: the literal
 * string "fail" yields only "connect" = 1. Otherwise "connect" = 0, plus the status code and
 * message under the ApiConfig keys, plus data entries that are put only when the status code is 0.
 * Callers must handle a null result, which some methods return when the response has no "status"
 * object.
 */
public class ResponseParser {

    /**
     * Puts "armylist", "armyhomeinfo", an optional "lastweekarmy" raw JSONObject and an optional
     * "massHint" list, all read from the same "data" object.
     */
    public static HashMap<Object, Object> parseArmyHomeInfo(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // "fail" is the transport-failure sentinel. It is checked before any JSON parsing, so the
        // map then holds only "connect".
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
                // This returns null, not the partly filled map, so a caller cannot read "connect"
                // in this case.
                return null;
            }
            // -1 stands in when "statuscode" is absent or not numeric, so a missing code never
            // counts as success (0).
            int statuscode = statusJo.optInt("statuscode", -1);
            String message = statusJo.optString("message");
            map.put(ApiConfig.statusCodeKey,statuscode);
            map.put(ApiConfig.messageKey,message);
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    ArmyHomeInfoBean mArmyHomeInfo = new ArmyHomeInfoBean().jsonToBean(data);
                    List<ArmyListBean> mArmyList = new ArrayList<>();
                    mArmyList.addAll(ArmyListBean.jsonToBean(data));
                    map.put("armylist",mArmyList);
                    map.put("armyhomeinfo",mArmyHomeInfo);
                    if (data.optJSONObject("custArmyGuardAnchor")!=null){
                        map.put("lastweekarmy",data.optJSONObject("custArmyGuardAnchor"));
                    }
                    JSONArray jsonArray = data.optJSONArray("massHintList");

                    // A missing or empty "massHint" array returns the map without the "massHint"
                    // key rather than with an empty list.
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
                    // jsonToBean runs twice on the same data; the value stored is the second
                    // result, not the one tested.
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
     * Reports only "connect", status code and message. Nothing from "data" is put in the map.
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
                    // The value stored is whatever the static jsonToBean returns, and it is put
                    // only when that is non-null.
                    if(ArmyApproveAddBean.jsonToBean(data)!=null)
                        map.put("armyapproveadd",ArmyApproveAddBean.jsonToBean(data));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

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
                // This catch takes Exception, so any failure while building the beans also leaves
                // the map holding just connect, status and message.
                mArmyContribution.addAll(ArmyContributionBean.jsonToContributionBean(data));
                map.put("armyContribution",mArmyContribution);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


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
                    // The posters are stored as the raw JSONArray, and only when it has at least
                    // one element.
                    if (postersJosnArr!= null && postersJosnArr.length() > 0){
                        map.put("poster",postersJosnArr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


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

                // optInt yields 0 for any missing field, so a caller sees 0 for "isJoin",
                // "armyGroupId" or "role" when the server omits it.
                map.put("isJoin",data.optInt("isJoin"));
                map.put("armyGroupId",data.optInt("armyGroupId"));
                map.put("role",data.optInt("role"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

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
            // getString throws when "message" is missing. The catch below then overwrites the
            // status code with -1.
            String message = statusJo.getString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0){
                JSONObject jsonObject = responseJson.optJSONObject("data");
                JSONObject pushDataMessage = jsonObject.optJSONObject("pushDataMessage");

                // "gameId" is put before the check below. Every field after it is read from the
                // same pushDataMessage object.
                map.put("gameId",pushDataMessage.optInt("gameId"));
                if (pushDataMessage.optString("gameId") != null || !"".equals(pushDataMessage.optString("gameId"))){
                    map.put("avatar",pushDataMessage.optString("avatar"));
                    map.put("nickname",pushDataMessage.optString("nickname"));

                    String dataJsonStr = pushDataMessage.optString("dataJson");
                    // The nested "dataJson" string arrives with single quotes. Every single quote
                    // is turned into a double quote so the string parses as JSON, which means a
                    // value that itself contains an apostrophe changes too.
                    dataJsonStr = dataJsonStr.replace("'","\"");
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
            // Any JSONException, including one from parsing the nested dataJson, forces the status
            // code to -1. Callers then treat the response as failed even if the server sent 0.
            map.put(ApiConfig.statusCodeKey, -1);
            e.printStackTrace();
        }
        return map;
    }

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
            String message = statusJo.getString("message");
            map.put(ApiConfig.statusCodeKey, statuscode);
            map.put(ApiConfig.messageKey, message);
            if (statuscode == 0){
                JSONObject jsonObject = responseJson.optJSONObject("data");
                JSONArray packetgamesConf = jsonObject.optJSONArray("packetgamesConf");
                // With no packet config the map keeps only connect, status and message. Callers
                // must expect "redPacket" and "redPacketSendTime" to be absent.
                if (packetgamesConf == null || packetgamesConf.length() <= 0){
                    return map;
                }

                // Only the first config entry is read. Any further entries are ignored.
                JSONObject confJsonObj = packetgamesConf.optJSONObject(0);
                // The mount list is kept as a raw string for the caller to split or parse.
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
                if (data == null) {
                    return map;
                }
                // "count" comes from the server and is stored separately from the list. It can
                // differ from the number of members actually parsed.
                map.put("count",data.optInt("count"));
                JSONArray roommembers = (JSONArray)data.opt("roommembers");
                if(roommembers!=null){
                    if(roommembers.length()>0){
                        List<RoomAudienceBean> actorList = new ArrayList<>();
                        for(int index = 0, count = roommembers.length(); index<count; index++){
                            JSONObject jsb = roommembers.optJSONObject(index);
                            // Array elements that are not JSON objects are skipped, so the list
                            // can be shorter than the array.
                            if(jsb!=null){
                                RoomAudienceBean actorListBean = new RoomAudienceBean();
                                actorListBean.setUid(jsb.optInt("uid"));
                                actorListBean.setAvatar(jsb.optString("avatar"));
                                actorListBean.setCreditLevel(jsb.optInt("creditLevel"));
                                actorListBean.setShowValue(jsb.optString("userShowValue"));
                                actorList.add(actorListBean);
                            }
                        }
                        // "roommembers" is put only when the array is non-empty. An empty or
                        // missing array leaves the key absent.
                        map.put("roommembers",actorList);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


    public static HashMap<Object, Object> parseJsonData(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject jsonObject = parseStatusAndData(map, response);
        // "data" is put only when parseStatusAndData returns non-null. Status fields are whatever
        // that helper wrote into the map.
        if (jsonObject != null) {
            map.put("data", jsonObject);
        }
        return map;
    }
    /**
     * Unlike the other parsers, this method never returns null. It reads "statuscode" as a string
     * and converts it.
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
                // getJSONObject throws when "status" is missing, and the catch below takes it. The
                // map then holds only "connect".
                JSONObject jsonObject = new JSONObject(response).getJSONObject("status");                    //状态数据
                if(jsonObject==null){
                    statusCode = -1;
                    msg = ShowSelfApp.getInstance().getString(R.string.network_cannot_use);
                    map.put(ApiConfig.statusCodeKey,statusCode);
                    map.put(ApiConfig.messageKey,msg);
                    return map;
                }
                // A missing or non-numeric "statuscode" makes parseInt throw. The caught exception
                // then leaves neither status code nor message in the map.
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
    public static HashMap<Object, Object> parseAttackValue(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // With no data the map holds only what parseStatusAndData wrote, with no
        // "attackValueInfo".
        JSONObject data = parseStatusAndData(map, response);
        if (data == null) {
            return map;
        }
        AttackValueInfo attackValueInfo = new AttackValueInfo();
        attackValueInfo.operatorAttack = data.optInt("operatorAttack");
        attackValueInfo.targetAttack = data.optInt("targetAttack");
        attackValueInfo.can = data.optBoolean("can");
        attackValueInfo.medalurl = data.optString("medalurl");
        // -1 marks an absent "remainTotal" so it differs from a real total of 0.
        attackValueInfo.remainTotal = data.optInt("remainTotal", -1);
        attackValueInfo.reason = data.optString("reason");
        attackValueInfo.success = data.optBoolean("success");
        JSONObject detailJson = data.optJSONObject("detail");
        if (detailJson != null) {
            // DetailInfo and NumInfo are inner classes, so each must be created through the owning
            // AttackValueInfo instance. "detail" and "num" stay unset when the server omits them.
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
                // "prop" is parsed from the string form of the nested object through
                // ShopItem.parse.
                map.put("prop", ShopItem.parse(data.optJSONObject("prop").toString()));
                JSONArray propPersons = data.optJSONArray("persons");
                if (propPersons != null && propPersons.length() > 0) {
                    List<PersonBean> propPersonBeans = new ArrayList<PersonBean>();
                    for (int i = 0, count = propPersons.length(); i < count; i++) {
                        JSONObject person = propPersons.optJSONObject(i);
                        // The person id is read from "fuid" here, while parseWealthUsers reads
                        // "uid".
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
     * Each user becomes a PersonBean built only from "uid" and "wealthvalue". The list is put
     * under "persons" only when non-empty.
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

    public static HashMap<Object, Object> parseDailyRewards(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // On "fail" this method does not return early. Parsing "fail" as JSON then throws, the
        // catch takes it, and the map holds only "connect" = 1.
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
                // The server field "days" is stored under the key "day".
                map.put("day", data.optInt("days"));
                JSONArray rewards = data.optJSONArray("rewards");
                if (rewards != null && rewards.length() > 0) {
                    // The capacity is preset to the array length, since each reward adds exactly
                    // one item.
                    ArrayList<SelectableItem> SevenDayItems = new ArrayList<>(rewards.length());
                    for (int i = 0; i < rewards.length(); i++) {
                        JSONObject detailObj = rewards.optJSONObject(i);
                        SelectableItem item = new SelectableItem();
                        item.rewardId = detailObj.optInt("rewardid");
                        item.category = detailObj.optInt("category");
                        item.icon = detailObj.optString("icon");
                        item.value = detailObj.optInt("value");
                        SevenDayItems.add(item);
                    }
                    map.put("rewards", SevenDayItems);
                }
                // "extra_rewards" is parsed the same way as "rewards" into a separate list. Each
                // key is put only when its array is non-empty.
                JSONArray extraRewards = data.optJSONArray("extra_rewards");
                if (extraRewards != null && extraRewards.length() > 0) {
                    ArrayList<SelectableItem> SevenDayItems = new ArrayList<>(extraRewards.length());
                    for (int i = 0; i < extraRewards.length(); i++) {
                        JSONObject detailObj = extraRewards.optJSONObject(i);
                        SelectableItem item = new SelectableItem();
                        item.rewardId = detailObj.optInt("rewardid");
                        item.category = detailObj.optInt("category");
                        item.icon = detailObj.optString("icon");
                        item.value = detailObj.optInt("value");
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

    public static HashMap<Object, Object> parseHobbyTags(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // As in parseDailyRewards, "fail" falls through to JSON parsing. The thrown exception is
        // caught, leaving only "connect".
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
                List<String> hobby = new ArrayList<String>();
                if (tags != null && tags.length() > 0) {
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tag = tags.optJSONObject(i);
                        hobby.add(tag.optString("title"));
                    }
                    // "hobby" holds only the tag titles, in server order, and is put only when
                    // "tags" is non-empty.
                    map.put("hobby", hobby);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public static HashMap<Object, Object> parsePostersAndWalls(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // "fail" again is not returned early. The JSON parse that follows throws and is caught,
        // leaving only "connect".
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
                        ActivityBean bean = ActivityBean.parse(posters.optJSONObject(i).toString());
                        // Posters that ActivityBean.parse cannot turn into a bean are dropped, so
                        // the list can be shorter than the array.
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
                        // Only ads whose code is 101, 106 or 122 are kept. All other codes are
                        // dropped.
                        if (bean.getCode() == 101 || bean.getCode() == 106 || bean.getCode() == 122) {
                            walls.add(bean);
                        }
                    }
                    // "walls" is put whenever "ads" is non-empty, even if no ad passed the code
                    // filter, in which case the list is empty.
                    map.put("walls", walls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

}
