/*
 * Wraps calls to the app's HTTP back end in one shared instance. Most methods fill a JSON object
 * through addCommonParams with device, app, channel and optional location and session fields, add
 * their own fields under a "data" key, post it to a URL from buildApiUrl or buildSessionUrl, parse
 * any reply with a ResponseParser method and pass the map through handleSessionResult, which
 * broadcasts on an expired or missing login. GET calls put their arguments in the query instead.
 * Login methods store the parsed user in loginUser and save it, and later calls read the token
 * back from saved preferences.
 */
package com.alsania.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alsania.domain.AppInfo;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.provider.GiftProvider;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppConfig2;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import com.alsania.utils.NetworkInfo;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides loginUser it keeps no request state: every call builds its request afresh and returns
 * only after HttpHelper hands back the response text, so callers wait on the network. A null
 * result means no response, a failed parse, an early return for a missing status, or a caught JSON
 * error before parsing.
 */
public class ServerApi {

	/**
	 * The one object handed out by getInstance; created on first use and never replaced
	 * afterwards.
	 */
	private static ServerApi instance;

	/**
	 * The last user parsed from a successful login, registration or visitor login.
	 * handleSessionResult sets it to null on the expired-session code, and getNotifications
	 * reloads it from saved preferences when it is null. It is public, so any caller can read or
	 * replace it.
	 */
	public UserInfo loginUser;

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private ServerApi() {
	}

	/**
	 * Returns the shared object, creating it on the first call; every later call returns that same
	 * object, so loginUser is shared by all callers.
	 */
	public static ServerApi getInstance() {
		if (instance == null) {
			instance = new ServerApi();
		}
		return instance;
	}

