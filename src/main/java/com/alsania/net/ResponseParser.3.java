package com.alsania.net;

import com.alsania.domain.ActivityPoster;
import com.alsania.domain.ActivityRecord;
import com.alsania.domain.ChatRecord;
import com.alsania.domain.DiscoverItem;
import com.alsania.domain.GamePacket;
import com.alsania.domain.PkInfoBean;
import com.alsania.domain.PkStateBean;
import com.alsania.domain.ShareData;
import com.alsania.domain.StatusInfo;
import com.alsania.domain.UserRankInfo;
import com.alsania.context.ContextStack;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.RoomPkBodyBean;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类封装了系统所有平台接口的返回数据
 */
public class ResponseParser {


	/**
	 * Parses the home page response into a map: "connect" is 1 when the transport reported "fail"
	 * and 0 otherwise, status code and message are stored under the ResponseKeys names, and
	 * content keys are added only when statuscode is 0 and "data" is an object.
	 */
	public static HashMap<Object, Object> parseHomeData(String jsonStr, String key) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		// Called with a null jsonStr this throws a NullPointerException, because equals is invoked
		// on the argument; the same holds for every parser here.
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				// A body with no "status" object yields null instead of a map, so callers must
				// handle a null result as well as the "connect" flag; the same rule holds in every
				// parser in this class.
				if (statObj == null)
					return null;
				// A missing or non-numeric statuscode becomes -1, which keeps the content branch
				// from running.
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject homeObject = obj.optJSONObject("data");
					// The context is parsed from the whole response rather than from "data", and
					// is then passed to every room list built below.
					HashMap<String, String> contextMap = ContextStack.parseContext(obj);
					if (homeObject != null) {
						map.put("contextMap", contextMap);
						JSONArray posterArr = homeObject.optJSONArray("posters");
						if (posterArr != null && posterArr.length() > 0) {
							map.put("poster", posterArr);
						}
						JSONArray poster2Arr = homeObject.optJSONArray("middlePosters");
						if (poster2Arr != null && poster2Arr.length() > 0) {
							map.put("posters2", poster2Arr);
						}
						JSONArray themeArray = homeObject.optJSONArray("themeRooms");
						LinkedList<ShowRoomThemeInfo> themelist = new LinkedList<ShowRoomThemeInfo>();
						if (themeArray != null && themeArray.length() > 0) {
							for (int i = 0; i < themeArray.length(); i ++) {
								if(themeArray.optJSONObject(i) == null || "".equals(themeArray.optJSONObject(i))) {
									continue;
								}
								ShowRoomThemeInfo themeInfo = new ShowRoomThemeInfo();
								JSONObject themeObj = themeArray.optJSONObject(i);
								// The ranking is the array position plus one, counting skipped
								// entries, so with entries 0 and 2 present and entry 1 not an
								// object, the rankings come out as 1 and 3.
								themeInfo.theme_ranking = i + 1;
								themeInfo.theme_id = themeObj.optInt("themeId");
								themeInfo.theme_title = themeObj.optString("themeTitle");
								themeInfo.title_color = themeObj.optString("titleColor");
								themeInfo.roominfolist = ShowRoomInfo.json2Bean(themeObj, key, contextMap);
								themelist.add(themeInfo);
							}
						}
						// The theme list is put even when empty, so once "data" exists callers can
						// read "themelist" without a null check, unlike "poster" and "posters2",
						// which are only present when non-empty.
						map.put("themelist", themelist);
						map.put("msg", homeObject.optString("msg"));
						map.put("have_content", true);
						
						map.put("tagRooms", ShowRoomInfo.json2Bean(homeObject, "entities", contextMap));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/**
	 * Unlike the other parsers this fills the caller's map and returns only the "data" object, and
	 * only when statuscode is 0; a failed connection, a non-zero status or a parse error all
	 * return null, so callers must check the map to tell them apart.
	 */
	public static JSONObject parseStatusAndData(HashMap<Object, Object> map, String result) {
		JSONObject dataJs = null;
		JSONObject obj = null;
		int statuscode;
		String message;
		if (result.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(result);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;

				// An explicit JSON null for statuscode is mapped to -1 here, so a null code can
				// never pass the statuscode == 0 check below.
				statuscode = statObj.isNull("statuscode") ? -1 : statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					dataJs = obj.optJSONObject("data");
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataJs;
	}
	

	/**
	 * Builds the room list from data.entities; an entry that is not an object is skipped, so the
	 * list can be shorter than the array.
	 */
	public static HashMap<Object, Object> parseRoomList(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray roomArr = dataJs.optJSONArray("entities");
						if (roomArr != null) {
							List<ShowRoomInfo> roomlist = new ArrayList<ShowRoomInfo>();
							for (int i = 0; i < roomArr.length(); i++) {
								ShowRoomInfo room;
								JSONObject roomObj = roomArr.optJSONObject(i);
								if (roomObj != null) {
									room = new ShowRoomInfo();
									room.avatar = roomObj.optString("avatar");
									room.nickname = roomObj.optString("nickname");
									room.roomid = roomObj.optInt("roomid");
									room.level = roomObj.optInt("level");
									// The level image is derived from the parsed level, so level
									// must be set first; a missing level gives 0 and the image for
									// 0.
									room.level_url = ResourceConfig.getShallUserGradeExt1Image(room.level);
									room.live_status = roomObj.optInt("liveStatus");
									// memberNum is kept as a string; a missing value becomes "0".
									room.member_num = roomObj.optInt("memberNum") + "";
									room.greeting = roomObj.optString("greeting");
									roomlist.add(room);
								}
							}
							// "rooms" is present, possibly empty, whenever "entities" is an array.
							map.put("rooms", roomlist);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/**
	 * Fills "discovers" only when the array is non-empty; an entry that is not an object makes
	 * optJSONObject return null and the next line throws a NullPointerException, which the
	 * JSONException handler does not catch.
	 */
	public static HashMap<Object, Object> parseDiscovers(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray discoverArr = dataJs.optJSONArray("discovers");
						if (discoverArr != null && discoverArr.length() > 0) {
							List<DiscoverItem> discovers = new ArrayList<DiscoverItem>();
							int arrLen = discoverArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject discoverObj = discoverArr.optJSONObject(i);
								DiscoverItem discover = new DiscoverItem();
								discover.icon = discoverObj.optString("discover_icon");
								discover.title = discoverObj.optString("discover_title");
								discover.action = discoverObj.optString("discover_action");
								discovers.add(discover);
							}
							map.put("discovers", discovers);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * Same shape as parseDiscovers, reading data.posters into "boutique"; it carries the same risk
	 * of a NullPointerException from entries that are not objects.
	 */
	public static HashMap<Object, Object> parseBoutique(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray posterArr = dataJs.optJSONArray("posters");
						if (posterArr != null && posterArr.length() >= 1) {
							List<ActivityPoster> posters = new ArrayList<ActivityPoster>();
							int arrLen = posterArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject discoverObj = posterArr.optJSONObject(i);
								ActivityPoster poster = new ActivityPoster();
								poster.actName = discoverObj.optString("actName");
								poster.actUrl = discoverObj.optString("actUrl");
								poster.image = discoverObj.optString("image");
								posters.add(poster);
							}
							map.put("boutique", posters);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * Every gameConf field is read as a string, so numeric values arrive in their text form and
	 * absent ones as empty strings; each key goes to the setter written beside it, not to one of
	 * matching name.
	 */
	public static HashMap<Object, Object> parseGameConfig(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONObject gameConfObj = dataJs.optJSONObject("gameConf");
						if (gameConfObj != null) {
							ShareData shareData = new ShareData();
							shareData.setTitle(gameConfObj.optString("margin_cust_share"));
							shareData.setSubtitle(gameConfObj.optString("display_seconds"));
							shareData.setUrl(gameConfObj.optString("invalid_seconds"));
							shareData.setImageUrl(gameConfObj.optString("max_share"));
							shareData.setDesc(gameConfObj.optString("public_chat_display_seconds"));
							shareData.setLabel(gameConfObj.optString("currentMoney"));
							shareData.setShareText(gameConfObj.optString("min_cust_share"));
							shareData.setShareUrl(gameConfObj.optString("system_share"));
							shareData.setShareImage(gameConfObj.optString("max_cust_share"));
							shareData.setChannel(gameConfObj.optString("max_packet"));
							shareData.setTag(gameConfObj.optString("min_althletic_track_packet"));
							shareData.setLink(gameConfObj.optString("open_seconds"));
							shareData.setExtra(gameConfObj.optString("min_packet"));
							shareData.setNote(gameConfObj.optString("athletic_track_display_seconds"));
							shareData.setQrCode(gameConfObj.optString("red_packet_copies"));
							shareData.setCode(gameConfObj.optString("min_share"));
							map.put("gameConf", shareData);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	
	/**
	 * Parses only the status and connect flag, for calls whose payload is not needed.
	 */
	public static HashMap<Object, Object> parseStatus2(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	

	/**
	 * Entries are read into StatusInfo following the key-to-setter pairing written here; the int
	 * fields default to 0 when absent.
	 */
	public static HashMap<Object, Object> parsePacketGames(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("packetGames");
						if (statusArr != null && statusArr.length() >= 1) {
							List<StatusInfo> statuses = new ArrayList<StatusInfo>();
							int arrLen = statusArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								StatusInfo status = new StatusInfo();
								status.setType(statusObj.optInt("id"));
								status.setCount(statusObj.optInt("uid"));
								status.setIndex(statusObj.optInt("coinAmount"));
								status.setTotal(statusObj.optInt("copies"));
								status.setLevel(statusObj.optInt("status"));
								status.setName(statusObj.optString("avatar"));
								status.setImage(statusObj.optString("nickName"));
								// dateline is read with optInt here, whereas parseRedPackets reads
								// the same key with optLong.
								status.setScore(statusObj.optInt("dateline"));
								status.setRank(statusObj.optInt("gameId"));
								status.setDesc(statusObj.optString("datelineStr"));
								statuses.add(status);
							}
							map.put("packetGames", statuses);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	

	/**
	 * "packets" is present only when the array has at least one element; a missing array and an
	 * empty one both leave the key absent.
	 */
	public static HashMap<Object, Object> parseRedPackets(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("packets");
						if (statusArr != null && statusArr.length() >= 1) {
							List<ActivityRecord> statuses = new ArrayList<ActivityRecord>();
							int arrLen = statusArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								ActivityRecord status = new ActivityRecord();
								status.setType(statusObj.optInt("type"));
								status.setStatus(statusObj.optInt("uid"));
								status.setCount(statusObj.optInt("gameId"));
								status.setIndex(statusObj.optInt("roomId"));
								status.setTitle(statusObj.optString("roomNickName"));
								status.setFlag(statusObj.optInt("amount"));
								status.setLevel(statusObj.optInt("sendUid"));
								status.setIconUrl(statusObj.optString("avatar"));
								status.setImageUrl(statusObj.optString("nickName"));
								status.setTimestamp(statusObj.optLong("dateline"));
								status.setContent(statusObj.optString("sendAvatar"));
								status.setDetail(statusObj.optString("sendNickName"));
								status.setRemark(statusObj.optString("datelineStr"));
								statuses.add(status);
							}
							map.put("packets", statuses);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/** 获取红包中奖记录 */
	public static HashMap<Object, Object> parseGamePackets(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null) {
					return null;
				}
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						// gameObj is not null-checked, so data without a "game" object throws a
						// NullPointerException that escapes this method.
						JSONObject gameObj = dataJs.optJSONObject("game");
						JSONArray packetArr = gameObj.optJSONArray("packets");
						if (packetArr != null && packetArr.length() >= 1) {
							GamePacket packet;
							List<GamePacket> packets = new ArrayList<GamePacket>();
							int arrLen = packetArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject packetObj = packetArr.optJSONObject(i);
								packet = new GamePacket();
								packet.setId(packetObj.optInt("id"));
								packet.setUid(packetObj.optInt("uid"));
								packet.setGameId(packetObj.optInt("gameId"));
								packet.setAmount(packetObj.optInt("amount"));
								packet.setStatus(packetObj.optInt("status"));
								packet.setAvatar(packetObj.optString("avatar"));
								packet.setNickName(packetObj.optString("nickName"));
								packet.setSendAvatar(packetObj.optString("sendAvatar"));
								packet.setSendNickName(packetObj.optString("sendNickName"));
								packet.setDatelineStr(packetObj.optString("datelineStr"));
								packets.add(packet);
							}
							map.put("packets", packets);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/** 解析PK对战信息 */
	public static HashMap<Object, Object> parsePkInfo(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null) {
					return null;
				}
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject data = obj.optJSONObject("data");
					if (data != null) {
						JSONObject pkObject = data.optJSONObject("pk");
						PkInfoBean pkBean = PkInfoBean.parse(pkObject, true, null);
						map.put("pk", pkBean);
						
						JSONObject pkNewObject = data.optJSONObject("pkNew");
						PkStateBean pkNewBean = PkStateBean.parse(pkNewObject);
						map.put("pkNew", pkNewBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * The same "packets" payload mapped to UserRankInfo; setImageUrl is called twice with the same
	 * value, so the second call does not change the result.
	 */
	public static HashMap<Object, Object> parsePacketList(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("packets");
						if (statusArr != null && statusArr.length() > 0) {
							List<UserRankInfo> statuses = new ArrayList<UserRankInfo>();
							int arrLen = statusArr.length();
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								UserRankInfo medal = new UserRankInfo();
								medal.setMedalId(statusObj.optInt("id"));
								medal.setAmount(statusObj.optInt("uid"));
								medal.setLevel(statusObj.optInt("sendUid"));
								medal.setSeq(statusObj.optInt("gameId"));
								medal.setRanking(statusObj.optInt("status"));
								medal.setImageUrl(statusObj.optString("sendAvatar"));
								medal.setAvatarUrl(statusObj.optString("nickName"));
								medal.setImageUrl(statusObj.optString("sendAvatar"));
								medal.setTitle(statusObj.optString("sendNickName"));
								medal.setBackgroundUrl(statusObj.optString("datelineStr"));
								statuses.add(medal);
							}
							map.put("packets", statuses);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}



	/**
	 * This handler catches Exception, not just JSONException, so an entry that is not an object is
	 * logged instead of thrown, and the list built so far is discarded.
	 */
	public static HashMap<Object, Object> parseMessageGroups(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray messageArr = dataJs.optJSONArray("msgroups");
						if (messageArr != null && messageArr.length() > 0) {
							ChatRecord message_showself;
							ArrayList<ChatRecord> showselfMsg = new ArrayList<ChatRecord>();
							for (int i = 0; i < messageArr.length(); i++) {
								message_showself = new ChatRecord();
								JSONObject optJSONObject = messageArr.optJSONObject(i);
								message_showself.setFuid(optJSONObject.optInt("fuid"));
								message_showself.setMessages(optJSONObject.optString("messages"));
								message_showself.setLastUpdateDate(optJSONObject.optLong("lastupdatedate"));
								message_showself.setAvatar(optJSONObject.optString("avatar"));
								message_showself.setName(optJSONObject.optString("name"));
								message_showself.setHasNewMessage(optJSONObject.optInt("hasNewMessage"));
								message_showself.setVip(optJSONObject.optInt("is_vip"));
								showselfMsg.add(message_showself);
							}
							map.put("showselfMsg", showselfMsg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/** 直播间pk榜单 */
	public static HashMap<Object, Object> parseRoomPkList(String jsonStr) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject obj = null;
		int statuscode;
		String message;
		if (jsonStr.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				obj = new JSONObject(jsonStr);
				JSONObject statObj = obj.optJSONObject("status");
				if (statObj == null)
					return null;
				statuscode = statObj.optInt("statuscode", -1);
				message = statObj.optString("message");
				map.put(ResponseKeys.statusCodeKey, statuscode);
				map.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataJs = obj.optJSONObject("data");
					if (dataJs != null) {
						JSONArray statusArr = dataJs.optJSONArray("pks");
						if (statusArr != null && statusArr.length() >= 1) {
							List<RoomPkHeadBean> pks = new ArrayList<RoomPkHeadBean>();
							int arrLen = statusArr.length();
							RoomPkHeadBean roomPkHead = null;
							for (int i = 0; i < arrLen; i ++) {
								JSONObject statusObj = statusArr.optJSONObject(i);
								roomPkHead = new RoomPkHeadBean();
								
								roomPkHead.setNickname(statusObj.optString("nickname"));
								roomPkHead.setAvatar(statusObj.optString("avatar"));
								roomPkHead.setLevelDef(statusObj.optString("levelDef"));
								roomPkHead.setDatelineStr(statusObj.optString("datelineStr"));
								
								roomPkHead.setId(statusObj.optInt("id"));
								roomPkHead.setUid(statusObj.optInt("uid"));
								roomPkHead.setPkType(statusObj.optInt("pkType"));
								roomPkHead.setGlobalPk(statusObj.optInt("globalPk"));
								roomPkHead.setMatchGame(statusObj.optInt("matchGame"));
								roomPkHead.setQuota(statusObj.optInt("quota"));
								roomPkHead.setTime(statusObj.optInt("time"));
								roomPkHead.setWin(statusObj.optInt("win"));
								roomPkHead.setRoomPkBodyList(RoomPkBodyBean.jsonPaser(statusObj.optJSONArray("contributes")));
								pks.add(roomPkHead);
							}
							map.put("roomPkList", pks);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

}
