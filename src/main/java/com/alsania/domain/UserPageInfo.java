/*
 * Models a user's profile page parsed from one JSON object string, covering personal details,
 * counters, live-room and family data, and album, medal and media lists. fromJson is the entry
 * point: it reads scalar keys with the org.json opt accessors, parses many numeric keys from text
 * with Integer.parseInt, and keeps some nested objects and arrays as their JSON text. It turns the
 * album, rcv_medals and media arrays into lists through AlbumItem.parse, Banner.parse and
 * MediaItem.parse. equals and hashCode share one subset of fields and toString prints another.
 * Fields that fromJson never sets, such as the card, charm and army values, change only through
 * their setters.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromJson also writes inherited MediaRule state through setMediaType, setTitle, setImageUrl and
 * setMinCount, but equals, hashCode and toString here read none of that inherited state.
 */
public class UserPageInfo extends MediaRule implements Serializable {

	/**
	 * Filled from the media_url_android key; it has a setter but no getter in this class and is
	 * read only by toString.
	 */
	private String mediaUrl;
	private String bigAvatar;
	private String intro;
	/**
	 * Holds the instant fromJson builds from the birthday key's seconds value; the getter and
	 * setter pass the same mutable Date reference through.
	 */
	private Date birthday;
	private int maxVideo;
	private int maxVoice;
	private int dancerTrend;
	private int dancerLevel;
	private String occupation;
	private String affectiveStatus;
	private String location;
	private String locationFullStr;
	private String oftenHauntedPlaces;
	private String education;
	private String measurements;
	private int height;
	private int weight;
	private String bloodType;
	private String company;
	private String salary;
	private String school;
	private String mobile;
	private String tags;
	private String email;
	private String gradeImage;
	private String creditImage;
	/**
	 * Filled from the role key rather than from a key matching its name.
	 */
	private int isRedPerson;
	/**
	 * Stays 0 unless the approve key is present with non-empty text.
	 */
	private int approve;
	
	private int relation;
	private int grade;
	private int money;
	
	/**
	 * isVStr and notVStr hold the is_v_str and not_v_str texts as received.
	 */
	private String isVStr;
	private String notVStr;
	
	private String interest;
	private int beautyValue;
	private int affinityValue;
	private int followings;
	private int followers;
	private int giftNum;
	private int praiseNum;
	private int photoNum;
	/**
	 * Null when the album key is absent or not an array; otherwise holds the parsed items in array
	 * order, skipping any for which AlbumItem.parse returned null.
	 */
	private List<AlbumItem> album;
	private int mediaNum;
	/**
	 * Filled through setMediaList from the media array, not through a setter named after the
	 * field.
	 */
	private List<MediaItem> medias;
	private int wealthValue;
	private int isAnchor;// 是否是主播
	private int anchorStatus;// 开播状态
	private int roomId;
	/**
	 * Room figures such as member_num and max_num are kept as the received text rather than parsed
	 * to numbers.
	 */
	private String memberNum;
	private String roomNotice;
	private String maxNum;
	private int online;
	private String anchorLevel;
	private String msg;
	private int category;
	private int familyId;
	private String familyIcon;//家族图标
	private String familyPosition;//家族角色
	private int visitorNum;//踩人数
	private int appLiveStatus;//app中直播状态
	private int isMobileShow;

	private int activityId;// 活动id
	private String refereeShowId;// 推荐者的showId
	private String luckNumber;// 靓号

	private String nickname;
	private String avatar;
	private String coverImage;
	private List<String> smallMedals;//徽章列表
	/**
	 * Filled from the rcv_medals array via Banner.parse; stays null when that key is absent, JSON
	 * null or not an array.
	 */
	private List<Banner> medals;
	/**
	 * Holds the beauty_info object's serialized JSON text, or null when that key does not hold an
	 * object.
	 */
	private String beautyInfo;//魅力值
	/**
	 * Holds the affinity_info object's serialized JSON text, or null when that key does not hold
	 * an object.
	 */
	private String affinityInfo;//亲密度
	/**
	 * The two ImageUrl fields are separate from gradeImage and creditImage; fromJson fills only
	 * the latter, from the grade_image and credit_image keys.
	 */
	private String gradeImageUrl;
	private String creditImageUrl;
	/**
	 * cardCount, ratingCount and charmValue are never set by fromJson and stay 0 until their
	 * setters are called.
	 */
	private int cardCount;
	private int ratingCount;
	private int charmValue;
	/**
	 * roomNoticeText and memberNumText are not touched by fromJson; they are separate from
	 * roomNotice and memberNum, which hold the notice and member_num keys.
	 */
	private String roomNoticeText;
	private String memberNumText;
	/**
	 * fromJson assigns these fields directly rather than through setters; of this group only age
	 * and mutualFlag have setters, so the rest keep their parsed values.
	 */
	private int userId, gender, age, cityCode, mutualFlag, userType, verifyStatus;
	/**
	 * Read with optInt, so a missing or non-numeric key leaves 0; none of these three has a
	 * setter.
	 */
	private int pushStatus, identifyStatus, identifyType;
	/**
	 * Read with optString, so a missing key gives an empty string rather than null.
	 */
	private String city, showselfId, tipMessage, authChangeTip, authPhotoTip;
	// Achievement data (serv_get_achievement_profile.php) that UserCardAchievementHolder copies in.
	private String gifts, wealthInfo, flowerInfo, anchorInfo, gardenInfo, armyName, badgeUrl;
	/**
	 * armyLevel, armyRole and armyId are set only through their setters; fromJson reads no army
	 * keys.
	 */
	private int armyLevel, armyRole, armyId;

