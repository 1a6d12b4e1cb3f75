/*
 * Holds an area id and name parsed by fromJson from a JSON object string.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo {
    private int areaId;
    private String areaName;

    /**
     * Null input returns null; unparsable text is logged and yields id 0 with a null name; missing
     * keys give 0 and an empty name.
     */
    public static AreaInfo fromJson(String jsonStr) {
	AreaInfo areaInfo = null;
	if (jsonStr != null) {
	    areaInfo = new AreaInfo();
	    JSONObject jobj;
	    try {
		jobj = new JSONObject(jsonStr);
		areaInfo.setAreaId(jobj.optInt("area_id"));
		areaInfo.setAreaName(jobj.optString("area_name"));
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}


	return areaInfo;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