	// Adds the key to fields only when a string or a positive number was put
	private void putOptional(JSONObject json, List<String> fields, String strValue, int intValue, String key) {
		// A non-null string takes priority even when intValue is also positive. With a null
		// string, zero or a negative number adds nothing, so a gender or weight of 0 is simply not
		// sent. Example: strValue null, intValue 170, key "height" puts 170 and records "height".
		// If put throws, the key is not added to fields.
		try {
			if (strValue != null) {
				json.put(key, strValue);
			} else if (intValue > 0) {
				json.put(key, intValue);
			} else {
				// Nothing was put, so the key must stay out of the field list that updateProfile
				// sends.
				return;
			}
			fields.add(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the UI to refresh after a notification sync. A null result does nothing. Otherwise the
	 * map must hold an Integer under the status code key, and the broadcast goes out only when
	 * that code equals ApiConfig.channelFlag.
	 */
	private void sendUnreadBroadcast(HashMap<Object, Object> result_parseSyncData, Context context) {
		if (result_parseSyncData != null) {
			int statuscode = (Integer) result_parseSyncData.get(ApiConfig.statusCodeKey);
			if (ApiConfig.channelFlag == statuscode) {
				Intent intent = new Intent();
				intent.setAction("com.teltezo.ui.notification_num_action");
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Builds a URL on the web host, where the session travels as an accessToken query parameter. A
	 * method that already carries a query is continued with '&': "v2/x?version=3" gives
	 * host/v2/x?version=3&skeyver=N&is_android=1&accessToken=T, while "v2/x" gets "?skeyver="
	 * instead. A null method leaves host/ followed by the query. The token is read from saved
	 * login info on every call.
	 */
	public String buildSessionUrl(String method) {// 根据接口类型获拼装址URL
		StringBuffer sb = new StringBuffer();
		sb.append(ServerConfig.getWebHost());
		sb.append("/");
		if (method != null) {
			sb.append(method);
		}
		// Client build number from the saved system info, sent as skeyver.
		int skeyver = PrefsUtils.getSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getClientBuild();
		String accessToken = PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getAccessToken();
		StringBuffer sbUrl = sb.append((sb.toString().contains("?") ? "&skeyver=" : "?skeyver=") + skeyver + "&is_android=1&accessToken=" + accessToken);
		// Logs the configured override, not the URL being built.
		Logger.warn("hostaddress：", ServerConfig.apiUrlOverride);
		return sbUrl.toString();
	}

	/** buildUrlWithParams for callers whose query map has other key types. */
	public String buildUrlWithQuery(String method, Map<?, ?> map) {
		// Copies the entries into a new HashMap, so the caller's map is left unchanged, then
		// delegates; keys and values only need a usable toString.
		return buildUrlWithParams(method, new HashMap<Object, Object>(map));
	}

	/**
	 * Builds a web-host URL whose query holds every map entry followed by ver and accessToken.
	 * Pairs are written as key=value in HashMap iteration order, not insertion order, and without
	 * URL encoding, so values must already be query-safe. Example: method "games/a", map {x=1,
	 * y=2} gives host/games/a?x=1&y=2&ver=V&accessToken=T, the two pairs possibly swapped. An
	 * empty map gives host/games/a?ver=V&accessToken=T.
	 */
	public String buildUrlWithParams(String method, HashMap<Object, Object> map) {// 根据接口类型获拼装址URL及拼装参数
		StringBuffer sb = new StringBuffer();
		sb.append(ServerConfig.getWebHost());
		sb.append("/");
		if (method != null) {
			sb.append(method);
			// Writes the separator after the path: '&' when the method already has a query, '?'
			// otherwise. A null method writes no separator, so the first pair follows the slash
			// directly.
			sb.append(sb.toString().contains("?") ? "&" : "?");
		}
		Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
		int size = map.size();
		int num = 0;
		// num counts the entries taken so far; only the last one is written without a trailing
		// '&', so the pairs never end in a dangling separator before ver.
		while (it.hasNext()) {
			if (++num != size) {
				Map.Entry<Object, Object> entry = it.next();
				sb.append(entry.getKey() + "=" + entry.getValue() + "&");
			} else {
				Map.Entry<Object, Object> entry = it.next();
				sb.append(entry.getKey() + "=" + entry.getValue());
			}
		}
		Logger.warn("hostaddress：", ServerConfig.apiUrlOverride);
		// The version name comes from the installed package info; buildSessionUrl sends the client
		// build number instead.
		String versionName = Tracker.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
		String accessToken = PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getAccessToken();
		// With no entries the separator after the path is already in place, so the query starts
		// with a bare ver=; otherwise ver needs its own '&'.
		StringBuffer sbUrl = sb.append((size > 0 ? "&ver=" : "ver=") + versionName + "&accessToken=" + accessToken);
		return sbUrl.toString();
	}

	/**
	 * Fetches props for an anchor, sending uid as anchor_uid with the full common fields, session
	 * included. Returns null when no text came back or when building the JSON threw; otherwise the
	 * parsed map after session handling.
	 */
	public HashMap<Object, Object> getPropList(int uid) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("anchor_uid", uid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getPropList req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getprop_shall.php"), req);
			Logger.warn("getPropList resp", resp);
			if (resp != null) {
				result = ResponseParser.parsePropList(resp);
			}
			// handleSessionResult runs even when nothing was parsed; it returns null for a null
			// map, so no broadcast happens without a reply.
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the caller's uid and the two version and room values with the common fields to
	 * serv_getnotif_shall.php and parses the reply as room sync data; null when no text came back.
	 */
	public HashMap<Object, Object> getSyncNotifications(int resVer, int uid, int userType) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("anchor_uid", uid);
			dataJson.put("roomid", resVer);
			dataJson.put("res_ver", userType);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("syncReq", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getnotif_shall.php"), req);
			Logger.warn("syncResp", resp);
			if (resp != null) {
				result = ResponseParser.parseRoomSync(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages nearby users. addCommonParams is told to skip the shared coordinates because this
	 * method puts the caller's own pair, while the session id is still sent. type, startindex and
	 * recordnum pass through unchanged.
	 */
	public HashMap<Object, Object> getNearByUsers(int type, int startindex, int recordnum, double latitude, double longitude, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, false, false, true, context);
			dataJson.put("longitude", latitude);
			dataJson.put("latitude", longitude);
			dataJson.put("type", type);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getNearByUsersWithType:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getnearby.php"), req);
			Logger.warn("getNearByUsersWithType:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseNearbyUsers(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists a room's visitors. The room id and type go both into the path and into the body:
	 * roomid 1001 and type 2 give v2/yrooms/1001/visitors/2 on the API host, followed by
	 * buildApiUrl's query.
	 */
	public HashMap<Object, Object> getShowMembers(int roomid, int type, int startindex, int recordnum) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("roomid", roomid);
			dataJson.put("type", type);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getShowMembers req", req);
			String resp = HttpHelper.postForm(buildApiUrl(String.format("v2/yrooms/%d/visitors/%d", Integer.valueOf(roomid), Integer.valueOf(type))), req);
			Logger.warn("getShowMembers resp", resp);
			if (resp != null) {
				result = ResponseParser.parseRoomUserList(resp);
				if (result != null) {
					// Copies the requested type into the result so the receiver can tell the lists
					// apart; skipped when parsing returned null.
					result.put("type", type);
				}
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fetches a ranking board by GET. Paging, category and subcategory are always sent and city is
	 * fixed at 0. Type 0 adds type and xc_rank 1; a positive type adds type, gender and area_id; a
	 * negative type sends no type at all. Any exception, not only a JSON error, is caught.
	 */
	public HashMap<Object, Object> getSingleBoard(int startIndex, int recordNum, int gender, int category, int subcategory, int type, int areaId, int reserved, Context context) {
		HashMap<Object, Object> result = null;
		try {
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("startindex", startIndex);
			map.put("recordnum", recordNum);
			map.put("category", category);
			map.put("city", 0);
			map.put("subcategory", subcategory);
			if (type == 0) {
				map.put("type", type);
				map.put("xc_rank", 1);
			} else if (type > 0) {
				map.put("type", type);
				map.put("gender", gender);
				map.put("area_id", areaId);
			}
			// buildSessionUrlWithParams appends every map entry after the token, so all of these
			// values become query parameters.
			String json = HttpHelper.sendGet(buildSessionUrlWithParams("v2/homepage/ranks/rankInfo", map));
			Logger.warn("getSingleBoard:responseString", json);
			if (json != null) {
				result = ResponseParser.parseRankInfo(json);
			}
			result = handleSessionResult(result, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same request as buyProp plus app_show. roomid and service_type use -1 for absent; any other
	 * value, 0 included, is sent. The reply is read with parseFollowInfo, the parser most write
	 * calls here share.
	 */
	public HashMap<Object, Object> buyPropWithShow(int admin_pid, int uid, int fuid, int used, int roomid, int service_type, int app_show, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("admin_pid", admin_pid);
			dataJson.put("uid", uid);
			dataJson.put("fuid", fuid);
			dataJson.put("used", used);
			dataJson.put("app_show", app_show);
			if (roomid != -1) {
				dataJson.put("roomid", roomid);
			}
			if (service_type != -1) {
				dataJson.put("type", service_type);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("buyProp:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_buyprop.php"), req);
			Logger.warn("buyProp:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends a gift in a room and parses the reply inline instead of through ResponseParser.
	 * category null, send_num -1, giftcount -1 and gifttpl_id 0 each leave their key out; roomid,
	 * type, fuid and gids are always sent.
	 */
	public HashMap<Object, Object> sendShowGift(int service_type, int roomid, int fuid, int send_num, int giftcount, int gids, int gifttpl_id, String category) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		try {
			JSONObject mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("roomid", roomid);
			if (category != null)
				dataJson.put("category", category);
			if (send_num != -1)
				dataJson.put("send_num", send_num);
			if (giftcount != -1)
				dataJson.put("giftcount", giftcount);
			dataJson.put("type", service_type);
			dataJson.put("fuid", fuid);
			dataJson.put("gids", gids);
			if (gifttpl_id != 0)
				dataJson.put("gifttpl_id", gifttpl_id);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("sendShowGift req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_givegift_shall.php"), req);
			Logger.warn("sendShowGift resp", resp);
			if (resp != null) {
				// A literal "fail" body sets connect to 1 and nothing else is parsed; any other
				// text sets connect to 0 before parsing.
				if (resp.equals("fail")) {
					result.put("connect", 1);
				} else {
					result.put("connect", 0);
					JSONObject root = new JSONObject(resp);
					JSONObject statusJson = root.optJSONObject("status");
					JSONObject dataObj = root.optJSONObject("data");
					// A body without a status object returns null at once and skips session
					// handling.
					if (statusJson == null) {
						return null;
					}
					// A missing statuscode becomes -1 rather than 0, so it is never read as
					// success.
					int statuscode = statusJson.optInt("statuscode", -1);
					String messageStr = statusJson.optString("message");
					result.put(ApiConfig.statusCodeKey, statuscode);
					result.put(ApiConfig.messageKey, messageStr);
					// Money, animation URL and the flower counters are copied only on success;
					// absent keys become 0 or an empty string through optInt and optString.
					if (statuscode == 0) {
						int money = dataObj.optInt("money");
						String animurl = dataObj.optString("anim_url");
						result.put("money", money);
						result.put("anim", animurl);
						result.put("flower", dataObj.optInt("flower"));
						result.put("flowernum", dataObj.optInt("flower_user_num"));
						result.put("descr", dataObj.optString("descr"));
						result.put("flower_limit_num", dataObj.optInt("flower_limit_num"));
						result.put("flower_url", dataObj.optString("flower_url"));
						result.put("flower_grow_speed", dataObj.optInt("flower_grow_speed"));
						result.put("free_flowerid", dataObj.optInt("free_flowerid"));
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Buys a prop, posting admin_pid, uid, fuid and used; roomid and service_type are left out
	 * when -1. Shares its endpoint and parser with buyPropWithShow, which only adds app_show.
	 */
	public HashMap<Object, Object> buyProp(int admin_pid, int uid, int fuid, int used, int roomid, int service_type, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("admin_pid", admin_pid);
			dataJson.put("uid", uid);
			dataJson.put("fuid", fuid);
			dataJson.put("used", used);
			if (roomid != -1) {
				dataJson.put("roomid", roomid);
			}
			if (service_type != -1) {
				dataJson.put("type", service_type);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("buyProp:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_buyprop.php"), req);
			Logger.warn("buyProp:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages a user's album. fuid is sent only when positive, and type together with gender only
	 * when type is positive, so 0 leaves all three keys out. After parsing, the requested type is
	 * stored in the result for the receiver.
	 */
	public HashMap<Object, Object> getUserAlbumWithUid(int fuid, int type, int gender, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (fuid > 0) {
				dataJson.put("fuid", fuid);
			}
			if (type > 0) {
				dataJson.put("type", type);
				dataJson.put("gender", gender);
			}
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getUserAlbumWithUid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getalbum.php"), req);
			Logger.warn("getUserAlbumWithUid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseAlbumAndMedia(resp);
				result.put("type", type);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages the friend list of uid, sent as fuid with the given type; parseFriendList reads it, as
	 * it does for getMemberList and searchUser.
	 */
	public HashMap<Object, Object> getFriends(int uid, int type, int startIndex, int recordNum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("startindex", startIndex);
			dataJson.put("recordnum", recordNum);
			dataJson.put("type", type);
			dataJson.put("fuid", uid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getFriendsWithUid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getfriends.php"), req);
			Logger.warn("getFriendsWithUid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFriendList(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends a whisper in a room. The fields sit at the top level of the JSON rather than under
	 * "data", and the URL comes from ApiConfig.whisperUrl formatted with the room id on the web
	 * host, so the token travels in the query as well as in the body. Any exception is caught and
	 * leaves whatever result was set.
	 */
	public HashMap<Object, Object> sendShowMessage(int roomid, int uid, int tuid, int flag, String text) {
		JSONObject request;
		HashMap<Object, Object> result = null;
		try {
			request = new JSONObject();
			addCommonParams(request, true, true, true, ShowSelfApp.getInstance());
			request.put("roomid", roomid);
			request.put("uid", uid);
			request.put("tuid", tuid);
			request.put("flag", flag);
			request.put("text", text);
			String json = request.toString();
			String resp = HttpHelper.postForm(buildSessionUrl(String.format(ApiConfig.whisperUrl, Integer.valueOf(roomid))), json);
			if (resp != null) {
				result = ResponseParser.parseRawData(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Posts a comment on album item rid of the given type, with both user ids and nicknames and
	 * the note, to serv_commentalbum.php. JSONObject.put drops a key whose value is null, so a
	 * null nickname or note is simply absent.
	 */
	public HashMap<Object, Object> replyPhotoComment(int type, int rid, int fuid, int auid, String anickname, int buid, String bnickname, String note, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("rid", rid);
			dataJson.put("type", type);
			dataJson.put("auid", auid);
			dataJson.put("anickname", anickname);
			dataJson.put("buid", buid);
			dataJson.put("bnickname", bnickname);
			dataJson.put("note", note);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("replyPhotoComment:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_commentalbum.php"), req);
			Logger.warn("replyPhotoComment:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Starts a recharge order. fuid, type, category, productid and roomid are always sent;
	 * vip_productid only when non-zero, and cardno and password only when non-null. The reply is
	 * parsed with parseWechatPayOrder.
	 */
	public HashMap<Object, Object> recharge(int fuid, int type, int category, int productid, String cardno, String password, int vip_productid, int roomId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			dataJson.put("category", category);
			dataJson.put("productid", productid);
			dataJson.put("roomid", roomId);
			if (vip_productid != 0) {
				dataJson.put("vip_productid", vip_productid);
			}
			if (cardno != null)
				dataJson.put("cardno", cardno);
			if (password != null)
				dataJson.put("password", password);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			String resp = HttpHelper.postForm(buildApiUrl("serv_android_recharge.php"), req);
			Logger.warn("recharge:responseString", resp);
			if (resp != null) {
				Logger.warn("打印充值的返回值", resp);
				result = ResponseParser.parseWechatPayOrder(resp);
			}
			result = handleSessionResult(result, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages a room's song list from a .do service on the web host, where the token travels in the
	 * query as well as as sessionid in the body.
	 */
	public HashMap<Object, Object> getSongList(int roomid, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("roomid", roomid);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getSongList:requestdate", req);
			String resp = HttpHelper.postForm(buildSessionUrl("lehaicoreservice/adminAnchorSong/song/getSongListByRoomid.do"), req);
			Logger.warn("getSongList:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseSongListResult(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same shape as replyPhotoComment but keyed by activity id aid, posted to serv_commentact.php,
	 * the endpoint publishFamilyDiscuss also uses.
	 */
	public HashMap<Object, Object> replyActivityComment(int aid, int fuid, int auid, String anickname, int buid, String bnickname, String note, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("aid", aid);
			dataJson.put("auid", auid);
			dataJson.put("anickname", anickname);
			dataJson.put("buid", buid);
			dataJson.put("bnickname", bnickname);
			dataJson.put("note", note);

			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("replyActivityComment:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_commentact.php"), req);
			Logger.warn("replyActivityComment:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages system notices for fuid. The type string is sent and also picks the parser: "system"
	 * uses parseSystemMessageList, "glory" uses parseSystemNoticeList, and any other value leaves
	 * the result null even when the server answered.
	 */
	public HashMap<Object, Object> getSystemNews(int fuid, int startindex, int recordnum, String type, Context context) {
		JSONObject mainJson;
		HashMap<Object, Object> result = null;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getSystemNewsWithFuid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getnotifsys.php"), req);
			Logger.warn("getSystemNewsWithFuid:responseString", resp);
			if (resp != null) {
				if ("system".equals(type))
					result = ResponseParser.parseSystemMessageList(resp);
				else if ("glory".equals(type))
					result = ResponseParser.parseSystemNoticeList(resp);
			}

			result = handleSessionResult(result, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts a room action. fuid 0, null notes, flag -1 and a gameid of 0 or less are left out. The
	 * action code is also handed to parseRoomAction. Unlike most calls here, handleSessionResult
	 * runs only when a reply was parsed; otherwise null comes back directly.
	 */
	public HashMap<Object, Object> sendPrivilegeRequest(int roomid, int fuid, int action, String note, String note1, int flag, int gameid, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("roomid", roomid);
			if (fuid != 0) {
				dataJson.put("fuid", fuid);
			}
			dataJson.put("action", action);
			if (note != null)
				dataJson.put("note", note);
			if (note1 != null)
				dataJson.put("note1", note1);
			if (flag != -1)
				dataJson.put("flag", flag);
			if (gameid > 0)
				dataJson.put("gameid", gameid);
			json.put("data", dataJson);
			String req = json.toString();
			Logger.error("sendPrivilegeRequest req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_interact_shall.php"), req);
			Logger.error("sendPrivilegeRequest resp", resp);
			if (resp != null) {
				result = ResponseParser.parseRoomAction(resp, action);
				if (result != null) {
					result = handleSessionResult(result, context);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts gender with city fixed at 0 and xc_rank at 1 to serv_getboard.php; the reply goes
	 * through parseLaunchConfig.
	 */
	public HashMap<Object, Object> getBoardWithGender(int reserved, int gender, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("gender", gender);
			dataJson.put("city", 0);
			dataJson.put("xc_rank", 1);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getBoardWithGender:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getboard.php"), req);
			Logger.warn("getBoardWithGender:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseLaunchConfig(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Queries ApiConfig.salesBuyUrl with uid, roomId and saleKey. The body leaves out sessionid
	 * because the last addCommonParams flag is false, but buildSessionUrl still puts the token in
	 * the query. If building the JSON throws, json stays null and the post still goes out.
	 */
	public HashMap<Object, Object> getRechargeDialogState(int uid, int roomId, String saleKey) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		String json = null;
		JSONObject mainJson = new JSONObject();
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, false, ShowSelfApp.getAppContext());
			dataJson.put("uid", uid);
			dataJson.put("roomId", roomId);
			dataJson.put("saleKey", saleKey);
			mainJson.put("data", dataJson);
			json = mainJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resp = HttpHelper.postForm(buildSessionUrl(ApiConfig.salesBuyUrl), json);
		Logger.warn("getRechargeDialogState resp", resp);
		if (resp != null) {
			// parseStatusAndData writes the status fields into result itself and returns the data
			// object, which is stored under "data" only when present.
			JSONObject dataObj = ResponseParser.parseStatusAndData(result, resp);
			if (dataObj != null) {
				result.put("data", dataObj);
			}
		}
		return (HashMap<Object, Object>) handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Checks the client version by GET on v2/homepage/versionInfo with nt, uid and version_str in
	 * the query; version_str is written as given, without encoding.
	 */
	public HashMap<Object, Object> checkVersion(int nt, int uid, String version_str, Context context) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("nt", nt);
		map.put("uid", uid);
		map.put("version_str", version_str);
		String json = HttpHelper.sendGet(buildSessionUrlWithParams("v2/homepage/versionInfo", map));
		Logger.warn("feedBackAndCheckVersion:responseString", json);
		HashMap<Object, Object> result = null;
		if (json != null) {
			result = ResponseParser.parseJsonData(json);
		}
		return handleSessionResult(result, context);
	}

	/**
	 * Requests a song in a room. songId -1 means a free-text request, so pointName is sent instead
	 * of songId; any other value sends only the id, e.g. songId 42 sends songId 42 and no
	 * pointName. The reply goes to parseNowMoney along with the context.
	 */
	public HashMap<Object, Object> userPointSong(int roomid, int uid, String nickname, String pointName, int songId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("roomid", roomid);
			dataJson.put("uid", uid);
			dataJson.put("nickname", nickname);

			if (songId == -1) {
				dataJson.put("pointName", pointName);
			} else {
				dataJson.put("songId", songId);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.error("userPointSong:requestdate", req);
			String resp = HttpHelper.postForm(buildSessionUrl("lehaicoreservice/custAnchorSong/song/custPointSong.do"), req);
			Logger.error("userPointSong:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseNowMoney(resp, context);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Loads a profile. fuid is sent only when positive; 0 or less omits it, so the body carries
	 * only the common fields. The reply goes through parseUserInfo.
	 */
	public HashMap<Object, Object> getProfileWithUid(int fuid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);

			if (fuid > 0) {
				dataJson.put("fuid", fuid);
			}
			mainJson.put("data", dataJson);
			Logger.warn("getProfileWithUid:requestdate", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_getprofile.php"), mainJson.toString());
			Logger.warn("getProfileWithUid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseUserInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 接口名：serv_order.php
	 */
	public HashMap<Object, Object> orderProduct(int productid, Integer reciverUid, Integer actid, int money, Context context) {

		// Creates an order for productid. A null reciverUid or actid and a money of 0 each leave
		// their key out, and status is always 0. Example: productid 5, reciverUid null, actid 9,
		// money 0 sends productid 5, actid 9 and status 0.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("productid", productid);
			if (reciverUid != null) {
				dataJson.put("fuid", reciverUid.intValue());
			}
			if (actid != null) {
				dataJson.put("actid", actid.intValue());
			}
			if (money != 0) {
				dataJson.put("money", money);
			}
			dataJson.put("status", 0);

			mainJson.put("data", dataJson);
			Logger.warn("orderProductWithPid:requestdate", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_order.php"), mainJson.toString());
			Logger.warn("orderProductWithPid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts an empty JSON object as the body; the session and gift ids go in the path, e.g. 12 and
	 * "g7" give games/pkgame/12/punishGift/g7, and the token goes in the query map. The reply goes
	 * through parseStatusWithFallback.
	 */
	public HashMap<Object, Object> punishGift(int sessionId, String giftId) {
		String token = PrefsUtils.loadLoginInfo(ShowSelfApp.getAppContext()).getAccessToken();
		JSONObject mainJson = new JSONObject();
		String json = mainJson.toString();
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		String resp = HttpHelper.postJson(buildUrlWithParams(String.format("games/pkgame/%s/punishGift/%s", Integer.valueOf(sessionId), giftId), params), json);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseStatusWithFallback(resp);
		}

		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Pages the list from serv_getinteractusers.php for uid, sent as fuid; type is a string here,
	 * and the reply is read by parseFriendList.
	 */
	public HashMap<Object, Object> getMemberList(int uid, String type, int startIndex, int recordNum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("startindex", startIndex);
			dataJson.put("recordnum", recordNum);
			dataJson.put("type", type);
			dataJson.put("fuid", uid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getMemberListWithUid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getinteractusers.php"), req);
			Logger.warn("getMemberListWithUid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFriendList(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Searches rooms. -1 for startindex, recordnum or type and an empty or null keyword each leave
	 * that key out, so a call with all of them unset sends only the common fields.
	 */
	public HashMap<Object, Object> searchShowRooms(int type, String keyword, int startindex, int recordnum, boolean allrooms) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			if (startindex != -1) {
				dataJson.put("startindex", startindex);
			}
			if (recordnum != -1) {
				dataJson.put("recordnum", recordnum);
			}
			if (type != -1) {
				dataJson.put("type", type);
			}
			if (!TextUtils.isEmpty(keyword)) {
				dataJson.put("keyword", keyword);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("searchShowRooms req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_searchroom_shall.php"), req);
			Logger.warn("searchShowRooms resp", resp);

			// allrooms chooses which array parseRooms reads from the reply: "rooms" when true,
			// "recommend_rooms" when false.
			String name = allrooms ? "rooms" : "recommend_rooms";

			if (resp != null) {
				result = ResponseParser.parseRooms(resp, name);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reports a payment result to the deduct service on the web host. Every argument is sent as
	 * given; a null string drops its key, since JSONObject.put removes a key whose value is null.
	 * The reply is parsed with parseOrder.
	 */
	public HashMap<Object, Object> tencentDeduct(int fuid, String orderid, int retcode, String sessionId, int flag, String sessionType, String openid, String openkey, String pf, String pfkey, String paytoken, int amt, int productid, int isqquser, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("orderid", orderid);
			dataJson.put("retcode", retcode);
			dataJson.put("sessionId", sessionId);
			dataJson.put("sessionType", sessionType);
			dataJson.put("openid", openid);
			dataJson.put("openkey", openkey);
			dataJson.put("pf", pf);
			dataJson.put("productid", productid);
			dataJson.put("pfkey", pfkey);
			dataJson.put("paytoken", paytoken);
			dataJson.put("amt", amt);
			dataJson.put("isqquser", isqquser);
			dataJson.put("flag", flag);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("tencentDeduct:requestdate", req);
			String resp = HttpHelper.postForm(buildSessionUrl("coreservice/system/qqPayment/deduct.do"), req);
			Logger.warn("tencentDeduct:responseString", resp);
			if (resp != null) {
				Logger.warn("打印充值的返回值", resp);
				result = ResponseParser.parseOrder(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gives gifts to fuid; gids is a string. type and category are sent only when non-zero, note
	 * always.
	 */
	public HashMap<Object, Object> giveGift(int fuid, String gids, int type, String note, Context context, int category) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			if (type != 0) {
				dataJson.put("type", type);
			}
			if (category != 0) {
				dataJson.put("category", category);
			}
			dataJson.put("gids", gids);
			dataJson.put("note", note);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("giveGiftWithFuid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_givegifts.php"), req);
			Logger.warn("giveGiftWithFuid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uploads a chat image as the "image" part to ApiConfig.uploadMsgPicUrl formatted with fuid,
	 * with platform 2 and isCheckDisable false in the query. A null path passes a null File to
	 * postFile. After session handling, the message and the isNew flag are added to the result so
	 * the receiver gets back the message the upload belongs to.
	 */
	public HashMap<Object, Object> uploadPhoto(int fuid, String audioPath, Context context, ChatMessage messageInfo, boolean isNew) {
		HashMap<Object, Object> result = null;
		try {
			File audio = null;
			if (audioPath != null) {
				audio = new File(audioPath);
				// Existence is only logged; the file is handed to the upload whether or not it
				// exists.
				if (audio.exists()) {
					Logger.warn("audio.isexit()------------>", "true" + audioPath);
				}
			}

			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("platform", 2);
			params.put("isCheckDisable", false);
			String resp = HttpHelper.postFile(buildSessionUrlWithParams(String.format(ApiConfig.uploadMsgPicUrl, Integer.valueOf(fuid)), params), audio, "image");
			Logger.warn("uploadPhoto:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseImageUrls(resp);
			}
			result = handleSessionResult(result, context);
			if (result != null) {
				result.put("messageInfo", messageInfo);
				result.put("newHandle", isNew);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts to games/redpacket/rooms/{roomId}/packetgames as JSON. No common fields are added: the
	 * body carries uid, coinAmount, copies and the token as sessionid, and the query carries the
	 * token again as accessToken. Any JSON error leaves null.
	 */
	public HashMap<Object, Object> getCardAchievement(int uid, String coinAmount, String copies, int roomId) {
		String sessionId = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> result = null;
		try {
			JSONObject mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			dataJson.put("uid", uid);
			dataJson.put("coinAmount", coinAmount);
			dataJson.put("copies", copies);
			dataJson.put("sessionid", sessionId);
			mainJson.put("data", dataJson);
			String json = mainJson.toString();
			Logger.warn("getCardAchivement req", json);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("accessToken", sessionId);
			String resp = HttpHelper.postJson(buildUrlWithParams(String.format("games/redpacket/rooms/%s/packetgames", Integer.valueOf(roomId)), params), json);
			Logger.warn("getCardAchivement resp", resp);
			if (resp != null) {
				result = ResponseParser.parseStatusWithConnect(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts an interaction of the given string type on objectid. A null note, a fuid of 0 or less
	 * and a productid of 0 are left out.
	 */
	public HashMap<Object, Object> interactWithObject(int objectid, String type, String note, int reserved, int fuid, int productid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("objectid", objectid);
			dataJson.put("type", type);
			if (note != null) {
				dataJson.put("note", note);
			}
			if (fuid > 0) {
				dataJson.put("fuid", fuid);
			}
			if (productid != 0) {
				dataJson.put("productid", productid);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("interactWithObjectid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_interact.php"), req);
			Logger.warn("interactWithObjectid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Logs in through a third-party account and first points the host override back at
	 * ServerConfig.apiUrl. sourceType chooses the endpoint and how the open id becomes the
	 * account: types 1, 2 and 3 prefix it with a fixed tag, 5 and 8 send it bare, and type 2 also
	 * sends nickname, gender and figure URL. Any other type leaves methodUrl null, so the post
	 * goes to the bare API host.
	 */
	public HashMap<Object, Object> loginWithWeibo(int sourceType, String openId, String accessToken, long expire, String nick_name, String userSex, String figureurl, int roomid, Context context) {
		ServerConfig.setApiUrlOverride(ServerConfig.apiUrl);
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;

		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, false, context);
			dataJson.put("type", sourceType);
			dataJson.put("roomid", roomid);
			String methodUrl = null;
			switch (sourceType) {
			case 2:
				dataJson.put("account", "qq" + openId);
				dataJson.put("nickname", nick_name);
				dataJson.put("gender", userSex);
				dataJson.put("figureurl_2", figureurl);
				methodUrl = "serv_loginqq.php";
				break;
			case 1:
				dataJson.put("account", "sina" + openId);
				methodUrl = "serv_loginweibo.php";
				break;
			case 5:
				dataJson.put("account", openId);
				methodUrl = "serv_loginweixin.php";
				break;
			case 3:
				dataJson.put("account", "renren" + openId);
				methodUrl = "serv_loginrenren.php";
				break;
			case 8:
				dataJson.put("account", openId);
				methodUrl = "serv_logindypns.php";
				break;
			default:
				break;
			}

			dataJson.put("token_expire", expire);
			dataJson.put("token", accessToken);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("loginWithWeibo:requestString", req);
			String resp = HttpHelper.postForm(buildApiUrl(methodUrl), req);
			Logger.warn("loginWithWeibo:responseString", resp);
			// loginAndSave parses the reply and, on status 0 with a token, replaces loginUser and
			// saves it.
			result = loginAndSave(resp, sourceType, openId, null, accessToken, String.valueOf(expire), context);
			// The third-party id, login type and token are recorded and the user saved again only
			// when loginUser holds a token. Type 8 stores the msisdn from the reply, when present,
			// through LoginPrefs instead of on the user.
			if (loginUser != null && loginUser.getAccessToken() != null) {
				switch (sourceType) {
				case 2:
					loginUser.setQqOpenId(openId);
					break;
				case 1:
					loginUser.setSinaWeiboId(openId);
					break;
				case 3:
					loginUser.setRenrenId(openId);
					break;
				case 8:
					if (result.containsKey("msisdn")) {
						String msisdn = (String) result.get("msisdn");
						LoginPrefs.getInstance().saveThirdPartyLogin(8, msisdn, accessToken, "");
					}
					break;
				default:
					break;
				}
				loginUser.setLoginType(sourceType);
				loginUser.setThirdPartyToken(accessToken);
				PrefsUtils.saveLoginInfo(context, loginUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts type, current version and note to serv_syssetup.php; the reply is read with
	 * parseAppVersion.
	 */
	public HashMap<Object, Object> feedbackVersion(int type, String currver, String note, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("currver", currver);
			dataJson.put("note", note);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("feedBackAndCheckVersion:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_syssetup.php"), req);
			Logger.warn("feedBackAndCheckVersion:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseAppVersion(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts family details to serv_editfamily.php with request_type always set. Every boxed or
	 * string argument that is null is left out, so an edit can carry only the fields it changes.
	 * The two paths become the "poster" and "medal" file parts sent with the JSON; a null path
	 * passes null for that part.
	 */
	public HashMap<Object, Object> commitFamily(int request_type,
												String family_name,
												String family_introduction,
												Integer family_id,
												Integer image_type,
												Integer family_curr_class,
												String family_notice,
												String posterPath, String medalPath, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("request_type", request_type);
			if (family_name != null) {
				dataJson.put("family_name", family_name);
			}
			if (family_introduction != null) {
				dataJson.put("family_introduction", family_introduction);
			}
			if (family_id != null) {
				dataJson.put("family_id", family_id);
			}
			if (image_type != null) {
				dataJson.put("image_type", image_type);
			}
			if (family_curr_class != null) {
				dataJson.put("family_curr_class", family_curr_class);
			}
			if (family_notice != null) {
				dataJson.put("family_notice", family_notice);
			}
			File poster = posterPath != null ? new File(posterPath) : null;
			File medal = medalPath != null ? new File(medalPath) : null;
			mainJson.put("data", dataJson);
			Logger.warn("cmupFamily req", mainJson.toString());
			String resp = HttpHelper.postMultipartFiles(buildApiUrl("serv_editfamily.php"),
					poster, medal, mainJson.toString(), "poster", "medal");

			Logger.warn("cmupFamily resp", resp);
			// An empty body is treated the same as no body and gives null.
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFamilyInfo(resp);
			} else {
				result = null;
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reports the outcome of an uploaded media file. status 0 is left out. is_video chooses
	 * whether file_id is sent as vid or as mid.
	 */
	public HashMap<Object, Object> uploadMediaStatus(int status, String fail_descr, String file_id, boolean is_video, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (status != 0) {
				dataJson.put("status", status);
			}
			if (fail_descr != "") {
				dataJson.put("fail_descr", fail_descr);
			}
			if (is_video) {
				dataJson.put("vid", file_id);
			} else {
				dataJson.put("mid", file_id);
			}

			mainJson.put("data", dataJson);
			Logger.warn("uploadMediaStatus req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_report_uploadmedia_status.php"), mainJson.toString());

			Logger.warn("uploadMediaStatus resp", resp);
			// Uses isEmpty, so an empty reply is skipped like a missing one.
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseStatus(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取pk房间的状态
	 *
	 * @param roomid 房间号
	 */
	public HashMap<Object, Object> getRoomTagList(int roomid, boolean isLastPK) {
		// Reads a room's PK status by GET; isLastPK is sent as isNew and appears as true or false
		// in the query.
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		params.put("isNew", isLastPK);
		String resp = HttpHelper.sendGet(buildUrlWithParams(String.format("games/pkgame/room/%s/status", Integer.valueOf(roomid)), params));
		Logger.error("getRoomTagList resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parsePkInfo(resp);
		}

		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Posts only the common fields with the session to serv_logout.php. It does not touch
	 * loginUser or the saved login info.
	 */
	public HashMap<Object, Object> logout(Context context) {
		JSONObject mainJson = new JSONObject();

		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("logout:requestString", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_logout.php"), req);
			Logger.warn("logout:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists SMS payment products for an operator id; parseRechargeList is called with 1 here and
	 * with 2 in getRechargeValues.
	 */
	public HashMap<Object, Object> getSmsList(Context context, int opr_id) {

		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("opr_id", opr_id);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getsmsLIST:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_smspay_products.php"), req);
			Logger.warn("getsmsLIST:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseRechargeList(resp, 1);
			}
			result = handleSessionResult(result, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Updates profile fields and optionally the avatar. Each value goes through putOptional, which
	 * records its key, and the recorded keys are sent joined by commas as "field". Example:
	 * nickname "Ann" and gender 2 with nothing else set give username and gender in the body and
	 * field "username,gender". Passwords are added after the profile values.
	 */
	public HashMap<Object, Object> updateProfile(UserPageInfo userPageInfo, String pass, String oldPass, String path, int avatar_type, Context context) {

		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			// avatar_type is put before the common fields and is always sent, even when nothing
			// else changes.
			dataJson.put("avatar_type", avatar_type);
			this.addCommonParams(dataJson, true, true, true, context);
			List<String> fields = new ArrayList<String>();
			if (userPageInfo != null) {
				this.putOptional(dataJson, fields, userPageInfo.getNickname(), 0, "username");
				this.putOptional(dataJson, fields, userPageInfo.getEmail(), 0, "email");
				this.putOptional(dataJson, fields, null, userPageInfo.getGender(), "gender");
				this.putOptional(dataJson, fields, userPageInfo.getTagsText(), 0, "tags");
				this.putOptional(dataJson, fields, userPageInfo.getIntro(), 0, "intro");
				this.putOptional(dataJson, fields, userPageInfo.getInterest(), 0, "interest");
				if (userPageInfo.getBirthday() != null) {
					// Birthday is sent as whole seconds since the epoch cast to int; a date before
					// 1970 gives a negative value, which putOptional skips.
					this.putOptional(dataJson, fields, null, (int) (userPageInfo.getBirthday().getTime() / 1000), "birthday");
				}
				this.putOptional(dataJson, fields, userPageInfo.getOccupation(), 0, "occupation");
				this.putOptional(dataJson, fields, userPageInfo.getAffectiveStatus(), 0, "affectivestatus");
				this.putOptional(dataJson, fields, userPageInfo.getLocationText(), 0, "location");
				this.putOptional(dataJson, fields, userPageInfo.getEducation(), 0, "education");
				this.putOptional(dataJson, fields, userPageInfo.getMeasurements(), 0, "measurements");
				this.putOptional(dataJson, fields, userPageInfo.getBloodType(), 0, "bloodtype");
				this.putOptional(dataJson, fields, null, userPageInfo.getWeight(), "weight");
				this.putOptional(dataJson, fields, userPageInfo.getCompany(), 0, "company");
				this.putOptional(dataJson, fields, userPageInfo.getSalary(), 0, "salary");
				this.putOptional(dataJson, fields, userPageInfo.getSchool(), 0, "graduateschool");
				this.putOptional(dataJson, fields, null, userPageInfo.getHeight(), "height");
			}

			this.putOptional(dataJson, fields, pass, 0, "pass");
			this.putOptional(dataJson, fields, oldPass, 0, "old_pass");
			StringBuffer fieldbuffer = new StringBuffer();
			// Joining leaves a trailing comma that is cut off below; with no fields the string
			// stays empty and field is sent as "".
			if (fields.size() > 0) {
				for (int i = 0; i < fields.size(); i++) {
					fieldbuffer.append(fields.get(i)).append(",");
				}
			}
			File audio = null;
			if (path != null) {
				audio = new File(path);
				audio.exists();
			}
			String string = fieldbuffer.toString();
			if (string.length() > 0) {
				string = string.substring(0, string.length() - 1);
			}

			dataJson.put("field", string);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			String resp;
			// Multipart only when a path was given and the file exists; otherwise a plain form
			// post without the image.
			if (path != null && audio.exists()) {
				resp = HttpHelper.postMultipartWithContext(buildApiUrl("serv_updateprofile.php"), audio, null, req, "image", context);
			} else {
				resp = HttpHelper.postForm(buildApiUrl("serv_updateprofile.php"), req);
			}
			Logger.warn("updateProfileWithUser:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseUserProfile(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * GETs the room list for a home page position with ver and paging in the query and reads the
	 * "themeRooms" array. The position is formatted with %s, so a null Integer becomes the text
	 * "null" in the path.
	 */
	public HashMap<Object, Object> getPropListByPosition(Integer position, int startIndex, int recordNum) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("ver", AppInfo.getInstance().getVersionName());
		params.put("startIndex", startIndex);
		params.put("recordNum", recordNum);
		String url = buildSessionUrlWithParams(String.format("v2/homepage/rooms/%s", position), params);
		String resp = HttpHelper.sendGet(url);

		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseHomeData(resp, "themeRooms");
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Searches users by keyword; a null keyword is left out. type is fixed at 1, and enterType is
	 * sent as subtype.
	 */
	public HashMap<Object, Object> searchUser(String keyword, int startindex, int recordnum, int enterType, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (keyword != null) {
				dataJson.put("keyword", keyword);
			}
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			dataJson.put("type", 1);
			dataJson.put("subtype", enterType);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("seachUserWithKeyword:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_searchuser.php"), req);
			Logger.warn("seachUserWithKeyword:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFriendList(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// type 1 uploads an image, any other type a media file
	public HashMap<Object, Object> uploadMedia(String path, int type, int duration, Context context) {
		// duration 0 and type -1 are left out of the body, but type -1 still uploads under the
		// "media" part name. The file is posted to serv_upload4chat.php with the JSON; its
		// existence is only logged, never checked before sending.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		String resoureName = "";
		try {
			if (type == 1) {
				resoureName = "image";
			} else {
				resoureName = "media";
			}
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (duration != 0) {
				dataJson.put("duration", duration);
			}
			if (type != -1) {
				dataJson.put("type", type);
			}
			File audio = null;
			if (path != null) {
				audio = new File(path);
				if (audio.exists()) {
					Logger.warn("audio.isexit()------------>", "true" + path);
				}
			}

			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("uploadPhoto:requestdate", req);
			String resp = HttpHelper.uploadFile(buildApiUrl("serv_upload4chat.php"), audio, req, resoureName);
			Logger.warn("uploadPhoto:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseSmsMediaResult(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages system products by category and subcategory strings; act_id and roomid are left out
	 * when -1.
	 */
	public HashMap<Object, Object> getSystemProducts(String category, int startindex, int recordnum, String subcategory, int act_id, int roomid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("category", category);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			dataJson.put("subcategory", subcategory);
			if (act_id != -1) {
				dataJson.put("act_id", act_id);
			}
			if (roomid != -1) {
				dataJson.put("roomid", roomid);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getSystemProductWithType:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getsysproducts.php"), req);
			Logger.warn("getSystemProductWithType:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseProductList(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * type is sent only when non-null and non-empty, param1 only when non-zero.
	 */
	public HashMap<Object, Object> activate(String type, int param1, Context context) {

		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;

		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (type != null && !"".equals(type)) {
				dataJson.put("type", type);
			}
			if (param1 != 0) {
				dataJson.put("param1", param1);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("serActivate:requestString", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_activate.php"), req);
			Logger.warn("serActivate:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 接口名：serv_getcode.php
	 *
	 * @param mobile  手机号
	 * @param type    类型，1和4时带上sessionid
	 * @param account 用户Id
	 */
	public HashMap<Object, Object> getIdentifyingCode(String mobile, int type, String account, Context context) {

		// Requests a verification code for a mobile number. Types 1 and 4 include the session id
		// in the body, every other type omits it; account is sent only when non-null.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;

		try {
			JSONObject dataJson = new JSONObject();
			if (type == 1 || type == 4) {
				this.addCommonParams(dataJson, true, true, true, context);
			} else {
				this.addCommonParams(dataJson, true, true, false, context);
			}
			dataJson.put("type", type);
			dataJson.put("mobile", mobile);

			if (account != null) {
				dataJson.put("account", account);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getIdentifyingCode:requestdate", req);

			String resp = HttpHelper.postForm(buildApiUrl("serv_getcode.php"), req);
			Logger.warn("getIdentifyingCode:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 接口名：serv_bindmobile.php
	 *
	 * @param account 用户id
	 * @param type    类型，1和4时带上sessionid
	 * @param mobile  手机号
	 * @param code    验证码
	 */
	public HashMap<Object, Object> submitIdentifyingCode(String mobile, int type, String account, String code, Context context) {

		// Submits the code as yz to serv_bindmobile.php. The session rule for types 1 and 4 is the
		// same as in getIdentifyingCode.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;

		try {
			JSONObject dataJson = new JSONObject();
			if (type == 1 || type == 4) {
				this.addCommonParams(dataJson, true, true, true, context);
			} else {
				this.addCommonParams(dataJson, true, true, false, context);
			}
			dataJson.put("type", type);
			dataJson.put("mobile", mobile);
			if (account != null) {
				dataJson.put("account", account);
			}
			dataJson.put("yz", code);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("submitIdentifyingCode:requestdate", req);

			String resp = HttpHelper.postForm(buildApiUrl("serv_bindmobile.php"), req);
			Logger.warn("submitIdentifyingCode:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shared by account, registration and third-party logins. A null response gives null. On
	 * status 0 it saves the bgswitch preference as true when the server sent 0, marks the session
	 * inactive and takes loginUser from "loginresult"; only a user with a token is then completed
	 * and saved. Other status codes return the parsed map without touching any state.
	 */
	public HashMap<Object, Object> loginAndSave(String resp, int sourceType, String account, String password, String token, String tokenExpire, Context context) {
		HashMap<Object, Object> result;
		if (resp != null) {
			result = ResponseParser.parseSettings(resp, context);
			if (result != null) {
				// A non-null parse result must carry an Integer under the status code key, and a
				// status 0 result must also carry bgswitch and loginresult.
				int statuscode = (Integer) result.get(ApiConfig.statusCodeKey);
				if (statuscode == 0) {
					int bgswitch = (Integer) result.get("bgswitch");
					PrefsUtils.saveBgSwitch(ShowSelfApp.getAppContext(), bgswitch == 0);
					ShowSelfApp.setSessionActive(false);
					loginUser = (UserInfo) result.get("loginresult");
					AppInfo appInfo = AppInfo.getInstance();
					if (loginUser.getAccessToken() != null) {

						loginUser.setAccount(account);
						// The sync interval has a floor: values up to 15 become 15, so 10 gives 15
						// and 30 stays 30. The sync count is at least 1.
						if (loginUser.getSyncInterval() > 15) {
							appInfo.setSyncInterval(loginUser.getSyncInterval());
						} else {
							appInfo.setSyncInterval(15);
						}
						if (loginUser.getSyncCount() >= 1) {
							appInfo.setSyncCount(loginUser.getSyncCount());
						} else {
							appInfo.setSyncCount(1);
						}
						// Host and port are replaced only as a pair and only when the host is
						// non-null and the port positive; otherwise the earlier values stay.
						if (loginUser.getServerHost() != null && loginUser.getServerPort() > 0) {
							appInfo.setServerHost(loginUser.getServerHost());
							appInfo.setServerPort(loginUser.getServerPort());
						}
						// System info is saved before login info, both through the given context.
						PrefsUtils.saveSystemInfo(context, appInfo);
						PrefsUtils.saveLoginInfo(context, loginUser);
					}
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Posts an order id to serv_get_androidrecharge_result.php and reads the reply with
	 * parseRetMsg.
	 */
	public HashMap<Object, Object> getRechargeResult(String resultPay, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("orderid", resultPay);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getRechargeResult:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_get_androidrecharge_result.php"), req);
			Logger.warn("getRechargeResult:responseString", resp);
			if (resp != null) {
				Logger.warn("打印充值结果的返回值", resp);
				result = ResponseParser.parseRetMsg(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uploads a file as the "image" part to filePath, which is used as the full URL, with empty
	 * extra data; no common fields or token are added here.
	 */
	public HashMap<Object, Object> uploadImage(String filePath, File audio) {
		String resp = HttpHelper.postFileWithData(filePath, audio, "image", "");
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseData(resp);
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Logs in with account and password, points the host override back at ServerConfig.apiUrl
	 * first, and sends no sessionid in the body. The reply does not pass through
	 * handleSessionResult; loginAndSave handles success. A JSON error returns null.
	 */
	public HashMap<Object, Object> loginWithAccount(String account, String pswd, int roomid, Context context) {
		ServerConfig.setApiUrlOverride(ServerConfig.apiUrl);
		JSONObject mainJson;
		HashMap<Object, Object> result;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, false, context);
			dataJson.put("account", account);
			dataJson.put("pass", pswd);
			dataJson.put("roomid", roomid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();

			String resp = HttpHelper.postForm(buildApiUrl("serv_login.php"), req);
			Logger.warn("loginWithAccount:responseString", resp);
			result = loginAndSave(resp, 0, account, pswd, null, null, context);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Uploads an album photo with optional tags and note. The JSON is sent without the "data"
	 * wrapper. The URL is built by buildSessionUrl, extended with fromApp, platform and
	 * isCheckDisable, and only then passed to String.format with fuid, so ApiConfig.uploadPhotoUrl
	 * must hold the one format placeholder.
	 */
	public HashMap<Object, Object> uploadPhotoWithTags(String note, String filePath, int fuid, String tags, Context context) {
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (tags != null) {
				dataJson.put("tags", tags);
			}
			if (note != null) {
				dataJson.put("note", note);
			}
			File audio = new File(filePath);
			String req = dataJson.toString();
			Logger.warn("uploadPhoto:requestdate", req);
			String resp = HttpHelper.postFileWithData(String.format(buildSessionUrl(ApiConfig.uploadPhotoUrl) + "&fromApp=true&platform=2&isCheckDisable=false", Integer.valueOf(fuid)), audio, "image", req);
			Logger.warn("uploadPhoto:responseString", resp);
			Logger.warn("上传图片", resp);
			if (resp != null) {
				result = ResponseParser.parseAlbumCategories(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 接口名：serv_verifyaccount.php
	 *
	 * @param msisdn_or_email 手机号或者邮箱
	 */
	public HashMap<Object, Object> checkAccountOnly(String msisdn_or_email, String type, Context context) {

		// Posts the key and its type to serv_verifyaccount.php without a session id; the parsed
		// reply is returned directly, without session handling.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;

		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, false, context);
			dataJson.put("key", msisdn_or_email);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("checkAccountOnly:requestString", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_verifyaccount.php"), req);
			Logger.warn("checkAccountOnly:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 军团贡献排行榜
	 */
	public HashMap<Object, Object> getArmyContribution(String armyGroupId, String startindex, String recordnum) {
		// Pages contribution rankings for an army group on the web host; the id and paging values
		// are passed as strings. Any exception is caught.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("armyGroupId", armyGroupId);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getArmyContribution req", req);
			String json = HttpHelper.postForm(buildSessionUrl("armyservice/armygroupmemberinfo/getarmygroupcontribution.do"), req);
			Logger.warn("getArmyContribution resp", json);
			if (json != null) {
				result = ResponseParser.parseArmyContribution(json);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 验证输入的手机号和验证码
	 */
	public HashMap<Object, Object> checkPin(String account, String mobile, String pin, Context context) {
		// Posts mobile, account and code as yz to serv_check_code.php without a session id; like
		// checkAccountOnly, it skips handleSessionResult.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, false, context);
			dataJson.put("mobile", mobile);
			dataJson.put("account", account);
			dataJson.put("yz", pin);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("checkping:requestString", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_check_code.php"), req);
			Logger.warn("checkpin:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Registers and logs in with one call. birthday must be non-null because it is converted to
	 * seconds with getTime. A null location and an empty invite_code are left out, and invite_code
	 * goes out as referee_showid. A non-empty avatar path switches to a multipart post, and
	 * loginAndSave handles the reply as a login.
	 */
	public HashMap<Object, Object> registerAccount(String userName, String password, String type, String nickname, int sex, Date birthday, String avatarPath, String location, String invite_code, int roomid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, false, context);
			dataJson.put("account", userName);
			dataJson.put("pass", password);
			dataJson.put("roomid", roomid);

			if (type != null) {
				dataJson.put("type", type);
			}
			dataJson.put("nickname", nickname);
			dataJson.put("gender", sex);
			dataJson.put("birthday", (int) (birthday.getTime() / 1000));
			if (location != null) {
				dataJson.put("location_full_str", location);
			}
			if (!TextUtils.isEmpty(invite_code)) {
				dataJson.put("referee_showid", invite_code);
			}
			File audio = null;
			if (!TextUtils.isEmpty(avatarPath)) {
				audio = new File(avatarPath);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			String resp;
			if (audio == null) {
				resp = HttpHelper.postForm(buildApiUrl("serv_reg.php"), req);
			} else {
				resp = HttpHelper.postMultipartWithContext(buildApiUrl("serv_reg.php"), audio, null, req, "image", context);
			}
			Logger.warn("registerAccount:responseString", resp);
			result = loginAndSave(resp, 0, userName, password, null, null, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uploads a chat video as the "videoStream" part with platform 2 in the query; the two info
	 * logs bracket the upload with timestamps. On a parsed reply it adds the local path, the
	 * compressed flag and the message before session handling, so the receiver can update that
	 * message.
	 */
	public HashMap<Object, Object> uploadVideo(String path, boolean compressed, Context context, ChatMessage messageInfo) {
		HashMap<Object, Object> result = null;
		try {
			File audio = null;
			if (path != null) {
				audio = new File(path);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("platform", 2);
			Logger.info("chatSendVideo", "---" + System.currentTimeMillis());
			String resp = HttpHelper.postFile(buildSessionUrlWithParams(ApiConfig.uploadMsgVideoUrl, params), audio, "videoStream");
			Logger.info("chatSendVideo", "---" + System.currentTimeMillis());
			Logger.warn("uploadVideo:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseVideoUrl(resp);
				if (result != null) {
					result.put("videoPath", path);
					result.put("compressed", compressed);
					result.put("messageInfo", messageInfo);
				}
			}
			result = handleSessionResult(result, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取标签数据
	 */
	public HashMap<Object, Object> getTags(HashMap<Object, Object> params) {
		// GETs tags with the caller's params in the query; buildUrlWithParams adds ver and
		// accessToken after them.
		String resp = HttpHelper.sendGet(buildUrlWithParams("v2/homepage/tags", params));
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseTags(resp);
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	// 处理服务器返回的数据
	public HashMap<Object, Object> handleSessionResult(HashMap<Object, Object> result, Context context) {
		// Checks every parsed reply for two login-state codes. A null map stays null, and any
		// other map must hold an Integer under the status code key. The expired code clears
		// loginUser; both codes then send the same broadcast with the server message, skip_to_page
		// 1 and error_session. With a null context no broadcast is sent, but the expired code
		// still clears loginUser. The map itself is always returned unchanged.
		if (result == null) {
			return null;
		}
		if (result != null) {
			int statuscode = (Integer) result.get(ApiConfig.statusCodeKey);
			if (statuscode == ApiConfig.sessionExpiredCode) {
				this.loginUser = null;
				if (context == null) {
					return result;
				}
				Intent broadcastIntent = new Intent();
				// setPackage limits the broadcast to this app's own package.
				broadcastIntent.setPackage(Tracker.getPackageInfo(context).packageName);
				broadcastIntent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
				broadcastIntent.putExtra("message", (String) result.get(ApiConfig.messageKey));
				broadcastIntent.putExtra("skip_to_page", 1);
				broadcastIntent.putExtra("error_session", "error_session");
				context.getApplicationContext().sendBroadcast(broadcastIntent);
				return result;
			} else if (statuscode == ApiConfig.loginRequiredCode) {
				if (context == null) {
					return result;
				}
				Intent broadcastIntent = new Intent();
				broadcastIntent.setPackage(Tracker.getPackageInfo(context).packageName);
				broadcastIntent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
				broadcastIntent.putExtra("message", (String) result.get(ApiConfig.messageKey));
				broadcastIntent.putExtra("skip_to_page", 1);
				broadcastIntent.putExtra("error_session", "error_session");
				context.getApplicationContext().sendBroadcast(broadcastIntent);
				return result;
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Runs a notification sync that reports through the handler rather than a return value. It
	 * sends the last dateline, sync time and resource version from LoginPrefs, the user's fox id
	 * from GiftProvider and the current time in seconds. parseSyncData receives the context,
	 * handler and receiveFox flag, and afterwards sendUnreadBroadcast may tell the UI to refresh.
	 * There is no handleSessionResult step here.
	 */
	public void getNotifications(Date lastSyncTime, HashMap<Object, Object> params, Context context, Handler handler, boolean receiveFox) {
		JSONObject mainJson;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			LoginPrefs prefs = LoginPrefs.getInstance();
			long dateline = prefs.getDateline();
			GiftProvider provider = GiftProvider.getInstance();
			if (loginUser == null) {
				// Falls back to the saved login when loginUser is null, since the fox id lookup
				// needs a user id.
				loginUser = PrefsUtils.loadLoginInfo(context);
			}
			int foxId = provider.getFoxId(loginUser.getUserId());
			// The stored dateline is narrowed from long to int for the body.
			dataJson.put("dateline", (int) dateline);
			dataJson.put("last_sync_time", prefs.getSyncTime());
			dataJson.put("c_dateline", System.currentTimeMillis() / 1000);
			dataJson.put("resource_version", prefs.getSysreplyVersion());
			dataJson.put("foxid", foxId);
			dataJson.put("pushid", 0);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getNotifications:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getnotif.php"), req);
			Logger.warn("getNotifications:responseString", resp);
			HashMap<Object, Object> result = null;
			if (resp != null) {
				result = ResponseParser.parseSyncData(resp, context, handler, receiveFox);
			}
			sendUnreadBroadcast(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Adds the device, app and optional location/session fields every request carries
	public void addCommonParams(JSONObject json, boolean withLongitude, boolean withLatitude, boolean withSession, Context context) {
		// Reads the saved system info once and copies its values. Coordinates come from AppConfig2
		// statics and sessionid is the saved access token. A JSONException stops filling partway
		// and leaves only the keys written so far. devicetoken and macaddr are always sent empty.
		try {
			AppInfo appInfo = PrefsUtils.getSystemInfo(context);
			if (withLongitude) {
				json.put("longitude", AppConfig2.longitude);
			}
			if (withLatitude) {
				json.put("latitude", AppConfig2.latitude);
			}
			if (withSession) {
				json.put("sessionid", PrefsUtils.loadLoginInfo(context).getAccessToken());
			}
			json.put("channelid", ApiConfig.getChannel(context));
			json.put("devicetoken", "");
			json.put("terminal", appInfo.getTerminal());
			json.put("sysver", appInfo.getSystemVersion());
			json.put("appver", appInfo.getVersionName());
			json.put("imei", appInfo.getImei());
			json.put("imsi", appInfo.getImsi());
			json.put("idfa", appInfo.getIdfa());
			json.put("pub_idfa", appInfo.getPublicIdfa());
			json.put("android_appver", appInfo.getVersionName());
			json.put("android_teltezo_appver", appInfo.getVersionName());
			json.put("android_jumei_appver", "3.1.7");
			json.put("mainVersion", appInfo.getVersionName());
			json.put("macaddr", "");
			json.put("rawmacaddr", appInfo.getRawMacAddress());
			json.put("baidu_userid", appInfo.getBaiduUserId());
			json.put("baidu_channelid", appInfo.getBaiduChannelId());
			json.put("skeyver", appInfo.getClientBuild());
			json.put("md5", PrefsUtils.getMd5(context));
			json.put("nt", NetworkInfo.getNetworkType(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a URL on the API host, which ServerConfig keeps apart from the web host used by the
	 * session builders. It carries skeyver, is_android=1 and ver but no token, so calls using it
	 * send the session as sessionid inside the body. Example: "serv_login.php" gives
	 * apihost/serv_login.php?skeyver=N&is_android=1&ver=V.
	 */
	public String buildApiUrl(String method) {
		StringBuffer sb = new StringBuffer();
		sb.append(ServerConfig.getApiHost());
		sb.append("/");
		if (method != null) {
			sb.append(method);
		}
		int skeyver = PrefsUtils.getSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getClientBuild();
		String versionName = Tracker.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
		sb.append((sb.toString().contains("?") ? "&skeyver=" : "?skeyver=") + skeyver + "&is_android=1&ver=" + versionName);
		Logger.warn("hostaddress：", ServerConfig.apiUrlOverride);
		// Logs the built URL at debug level under the tag sbUrl.
		Log.d("sbUrl", sb.toString());
		return sb.toString();
	}

	/**
	 * Like buildSessionUrl with extra query pairs: each entry is appended as &key=value after the
	 * token, in HashMap order and without encoding. Example: method "v2/homepage/versionInfo" with
	 * {uid=7} gives host/v2/homepage/versionInfo?skeyver=N&is_android=1&accessToken=T&uid=7. An
	 * empty map gives the plain session URL.
	 */
	public String buildSessionUrlWithParams(String method, HashMap<Object, Object> map) {
		StringBuffer sb = new StringBuffer();
		sb.append(ServerConfig.getWebHost());
		sb.append("/");
		if (method != null) {
			sb.append(method);
		}
		int skeyver = PrefsUtils.getSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getClientBuild();
		String accessToken = PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getAccessToken();
		sb.append((sb.toString().contains("?") ? "&skeyver=" : "?skeyver=") + skeyver + "&is_android=1&accessToken=" + accessToken);
		for (Map.Entry<Object, Object> entry : map.entrySet()) {
			sb.append("&" + entry.getKey() + "=" + entry.getValue());
		}
		Logger.warn("hostaddress：", sb.toString());
		return sb.toString();
	}

	/**
	 * Posts only the common fields to serv_getdiscovers.php and reads the items with
	 * parseDiscovers.
	 */
	public HashMap<Object, Object> getDiscovers() {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getDiscovers req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getdiscovers.php"), req);
			Logger.warn("getDiscovers resp", resp);
			if (resp != null) {
				result = ResponseParser.parseDiscovers(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Exchanges diamonds and parses the reply inline, as sendShowGift does: "fail" sets connect 1,
	 * other text sets connect 0, a missing status object returns null and a missing statuscode
	 * becomes -1. On success money and diamonds are copied. Here session handling runs inside the
	 * try.
	 */
	public HashMap<Object, Object> convertCoin(int diamond) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject mainJson = new JSONObject();
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("diamond", diamond);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("convertCoin req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_exchangediamond.php"), req);
			Logger.warn("convertCoin resp", resp);
			if (resp != null) {
				if (resp.equals("fail")) {
					result.put("connect", 1);
				} else {
					result.put("connect", 0);
					JSONObject root = new JSONObject(resp);
					JSONObject statusJson = root.optJSONObject("status");
					JSONObject dataObj = root.optJSONObject("data");
					if (statusJson == null) {
						return null;
					}
					int statuscode = statusJson.optInt("statuscode", -1);
					String messageStr = statusJson.optString("message");
					result.put(ApiConfig.statusCodeKey, statuscode);
					result.put(ApiConfig.messageKey, messageStr);
					if (statuscode == 0) {
						int money = dataObj.optInt("money");
						int diamonds = dataObj.optInt("diamonds");
						result.put("money", money);
						result.put("diamonds", diamonds);
					}
				}
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * GETs the rooms of a theme; ver and paging go in the query with startIndex and recordNum in
	 * camel case, as in getPropListByPosition.
	 */
	public HashMap<Object, Object> getShowRoomDetailList(int startIndex, int recordNum, int themeId) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("ver", AppInfo.getInstance().getVersionName());
		params.put("startIndex", startIndex);
		params.put("recordNum", recordNum);
		HashMap<Object, Object> result = null;
		try {
			String resp = HttpHelper.sendGet(buildSessionUrlWithParams(String.format("v2/homepage/rooms/theme/%s", Integer.valueOf(themeId)), params));
			Logger.warn("getShowRoomDetailList resp", resp);
			if (resp != null) {
				result = ResponseParser.parseRoomEntities(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * GETs gift records of a room with the token and paging in the query; type is also passed to
	 * parseGiftData.
	 */
	public HashMap<Object, Object> getGiftNotice(int type, int roomid, int startindex, int recordnum) {
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		params.put("recordnum", recordnum);
		params.put("startindex", startindex);
		params.put("type", type);
		String resp = HttpHelper.sendGet(buildUrlWithParams(String.format("v2/yrooms/%d/giftsinfo", Integer.valueOf(roomid)), params));
		Logger.warn("getGiftNotice resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseGiftData(resp, type);
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Sends the same fields as getUserAlbumWithUid with the same rules, posts them to
	 * serv_gethot.php and parses them the same way, but does not copy type into the result.
	 */
	public HashMap<Object, Object> getHotList(int fuid, int type, int gender, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (fuid > 0) {
				dataJson.put("fuid", fuid);
			}
			if (type > 0) {
				dataJson.put("type", type);
				dataJson.put("gender", gender);
			}
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getUserAlbumWithUid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_gethot.php"), req);
			Logger.warn("getUserAlbumWithUid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseAlbumAndMedia(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages records from serv_getusergiftsbyrank.php for fuid. type 1 uses parseGiftPersonList and
	 * type 3 parseWealthUsers; any other type still sends the request but returns null.
	 */
	public HashMap<Object, Object> getGiftPersons(int fuid, int type, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			dataJson.put("type", type);
			dataJson.put("fuid", fuid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getGiftPersonsWithUid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getusergiftsbyrank.php"), req);
			Logger.warn("getGiftPersonsWithUid:responseString", resp);
			if (resp != null) {
				if (type == 1) {
					result = ResponseParser.parseGiftPersonList(resp);
				} else if (type == 3) {
					result = ResponseParser.parseWealthUsers(resp);
				}
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages a room's point-song list from the custPointSongsList service on the web host; it logs
	 * under getSongList tags but uses parsePointSongResult.
	 */
	public HashMap<Object, Object> getPointSongList(int roomid, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("roomid", roomid);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getSongList:requestdate", req);
			String resp = HttpHelper.postForm(buildSessionUrl("lehaicoreservice/custAnchorSong/song/custPointSongsList.do"), req);
			Logger.warn("getSongList:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parsePointSongResult(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts a family join action; id 0 and a null note are left out, and an empty reply counts as
	 * none.
	 */
	public HashMap<Object, Object> joinFamily(int type, int familyId, int id, String note, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("family_id", familyId);
			if (id != 0) {
				dataJson.put("id", id);
			}
			if (note != null) {
				dataJson.put("note", note);
			}
			mainJson.put("data", dataJson);
			Logger.warn("joinFamily req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_joinfamily.php"), mainJson.toString());
			Logger.warn("joinFamily resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseJoinInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads rank details for fuid in a category; paging is fixed at startindex 0 and recordnum 10.
	 */
	public HashMap<Object, Object> getProfileValue(int fuid, int category, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("category", category);
			dataJson.put("startindex", 0);
			dataJson.put("recordnum", 10);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getProfileValueWithFuid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getrankdetail.php"), req);
			Logger.warn("getProfileValueWithFuid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseProfileValueResult(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts a new note for fuid in activity aid to serv_updateactintro.php.
	 */
	public HashMap<Object, Object> changeActivityDeclaration(int aid, int fuid, String note, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("aid", aid);
			dataJson.put("fuid", fuid);
			dataJson.put("note", note);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("changeActivityDeclaration:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_updateactintro.php"), req);
			Logger.warn("changeActivityDeclaration:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts a call request for fuid with from, to and max_time as given to serv_ppcall.php.
	 */
	public HashMap<Object, Object> privateCallConnection(int type, int fuid, String from, String to, int maxTime, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("fuid", fuid);
			dataJson.put("from", from);
			dataJson.put("to", to);
			dataJson.put("max_time", maxTime);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("privateCallConnection:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_ppcall.php"), req);
			Logger.warn("privateCallConnection:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid to serv_check_ppcall.php and reads the reply with parseRateInfo.
	 */
	public HashMap<Object, Object> checkPrivateCallState(int fuid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("checkPrivateCallState:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_check_ppcall.php"), req);
			Logger.warn("checkPrivateCallState:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseRateInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Registers a visitor without a session id, after pointing the host override back at
	 * ServerConfig.apiUrl. Unlike the other calls it lets a JSONException reach the caller, and
	 * saveVisitorLogin receives source type 4.
	 */
	public HashMap<Object, Object> loginWithVisitor(Context context) throws JSONException {
		ServerConfig.setApiUrlOverride(ServerConfig.apiUrl);
		JSONObject mainJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		this.addCommonParams(dataJson, true, true, false, context);
		mainJson.put("data", dataJson);
		String req = mainJson.toString();
		Logger.warn("loginWithVisitor:requestString", req);
		String resp = HttpHelper.postForm(buildApiUrl("serv_reg_visitor.php"), req);
		Logger.warn("loginWithVisitor:responseString", resp);
		return saveVisitorLogin(resp, 4, context);
	}

	/**
	 * Posts rewardids as a string with fuid and days to serv_rewardhalltaskext.php.
	 */
	public HashMap<Object, Object> commitAward(String rewardids, int fuid, int days, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("rewardids", rewardids);
			dataJson.put("days", days);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("commitAward req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_rewardhalltaskext.php"), req);
			Logger.warn("commitAward resp", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same success path as loginAndSave without the bgswitch preference or account: status 0 marks
	 * the session inactive and replaces loginUser, and a user with a token has its sync interval
	 * floored at 15 and sync count at 1, host and port copied as a pair, then system and login
	 * info saved. A null response gives null.
	 */
	public HashMap<Object, Object> saveVisitorLogin(String resp, int sourceType, Context context) {
		HashMap<Object, Object> result;
		if (resp != null) {
			result = ResponseParser.parseSettings(resp, context);
			if (result != null && ((Integer) result.get(ApiConfig.statusCodeKey)).intValue() == 0) {
				ShowSelfApp.setSessionActive(false);
				loginUser = (UserInfo) result.get("loginresult");
				AppInfo appInfo = AppInfo.getInstance();
				if (loginUser.getAccessToken() != null) {
					if (loginUser.getSyncInterval() > 15) {
						appInfo.setSyncInterval(loginUser.getSyncInterval());
					} else {
						appInfo.setSyncInterval(15);
					}
					if (loginUser.getSyncCount() >= 1) {
						appInfo.setSyncCount(loginUser.getSyncCount());
					} else {
						appInfo.setSyncCount(1);
					}
					if (loginUser.getServerHost() != null && loginUser.getServerPort() > 0) {
						appInfo.setServerHost(loginUser.getServerHost());
						appInfo.setServerPort(loginUser.getServerPort());
					}
					PrefsUtils.saveSystemInfo(context, appInfo);
					PrefsUtils.saveLoginInfo(context, loginUser);
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Updates one profile field: "field" names the key and that same key carries the value, e.g.
	 * ("intro", "hi") sends field "intro" and intro "hi". If either argument is null, only the
	 * common fields are sent. Any exception is caught.
	 */
	public HashMap<Object, Object> updateProfileField(String key, String value, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (key != null && value != null) {
				dataJson.put("field", key);
				dataJson.put(key, value);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("updateProfileForUser:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_updateprofile.php"), req);
			Logger.warn("updateProfileForUser:responseString", resp);
			if (resp != null)
				result = ResponseParser.parseUserProfile(resp);
			result = handleSessionResult(result, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets a new password with a token, after pointing the host override back at
	 * ServerConfig.apiUrl. parseStatus receives the response even when it is null, and no session
	 * handling follows.
	 */
	public HashMap<Object, Object> changePassword(String accountorPhone, String pass, String token, Context context) {
		ServerConfig.setApiUrlOverride(ServerConfig.apiUrl);
		JSONObject mainJson;
		HashMap<Object, Object> result;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("account", accountorPhone);
			dataJson.put("password", pass);
			dataJson.put("token", token);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			String resp = HttpHelper.postForm(buildApiUrl("serv_edit_password.php"), req);
			Logger.warn("loginWithRapidChange", resp);
			result = ResponseParser.parseStatus(resp, context);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public void putAccessToken(HashMap<Object, Object> params, Context context) {
		// Adds the saved access token to a query map under accessToken.
		params.put("accessToken", PrefsUtils.loadLoginInfo(context).getAccessToken());
	}

	public String getAccessToken(Context context) {
		// Reads the token from saved login info on every call, not from loginUser.
		return PrefsUtils.loadLoginInfo(context).getAccessToken();
	}

	/**
	 * 精品专场的接口
	 */
	public HashMap<Object, Object> getBoutique() {
		// Posts fixed status 4 and type 1 to the posters service on the web host and reads them
		// with parseBoutique.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("status", 4);
			dataJson.put("type", 1);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getBoutique req", req);
			String json = HttpHelper.postForm(buildSessionUrl("lehaicoreservice/poster/getPostersByStatusAndType.do"), req);
			Logger.warn("getBoutique resp", json);
			if (json != null) {
				result = ResponseParser.parseBoutique(json);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 个人信息页面中成就显示的接口
	 *
	 * @param fuid 被请求的用户id
	 */
	public HashMap<Object, Object> getCardAchievementProfile(int fuid) {
		// Posts fuid to serv_get_achievement_profile.php; the reply is logged twice and parsed
		// with parseData.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("fuid", fuid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getCardAchivement req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_get_achievement_profile.php"), req);

			Log.d("responseString", "" + resp);
			Logger.warn("getCardAchivement resp", resp);
			if (resp != null) {
				result = ResponseParser.parseData(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * GETs a page of a room's red-packet games by owner id, with the token and paging in the
	 * query.
	 */
	public HashMap<Object, Object> getRoomRedPackets(int packGameOwnerId, int recordnum, int startindex) {
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		params.put("recordnum", recordnum);
		params.put("startindex", startindex);
		String resp = HttpHelper.sendGet(buildUrlWithParams(String.format("games/redpacket/rooms/%s/packetgames", Integer.valueOf(packGameOwnerId)), params));
		Logger.warn("getRoomTagList resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parsePacketGames(resp);

		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * GETs a page of a user's red packets filtered by type.
	 */
	public HashMap<Object, Object> getUserRedPackets(int uid, int recordnum, int startindex, int type) {
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		params.put("type", type);
		params.put("recordnum", recordnum);
		params.put("startindex", startindex);
		String resp = HttpHelper.sendGet(buildUrlWithParams(String.format("games/redpacket/user/%s/packets", Integer.valueOf(uid)), params));
		Logger.warn("getRoomTagList resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseRedPackets(resp);
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * 接口：serv_getactvoters.php 活动送礼榜接口
	 */
	public HashMap<Object, Object> getActivityVoters(int aid, int fuid, int startindex, int recordnum, int type, Context context) {
		// Pages voters of activity aid for fuid with a type filter.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("aid", aid);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getActivityVotersInfo:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getactvoters.php"), req);
			Logger.warn("getActivityVotersInfo:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseVoters(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages gifts of fuid by type; the reply is parsed the same way as getSystemGifts.
	 */
	public HashMap<Object, Object> getReceiveGifts(int fuid, int startindex, int recordnum, int type, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getReceiveGifts:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getusergifts.php"), req);
			Logger.warn("getReceiveGifts:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseGiftsAndProps(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取活动列表的接口
	 */
	public HashMap<Object, Object> getActivityList(int type, int startindex, int recordnum, Context context) {
		// Pages activities of the given type from serv_getactivities.php.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getActivityList:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getactivities.php"), req);
			Logger.warn("getActivityList:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseActivities(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @接口路径：serv_commentact.php
	 */
	public HashMap<Object, Object> publishFamilyDiscuss(int aid, int fuid, int category, String note, Context context) {
		// Posts a note with aid, fuid and category to serv_commentact.php, the endpoint
		// replyActivityComment also uses.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("aid", aid);
			dataJson.put("fuid", fuid);
			dataJson.put("category", category);
			dataJson.put("note", note);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("publishFamilyDiscuss req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_commentact.php"), req);
			Logger.warn("publishFamilyDiscuss resp", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages the system gift list; parseGiftsAndProps reads it.
	 */
	public HashMap<Object, Object> getSystemGifts(int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getSystemGifts:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getsysgifts.php"), req);
			Logger.warn("getSystemGifts:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseGiftsAndProps(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts a note for act_id to serv_commenthall.php; category 0 is left out, and only the status
	 * is parsed.
	 */
	public HashMap<Object, Object> sendActivityDiscussMessage(int act_id, int category, String note, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("act_id", act_id);
			if (category != 0) {
				dataJson.put("category", category);
			}
			dataJson.put("note", note);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("sendActivityDiscussMessage:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_commenthall.php"), req);
			Logger.warn("sendActivityDiscussMessage:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseStatusOnly(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the product id as pid to serv_get_giftpackages.php.
	 */
	public HashMap<Object, Object> getGiftPackage(int productId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("pid", productId);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getGiftPackage:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_get_giftpackages.php"), req);
			Logger.warn("getGiftPackage:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public HashMap<Object, Object> searchRecommend(String version) {
		HashMap<Object, Object> result = null;
		// The path already carries ?version=, so buildSessionUrl continues the query with
		// &skeyver; the version string is inserted without encoding.
		String resp = HttpHelper.sendGet(buildSessionUrl(String.format("v2/homepage/searchRecommend?version=%s", version)));
		Logger.warn("searchShowRooms resp", resp);
		if (resp != null) {
			result = ResponseParser.parseRoomList(resp);
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Searches families. keyword is always put, and a null keyword drops the key; an empty reply
	 * counts as none.
	 */
	public HashMap<Object, Object> searchFamily(String keyword, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("keyword", keyword);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			Logger.warn("searchFamily req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_searchfamily.php"), mainJson.toString());
			Logger.warn("searchFamily resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFamilyList(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得红包设置的账户配置
	 */
	public HashMap<Object, Object> getRedPacketSettings() {
		// GETs the red-packet settings with the token in the query and reads them with
		// parseGameConfig.
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		String resp = HttpHelper.sendGet(buildUrlWithParams("games/redpacket/gamesettings/new", params));
		Logger.warn("getRoomTagList resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseGameConfig(resp);
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * 获取当前房间的红包状态
	 */
	public HashMap<Object, Object> getRoomRedPacketStatus(int packGameOwnerId) {
		// GETs the packet status of a room by owner id and reads it with parsePacketList.
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		String resp = HttpHelper.sendGet(buildUrlWithParams(String.format("games/redpacket/rooms/%s/status", Integer.valueOf(packGameOwnerId)), params));
		Logger.warn("getRoomTagList resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parsePacketList(resp);

		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Posts uid and the token as JSON to a game's packet path, e.g. owner 5 and pack 9 give
	 * games/redpacket/rooms/5/packetgames/9/packet, with the token also in the query. No common
	 * fields are added.
	 */
	public HashMap<Object, Object> getRedPacketDetail(int uid, int packGameOwnerId, int packId) {
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> result = null;
		try {
			JSONObject mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			dataJson.put("uid", uid);
			dataJson.put("sessionid", token);
			mainJson.put("data", dataJson);
			String json = mainJson.toString();
			Logger.warn("getCardAchivement req", json);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("accessToken", token);
			String resp = HttpHelper.postJson(buildUrlWithParams(String.format("games/redpacket/rooms/%s/packetgames/%s/packet", Integer.valueOf(packGameOwnerId), Integer.valueOf(packId)), params), json);
			Logger.warn("getCardAchivement resp", resp);
			if (resp != null) {
				result = ResponseParser.parseGamePackets(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages army rankings of a type for uid from the web-host army service.
	 */
	public HashMap<Object, Object> getArmyList(int type, int recordnum, int startindex, int uid) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			dataJson.put("type", type);
			dataJson.put("uid", uid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getArmylist req", req);
			String json = HttpHelper.postForm(buildSessionUrl("armyservice/custarmygrouprank/getarmyrank.do"), req);
			Logger.warn("getArmylist resp", json);
			if (json != null) {
				result = ResponseParser.parseArmyHomeInfo(json);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same endpoint as getActivityUserComments, with category added; an empty reply counts as
	 * none.
	 */
	public HashMap<Object, Object> getFamilyDiscuss(int aid, int fuid, int category, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("aid", aid);
			dataJson.put("fuid", fuid);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			dataJson.put("category", category);
			mainJson.put("data", dataJson);
			Logger.warn("getFamilyDiscuss req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_getactcomment.php"), mainJson.toString());
			Logger.warn("getFamilyDiscuss resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseComments(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages comments of activity aid for fuid from serv_getactcomment.php.
	 */
	public HashMap<Object, Object> getActivityUserComments(int aid, int fuid, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("aid", aid);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getActivityUserComments:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getactcomment.php"), req);
			Logger.warn("getActivityUserComments:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseComments(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @return 我关注的人
	 */
	public HashMap<Object, Object> getMyAttention(int type, int startInex, int recordNum, Context context) {
		// Pages the followed users of the given type from serv_user_attention.php.
		JSONObject mainJson;
		HashMap<Object, Object> result = null;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("startindex", startInex);
			dataJson.put("recordnum", recordNum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getMyAttention:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_user_attention.php"), req);
			Logger.warn("getMyAttention:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseUserList(resp);
			}
			result = handleSessionResult(result, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 房间内上传文件的接口，type 2 为语音
	 */
	public HashMap<Object, Object> uploadRoomFile(int roomid, int type, int audioLenth, String audioPath, Context context) {
		// type 2 adds duration and uploads the file under the "audio" part name; any other type
		// uploads under "image" without duration. A null path passes a null file.
		JSONObject mainJson;
		HashMap<Object, Object> result = null;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("roomid", roomid);
			dataJson.put("type", type);
			String resoureName = "image";
			File audio = null;
			if (audioPath != null) {
				audio = new File(audioPath);
			}
			if (type == 2) {
				dataJson.put("duration", audioLenth);
				resoureName = "audio";
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("roomUploadFile req", req);
			String resp = HttpHelper.postMultipartWithContext(buildApiUrl("serv_upload_shall.php"), audio, null, req, resoureName, context);
			Logger.warn("roomUploadFile resp", resp);
			if (resp != null) {
				result = ResponseParser.parseAudioInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid and type to serv_updatefriendship.php and copies type into the parsed result for
	 * the receiver.
	 */
	public HashMap<Object, Object> updateFriendship(int fuid, int type, Context context) {
		JSONObject mainJson;
		HashMap<Object, Object> result = null;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("updateFriendship:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_updatefriendship.php"), req);
			Logger.warn("updateFriendship:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
				result.put("type", type);
			}
			result = handleSessionResult(result, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Saves a payment order on the web host with type, openid and productid; tencentRechargeQQ
	 * posts to a sibling service with roomid instead of openid.
	 */
	public HashMap<Object, Object> tencentRecharge(int type, int productId, String openId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("openid", openId);
			dataJson.put("productid", productId);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("tencentRecharge:requestdate", req);
			String resp = HttpHelper.postForm(buildSessionUrl("lehaicoreservice/system/payment/saveOrder.do"), req);
			Logger.warn("tencentRecharge:responseString", resp);
			if (resp != null) {
				Logger.warn("打印充值的返回值", resp);
				result = ResponseParser.parseOrder(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists recharge options for a consume mode sent as type.
	 */
	public HashMap<Object, Object> getRechargeValues(int consumeMode, Context context) {

		JSONObject mainJson;
		HashMap<Object, Object> result = null;
		mainJson = new JSONObject();
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", consumeMode);

			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getRechargeValues:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getandroid_rechargelist.php"), req);
			Logger.warn("getRechargeValues:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseRechargeList(resp, 2);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts only the common fields to serv_ppcall_userdetail.php and reads the reply with
	 * parsePriceInfo.
	 */
	public HashMap<Object, Object> getPrivateCallDetail(Context context) {
		JSONObject mainJson;
		HashMap<Object, Object> result = null;
		try {
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getPrivateCallDetial:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_ppcall_userdetail.php"), req);
			Logger.warn("getPrivateCallDetial:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parsePriceInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads message groups with msgbox 1 and the current time in seconds as dateline;
	 * getLetterUsers uses the same parser. Any exception is caught.
	 */
	public HashMap<Object, Object> getShowSelfMsg() {
		long dateline = System.currentTimeMillis() / 1000;
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("msgbox", 1);
			dataJson.put("dateline", dateline);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getShowSelfMsg req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getmsgbox.php"), req);
			Logger.warn("getShowSelfMsg resp", resp);
			if (resp != null) {
				result = ResponseParser.parseMessageGroups(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Posts uid to the web-host army member service and reads the reply with parseArmyGroupJoin.
	 */
	public HashMap<Object, Object> getArmyMemberInfo(int uid) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("uid", uid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getArmyContribution req", req);
			String json = HttpHelper.postForm(buildSessionUrl("armyservice/armygroupmemberinfo/getArmyGroupMemberInfo.do"), req);
			Logger.warn("getArmyContribution resp", json);
			if (json != null) {
				result = ResponseParser.parseArmyGroupJoin(json);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same body and token placement as getRedPacketDetail, posted to the packetClose path.
	 */
	public HashMap<Object, Object> closeRedPacket(int uid, int packGameOwnerId, int packId) {
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> result = null;
		try {
			JSONObject mainJson;
			mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			dataJson.put("uid", uid);
			dataJson.put("sessionid", token);
			mainJson.put("data", dataJson);
			String json = mainJson.toString();
			Logger.warn("getCardAchivement req", json);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("accessToken", token);
			String resp = HttpHelper.postJson(buildUrlWithParams(String.format("games/redpacket/rooms/%s/packetgames/%s/packetClose", Integer.valueOf(packGameOwnerId), Integer.valueOf(packId)), params), json);
			Logger.warn("getCardAchivement resp", resp);
			if (resp != null) {
				result = ResponseParser.parseStatusWithConnect(resp);
			}

			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Sends a flower; parsing mirrors sendShowGift, with ret_desc and action_errcode also copied
	 * on success.
	 */
	public HashMap<Object, Object> sendFlower(int roomid, int fuid, int gids, int uid) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		try {
			JSONObject mainJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("roomid", roomid);
			dataJson.put("fuid", fuid);
			dataJson.put("gids", gids);
			dataJson.put("uid", uid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("sendShowGift req", req);
			// The %s placeholder passes through buildSessionUrl and is filled afterwards, so room
			// 88 gives host/v2/yrooms/88/sendflower?skeyver=N&is_android=1&accessToken=T.
			String resp = HttpHelper.postForm(String.format(buildSessionUrl("v2/yrooms/%s/sendflower"), "" + roomid), req);
			Logger.warn("sendShowGift resp", resp);
			if (resp != null) {
				if (resp.equals("fail")) {
					result.put("connect", 1);
				} else {
					result.put("connect", 0);
					JSONObject root = new JSONObject(resp);
					JSONObject statusJson = root.optJSONObject("status");
					JSONObject dataObj = root.optJSONObject("data");
					if (statusJson == null) {
						return null;
					}
					int statuscode = statusJson.optInt("statuscode", -1);
					String messageStr = statusJson.optString("message");
					result.put(ApiConfig.statusCodeKey, statuscode);
					result.put(ApiConfig.messageKey, messageStr);
					if (statuscode == 0) {
						int money = dataObj.optInt("money");
						String animurl = dataObj.optString("anim_url");
						result.put("money", money);
						result.put("flower", dataObj.optInt("flower"));
						result.put("ret_desc", dataObj.optString("ret_desc"));
						result.put("anim", animurl);
						result.put("flower_limit_num", dataObj.optInt("flower_limit_num"));
						result.put("flower_url", dataObj.optString("flower_url"));
						result.put("flower_grow_speed", dataObj.optInt("flower_grow_speed"));
						result.put("free_flowerid", dataObj.optInt("free_flowerid"));
						result.put("action_errcode", dataObj.optInt("action_errcode"));
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Pages details of activity aid for fuid and reads them with parseActivity.
	 */
	public HashMap<Object, Object> getActivityDetail(int aid, int startindex, int recordnum, int fuid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("aid", aid);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getActivityDetailInfo:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getactdetail.php"), req);
			Logger.warn("getActivityDetailInfo:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseActivity(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts type, pushid and foxid to serv_deal_sysmessage.php.
	 */
	public HashMap<Object, Object> statisticsMessage(int type, int pushid, int foxid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("pushid", pushid);
			dataJson.put("foxid", foxid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("statisticsMessage:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_deal_sysmessage.php"), req);
			Logger.warn("statisticsMessage:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid and aid to serv_getactuserinfo.php and reads the reply with parseUser.
	 */
	public HashMap<Object, Object> getActivityUserInfo(int aid, int fuid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("aid", aid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getActivityUserInfoWithAid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getactuserinfo.php"), req);
			Logger.warn("getActivityUserInfoWithAid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseUser(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid to serv_gethalltask_detail.php and reads tasks with parseTasks.
	 */
	public HashMap<Object, Object> getTaskList(int fuid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getTaskList req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_gethalltask_detail.php"), req);
			Logger.warn("getTaskList resp", resp);
			if (resp != null) {
				result = ResponseParser.parseTasks(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts only the common fields to serv_getletterusers.php and reads message groups.
	 */
	public HashMap<Object, Object> getLetterUsers(Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getPropSort req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getletterusers.php"), req);
			Logger.warn("getPropSort resp", resp);
			if (resp != null) {
				result = ResponseParser.parseMessageGroups(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts apptype 5 to the web-host army poster service.
	 */
	public HashMap<Object, Object> getArmyPosters() {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("apptype", 5);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getArmyposter req", req);
			String json = HttpHelper.postForm(buildSessionUrl("armyservice/armyGropuActivity/getPostersByStatusAndType.do"), req);
			Logger.warn("getArmyposter resp", json);
			if (json != null) {
				result = ResponseParser.parseRoomPosters(json);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * GETs a room's packet countdown. The params map is empty, so the query holds only skeyver,
	 * is_android and accessToken. Any exception is caught.
	 */
	public HashMap<Object, Object> getChatGiftInfo(int packGameOwnerId) {
		HashMap params = new HashMap<Object, Object>();
		new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			addCommonParams(new JSONObject(), true, true, true, ShowSelfApp.getInstance());
			String resp = HttpHelper.sendGet(buildSessionUrlWithParams(String.format("games/redpacket/rooms/%s/packetCountdown", "" + packGameOwnerId), params));
			Logger.error("getChatGiftInfo resp", resp);
			if (resp != null) {
				result = ResponseParser.parseRedPacketConfig(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * GETs a page of PK data for a room with the token in the query.
	 */
	public HashMap<Object, Object> getPkRoomInfo(int packGameOwnerId, int recordNum, int startIndex) {
		String token = getAccessToken(ShowSelfApp.getInstance());
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", token);
		params.put("recordnum", recordNum);
		params.put("startindex", startIndex);
		String resp = HttpHelper.sendGet(buildUrlWithParams(String.format("games/pkgame/room/%s", Integer.valueOf(packGameOwnerId)), params));
		Logger.warn("getRoomTagList resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseRoomPkList(resp);

		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Posts uid, fuid and type to ApiConfig.attackUrl for the room, with ver added to the session
	 * query; getRelationInfo sends the same body with PUT to ApiConfig.roomUrl, and both read the
	 * reply with parseAttackValue.
	 */
	public HashMap<Object, Object> getFriendRelation(int uid, int fuid, int type, int roomId) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("uid", uid);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("ver", AppInfo.getInstance().getVersionName());
			String resp = HttpHelper.postForm(buildSessionUrlWithParams(String.format(ApiConfig.attackUrl, Integer.valueOf(roomId)), params), req);
			if (resp != null) {
				result = ResponseParser.parseAttackValue(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages comments on album item rid of the given type and reads them with parseMessages.
	 */
	public HashMap<Object, Object> getPhotoComments(int type, int rid, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("rid", rid);
			dataJson.put("type", type);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getPhotoComments:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getalbumcomment.php"), req);
			Logger.warn("getPhotoComments:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseMessages(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts pid, opr_id and roomid to serv_smspay_request.php and reads the reply with
	 * parseSmsPayInfo.
	 */
	public HashMap<Object, Object> getSmsValues(int productId, int oprationId, int roomId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("pid", productId);
			dataJson.put("opr_id", oprationId);
			dataJson.put("roomid", roomId);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getSMSValues:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_smspay_request.php"), req);
			Logger.warn("getSMSValues:requestdate", resp);
			if (resp != null) {
				result = ResponseParser.parseSmsPayInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Posts fuid and type to serv_manageblacklist.php.
	 */
	public HashMap<Object, Object> setBlockState(int fuid, int type, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("setBlockState:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_manageblacklist.php"), req);
			Logger.warn("setBlockState:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the prop type to serv_getprops.php and reads the list with parseProps.
	 */
	public HashMap<Object, Object> getPropsList(int type, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getPropsList:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getprops.php"), req);
			Logger.warn("getPropsList:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseProps(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 接口名：serv_gethalltaskext.php
	 */
	public HashMap<Object, Object> getGridReward(Context context) {
		// The common fields are added outside the try; if wrapping under "data" fails, the post
		// still goes out with the empty outer object.
		JSONObject mainJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		addCommonParams(dataJson, true, true, true, context);
		try {
			mainJson.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resp = HttpHelper.postForm(buildApiUrl("serv_gethalltaskext.php"), mainJson.toString());
		Logger.warn("getGridReward resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseDailyRewards(resp);
		}
		return handleSessionResult(result, context);
	}

	/**
	 * 获得红包游戏的配置信息
	 */
	public HashMap<Object, Object> getRedPacketGameSettings() {
		// GETs the packet game settings; putAccessToken adds the token to the query map.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		putAccessToken(params, ShowSelfApp.getInstance());
		String resp = HttpHelper.sendGet(buildUrlWithParams("games/redpacket/gamesettings", params));
		Logger.warn("getPropList resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseRedPacketConfig(resp);
		}
		return handleSessionResult(result, ShowSelfApp.getInstance());
	}

	/**
	 * Sends the relation body with PUT to ApiConfig.roomUrl for the room; see getFriendRelation
	 * for the POST variant.
	 */
	public HashMap<Object, Object> getRelationInfo(int uid, int fuid, int type, int roomId) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, ShowSelfApp.getInstance());
			dataJson.put("uid", uid);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("ver", AppInfo.getInstance().getVersionName());
			String resp = HttpHelper.putJson(buildSessionUrlWithParams(String.format(ApiConfig.roomUrl, Integer.valueOf(roomId)), params), req);
			if (resp != null) {
				result = ResponseParser.parseAttackValue(resp);
			}
			result = handleSessionResult(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages comments of act_id from serv_gethallactcomment.php; category 0 is left out.
	 */
	public HashMap<Object, Object> getActivityDiscuss(int act_id, int category, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("act_id", act_id);
			if (category != 0) {
				dataJson.put("category", category);
			}

			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getActivityDisscussWithAid:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_gethallactcomment.php"), req);
			Logger.warn("getActivityDisscussWithAid:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseComments(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Saves an order with type, productid and roomid on the web-host payment service and reads it
	 * with parseOrder.
	 */
	public HashMap<Object, Object> tencentRechargeQQ(int type, int productId, int roomid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("productid", productId);
			dataJson.put("roomid", roomid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("tencentRecharge:requestdate", req);
			String resp = HttpHelper.postForm(buildSessionUrl("lehaicoreservice/system/qqPayment/saveOrder.do"), req);
			Logger.warn("tencentRecharge:responseString", resp);
			if (resp != null) {
				Logger.warn("打印充值的返回值", resp);
				result = ResponseParser.parseOrder(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages the block list from serv_getblacklist.php.
	 */
	public HashMap<Object, Object> getBlockUserInfo(int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getBlockUserInfo:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getblacklist.php"), req);
			Logger.warn("getBlockUserInfo:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseBlockUsers(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts family_id to serv_getfamilyinfo.php; an empty reply counts as none.
	 */
	public HashMap<Object, Object> getFamilyDetail(int familyId, Context context) {
		JSONObject mianJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("family_id", familyId);
			mianJson.put("data", dataJson);
			Logger.warn("getFamilyDetial req", mianJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_getfamilyinfo.php"), mianJson.toString());
			Logger.warn("getFamilyDetial resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFamilyDetailWithPosters(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts type 4 to serv_getsystags.php and reads hobby tags; the common fields are added
	 * outside the try.
	 */
	public HashMap<Object, Object> getHobbies(Context context) {
		JSONObject mianJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		addCommonParams(dataJson, true, true, true, context);
		try {
			dataJson.put("type", 4);
			mianJson.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.warn("getHobbies req", mianJson.toString());
		String resp = HttpHelper.postForm(buildApiUrl("serv_getsystags.php"), mianJson.toString());
		Logger.warn("getHobbies resp", resp);
		HashMap<Object, Object> result = null;
		if (resp != null) {
			result = ResponseParser.parseHobbyTags(resp);
		}
		return handleSessionResult(result, context);
	}

	/**
	 * Posts fuid, gid, money and addrate; if building throws, the partly built body is still
	 * posted, and an empty reply gives null.
	 */
	public HashMap<Object, Object> auctionGift(int fuid, int gid, int money, int addrate, Context context) {
		JSONObject mainJson = new JSONObject();
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("gid", gid);
			dataJson.put("money", money);
			dataJson.put("addrate", addrate);

			mainJson.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.warn("auction req", mainJson.toString());
		String resp = HttpHelper.postForm(buildApiUrl("serv_auctiongift.php"), mainJson.toString());
		Logger.warn("auction resp", resp);
		HashMap<Object, Object> result = null;
		if (!TextUtils.isEmpty(resp)) {
			result = ResponseParser.parseFollowInfo(resp);
		}
		return handleSessionResult(result, context);
	}

	/**
	 * 用户道具使用
	 *
	 * @param adminpid 管理员商品id
	 * @param uid      用户id
	 */
	public HashMap<Object, Object> useProp(int adminpid, int uid, int fuid, Context context) {
		// Posts admin_pid, uid and fuid to serv_applyprop.php and reads the reply with
		// parseLocation.
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("admin_pid", adminpid);
			dataJson.put("uid", uid);
			dataJson.put("fuid", fuid);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("useProp:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_applyprop.php"), req);
			Logger.warn("useProp:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseLocation(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages the user's comments from serv_user_comment_lists.php.
	 */
	public HashMap<Object, Object> getCommentList(int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getCommentList:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_user_comment_lists.php"), req);
			Logger.warn("getCommentList:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseComments(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts adminPropId to ApiConfig.prettyNoBuyUrl on the web host and reads the reply with
	 * parseData.
	 */
	public HashMap<Object, Object> getPropDetail(int adminPropId, Context context) {
		JSONObject mianJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			addCommonParams(dataJson, true, true, true, context);
			dataJson.put("adminPropId", adminPropId);
			mianJson.put("data", dataJson);
			String resp = HttpHelper.postForm(buildSessionUrl(ApiConfig.prettyNoBuyUrl), mianJson.toString());
			if (resp != null) {
				result = ResponseParser.parseData(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Posts only the common fields to serv_getadlist.php; the body is sent even if wrapping fails,
	 * and an empty reply gives null.
	 */
	public HashMap<Object, Object> getIntegralWall(Context context) {
		JSONObject mainJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		addCommonParams(dataJson, true, true, true, context);
		try {
			mainJson.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.warn("getIntegralWall req", mainJson.toString());
		String resp = HttpHelper.postForm(buildApiUrl("serv_getadlist.php"), mainJson.toString());
		Logger.warn("getIntegralWall resp", resp);
		HashMap<Object, Object> result = null;
		if (!TextUtils.isEmpty(resp)) {
			result = ResponseParser.parsePostersAndWalls(resp);
		}
		return handleSessionResult(result, context);
	}

	/**
	 * Posts fuid and type to serv_dp_mine_get.php; startindex and recordnum are left out when -1.
	 */
	public HashMap<Object, Object> getDancerPartner(int fuid, int type, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			if (startindex != -1) {
				dataJson.put("startindex", startindex);
			}
			if (recordnum != -1) {
				dataJson.put("recordnum", recordnum);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getDancerPartner req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_dp_mine_get.php"), req);
			Logger.warn("getDancerPartner resp", resp);
			if (resp != null) {
				result = ResponseParser.parseShareQrCode(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages usage of a prop; paging keys here are start_index and record_num, with underscores.
	 */
	public HashMap<Object, Object> getPropUsageDetail(int adminPid, int startIndex, int recordNum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("admin_pid", adminPid);
			dataJson.put("start_index", startIndex);
			dataJson.put("record_num", recordNum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("propUsageDetial:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getprop_detail.php"), req);
			Logger.warn("propUsageDetial:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parsePropPersons(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts comment_id to serv_delete_usercomment.php; type 0 is left out.
	 */
	public HashMap<Object, Object> deleteCommentById(int type, int commentId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			if (type != 0) {
				dataJson.put("type", type);
			}
			dataJson.put("comment_id", commentId);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("deleteCommentById:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_delete_usercomment.php"), req);
			Logger.warn("deleteCommentById:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseStatusOnly(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fixed area_id 0, gender 2 and city 0 and reads the reply with parseJoinInfo, as
	 * joinFamily does.
	 */
	public HashMap<Object, Object> getFamilyPosters(Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("area_id", 0);
			dataJson.put("gender", 2);
			dataJson.put("city", 0);
			mainJson.put("data", dataJson);
			Logger.warn("getFamilyPosters req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_getfamilyposters.php"), mainJson.toString());
			Logger.warn("getFamilyPosters resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseJoinInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * task_id is put on the outer object beside "data", not inside it, and only when non-zero.
	 */
	public HashMap<Object, Object> shareCallBack(int taskId, int type, int shareType, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("share_type", shareType);
			mainJson.put("data", dataJson);
			if (taskId != 0) {
				mainJson.put("task_id", taskId);
			}
			String req = mainJson.toString();
			Logger.warn("shareCallBack req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_completetask.php"), req);
			Logger.warn("shareCallBack resp", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts status and rateid to serv_ppcall_usersetup.php.
	 */
	public HashMap<Object, Object> changePrivateCallDetail(int status, int rateId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("status", status);
			dataJson.put("rateid", rateId);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("changePrivateCallDetial:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_ppcall_usersetup.php"), req);
			Logger.warn("changePrivateCallDetial:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts only the common fields to serv_checkmyfamily.php and reads the reply with
	 * parseFamilyProfile.
	 */
	public HashMap<Object, Object> checkFamily(Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			mainJson.put("data", dataJson);
			Logger.warn("checkFamily req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_checkmyfamily.php"), mainJson.toString());
			Logger.warn("checkFamily resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFamilyProfile(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages members of a family; an empty reply counts as none.
	 */
	public HashMap<Object, Object> getFamilyMember(int familyId, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("family_id", familyId);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			Logger.warn("getFamilyMember req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_getfamilymembers.php"), mainJson.toString());
			Logger.warn("getFamilyMember resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFamilyMembers(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages call records from serv_ppcall_userlist.php and reads them with parseRecords.
	 */
	public HashMap<Object, Object> getPrivateCallRecords(int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getPrivateCallRecords:requestdate", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_ppcall_userlist.php"), req);
			Logger.warn("getPrivateCallRecords:responseString", resp);
			if (resp != null) {
				result = ResponseParser.parseRecords(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts only the common fields to serv_fatetoday_get.php and reads the reply with parseDetail.
	 */
	public HashMap<Object, Object> getTodayLuck(Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getTodayLuck req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_fatetoday_get.php"), req);
			Logger.warn("getTodayLuck resp", resp);
			if (resp != null) {
				result = ResponseParser.parseDetail(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts type, family_id and fuid to serv_managefamilymembers.php.
	 */
	public HashMap<Object, Object> manageFamilyMember(int type, int familyId, int fuid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			dataJson.put("family_id", familyId);
			dataJson.put("fuid", fuid);
			mainJson.put("data", dataJson);
			Logger.warn("manageFamilyMember req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_managefamilymembers.php"), mainJson.toString());
			Logger.warn("manageFamilyMember resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid and task_id to serv_rewardhalltask.php; only the status is parsed.
	 */
	public HashMap<Object, Object> getTaskAward(int fuid, int taskId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("task_id", taskId);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getTaskAward req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_rewardhalltask.php"), req);
			Logger.warn("getTaskAward resp", resp);
			if (resp != null) {
				result = ResponseParser.parseStatusOnly(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages a family board of the given board_type; an empty reply counts as none.
	 */
	public HashMap<Object, Object> getFamilyBoard(int boardType, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("board_type", boardType);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			Logger.warn("getFamilyBoard req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_getfamilyboard.php"), mainJson.toString());
			Logger.warn("getFamilyBoard resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFamilyBoardList(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid and gid to serv_getauctiongift.php; the body is sent even if building throws, and
	 * an empty reply gives null.
	 */
	public HashMap<Object, Object> getAuctionInfo(int fuid, int gid, Context context) {
		JSONObject mainJson = new JSONObject();
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("gid", gid);
			mainJson.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.warn("getAuctionInfo req", mainJson.toString());
		String resp = HttpHelper.postForm(buildApiUrl("serv_getauctiongift.php"), mainJson.toString());
		Logger.warn("getAuctionInfo resp", resp);
		HashMap<Object, Object> result = null;
		if (!TextUtils.isEmpty(resp)) {
			result = ResponseParser.parseAuctionInfo(resp);
		}
		return handleSessionResult(result, context);
	}

	/**
	 * Pages applications of a family; an empty reply counts as none.
	 */
	public HashMap<Object, Object> getFamilyMessage(int familyId, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("family_id", familyId);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			Logger.warn("getFamilyMessage req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_getfamilyapplyinfo.php"), mainJson.toString());
			Logger.warn("getFamilyMessage resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFamilyApplicants(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid and type to serv_dp_update_relation.php.
	 */
	public HashMap<Object, Object> changeDancerRelation(int fuid, int type, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("changeDancerRelation req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_dp_update_relation.php"), req);
			Logger.warn("changeDancerRelation resp", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts family_id and type to serv_deletefamilyapplyinfo.php; id 0 is left out.
	 */
	public HashMap<Object, Object> deleteFamilyMessage(int familyId, int type, int id, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("family_id", familyId);
			dataJson.put("type", type);
			if (id != 0) {
				dataJson.put("id", id);
			}
			mainJson.put("data", dataJson);
			Logger.warn("deleteFamilyMessage req", mainJson.toString());
			String resp = HttpHelper.postForm(buildApiUrl("serv_deletefamilyapplyinfo.php"), mainJson.toString());
			Logger.warn("deleteFamilyMessage resp", resp);
			if (!TextUtils.isEmpty(resp)) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts type to serv_recommend_game.php; gameId 0 is left out.
	 */
	public HashMap<Object, Object> getGameInfo(int type, int gameId, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("type", type);
			if (gameId != 0) {
				dataJson.put("game_id", gameId);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getGameInfo req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_recommend_game.php"), req);
			Logger.warn("getGameInfo resp", resp);
			if (resp != null) {
				result = ResponseParser.parseGameInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pages entries of fuid from serv_dp_trend_get.php and reads them with parseTrends.
	 */
	public HashMap<Object, Object> getNotifBoxDP(int fuid, int startindex, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("startindex", startindex);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getNotifBoxDP req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_dp_trend_get.php"), req);
			Logger.warn("getNotifBoxDP resp", resp);
			if (resp != null) {
				result = ResponseParser.parseTrends(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts roomid to serv_enterroom_shall.php, with type left out when 0, and reads the room
	 * settings with parseRoomConfig; the reply is logged three ways.
	 */
	public HashMap<Object, Object> enterShowRoom(int roomid, int type, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("roomid", roomid);
			if (type != 0) {
				dataJson.put("type", type);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("enterShowRoom req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_enterroom_shall.php"), req);
			Logger.warn("enterShowRoom resp", resp);
			System.out.println("enterShowRoom" + resp);
			if (resp != null) {
				Logger.error("enterShowRoom resp", resp);
				result = ResponseParser.parseRoomConfig(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts fuid, trend_id and type to serv_dp_reply_request.php.
	 */
	public HashMap<Object, Object> handleDPRequest(int fuid, int trendId, int type, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("fuid", fuid);
			dataJson.put("trend_id", trendId);
			dataJson.put("type", type);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("handleDPRequest req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_dp_reply_request.php"), req);
			Logger.warn("handleDPRequest resp", resp);
			if (resp != null) {
				result = ResponseParser.parseFollowInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts an unwrapped JSON body, with fuid left out when 0, to ApiConfig.kickUrl; the room id
	 * fills the URL after the session query has been appended. Session handling runs only on a
	 * parsed reply.
	 */
	public HashMap<Object, Object> sendRoomPrivilege(int roomId, int fuid, Context context) {
		HashMap result = null;
		try {
			JSONObject request = new JSONObject();
			addCommonParams(request, true, true, true, context);
			if (fuid != 0) {
				request.put("fuid", fuid);
			}
			String resp = HttpHelper.postForm(String.format(buildSessionUrl(ApiConfig.kickUrl), Integer.valueOf(roomId)), request.toString());
			Logger.error("sendPrivilegeRequest resp", resp);
			if (resp != null) {
				result = ResponseParser.parseActivity(resp);
				result = result != null ? handleSessionResult(result, context) : result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts category to serv_get_specialnews.php; sub_category and pushid are left out when 0.
	 */
	public HashMap<Object, Object> getSpecialNews(int category, int subCategory, int pushid, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("category", category);
			if (subCategory != 0) {
				dataJson.put("sub_category", subCategory);
			}
			if (pushid != 0) {
				dataJson.put("pushid", pushid);
			}
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getSpecialnews req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_get_specialnews.php"), req);
			Logger.warn("getSpecialnews resp", resp);
			if (resp != null) {
				result = ResponseParser.parsePushShareInfo(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same as sendRoomPrivilege, posted to ApiConfig.silentUrl.
	 */
	public HashMap<Object, Object> cancelRoomPrivilege(int roomId, int fuid, Context context) {
		HashMap result = null;
		try {
			JSONObject request = new JSONObject();
			addCommonParams(request, true, true, true, context);
			if (fuid != 0) {
				request.put("fuid", fuid);
			}
			String resp = HttpHelper.postForm(String.format(buildSessionUrl(ApiConfig.silentUrl), Integer.valueOf(roomId)), request.toString());
			Logger.error("sendPrivilegeRequest resp", resp);
			if (resp != null) {
				result = ResponseParser.parseActivity(resp);
				result = result != null ? handleSessionResult(result, context) : result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts roomid, msgid and recordnum to serv_getoldmsg_shall.php and reads the messages with
	 * parseHistoryMessages.
	 */
	public HashMap<Object, Object> getMasterHistoryMessages(int roomid, int msgid, int recordnum, Context context) {
		JSONObject mainJson = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject dataJson = new JSONObject();
			this.addCommonParams(dataJson, true, true, true, context);
			dataJson.put("roomid", roomid);
			dataJson.put("msgid", msgid);
			dataJson.put("recordnum", recordnum);
			mainJson.put("data", dataJson);
			String req = mainJson.toString();
			Logger.warn("getMasterHistoryMessages req", req);
			String resp = HttpHelper.postForm(buildApiUrl("serv_getoldmsg_shall.php"), req);
			Logger.warn("getMasterHistoryMessages resp", resp);
			if (resp != null) {
				result = ResponseParser.parseHistoryMessages(resp);
			}
			result = handleSessionResult(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts roomId and disable unwrapped to the web-host gift-track service; session handling runs
	 * only on a parsed reply.
	 */
	public HashMap<Object, Object> setGiftTrackState(int roomId, int disable, Context context) {
		HashMap result = null;
		try {
			JSONObject request = new JSONObject();
			addCommonParams(request, true, true, true, context);
			request.put("roomId", roomId);
			request.put("disable", disable);
			String resp = HttpHelper.postForm(buildSessionUrl("v2/yrooms/setGiftTrackDisable"), request.toString());
			Logger.error("setGiftTrackState resp", resp);
			if (resp != null) {
				result = ResponseParser.parseActivity(resp);
				result = result != null ? handleSessionResult(result, context) : result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * GETs the display users of a room with paging in the query; %S uppercases the room id's
	 * string form, which leaves the digits unchanged. Any exception is caught.
	 */
	public HashMap<Object, Object> getDisplayUsers(int roomId, int startindex, int recordnum, Context context) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", startindex);
		params.put("recordnum", recordnum);
		HashMap<Object, Object> result = null;
		try {
			String resp = HttpHelper.sendGet(buildSessionUrlWithParams(String.format("v2/yrooms/%S/displayusers", Integer.valueOf(roomId)), params));
			Logger.warn("enterShowRoom resp", resp);
			if (resp != null) {
				Logger.error("enterShowRoom resp", resp);
				result = ResponseParser.parseRoomMembers(resp);
			}
			result = handleSessionResult(result, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