	/**
	 * Returns null only when jsonStr is null. If the text is not a JSON object, the constructor's
	 * JSONException is logged and an instance with default fields is returned. Missing keys mostly
	 * fall back to defaults through the opt accessors, but each unguarded Integer.parseInt or
	 * Long.parseLong below throws NumberFormatException out of this method when its key is missing
	 * or not integer text.
	 */
	public static UserPageInfo fromJson(String jsonStr) {
		UserPageInfo userPageInfo = null;
		if (jsonStr != null) {
			userPageInfo = new UserPageInfo();
			JSONObject jobj;
			try {
				jobj = new JSONObject(jsonStr);
				userPageInfo
						.setMediaType(Integer.parseInt(jobj.optString("uid")));
				// Guarded so the field stays null when referee_showid is absent or JSON null,
				// instead of taking whatever optString would return for it.
				if (!jobj.isNull("referee_showid")) {
					userPageInfo.setRefereeShowId(jobj
							.optString("referee_showid"));
				}
				if (!jobj.isNull("luck_number")) {
					userPageInfo
							.setLuckNumber(jobj.optString("luck_number"));
				}
				
				// The scalar reads that follow use optInt, giving 0, and optString, giving an
				// empty string, for a missing key, so none of them throws.
				userPageInfo.setCategory(jobj.optInt("category"));
				userPageInfo.userId = jobj.optInt("uid");
				userPageInfo.gender = jobj.optInt("gender");
				userPageInfo.age = jobj.optInt("age");
				userPageInfo.city = jobj.optString("city");
				userPageInfo.cityCode = jobj.optInt("city_code");
				userPageInfo.mutualFlag = jobj.optInt("mutual");
				userPageInfo.userType = jobj.optInt("user_type");
				userPageInfo.verifyStatus = jobj.optInt("verify_status");
				userPageInfo.pushStatus = jobj.optInt("push_status");
				userPageInfo.identifyStatus = jobj.optInt("identify_status");
				userPageInfo.identifyType = jobj.optInt("identify_type");
				userPageInfo.showselfId = jobj.optString("showid");
				userPageInfo.tipMessage = jobj.optString("tip_message");
				userPageInfo.authChangeTip = jobj.optString("auth_change_tip");
				userPageInfo.authPhotoTip = jobj.optString("auth_photo_tip");
				userPageInfo.setIsAnchor(jobj.optInt("is_anchor"));
				userPageInfo.setAnchorStatus(jobj.optInt("anchor_status"));
				userPageInfo.setRoomId(jobj.optInt("roomid"));
				userPageInfo.setMediaUrl(jobj.optString("media_url_android"));
				userPageInfo.setMemberNum(jobj.optString("member_num"));
				userPageInfo.setRoomNotice(jobj.optString("notice"));
				userPageInfo.setMaxNum(jobj.optString("max_num"));
				userPageInfo.setOnline(jobj.optInt("online"));
				userPageInfo.setAppLiveStatus(jobj.optInt("app_live_status"));
				userPageInfo.setIsMobileShow(jobj.optInt("is_mobile_show"));
				userPageInfo.setAnchorLevel(jobj.optString("anchor_level"));
				userPageInfo.setMsg(jobj.optString("msg"));
				userPageInfo.setFamilyId(jobj.optInt("family_id"));
				userPageInfo.setFamilyIcon(jobj.optString("family_icon"));
				userPageInfo.setFamilyPosition(jobj.optString("family_position"));
				userPageInfo.setVisitorNum(jobj.optInt("visitor_num"));
				// The nickname and avatar keys go into the inherited title and image-url slots
				// and into this class's nickname and avatar fields.
				userPageInfo.setTitle(jobj.optString("nickname"));
				userPageInfo.setImageUrl(jobj.optString("avatar"));
				userPageInfo.setNickname(jobj.optString("nickname"));
				userPageInfo.setAvatar(jobj.optString("avatar"));
				userPageInfo.setEmail(jobj.optString("email"));
				userPageInfo.setBigAvatar(jobj.optString("big_avatar"));
				// Another parseInt site: gender must hold integer text here, even though it is
				// also read with optInt above.
				userPageInfo.setMinCount(Integer.parseInt(jobj
						.optString("gender")));
				userPageInfo.setIntro(jobj.optString("intro"));

				userPageInfo.setInterest(jobj.optString("interest"));
				// Long.parseLong needs integer text; a missing birthday key gives empty text and
				// throws NumberFormatException out of fromJson.
				long birthday = Long.parseLong(jobj.optString("birthday"));// 单位是秒
				// Multiplying the seconds by 1000 in long arithmetic yields epoch milliseconds, so
				// 86400 becomes 86400000.
				Date date = new Date(1000 * birthday);
				userPageInfo.setBirthday(date);
				userPageInfo.setMaxVideo(jobj.optInt("max_video"));

				userPageInfo.setDancerTrend(jobj.optInt("dancer_trend"));
				userPageInfo.setDancerLevel(jobj.optInt("dancer_level"));
				userPageInfo.setOccupation(jobj.optString("occupation"));
				userPageInfo.setAffectiveStatus(jobj
						.optString("affectivestatus"));
				userPageInfo.setLocation(jobj.optString("location"));
				userPageInfo.setLocationFullStr(jobj
						.optString("location_full_str"));
				// Left null when oftenhauntedplaces is absent or JSON null.
				if (!jobj.isNull("oftenhauntedplaces")) {
					userPageInfo.setOftenHauntedPlaces(jobj
							.optString("oftenhauntedplaces"));
				}
				// The two checks keep parseInt away from absent, JSON-null and empty values, which
				// leave approve at 0; any other non-integer text still throws.
				if(!jobj.isNull("approve") && !TextUtils.isEmpty(jobj.optString("approve"))){
					userPageInfo.setApprove(Integer.parseInt(jobj.optString("approve")));
				}
				userPageInfo.setEducation(jobj.optString("education"));
				userPageInfo.setMeasurements(jobj.optString("measurements"));
				// From here down, height, weight, relation, grade, money, beautyvalue,
				// affinityvalue, followings, followers, giftnum, photonum and aid all go through
				// parseInt without a guard, so each must hold integer text.
				userPageInfo.setHeight(Integer.parseInt(jobj
						.optString("height")));
				userPageInfo
						.setWeight(Integer.parseInt(jobj.optString("weight")));
				userPageInfo.setTags(jobj.optString("tags"));
				userPageInfo.setBloodType(jobj.optString("bloodtype"));
				userPageInfo.setCompany(jobj.optString("company"));
				userPageInfo.setSalary(jobj.optString("salary"));
				userPageInfo.setSchool(jobj.optString("graduateschool"));
				userPageInfo.setMobile(jobj.optString("mobile"));
				userPageInfo.setRelation(Integer.parseInt(jobj
						.optString("relation")));
				userPageInfo.setGrade(Integer.parseInt(jobj.optString("grade")));
				userPageInfo.setMoney(Integer.parseInt(jobj.optString("money")));
				userPageInfo.setBeautyValue(Integer.parseInt(jobj
						.optString("beautyvalue")));
				// Unlike its neighbours, wealthvalue is parsed in its own try block: missing or
				// non-integer text such as "abc" is logged and the value stays 0.
				int wealthValue = 0;
				try {
					wealthValue = Integer.parseInt(jobj
							.optString("wealthvalue"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				userPageInfo.setWealthValue(wealthValue);
				userPageInfo.setAffinityValue(Integer.parseInt(jobj
						.optString("affinityvalue")));
				userPageInfo.setFollowings(Integer.parseInt(jobj
						.optString("followings")));
				userPageInfo.setFollowers(Integer.parseInt(jobj
						.optString("followers")));
				userPageInfo.setGiftNum(Integer.parseInt(jobj
						.optString("giftnum")));
				userPageInfo.setIsVStr(jobj.optString("is_v_str"));
				userPageInfo.setNotVStr(jobj.optString("not_v_str"));
				// role feeds isRedPerson through optInt, so it defaults to 0.
				userPageInfo.setIsRedPerson(jobj.optInt("role"));
				// Only the absent and JSON-null cases are skipped, leaving praiseNum at 0; empty
				// or non-integer text that is present still throws.
				if(!jobj.isNull("praisenum")){
					userPageInfo.setPraiseNum(Integer.parseInt(jobj
							.optString("praisenum")));
				}
				userPageInfo.setPhotoNum(Integer.parseInt(jobj
						.optString("photonum")));
				// medianum uses optInt, so unlike photonum a missing or bad value gives 0 instead
				// of throwing.
				userPageInfo.setMediaNum(jobj.optInt("medianum"));
				userPageInfo.setActivityId(Integer.parseInt(jobj
						.optString("aid")));
				// gradeImage and creditImage stay null when their keys are absent or JSON null.
				if (!jobj.isNull("grade_image")) {
					userPageInfo.setGradeImage(jobj.optString("grade_image"));
				}
				if (!jobj.isNull("credit_image")) {
					userPageInfo.setCreditImage(jobj.optString("credit_image"));
				}

				// The raw gift_list array is kept as its JSON text.
				JSONArray arrayGift = jobj.optJSONArray("gift_list");
				if(arrayGift != null){
					userPageInfo.setGifts(arrayGift.toString());
				}

				JSONArray arraylables = jobj.optJSONArray("small_medals");
				// optString(i) stores each element as text, so non-string elements are kept in
				// their string form.
				if(arraylables != null && arraylables.length() > 0){
					List<String> lablesList = new ArrayList<>();
					for (int i = 0; i < arraylables.length(); i++) {
						lablesList.add(arraylables.optString(i));
					}
					userPageInfo.setSmallMedals(lablesList);
				}

				// A beauty_info value that is not an object leaves beautyInfo null; affinity_info
				// below follows the same rule.
				JSONObject beautyObject = jobj.optJSONObject("beauty_info");
				if(beautyObject != null){
					userPageInfo.setBeautyInfo(beautyObject.toString());
				}

				JSONObject affinityObject = jobj.optJSONObject("affinity_info");
				if(affinityObject!=null){
					userPageInfo.setAffinityInfo(affinityObject.toString());
				}


				// The wealth_info object is kept as JSON text.
				JSONObject wealthObject = jobj.optJSONObject("wealth_info");
				if(wealthObject != null){
					userPageInfo.setWealthInfo(wealthObject.toString());
				}

				// Each element is serialized again and handed to AlbumItem.parse; elements must be
				// JSON objects, since optJSONObject returns null for others and the following
				// toString call then throws a NullPointerException that this method does not
				// catch.
				JSONArray arrayAlbum = jobj.optJSONArray("album");
				if (arrayAlbum != null) {
					List<AlbumItem> albumList = new ArrayList<AlbumItem>();
					for (int i = 0; i < arrayAlbum.length(); i++) {
						AlbumItem albumItem = AlbumItem.parse(arrayAlbum
								.optJSONObject(i).toString());
						if (albumItem != null) {
							albumList.add(albumItem);
						}
					}
					userPageInfo.setAlbum(albumList);
				}
				// The isNull check and the optJSONArray null check together skip an absent,
				// JSON-null or non-array rcv_medals value, leaving medals null; its elements must
				// be objects, as with album.
				if (!jobj.isNull("rcv_medals")) {
					JSONArray arrayMedals = jobj.optJSONArray("rcv_medals");
					if (arrayMedals != null) {
						List<Banner> medalList = new ArrayList<Banner>();
						for (int i = 0; i < arrayMedals.length(); i++) {
							Banner bannerItem = Banner.parse(arrayMedals
									.optJSONObject(i).toString());
							if (bannerItem != null) {
								medalList.add(bannerItem);
							}
						}
						userPageInfo.setMedals(medalList);
					}
				}

				// Same pattern for media, with the array length read once into size; null results
				// from MediaItem.parse are dropped.
				if (!jobj.isNull("media")) {
					JSONArray arrayMedia = jobj.optJSONArray("media");
					if (arrayMedia != null) {
						List<MediaItem> mediaList = new ArrayList<MediaItem>();
						for (int i = 0, size = arrayMedia.length(); i < size; i++) {
							MediaItem mediaItem = MediaItem.parse(arrayMedia
									.optJSONObject(i).toString());
							if (mediaItem != null) {
								mediaList.add(mediaItem);
							}
						}
						userPageInfo.setMediaList(mediaList);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return userPageInfo;
	}

	public UserPageInfo() {
	}

	/**
	 * Combines the same fields that equals compares with the usual 31-multiplier scheme, null
	 * references adding 0. Starting from 1, activityId 5 gives 31*1+5 = 36, and a null
	 * affectiveStatus then gives 31*36+0 = 1116; int overflow simply wraps.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + activityId;
		result = prime * result
				+ ((affectiveStatus == null) ? 0 : affectiveStatus.hashCode());
		result = prime * result + affinityValue;
		result = prime * result + ((album == null) ? 0 : album.hashCode());
		result = prime * result + approve;
		result = prime * result + beautyValue;
		result = prime * result
				+ ((bigAvatar == null) ? 0 : bigAvatar.hashCode());
		result = prime * result
				+ ((birthday == null) ? 0 : birthday.hashCode());
		result = prime * result
				+ ((bloodType == null) ? 0 : bloodType.hashCode());
		result = prime * result + ((company == null) ? 0 : company.hashCode());
		result = prime * result
				+ ((creditImage == null) ? 0 : creditImage.hashCode());
		result = prime * result + dancerLevel;
		result = prime * result + dancerTrend;
		result = prime * result
				+ ((education == null) ? 0 : education.hashCode());
		result = prime * result + ((email == null) ? 0 : email.hashCode());
		result = prime * result + followers;
		result = prime * result + followings;
		result = prime * result + giftNum;
		result = prime * result + grade;
		result = prime * result
				+ ((gradeImage == null) ? 0 : gradeImage.hashCode());
		result = prime * result + height;
		result = prime * result
				+ ((interest == null) ? 0 : interest.hashCode());
		result = prime * result + ((intro == null) ? 0 : intro.hashCode());
		result = prime * result + isRedPerson;
		result = prime * result + ((isVStr == null) ? 0 : isVStr.hashCode());
		result = prime * result
				+ ((location == null) ? 0 : location.hashCode());
		result = prime * result
				+ ((locationFullStr == null) ? 0 : locationFullStr.hashCode());
		result = prime * result + maxVideo;
		result = prime * result + maxVoice;
		result = prime * result
				+ ((measurements == null) ? 0 : measurements.hashCode());
		result = prime * result + ((medals == null) ? 0 : medals.hashCode());
		result = prime * result + mediaNum;
		result = prime * result + ((medias == null) ? 0 : medias.hashCode());
		result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
		result = prime * result + money;
		result = prime * result
				+ ((notVStr == null) ? 0 : notVStr.hashCode());
		result = prime * result
				+ ((occupation == null) ? 0 : occupation.hashCode());
		result = prime
				* result
				+ ((oftenHauntedPlaces == null) ? 0 : oftenHauntedPlaces
						.hashCode());
		result = prime * result + photoNum;
		result = prime * result + praiseNum;
		result = prime * result
				+ ((refereeShowId == null) ? 0 : refereeShowId.hashCode());
		result = prime * result + relation;
		result = prime * result + ((salary == null) ? 0 : salary.hashCode());
		result = prime * result + ((school == null) ? 0 : school.hashCode());
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result + wealthValue;
		result = prime * result + weight;
		return result;
	}

	/**
	 * Compares a fixed subset of fields; userId, nickname, avatar, showselfId, the room, family
	 * and achievement fields and inherited MediaRule state are not checked, so instances differing
	 * only there are equal. The getClass test makes a subclass instance unequal to a plain
	 * UserPageInfo.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserPageInfo other = (UserPageInfo) obj;
		if (activityId != other.activityId)
			return false;
		// Each reference field uses this null pattern: both null counts as a match, one null as a
		// mismatch, and otherwise the field's own equals decides; album, medals and medias compare
		// element by element in order.
		if (affectiveStatus == null) {
			if (other.affectiveStatus != null)
				return false;
		} else if (!affectiveStatus.equals(other.affectiveStatus))
			return false;
		if (affinityValue != other.affinityValue)
			return false;
		if (album == null) {
			if (other.album != null)
				return false;
		} else if (!album.equals(other.album))
			return false;
		if(approve != other.approve)
			return false;
		if (beautyValue != other.beautyValue)
			return false;
		if (bigAvatar == null) {
			if (other.bigAvatar != null)
				return false;
		} else if (!bigAvatar.equals(other.bigAvatar))
			return false;
		if (birthday == null) {
			if (other.birthday != null)
				return false;
		} else if (!birthday.equals(other.birthday))
			return false;
		if (bloodType == null) {
			if (other.bloodType != null)
				return false;
		} else if (!bloodType.equals(other.bloodType))
			return false;
		if (company == null) {
			if (other.company != null)
				return false;
		} else if (!company.equals(other.company))
			return false;
		if (creditImage == null) {
			if (other.creditImage != null)
				return false;
		} else if (!creditImage.equals(other.creditImage))
			return false;
		if (dancerLevel != other.dancerLevel)
			return false;
		if (dancerTrend != other.dancerTrend)
			return false;
		if (education == null) {
			if (other.education != null)
				return false;
		} else if (!education.equals(other.education))
			return false;
		if (email == null) {
			if (other.email != null)
				return false;
		} else if (!email.equals(other.email))
			return false;
		if (followers != other.followers)
			return false;
		if (followings != other.followings)
			return false;
		if (giftNum != other.giftNum)
			return false;
		if (grade != other.grade)
			return false;
		if (gradeImage == null) {
			if (other.gradeImage != null)
				return false;
		} else if (!gradeImage.equals(other.gradeImage))
			return false;
		if (height != other.height)
			return false;
		if (interest == null) {
			if (other.interest != null)
				return false;
		} else if (!interest.equals(other.interest))
			return false;
		if (intro == null) {
			if (other.intro != null)
				return false;
		} else if (!intro.equals(other.intro))
			return false;
		if(isRedPerson != other.isRedPerson)
			return  false;
		if (isVStr == null) {
			if (other.isVStr != null)
				return false;
		} else if (!isVStr.equals(other.isVStr))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (locationFullStr == null) {
			if (other.locationFullStr != null)
				return false;
		} else if (!locationFullStr.equals(other.locationFullStr))
			return false;
		if (maxVideo != other.maxVideo)
			return false;
		if (maxVoice != other.maxVoice)
			return false;
		if (measurements == null) {
			if (other.measurements != null)
				return false;
		} else if (!measurements.equals(other.measurements))
			return false;
		if (medals == null) {
			if (other.medals != null)
				return false;
		} else if (!medals.equals(other.medals))
			return false;
		if (mediaNum != other.mediaNum)
			return false;
		if (medias == null) {
			if (other.medias != null)
				return false;
		} else if (!medias.equals(other.medias))
			return false;
		if (mobile == null) {
			if (other.mobile != null)
				return false;
		} else if (!mobile.equals(other.mobile))
			return false;
		if (money != other.money)
			return false;
		if (notVStr == null) {
			if (other.notVStr != null)
				return false;
		} else if (!notVStr.equals(other.notVStr))
			return false;
		if (occupation == null) {
			if (other.occupation != null)
				return false;
		} else if (!occupation.equals(other.occupation))
			return false;
		if (oftenHauntedPlaces == null) {
			if (other.oftenHauntedPlaces != null)
				return false;
		} else if (!oftenHauntedPlaces.equals(other.oftenHauntedPlaces))
			return false;
		if (praiseNum != other.praiseNum)
			return false;
		if(photoNum != other.photoNum)
			return false;
		if (refereeShowId == null) {
			if (other.refereeShowId != null)
				return false;
		} else if (!refereeShowId.equals(other.refereeShowId))
			return false;
		if (relation != other.relation)
			return false;
		if (school == null) {
			if (other.school != null)
				return false;
		} else if (!school.equals(other.school))
			return false;
		if (salary == null) {
			if (other.salary != null)
				return false;
		} else if (!salary.equals(other.salary))
			return false;
		if (tags == null) {
			if (other.tags != null)
				return false;
		} else if (!tags.equals(other.tags))
			return false;
		if (wealthValue != other.wealthValue)
			return false;
		if (weight != other.weight)
			return false;
		return true;
	}

	/**
	 * Builds one line of the form "UserPageInfo [bigAvatar=..., ...]"; several labels follow the
	 * JSON key spelling, such as referee_showid and bloodtype, and null fields print as the text
	 * null.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserPageInfo [bigAvatar=");
		builder.append(bigAvatar);
		builder.append(", birthday=");
		builder.append(birthday);
		builder.append(", intro=");
		builder.append(intro);
		builder.append(", activityId=");
		builder.append(activityId);
		builder.append(", referee_showid=");
		builder.append(refereeShowId);
		builder.append(", luck_number");
		builder.append(luckNumber);
		builder.append(", beautyValue=");
		builder.append(beautyValue);
		builder.append(", wealthValue=");
		builder.append(wealthValue);
		builder.append(", affinityValue=");
		builder.append(affinityValue);
		builder.append(", followings=");
		builder.append(followings);
		builder.append(", followers=");
		builder.append(followers);
		builder.append(", giftNum=");
		builder.append(giftNum);
		builder.append(", praiseNum=");
		builder.append(praiseNum);
		builder.append(", photoNum=");
		builder.append(photoNum);
		builder.append(", album=");
		builder.append(album);
		builder.append(", mediaNum=");
		builder.append(mediaNum);
		builder.append(", medias=");
		builder.append(medias);
		builder.append(", interest=");
		builder.append(interest);
		builder.append(", occupation=");
		builder.append(occupation);
		builder.append(", affectivestatus=");
		builder.append(affectiveStatus);
		builder.append(", location=");
		builder.append(location);
		builder.append(", location_full_str=");
		builder.append(locationFullStr);
		builder.append(", oftenHauntedPlaces=");
		builder.append(oftenHauntedPlaces);
		builder.append(", education=");
		builder.append(education);
		builder.append(", measurements=");
		builder.append(measurements);
		builder.append(", height=");
		builder.append(height);
		builder.append(", weight=");
		builder.append(weight);
		builder.append(", bloodtype=");
		builder.append(bloodType);
		builder.append(", company=");
		builder.append(company);
		builder.append(", salary=");
		builder.append(salary);
		builder.append(", school=");
		builder.append(school);
		builder.append(", mobile=");
		builder.append(mobile);
		builder.append(", tags=");
		builder.append(tags);
		builder.append(", relation=");
		builder.append(relation);
		builder.append(", grade=");
		builder.append(grade);
		builder.append(", money=");
		builder.append(money);
		builder.append(", email=");
		builder.append(email);
		builder.append(", grade_image=");
		builder.append(gradeImage);
		builder.append(", credit_image=");
		builder.append(creditImage);
		builder.append(", medals=");
		builder.append(medals);
		builder.append(", isRedPerson=");
		builder.append(isRedPerson);
		builder.append(", approve=");
		builder.append(approve);
		builder.append(", max_video=");
		builder.append(maxVideo);
		builder.append(", max_voice=");
		builder.append(maxVoice);
		builder.append(", is_v_str=");
		builder.append(isVStr);
		builder.append(", not_v_str=");
		builder.append(notVStr);
		builder.append(", dancer_trend=");
		builder.append(dancerTrend);
		builder.append(", dancer_level=");
		builder.append(dancerLevel);
		builder.append(", is_anchor=");
		builder.append(isAnchor);
		builder.append(", anchor_status=");
		builder.append(anchorStatus);
		builder.append(", roomid=");
		builder.append(roomId);
		builder.append(", media_url=");
		builder.append(mediaUrl);
		builder.append(", member_num=");
		builder.append(memberNum);
		builder.append(", room_notice=");
		builder.append(roomNotice);
		builder.append(", max_num=");
		builder.append(maxNum);
		builder.append(", online=");
		builder.append(online);
		builder.append(", anchor_level=");
		builder.append(anchorLevel);
		builder.append(", msg=");
		builder.append(msg);
		builder.append(", category=");
		builder.append(category);
		builder.append(", familyId=");
		builder.append(familyId);
		builder.append(", familyIcon");
		builder.append(familyIcon);
		builder.append(", familyPosition");
		builder.append(familyPosition);
		builder.append(", visitorNum");
		builder.append(visitorNum);
		builder.append("]");
		return builder.toString();
	}

	public int getRelation() {
		return relation;
	}

	public int getMoney() {
		return money;
	}

	public String getEmail() {
		return email;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getBigAvatar() {
		return bigAvatar;
	}

	public void setBigAvatar(String bigAvatar) {
		this.bigAvatar = bigAvatar;
	}

	/**
	 * Returns the stored Date itself, so changing it through setTime alters this object.
	 */
	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setMaxVideo(int maxVideo) {
		this.maxVideo = maxVideo;
	}

	public int getDancerTrend() {
		return dancerTrend;
	}

	public void setDancerTrend(int dancerTrend) {
		this.dancerTrend = dancerTrend;
	}

	public int getDancerLevel() {
		return dancerLevel;
	}

	public void setDancerLevel(int dancerLevel) {
		this.dancerLevel = dancerLevel;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getAffectiveStatus() {
		return affectiveStatus;
	}

	public void setAffectiveStatus(String affectiveStatus) {
		this.affectiveStatus = affectiveStatus;
	}

	/**
	 * getLocationText and getLocationFullText return location and locationFullStr, filled from the
	 * location and location_full_str keys.
	 */
	public String getLocationText() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationFullText() {
		return locationFullStr;
	}

	public void setLocationFullStr(String locationFullStr) {
		this.locationFullStr = locationFullStr;
	}

	public void setOftenHauntedPlaces(String oftenHauntedPlaces) {
		this.oftenHauntedPlaces = oftenHauntedPlaces;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getMeasurements() {
		return measurements;
	}

	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Returns the tags string.
	 */
	public String getTagsText() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}

	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}

	public void setAffinityValue(int affinityValue) {
		this.affinityValue = affinityValue;
	}

	public int getFollowings() {
		return followings;
	}

	public void setFollowings(int followings) {
		this.followings = followings;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	/**
	 * 0 when praisenum was absent or JSON null.
	 */
	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	/**
	 * Stores the list reference itself; getPhotoList reads from it on each call.
	 */
	public void setAlbum(List<AlbumItem> album) {
		this.album = album;
	}

	public void setMediaNum(int mediaNum) {
		this.mediaNum = mediaNum;
	}

	/**
	 * The only setter for medias; fromJson calls it with the list built from the media array.
	 */
	public void setMediaList(List<MediaItem> medias) {
		this.medias = medias;
	}

	public String getRefereeShowId() {
		return refereeShowId;
	}

	public void setRefereeShowId(String refereeShowId) {
		this.refereeShowId = refereeShowId;
	}

	public String getLuckNumber() {
		return luckNumber;
	}

	/**
	 * luckNumber stays null when luck_number was absent or JSON null, and toString prints it.
	 */
	public void setLuckNumber(String luckNumber) {
		this.luckNumber = luckNumber;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setGradeImage(String gradeImage) {
		this.gradeImage = gradeImage;
	}

	public void setCreditImage(String creditImage) {
		this.creditImage = creditImage;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * 0 when the approve key was absent, JSON null or empty.
	 */
	public int getApprove() {
		return approve;
	}

	public void setApprove(int approve) {
		this.approve = approve;
	}

	/**
	 * Holds the value read from the role key.
	 */
	public int getIsRedPerson() {
		return isRedPerson;
	}

	public void setIsRedPerson(int isRedPerson) {
		this.isRedPerson = isRedPerson;
	}

	public String getIsVStr() {
		return isVStr;
	}

	public void setIsVStr(String isVStr) {
		this.isVStr = isVStr;
	}

	public String getNotVStr() {
		return notVStr;
	}

	public void setNotVStr(String notVStr) {
		this.notVStr = notVStr;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * The small-medal list; null when the server array was
	 * empty or absent.
	 */
	public List<String> getSmallMedals() {
		return smallMedals;
	}

	/**
	 * Stores the given list reference, so later changes to that list show through getSmallMedals.
	 */
	public void setSmallMedals(List<String> lables) {
		this.smallMedals = lables;
	}

	public void setMedals(List<Banner> mMedals) {
		this.medals = mMedals;
	}

	/**
	 * Returns 0 unless setCardCount was called, since fromJson never sets it.
	 */
	public int getCardCount() {
		return cardCount;
	}

	public void setCardCount(int cardCount) {
		this.cardCount = cardCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public int getCharmValue() {
		return charmValue;
	}

	public void setCharmValue(int charmValue) {
		this.charmValue = charmValue;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	/**
	 * fromJson never sets this; credit_image goes into the separate creditImage field.
	 */
	public String getCreditImageUrl() {
		return creditImageUrl;
	}

	public void setCreditImageUrl(String creditImageUrl) {
		this.creditImageUrl = creditImageUrl;
	}

	public String getGradeImageUrl() {
		return gradeImageUrl;
	}

	public void setGradeImageUrl(String gradeImageUrl) {
		this.gradeImageUrl = gradeImageUrl;
	}

	public String getBeautyInfo() {
		return beautyInfo;
	}

	public void setBeautyInfo(String beautyInfo) {
		this.beautyInfo = beautyInfo;
	}

	public String getAffinityInfo() {
		return affinityInfo;
	}

	public void setAffinityInfo(String affinityInfo) {
		this.affinityInfo = affinityInfo;
	}

	/**
	 * 0 when is_anchor was missing.
	 */
	public int getIsAnchor() {
		return isAnchor;
	}

	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}

	public int getAnchorStatus() {
		return anchorStatus;
	}

	public void setAnchorStatus(int anchorStatus) {
		this.anchorStatus = anchorStatus;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}

	public void setRoomNotice(String roomNotice) {
		this.roomNotice = roomNotice;
	}

	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setAnchorLevel(String anchorLevel) {
		this.anchorLevel = anchorLevel;
	}

	/**
	 * Empty text, not null, when the msg key was missing.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public void setFamilyIcon(String familyIcon) {
		this.familyIcon = familyIcon;
	}

	public void setFamilyPosition(String familyPosition) {
		this.familyPosition = familyPosition;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public void setRoomNoticeText(String roomNoticeText) {
		this.roomNoticeText = roomNoticeText;
	}

	public void setMemberNumText(String memberNumText) {
		this.memberNumText = memberNumText;
	}

	/**
	 * Returns only what setRoomNoticeText stored, not the notice key's value.
	 */
	public String getRoomNoticeText() {
		return roomNoticeText;
	}

	public String getMemberNumText() {
		return memberNumText;
	}

	public int getAppLiveStatus() {
		return appLiveStatus;
	}

	public void setAppLiveStatus(int appLiveStatus) {
		this.appLiveStatus = appLiveStatus;
	}

	public int getIsMobileShow() {
		return isMobileShow;
	}

	public void setIsMobileShow(int isMobileShow) {
		this.isMobileShow = isMobileShow;
	}

	/**
	 * Read from uid with optInt, so 0 when missing.
	 */
	public int getUserId() {
		return userId;
	}

	public int getGender() {
		return gender;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * Empty text, not null, when the city key was missing.
	 */
	public String getCity() {
		return city;
	}

	public int getCityCode() {
		return cityCode;
	}

	public int getMutualFlag() {
		return mutualFlag;
	}

	/**
	 * Overwrites the value fromJson read from the mutual key.
	 */
	public void setMutualFlag(int mutualFlag) {
		this.mutualFlag = mutualFlag;
	}

	public int getUserType() {
		return userType;
	}

	public int getVerifyStatus() {
		return verifyStatus;
	}

	public int getPushStatus() {
		return pushStatus;
	}

	public int getIdentifyStatus() {
		return identifyStatus;
	}

	public int getIdentifyType() {
		return identifyType;
	}

	/**
	 * Read from the showid key.
	 */
	public String getShowselfId() {
		return showselfId;
	}

	public String getTipMessage() {
		return tipMessage;
	}

	public String getAuthChangeTip() {
		return authChangeTip;
	}

	public String getAuthPhotoTip() {
		return authPhotoTip;
	}

	/** The album's photo URLs. */
	public List<String> getPhotoList() {
		// Builds a fresh list on each call, so edits to it never reach album; a null album gives
		// an empty list, otherwise there is one getUrl result per album item in album order.
		List<String> urls = new ArrayList<>();
		if (album != null) for (AlbumItem a : album) urls.add(a.getUrl());
		return urls;
	}

	/**
	 * Holds the gift_list array's JSON text when fromJson found that array; otherwise only a
	 * caller sets it.
	 */
	public void setGifts(String gifts) {
		this.gifts = gifts;
	}

	public String getWealthInfo() {
		return wealthInfo;
	}

	/**
	 * fromJson fills this from the wealth_info object when present, so a later call here replaces
	 * that text.
	 */
	public void setWealthInfo(String wealthInfo) {
		this.wealthInfo = wealthInfo;
	}

	/**
	 * flowerInfo, anchorInfo and gardenInfo start null and are set only through their setters.
	 */
	public String getFlowerInfo() {
		return flowerInfo;
	}

	public void setFlowerInfo(String flowerInfo) {
		this.flowerInfo = flowerInfo;
	}

	public String getAnchorInfo() {
		return anchorInfo;
	}

	public void setAnchorInfo(String anchorInfo) {
		this.anchorInfo = anchorInfo;
	}

	public String getGardenInfo() {
		return gardenInfo;
	}

	public void setGardenInfo(String gardenInfo) {
		this.gardenInfo = gardenInfo;
	}

	public String getArmyName() {
		return armyName;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public int getArmyLevel() {
		return armyLevel;
	}

	public void setArmyLevel(int armyLevel) {
		this.armyLevel = armyLevel;
	}

	public void setArmyRole(int armyRole) {
		this.armyRole = armyRole;
	}

	public int getArmyId() {
		return armyId;
	}

	public void setArmyId(int armyId) {
		this.armyId = armyId;
	}

	/**
	 * Null until setBadgeUrl is called; fromJson reads no badge key.
	 */
	public String getBadgeUrl() {
		return badgeUrl;
	}

	public void setBadgeUrl(String badgeUrl) {
		this.badgeUrl = badgeUrl;
	}
}
