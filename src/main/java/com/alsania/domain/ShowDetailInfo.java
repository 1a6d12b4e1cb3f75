/*
 * Holds the detail of one shown item together with its owner, built from a flat JSON object by
 * parseFromJson. Owner data goes into inherited MediaRule fields and a few local fields. The
 * item's own keys (owner id, rid, urls, counts, audio, note, tags) fill a separate AlbumItem kept
 * as feedItem. Timestamps arrive as seconds and are stored as Dates in milliseconds.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailInfo extends MediaRule{
	private int type;
	private int beautyChange;
	private String videoUrl;
	private String videoImage;
	private int danceRelation;
    private String mediaUrlAndroid;
	private int roomId;
    private String location;
    private int totalRank;
    private String luckNumber;
    private Date birthday;
    private String intro;
    private int relation;
    /**
     * Null until parseFromJson sees a non-null dateline, then a Date converted from seconds.
     */
    private Date dateline;
    private String winnerImage;
    private String actTitle;
	private int totalPraiseNum;
    private int videoId; 
	/**
	 * The album entry built from the same JSON object; it stays null if parsing stops before it is
	 * set.
	 */
	private AlbumItem feedItem;
	
	/**
	 * Returns null only for null input. Many values arrive as strings and pass through
	 * Integer.parseInt or Long.parseLong, whose NumberFormatException is not caught by the
	 * JSONException handler and reaches the caller. uid is parsed without a null check, so it must
	 * be present and numeric. A JSONException can only come from the constructor, and then every
	 * field keeps its default and feedItem stays null.
	 */
	public static ShowDetailInfo parseFromJson(String json){

		if (json != null) {
			ShowDetailInfo showDetail = new ShowDetailInfo();

			JSONObject jo;
			try {
				jo = new JSONObject(json);
					showDetail.setMediaType(Integer.parseInt(jo.optString("uid")));
					showDetail.setDanceRelation(jo.optInt("dance_relation"));
					showDetail.setRoomId(jo.optInt("roomid"));

                    // Only this key is guarded with has() instead of isNull(), so an absent key
                    // leaves mediaUrlAndroid null.
                    if(jo.has("media_url_android")){
                        showDetail.setMediaUrlAndroid(jo.optString("media_url_android"));
                    }
        			// isNull is true both for a missing key and for JSON null, so each guarded
        			// field keeps its default value in those cases.
        			if(!jo.isNull("username")){
    					showDetail.setTitle(jo.optString("username"));
    				}
        			showDetail.setImageUrl(jo.optString("avatar"));
        			if(!jo.isNull("totalrank")){
        				// totalrank, relation, gender, totalpraisenum and beautychange are taken
        				// as text through optString before parsing, so either a JSON number or a
        				// numeric string works.
        				showDetail.setTotalRank(Integer.parseInt(jo.optString("totalrank")));
					}
        			showDetail.setLocation(jo.optString("location"));
        			if(!jo.isNull("gender")){
    					showDetail.setMinCount(Integer.parseInt(jo.optString("gender")));
    				}
        			if(!jo.isNull("relation")){
    					showDetail.setRelation(Integer.parseInt(jo.optString("relation")));
    				}
        			if(!jo.isNull("intro")){
        				showDetail.setIntro( jo.optString("intro"));
					}
        			if(!jo.isNull("luck_number")){
        				showDetail.setLuckNumber(jo.optString("luck_number"));
					}
        			if(!jo.isNull("birthday")){
        				 // Seconds to milliseconds: a birthday of 86400 becomes new
        				 // Date(86400000), one day after the epoch.
        				 long birthday = Long.parseLong(jo.optString("birthday"));
        				 showDetail.setBirthday(new Date(birthday * 1000));
					}
	    			if(!jo.isNull("intro")){
	    				showDetail.setIntro( jo.optString("intro"));
					}
	    			// dateline is converted the same way; an absent or null value leaves dateline
	    			// null.
	    			if(!jo.isNull("dateline")){
	    				long dateline = Long.parseLong(jo.optString("dateline"));
	    				showDetail.setDateline(new Date(dateline * 1000));
					}
	    			if(!jo.isNull("winner_image")){
	    				showDetail.setWinnerImage(jo.optString("winner_image"));
					}
	    			if(!jo.isNull("acttitle")){
	    				showDetail.setActTitle(jo.optString("acttitle"));
					}
	    			if(!jo.isNull("totalpraisenum")){
	    				showDetail.setTotalPraiseNum(Integer.parseInt(jo.optString("totalpraisenum")));
					}
	    			if(!jo.isNull("beautychange")){
	    				showDetail.setBeautyChange(Integer.parseInt(jo.optString("beautychange")));
					}
	    			
	    			// type is read with optInt, which accepts a number or a numeric string and
	    			// falls back to 0.
	    			showDetail.setType(jo.optInt("type"));
	    			// The video fields come from keys spelled vedio_url, vedio_image and vedio_id,
	    			// read without guards, so absence gives an empty string or 0.
	    			showDetail.setVideoUrl(jo.optString("vedio_url"));
	    			showDetail.setVideoImage(jo.optString("vedio_image"));
	    			showDetail.setVideoId(jo.optInt("vedio_id"));
        	         
        		    // feedItem is built whenever parsing reaches this point, even if none of its
        		    // keys exist; unguarded keys then give empty strings or 0.
        		    AlbumItem feedItem=new AlbumItem();
        		    if(!jo.isNull("owner_id")){
        		    	// owner_id, rid and the counts below are numeric strings and follow the
        		    	// same NumberFormatException rule as uid.
        		    	feedItem.setUid(Integer.parseInt(jo.optString("owner_id")));
					}
        		    if(!jo.isNull("rid")){
        		    	feedItem.setPid(Integer.parseInt(jo.optString("rid")));
					}
        		    if(!jo.isNull("big_url")){
        		    	feedItem.setBigUrl(jo.optString("big_url"));
					}
        		    if(!jo.isNull("url")){
        		    	feedItem.setUrl(jo.optString("url"));
					}
        		    if(!jo.isNull("praisenum")){
        		    	feedItem.setPraiseNum(Integer.parseInt(jo.optString("praisenum")));
					}
        		    if(!jo.isNull("commentnum")){
        		    	feedItem.setCommentNum(Integer.parseInt(jo.optString("commentnum")));
					}
        		    if(!jo.isNull("actionid")){
        		    	feedItem.setActionId(Integer.parseInt(jo.optString("actionid")));
					}
        		    if(!jo.isNull("owner_gender")){
        		    	feedItem.setGender(Integer.parseInt(jo.optString("owner_gender")));
					}
        		    if(!jo.isNull("owner_nickname")){
        		    	feedItem.setNickname(jo.optString("owner_nickname"));
					}
        		    if(!jo.isNull("owner_avatar")){
        		    	feedItem.setAvatar(jo.optString("owner_avatar"));
					}
        		    feedItem.setAudioUrl(jo.optString("audio_url"));
        		    feedItem.setDuration(jo.optInt("duration"));
        			feedItem.setNote(jo.optString("note"));
        		    feedItem.setTags(jo.optString("tags"));
			        showDetail.setFeedItem(feedItem);  

			}catch (JSONException e) {
				e.printStackTrace();
			}

			return showDetail;

		}
		
		return null;
	}
	
	
	
	public int getRoomId() {
		return roomId;
	}



	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}



	public void setFeedItem(AlbumItem feedItem) {
		this.feedItem = feedItem;
	}



	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}



	public String getVideoImage() {
		return videoImage;
	}



	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}



	public void setMediaUrlAndroid(String mediaUrlAndroid) {
		this.mediaUrlAndroid = mediaUrlAndroid;
	}



	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}



	public int getType() {
		return type;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}



	public void setType(int type) {
		this.type = type;
	}



	public String getLocation() {
		return location;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}



	public void setDanceRelation(int danceRelation) {
		this.danceRelation = danceRelation;
	}



	public String getIntro() {
		return intro;
	}



	public void setLocation(String location) {
		this.location = location;
	}



	public void setTotalRank(int totalRank) {
		this.totalRank = totalRank;
	}



	public String getLuckNumber() {
		return luckNumber;
	}



	public void setIntro(String intro) {
		this.intro = intro;
	}



	public void setRelation(int relation) {
		this.relation = relation;
	}



	public int getDanceRelation() {
		return danceRelation;
	}



	public void setLuckNumber(String luckNumber) {
		this.luckNumber = luckNumber;
	}



	public void setTotalPraiseNum(int totalPraiseNum) {
		this.totalPraiseNum = totalPraiseNum;
	}



	public Date getBirthday() {
		return birthday;
	}



	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}



	public void setBeautyChange(int beautyChange) {
		this.beautyChange = beautyChange;
	}



	public int getRelation() {
		return relation;
	}



	public void setWinnerImage(String winnerImage) {
		this.winnerImage = winnerImage;
	}



	public Date getDateline() {
		return dateline;
	}



	public String getActTitle() {
		return actTitle;
	}



	public AlbumItem getFeedItem() {
		return feedItem;
	}



	public int getTotalPraiseNum() {
		return totalPraiseNum;
	}



	public int getBeautyChange() {
		return beautyChange;
	}
	
	/** uid, nickname, avatar and gender live in the MediaRule fields that parseFromJson fills. */
	public int getUid() { return getMediaType(); }
	public void setUid(int uid) { setMediaType(uid); }
	public String getNickname() { return getTitle(); }
	public void setNickname(String nickname) { setTitle(nickname); }
	public String getAvatar() { return getImageUrl(); }
	public void setAvatar(String avatar) { setImageUrl(avatar); }
	public int getGender() { return getMinCount(); }
}
