/*
 * Turns the slide recommendation response into a HashMap keyed by strings. The literal response
 * "fail" yields only "connect" 1. Otherwise "connect" is 0 and the status code and message are
 * added. A status code of 0 also adds the poster list, box list, followed rooms, recommend name
 * and recommended rooms from "data". parseResponseToHashMap feeds the inherited mResponse into the
 * static method.
 */
package com.alsania.show.bean;

import android.text.TextUtils;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideRecommendAnchorParser extends ResponseParser {
    public SlideRecommendAnchorParser() {
        super(2);
    }

    /**
     * response must be non-null. Returns null when the JSON has no "status" object, discarding the
     * map built so far. A JSONException is printed and the partly filled map is returned.
     */
    public static HashMap<Object, Object> parseSlideRecommendAnchorList(String response) {
        HashMap<Object,Object>data=new HashMap<>();
        if(response.equals("fail")){
            data.put("connect", 1);
        }else {
            data.put("connect", 0);
            try {
                JSONObject jobj = new JSONObject(response);
                JSONObject statusValue = jobj.optJSONObject("status");
                if (statusValue == null) {
                    return null;
                }
                // A missing code defaults to -1, which skips the case 0 branch, so the map carries
                // only status and message.
                int statuscode = statusValue.optInt("statuscode", -1);
                String message = statusValue.optString("message");
                data.put(ApiConfig.statusCodeKey, statuscode);
                data.put(ApiConfig.messageKey, message);

                switch (statuscode) {
                    case 0:
                        JSONObject dataValue = jobj.optJSONObject("data");
                        // Without "data" the map keeps status and message but none of the list
                        // keys.
                        if (dataValue == null)
                            break;

                        JSONArray posterListValue = dataValue.optJSONArray("posterList");
                        if (posterListValue != null) {
                            ArrayList<SlidePosterBean> posterList = new ArrayList<>();
                            for (int i = 0; i < posterListValue.length(); i++) {
                                JSONObject obj = posterListValue.optJSONObject(i);
                                // Entries that are not JSON objects are skipped, so posterList can
                                // be shorter than the array.
                                if(obj==null)
                                    continue;
                                SlidePosterBean bean = new SlidePosterBean();
                                bean.setAction(obj.optString("action"));
                                bean.setImage(obj.optString("image"));
                                posterList.add(bean);
                            }
                            data.put("posterList", posterList);
                        }
                        JSONArray boxListValue = dataValue.optJSONArray("boxList");
                        if(boxListValue!=null){
                            ArrayList<String>boxList = new ArrayList<>();
                            for(int i=0;i<boxListValue.length();i++){
                                String box = boxListValue.optString(i);
                                // Empty strings are dropped, so boxList can be shorter than the
                                // array.
                                if(!TextUtils.isEmpty(box)){
                                    boxList.add(box);
                                }
                            }
                            data.put("boxList", boxList);
                        }
                        // optJSONArray gives null when "followRooms" is absent, and that null is
                        // passed to RecommendAnchorInfo.jsonToBean as is; "recommendRooms" below
                        // is handled the same way.
                        data.put("followRooms", RecommendAnchorInfo.jsonToBean(dataValue.optJSONArray("followRooms")));
                        data.put("recommendName", dataValue.optString("recommendName"));
                        data.put("recommendRooms", RecommendAnchorInfo.jsonToBean(dataValue.optJSONArray("recommendRooms")));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // A null response returns null instead of reaching the static parser.
        if (mResponse != null) {
            return parseSlideRecommendAnchorList(mResponse);
        }
        return null;
    }
}
