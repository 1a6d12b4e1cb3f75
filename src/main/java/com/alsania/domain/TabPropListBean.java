/*
 * Parses a network response that lists prop tabs. parseResponseToHashMap, which overrides
 * ResponseParser's hook, passes the inherited mResponse text to parseJson. parseJson returns
 * status data in a map and also stores tab names and per-tab prop lists in parallel fields, read
 * back through getTabs and getPropLists.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ShowProp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Class to parse json data from network.
public class TabPropListBean extends ResponseParser {
	
	private ArrayList<String> tabs;
	/**
	 * Index-aligned with tabs: propLists.get(i) holds the props of tabs.get(i).
	 */
	private ArrayList<ArrayList<ShowProp>> propLists;

	public TabPropListBean() {
		super(2);
	}
	
	// This method expect json String to convert to be a ArrayList of propLists and tab names.
	private HashMap<Object, Object> parseJson(String jsonString) {
		// The literal response fail yields a map with only connect set to 1; otherwise connect is
		// 0. A missing status object or malformed JSON returns null, and a null or missing
		// entities value returns the map with just connect, status code and message.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (jsonString.equals("fail")) {
			map.put("connect", 1);
			return map;
		} else {
			map.put("connect", 0);
		}
		try {
			JSONObject jasonObject = new JSONObject(jsonString);
			JSONObject status = jasonObject.optJSONObject("status");
			if (status == null)
				return null;

			// -1 marks a status object without statuscode.
			int statusCode = status.optInt("statuscode", -1);
			String message = status.optString("message");
			map.put(ApiConfig.statusCodeKey, statusCode);
			map.put(ApiConfig.messageKey, message);

			JSONObject data = jasonObject.optJSONObject("data");
			if (data != null) {
				if (data.isNull("entities")) {
					return map;
				}
				JSONArray entitiesArray = data.optJSONArray("entities");

				// outer list for different tabs, inner list for the props of that tab
				ArrayList<String> tabs = new ArrayList<String>();
				ArrayList<ArrayList<ShowProp>> lists = new ArrayList<ArrayList<ShowProp>>();
				if (entitiesArray != null) {
					if (entitiesArray.length() > 0) {
						for (int i = 0; i < entitiesArray.length(); i++) {
							JSONObject jobj = entitiesArray.optJSONObject(i);
							// Entries whose list is missing or JSON null are skipped along with
							// their tab name, which keeps tabs and lists aligned: two entities
							// where the second has a null list give one tab and one prop list.
							if (!jobj.isNull("list")) {
								JSONArray propArray = jobj.optJSONArray("list");
								ArrayList<ShowProp> props = ShowProp.getPrettyNumList(propArray);
								lists.add(props);
								String tab = jobj.optString("tab");
								tabs.add(tab);
							}
						}
						// The fields are replaced only when entities holds at least one element;
						// an empty array leaves earlier values in place.
						setTabs(tabs);
						setPropLists(lists);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return map;
	}

	public ArrayList<String> getTabs() {
		return tabs;
	}

	public void setTabs(ArrayList<String> tabs) {
		this.tabs = tabs;
	}

	public ArrayList<ArrayList<ShowProp>> getPropLists() {
		return propLists;
	}

	public void setPropLists(ArrayList<ArrayList<ShowProp>> propLists) {
		this.propLists = propLists;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseJson(mResponse);
		}
		return null;
	}
}
