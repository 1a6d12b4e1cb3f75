/*
 * Holds the version, url and level values of one entry and builds a list of entries from a JSON
 * array stored under a key the caller chooses. The fields are public, so they can be read directly
 * or through the getters. showselfSign and showselfKey have setters but are read only through
 * their public fields.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGradeInfo {
	public int code;
	public int version;
	public String url;
	public String newZipUrl;
	public int miniLevel;
	public String levelName;
	public String luaName;
	public String showselfSign;
	public String showselfKey;

	/**
	 * Never returns null: a missing key, a non-array value or an empty array gives an empty list.
	 * The caller must pass a non-null jsonObject. For example, with the key list and the object
	 * {"list":[{"code":3}]}, the result holds one entry with code 3, version 0, miniLevel 0 and
	 * empty strings for url and the other text fields.
	 */
	public static ArrayList<GameGradeInfo> json2Bean(JSONObject jsonObject,
			String jsonKey) {
		ArrayList<GameGradeInfo> list = new ArrayList<GameGradeInfo>();
		JSONArray array = jsonObject.optJSONArray(jsonKey);
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				GameGradeInfo info = new GameGradeInfo();
				JSONObject object = array.optJSONObject(i);
				info.setCode(object.optInt("code"));
				info.setVersion(object.optInt("version"));
				info.setUrl(object.optString("url"));
				info.setNewZipUrl(object.optString("newZipUrl"));
				info.setMiniLevel(object.optInt("miniLevel"));
				info.setLevelName(object.optString("levelName"));
				info.setLuaName(object.optString("luaName"));
				info.setShowselfSign(object.optString("showselfSign"));
				info.setShowselfKey(object.optString("showselfKey"));
				list.add(info);
			}
		}
		return list;
	}

	public int getCode() {
		return code;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getLuaName() {
		return luaName;
	}

	public int getMiniLevel() {
		return miniLevel;
	}

	public String getNewZipUrl() {
		return newZipUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setLuaName(String luaName) {
		this.luaName = luaName;
	}

	public void setMiniLevel(int miniLevel) {
		this.miniLevel = miniLevel;
	}

	public void setNewZipUrl(String newZipUrl) {
		this.newZipUrl = newZipUrl;
	}

	public void setShowselfKey(String showselfKey) {
		this.showselfKey = showselfKey;
	}

	public void setShowselfSign(String showselfSign) {
		this.showselfSign = showselfSign;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
