/*
 * Reads server-delivered app configuration through one lazily created resource provider and
 * exposes it as typed getters. refreshResources compares the local resource version with the
 * remote one and reports readiness only after any needed download finishes, so getters are meant
 * to be read after that callback. Most getters go through queryConfig, which builds a JSON query
 * naming a resource table, one match column and its value, and the property to return.
 * getConfigInt, getConfigDouble and getConfigString then coerce that result and fall back to -1 or
 * "". List getters turn whole tables into typed objects, and the fragment helpers build styled
 * text fragments from the "styles" table.
 */
package com.alsania.image;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.Myotee;
import com.alsania.domain.resource.TimeStyle;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.rsparser.MessageDataParse;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ResourceConfig {

	/**
	 * Cached provider, set on the first getProvider call; every lookup in this class uses it
	 * except getResourceListJson, which calls DefaultResourceProvider.getInstance() directly.
	 */
	private static DefaultResourceProvider provider;
	/**
	 * Notified once local resources can be read, whether or not new data had to be downloaded
	 * first.
	 */
	public interface ResourceReadyCallback {
		void onReady();
	}
	/**
	 * 刷新资源
	 * @param resourceReadyCallback 资源就绪回调，该方法内回调表示资源已经准备就绪可以开始使用了
	 */
	public static void refreshResources(ResourceReadyCallback resourceReadyCallback) {
		DefaultResourceProvider provider = getProvider();
		// Local version captured before the remote lookup; the anonymous callback compares the
		// remote version against this value.
		final int version = provider.refreshAndgetVersion();
		provider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
			@Override
			public void callBackVersion(int remoteVersion) {
				// A remote version of -1 is treated as having nothing to compare, so readiness is
				// reported at once with the local data.
				if (remoteVersion == -1) {
					resourceReadyCallback.onReady();
				} else if (remoteVersion != version) {//判断本地版本号和服务端版本号是否一致，不一致则获取最新资源
					int startVersion;
					// A local version ahead of the remote one restarts from 0; otherwise the local
					// version is the start. Example: local 5, remote 8 gives getRsData(8, 5);
					// local 9, remote 8 gives getRsData(8, 0).
					if (version > remoteVersion) {
						startVersion = 0;
					} else {
						startVersion = version;
					}
					provider.getRsData(remoteVersion, startVersion, new DefaultResourceProvider.GetDataCallBack() {
						@Override
						public void callBackData() {
							// In this branch readiness waits for the data callback instead of
							// being reported immediately.
							resourceReadyCallback.onReady();
						}
					});
				} else {
					resourceReadyCallback.onReady();
				}
			}
		});
	}

	/**
	 * Double-checked lazy initialisation under the DefaultResourceProvider class lock; later calls
	 * return the same cached instance.
	 */
	public static DefaultResourceProvider getProvider() {
		if (provider == null) {
			synchronized (DefaultResourceProvider.class) {
				if (provider == null) {
					provider = DefaultResourceProvider.getInstance();
				}
			}
		}
		return provider;
	}

	/**
	 * Passes the JSON query text straight to the provider and returns whatever object it resolves,
	 * which callers below treat as possibly null.
	 */
	public static Object getResource(String query) {
		return getProvider().getResource(query);
	}

	/**
	 * Builds the query by string concatenation, so consValue is written as text and always quoted:
	 * res "userGrades", cons "grade", consValue 3, property "note" gives {"res":"userGrades",
	 * "cons":{"grade":"3"},"property":"note"}. Any exception while building or resolving is
	 * printed and becomes null.
	 */
	private static <T> Object queryConfig(String res, String cons, T consValue, String property) {
		String query = "";
		try {
			query = "{\"res\":\"" + res + "\", \"cons\":{\"" + cons + "\":\"" + consValue + "\"},\"property\":\"" + property + "\"}";
			return getResource(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取constants资源下配置
	 * @param intentKey
	 * @return
	 */
	public static String getConstant(String intentKey) {
		return getConfigString("constants", "key", intentKey, "value");
	}

	/**
	 * 视频最大时长（毫秒）
	 * @return
	 */
	public static long getVideoMaxDuration() {
		// The constant is in seconds and is converted to milliseconds: "60" gives 60000; a missing
		// or empty value falls back to 120000, two minutes.
		String str = getConstantString("video.max.duration");
		if (!TextUtils.isEmpty(str)) {
			return Long.parseLong(str) * 1000;
		}
		return 120 * 1000;
	}

	/**
	 * 获取小秘书uid
	 * @return
	 */
	public static int getCustomerServiceUidMax() {
		// Missing, empty or non-numeric values all give -1; the min getter below follows the same
		// rule.
		String value = getConfigString("constants", "key", "user.customer.service.uid.max", "value");
		if (!TextUtils.isEmpty(value)) {
			int result = -1;
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
				result = -1;
			}
			return result;
		}
		return -1;
	}

	/**
	 * 获取小秘书
	 * @return
	 */
	public static int getCustomerServiceUidMin() {
		String value = getConfigString("constants", "key", "user.customer.service.uid.min", "value");
		if (!TextUtils.isEmpty(value)) {
			int result = -1;
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
				result = -1;
			}
			return result;
		}
		return -1;
	}

	/**
	 * 获取小秘书头像
	 * @return
	 */
	public static String getCustomerServiceAvatar() {
		return getConfigString("constants", "key", "user.customer.service.avatar", "value");
	}

	/**
	 * 获取小秘书昵称
	 * @return
	 */
	public static String getCustomerServiceNickname() {
		return getConfigString("constants", "key", "user.customer.service.nickname", "value");
	}

	/**
	 * Single fragment shared by every getFragmentWithValue caller; it is public and mutable, so
	 * its value and style reflect the most recent call.
	 */
	public static ResolvedMessage.Fragment fragment;
	/**
	 * Creates and styles the shared fragment on first use, then overwrites its value; a fragment
	 * returned earlier changes too, and callers that need an independent one get it from
	 * createTextFragment.
	 */
	public static ResolvedMessage.Fragment getFragmentWithValue(String memo) {
		if (fragment == null) {
			initFragment();
		}
		fragment.setValue(memo);
		return fragment;
	}

	/**
	 * Safe to call again to re-read styles: the instance is reused but its style is recomputed on
	 * every call.
	 */
	public static void initFragment() {
		if (fragment == null) {
			fragment = new ResolvedMessage.Fragment();
		}
		List<TimeStyle> stylesList = ResourceConfig.getResourceList(TimeStyle.class,"styles");
		Map<String, Object> stylesMap = null;
		if (stylesList != null) {
			// There is no break, so if several "timeStyle" rows match theme "default" the last one
			// wins; with no match the style is set to null.
			for (TimeStyle style : stylesList) {
				if (style.getName().equals("timeStyle") &&
						style.getTheme().equals("default")) {
					try {
						// Turns the matched style row into a field-name-to-value map; a reflection
						// failure is only printed, leaving the previous match or null.
						stylesMap = ResourceConfig.objectToMap(style);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}

		fragment.setStyle(stylesMap);
		fragment.setType(FragmentType.of("Text"));
	}

	/**
	 * Same style lookup as initFragment but for the given theme, and always on a new fragment, so
	 * the result is independent of the shared one.
	 */
	public static ResolvedMessage.Fragment createTextFragment(String text,String theme) {
		ResolvedMessage.Fragment fragment = new ResolvedMessage.Fragment();
		List<TimeStyle> stylesList = ResourceConfig.getResourceList(TimeStyle.class,"styles");
		Map<String, Object> stylesMap = null;
		if (stylesList != null) {
			for (TimeStyle style : stylesList) {
				if (style.getName().equals("timeStyle") &&
						style.getTheme().equals(theme)) {
					try {
						stylesMap = ResourceConfig.objectToMap(style);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		fragment.setStyle(stylesMap);
		fragment.setType(FragmentType.of("Text"));
		fragment.setValue(text);
		return fragment;
	}

	/**
	 * 是否过滤mp访客
	 * @return
	 */
	public static boolean isMpVisitorsDisabled(){
		// Returns true only for exactly "0"; a missing constant reads as "" and gives false.
		return "0".equals(getConfigString("constants",
				"key", "mp.visitors.enable", "value"));
	}

	/**
	 * This and the other H5 switches below are on only when the constant is exactly "1"; anything
	 * else, including a missing value, means off.
	 */
	public static boolean isUserProfileGuardH5(){
		return "1".equals(getConfigString("constants",
				"key", "user.profile.guard.h5",
				"value"));
	}

	/**
	 * 座驾开关
	 * @return
	 */
	public static boolean isUserProfileVehicleH5(){
		return "1".equals(getConfigString("constants",
				"key", "user.profile.vehicle.h5",
				"value"));
	}

	/**
	 * vip开关
	 * @return
	 */
	public static boolean isUserProfileVipH5(){
		return "1".equals(getConfigString("constants",
				"key", "user.profile.vip.h5",
				"value"));
	}

	/**
	 * myvip（我的vip权限）h5页面url
	 * @return
	 */
	public static String getPersonalMyVipH5Url() {
		return getConfigString("constants",
				"key", "h5.personal.myVip",
				"value");
	}

	/**
	 * 服装h5页面url
	 * @return
	 */
	public static String getPersonalClothesH5Url() {
		return getConfigString("constants",
				"key", "h5.personal.clothes",
				"value");
	}

	public static String getPersonalPetsH5Url() {
		return getConfigString("constants",
				"key", "h5.personal.pets",
				"value");
	}

	public static String getPersonalPetEggsH5Url() {
		return getConfigString("constants",
				"key", "h5.personal.peteggs",
				"value");
	}

	/**
	 * An empty-string match value returns -1 without a query. An Integer or other Number result is
	 * narrowed with intValue; a String is parsed as a double and truncated, so "12.7" gives 12 and
	 * "abc" gives -1. Null and other types also give -1, which callers cannot tell apart from a
	 * configured -1.
	 */
	public static int getConfigInt(String res, String cons, Object consValue, String property) {
		if (consValue instanceof Intent && ((Integer) consValue).intValue() < 0) {
			return -1;
		}
		if (consValue instanceof String && TextUtils.isEmpty((String) consValue)) {
			return -1;
		}
		Object value = queryConfig(res, cons, consValue, property);
		if (value != null) {
			if (value instanceof Integer) {
				return (Integer) value;
			}
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			if (value instanceof String) {
				double d;
				try {
					d = Double.parseDouble((String) value);
				} catch (NumberFormatException ignored) {
					return -1;
				}
				return (int) d;
			}
		}
		return -1;
	}

	/**
	 * Mirrors getConfigInt but keeps the fraction, so "2.5" gives 2.5; a null result fails every
	 * instanceof test and ends at -1.
	 */
	private static double getConfigDouble(String res, String cons, Object consValue, String property) {
		if (consValue instanceof Intent && ((Integer) consValue).intValue() < 0) {
			return -1;
		}
		if (consValue instanceof String && TextUtils.isEmpty((String) consValue)) {
			return -1;
		}
		Object value = queryConfig(res, cons, consValue, property);
		if (value instanceof Double) {
			return (Double) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			double d;
			try {
				d = Double.valueOf((String) value);
			} catch (NumberFormatException ignored) {
				return -1;
			}
			return d;
		}
		return -1;
	}

	/**
	 * Never returns null: an empty match value or a missing result gives "". The result is cast
	 * directly, so the property is expected to be stored as a String.
	 */
	public static String getConfigString(String res, String cons, Object consValue, String property) {
		if (consValue instanceof Intent && ((Integer) consValue).intValue() < 0) {
			return "";
		}
		if (consValue instanceof String && TextUtils.isEmpty((String) consValue)) {
			return "";
		}
		Object value = queryConfig(res, cons, consValue, property);
		if (value == null) {
			return "";
		}
		return (String) value;
	}

	/**
	 * Lenient conversion with 0 as the default: null or unparsable text gives 0, "3.9" gives 3,
	 * and a Long is narrowed by intValue.
	 */
	public static Integer toInteger(Object value) {
		int ret = 0;
		if (value instanceof Integer) {
			ret = ((Integer) value).intValue();
		} else if (value instanceof Number) {
			ret = ((Number) value).intValue();
		} else if (value instanceof String) {
			try {
				ret = (int) Double.parseDouble((String) value);
			} catch (NumberFormatException ignored) {
			}
		}
		return ret;
	}

	public static String getUserGradeNote(int level) {
		return getConfigString("userGrades",
				"grade", level, "note");
	}

	public static String getUserGradeHighlightImage(int level) {
		// Levels of zero or below are lifted to 1, so a level-0 user shows the grade-1 image.
		if(level <= 0){
			level = 1;
		}
		return getConfigString("userGrades",
				"grade", level, "highlightImage");
	}

	public static String getMainRankContentUrl() {
		String display = getConfigString("constants",
				"key", "main.rank.display", "value");
		// The content URL is returned only when "main.rank.display" is exactly "0"; in every other
		// case, including a missing switch, the result is null rather than "".
		if (!TextUtils.isEmpty(display)&&display.equals("0")) {
			return getConfigString("constants",
					"key", "main.rank.content", "value");
		}
		return null;
	}

	public static String getShallUserGradeExt1Image(int level) {
		return getConfigString("shallUserGrades",
				"grade", level, "ext1Image");
	}

	/**
	 * 获取Stamp类型展示文件夹
	 * @return
	 */
	public static String getStampImage(int id){
		return getConfigString("stampDefs",
				"id", id, "image");
	}

	/**
	 * 房间公屏消息长度限制
	 * @return
	 */
	public static int getRoomMessageLengthLimit(){
		String lengthStr = getConfigString("constants", "key", "room.message.length.limit", "value");
		// 0 when the constant is missing or empty; otherwise the text goes through Utils.parseInt.
		int length = 0;
		if (!TextUtils.isEmpty(lengthStr)) {
			length = Utils.parseInt(lengthStr);
		}
		return length;
	}

	/**
	 * 获取gift对应url
	 * @param type
	 * @return
	 */
	public static String getGiftUrlById(int type){
		return getConfigString("gifts",
				"giftid", type, "url");
	}

	/**
	 * 获取资源中规定的类型的对象列表
	 *
	 * @param obClass 返回类型
	 * @param res     资源名
	 * @return
	 */
	public static <T> List<T> getResourceList(Class<T> obClass, String res) {
		// Reads the provider's raw tables keyed by resource name, each row a column-to-value map.
		// A missing map or table gives a new empty list, so callers never get null; rows are
		// converted in order by MessageDataParse.of.
		Map<String, List<Map<String, Object>>> rsMap = getProvider().getResourceMap().getDataLists();
		if (rsMap == null) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> srcList = rsMap.get(res);
		List<T> decList = new ArrayList<>();
		if(srcList != null && srcList.size()>0){
			for(int i = 0;i<srcList.size();i++){
				T entity = MessageDataParse.of(srcList.get(i), obClass);
				decList.add(entity);
			}
		}
		return decList;
	}

	public static <T> List<T> getResourceListJson(Class<T> obClass, String res) {
		// Same result shape as getResourceList, but each row is round-tripped through fastjson
		// text, so field mapping follows fastjson's naming and type conversion rules.
		Map<String, List<Map<String, Object>>> rsMap = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
		if (rsMap == null) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> srcList = rsMap.get(res);
		List<T> decList = new ArrayList<>();
		if(srcList != null && srcList.size()>0){
			for(int i = 0;i<srcList.size();i++){
				T entity = JSON.parseObject(JSON.toJSONString(srcList.get(i)),obClass);
				decList.add(entity);
			}
		}
		return decList;
	}

	/**
	 * Reads only the fields declared on the object's own class, not inherited ones, static fields
	 * included, keyed by field name. setAccessible lets private fields be read; an access failure
	 * propagates to the caller.
	 */
	public static Map<String,Object> objectToMap(Object obj) throws IllegalAccessException {
		Map<String ,Object> res = new HashMap<>();
		Class<?> aClass = obj.getClass();
		Field[] fields = aClass.getDeclaredFields();
		for (Field f:fields) {
			f.setAccessible(true);
			Object o = f.get(obj);
			res.put(f.getName(),o);
		}
		return res;
	}

	public static String getMallVipListUrl() {
		return getConfigString("constants",
				"key", "mall.vip.list",
				"value");
	}

	/*
	享有权限等级
	 */
	public static int getVipPrivilegeNum(int vip){
		// -1 when no "vips" row matches the level or privnum is not numeric.
		return getConfigInt("vips",
				"vip", vip, "privnum");
	}

	/*
	==============首页==============
	 */
	public static String getHomepageMiddlePosters(){
		return getConfigString("constants","key", "homepage.middle.posters","value");
	}

	//-----------------------app预加载------------------

	/**
	 * 是否开启app预加载
	 * @return
	 */
	public static boolean isPreLoadEnabled() {
		// Default-on switch: any value other than exactly "false", including a missing constant,
		// enables preload. The 4G and enter-room switches below are default-off and need exactly
		// "true".
		return !"false".equals(ResourceConfig.getConfigString("constants"
				, "key", "system.pre.load.enable"
				, "value"));
	}

	/**
	 * 是否在4g下开启app预加载
	 * @return
	 */
	public static boolean isPreLoad4gEnabled() {
		return "true".equals(ResourceConfig.getConfigString("constants"
				, "key", "system.pre.load.4g.enable"
				, "value"));
	}

	/**
	 * 是否开启进房前预加载
	 * @return
	 */
	public static boolean isPreLoadEnterRoomEnabled() {
		return "true".equals(ResourceConfig.getConfigString("constants"
				, "key", "system.pre.load.enter.room"
				, "value"));
	}

	/**
	 * app预加载每天上限
	 * @return
	 */
	public static int getPreLoadMaxPerDay() {
		String max = ResourceConfig.getConfigString("constants"
				, "key", "system.pre.load.max.per.day"
				, "value");
		// A missing limit means 0; otherwise toInteger applies, so "2.5" gives 2 and unparsable
		// text also gives 0.
		if (StringUtils.isEmpty(max)) {
			return 0;
		}
		return toInteger(max);
	}

	//-----------------------app预加载------------------


	/**
	 * 获取红包h5url
	 * @return
	 */
	public static String getRedPacketSendH5Url() {
		return ResourceConfig.getConstantString("new.red.packet.h5.send");
	}

	public static String getRedPacketListH5Url() {
		return ResourceConfig.getConstantString("new.red.packet.h5.list");
	}

	public static String getRedPacketDetailH5Url() {
		return ResourceConfig.getConstantString("new.red.packet.h5.detail");
	}

	public static String getRedPacketResultH5Url() {
		return ResourceConfig.getConstantString("new.red.packet.h5.result");
	}


	public static String getConstantString(String intentKey) {
		return getConfigString("constants",
				"key", intentKey,
				"value");
	}

	/**
	 * Same query as getConstantString and getConstant; all three return "" when the key is unset.
	 */
	public static String getConstantByKey(String intentKey){
		return getConfigString("constants",
				"key", intentKey,
				"value");
	}

	public static int getConstantInt(String intentKey) {
		// -1 when unset; text values are truncated as described in getConfigInt.
		return getConfigInt("constants", "key", intentKey, "value");
	}
	public static double getConstantDouble(String intentKey) {
		return getConfigDouble("constants", "key", intentKey, "value");
	}

	/**
	 * 获取gift的播放url
	 */

	public static String getGiftUrlByGiftId(String giftid){
		return getConfigString("gifts",
				"giftid", giftid, "url");

	}

	/**
	 * 获取 手机绑定 地址
	 *
	 * @return
	 */
	public static String getBindMobileUrl() {
		return ResourceConfig.getConfigString("constants", "key", "bind.mobile.url", "value");
	}

	/** H5 login page that unregistered visitors are sent to. */
	public static String getLoginUrl() {
		return getConstantString("h5.login.url");
	}

	public static String getCPositionRunUrl() {
		return ResourceConfig.getConstantString("c.position.run.url");
	}

	public static String getCPositionRuleUrl() {
		return ResourceConfig.getConstantString("c.position.rule.url");
	}

	/**
	 * 进入房间延迟触发节点，默认15s
	 *
	 */
	public static int getUserRoomDelaySecond() {
		String value = getConfigString("constants", "key", "user.room.delay.second", "value");
		// Falls back to 15 when the constant is missing, empty or not an integer; "7.5" is
		// rejected by Integer.parseInt and also gives 15.
		if (!TextUtils.isEmpty(value)) {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return 15;
			}
		}
		return 15;
	}

	public static boolean isSpaceTrackEnabled() {

		return "1".equals(ResourceConfig.getConfigString("constants"
				, "key", "space.track.enabled"
				, "value"));
	}

	public static int getPkTimeMatch(){
		return getConfigInt("constants", "key", "pk.time.match","value");
	}

	public static int getPkTimeLimit(){
		return getConfigInt("constants", "key", "pk.time.time.limit","value");
	}

	public static int getPkTimeGlobal(){
		return getConfigInt("constants", "key", "pk.time.globalpk","value");
	}

	/**
	 * Same conversion as getResourceList, but over the provider's separate PC resource map.
	 */
	public static <T> List<T> getPcResourceList(Class<T> obClass, String res) {
		Map<String, List<Map<String, Object>>> rsMap = getProvider().getPcresourceMap().getDataLists();
		if (rsMap == null) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> srcList = rsMap.get(res);
		List<T> decList = new ArrayList<>();
		if (srcList != null && srcList.size() > 0) {
			for (int i = 0; i < srcList.size(); i++) {
				T entity = MessageDataParse.of(srcList.get(i), obClass);
				decList.add(entity);
			}
		}
		return decList;
	}

	public static String getPushEvent(String key) {
		return getConfigString("constants", "key", key, "value");
	}

	public static String getOfServerIp() {
		// Both server values come from the "pcServers" row whose serverName is "of_server"; the
		// port getter gives -1 when it is missing.
		return getConfigString("pcServers", "serverName", "of_server", "opServerIp");
	}

	public static int getOfServerPort() {
		return getConfigInt("pcServers", "serverName", "of_server", "opPort");
	}

	public static int getRoomRankShowSpendMoney() {
		return getConfigInt("constants", "key", "room.rank.show.spend.money", "value");
	}

	public static int getHallRankLimitCreditLevel() {
		return getConfigInt("constants", "key", "hall.rank.limit.credit.level", "value");
	}

	public static String getPkGovernmentStartTime() {
		return getConstantString("pk.government.start.time");
	}

	public static String getPkGovernmentEndTime() {
		return getConstantString("pk.government.end.time");
	}

	public static Myotee getMyoteeById(int id) {
		// Linear scan of the PC "res" table that returns the first Myotee whose id matches, or
		// null when none does.
		List<Myotee> list = getPcResourceList(Myotee.class, "res");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (id == list.get(i).getId()) {
					return list.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 举报h5页面url，开关未开启或未配置时使用默认举报地址
	 */
	public static String getReportUrl(int uid, int roomId, int role) {
		int enabled = getConfigInt("constants", "key", "h5.user.report.enabled", "value");
		String url = getConfigString("constants", "key", "h5.user.report", "value");
		// The custom report page is used only when its switch is exactly 1 and its URL is set;
		// otherwise the default report URL is taken.
		if (enabled != 1 || TextUtils.isEmpty(url)) {
			url = getConfigString("constants", "key", "showself.report.h5.url", "value");
		}
		// Appends with "&" when the URL already has a query string: for uid 7, roomId 9, role 2 a
		// URL containing "?" gets "&uid=7&roomId=9&isAnchor=1". If both URLs are unset, the result
		// starts with "?uid=".
		String separator = (!TextUtils.isEmpty(url) && url.contains("?")) ? "&" : "?";
		return url + separator + "uid=" + uid + "&roomId=" + roomId + "&isAnchor=" + (role == 2 ? 1 : 0);
	}

	public static String getVehicleH5Url(boolean self) {
		return getConfigString("constants", "key", self ? "h5.vehicle.self" : "h5.vehicle.others", "value");
	}

	public static List<ResolvedMessage> resolveMessages(String json, String theme) {
		MessageResolver resolver = new MessageResolver();
		// The resolver draws its data from the shared provider; a parsed map that is null or lacks
		// a top-level "templates" key yields an empty list.
		resolver.setResourceProvider(getProvider());
		Map map = JsonUtil.fromJson(json, Map.class);
		if (map != null && map.containsKey("templates")) {
			return resolver.resolve(map, theme);
		}
		return new ArrayList<>();
	}

	public static String getMallWandListUrl() {
		return getConfigString("constants", "key", "mall.wand.list", "value");
	}

	/**
	 * pk连胜url，连胜次数最多按100计
	 */
	public static String getPkWinTimesUrl(int winTimes) {
		// Win streaks above 100 are capped, so 150 puts "100" into the "{winTimes}" placeholder;
		// an unset URL is returned as "".
		if (winTimes > 100) {
			winTimes = 100;
		}
		String url = getConfigString("constants", "key", "pk.winTimes.url", "value");
		if (!TextUtils.isEmpty(url)) {
			return url.replace("{winTimes}", "" + winTimes);
		}
		return url;
	}

	public static String getCornMark(String key) {
		// The key gets a fixed prefix: key "vip" reads constant "cornMark.vip".
		return getConfigString("constants", "key", "cornMark." + key, "value");
	}

	public static int getTimeLimitPkLastNotify() {
		return Utils.parseInt(getConfigString("constants", "key", "time_limit_pk_last_notify", "value"));
	}

	public static String getPkGradeIcon(int grade) {
		return getConfigString("constants", "key", "pk.grade.icon." + grade, "value");
	}

	public static String getVipUrl(int vip) {
		return getConfigString("vips", "vip", vip, "url");
	}

	public static String getRoomMallVehicleH5Url() {
		return getConfigString("constants", "key", "h5.vehicle.roomMall", "value");
	}

	public static String getRoomThemePublicMessageBg(String theme) {
		// Theme-specific constants are found by appending the theme name to the key; the noble
		// background getters below follow the same pattern.
		return getConfigString("constants", "key", "room.theme.public.message.bg." + theme, "value");
	}

	public static int getVehicleRatio(int creditLevel) {
		// -1 when no "userRight" row matches the credit level.
		return getConfigInt("userRight", "creditLevel", creditLevel, "vehicleRatio");
	}

	public static String getGuardRoomH5Url() {
		return getConfigString("constants", "key", "h5.guard.guardRoom", "value");
	}

	public static String getRoomThemeNoble1Bg(String theme) {
		return getConfigString("constants", "key", "room.theme.noble1.bg." + theme, "value");
	}

	public static String getGuardMyConfigH5Url() {
		return getConfigString("constants", "key", "h5.guard.myConfig", "value");
	}

	public static String getVideoPkWinTimesUrl(int winTimes) {
		// Same cap as getPkWinTimesUrl, done inline; because getConfigString never returns null,
		// an unset URL stays "" after replace.
		return getConfigString("constants", "key", "videopk.winTimes.url", "value").replace("{winTimes}", "" + (winTimes > 100 ? 100 : winTimes));
	}

	public static String getRoomThemeNoble2Bg(String theme) {
		return getConfigString("constants", "key", "room.theme.noble2.bg." + theme, "value");
	}

	public static String getPkGradeName(int grade) {
		return getConfigString("constants", "key", "pk.grade.name." + grade, "value");
	}

	public static String getRoomThemeNoble3Bg(String theme) {
		return getConfigString("constants", "key", "room.theme.noble3.bg." + theme, "value");
	}

	public static float getRoomThemeScale(String theme) {
		// The scale falls back to 1.15 when missing or unparsable; the duration getter below falls
		// back to 2000 the same way.
		String value = getConfigString("constants", "key", "room.theme.scale." + theme, "value");
		if (!TextUtils.isEmpty(value)) {
			try {
				return Float.parseFloat(value);
			} catch (Exception e) {
				return 1.15F;
			}
		}
		return 1.15F;
	}

	public static long getRoomThemeScaleDuration(String theme) {
		String value = getConfigString("constants", "key", "room.theme.scale.duration." + theme, "value");
		if (!TextUtils.isEmpty(value)) {
			try {
				return Long.parseLong(value);
			} catch (Exception e) {
				return 2000L;
			}
		}
		return 2000L;
	}

	/**
	 * 按包名第二段区分的个人物品配置
	 */
	public static String getPersonalItemsKeys() {
		// The key suffix is the second dot-separated part of the package name, so "a.b.c" gives
		// "b"; this needs a package name with at least one dot.
		return getConfigString("constants", "key", "android.personal.items.keys." + ShowSelfApp.getAppContext().getPackageName().split("\\.")[1],
				"value");
	}

	public static String getPersonalItemsEnabled() {
		return getConfigString("constants", "key",
				"android.personal.items.enabled." + ShowSelfApp.getAppContext().getPackageName().split("\\.")[1], "value");
	}

	public static boolean isTalkFlyScreenDefault() {
		// Fly-screen is the default only when the constant is exactly "1".
		return "1".equals(getConfigString("constants", "key", "room.user.talk.fly.screen.default", "value"));
	}

	public static String getNetworkDiagnosisDomainUrls() {
		return getConfigString("constants", "key", "network.diagnosis.urls.domain", "value");
	}

	public static String getNetworkDiagnosisPingUrls() {
		return getConfigString("constants", "key", "network.diagnosis.urls.ping", "value");
	}

	public static String getNetworkDiagnosisDownloadUrls() {
		return getConfigString("constants", "key", "network.diagnosis.urls.download", "value");
	}

	public static String getNetworkDiagnosisUploadUrls() {
		return getConfigString("constants", "key", "network.diagnosis.urls.upload", "value");
	}


}
