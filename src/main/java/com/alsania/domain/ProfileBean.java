/*
 * Builds a participant profile from one JSON document, covering identity fields, vote totals,
 * upload limits and four nested lists of media, album entries, comments and voters. parse reads
 * scalars with opt getters. It converts each nested array by turning every element back into a
 * JSON string and handing it to that type's own parser, and it drops null results. The
 * upload-limit values are public fields written directly rather than through setters.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileBean {
	
	private int aid;
	private int status;
	private String title;
	private String avatar;
	private String nickname;
	private int gender;
	/**
	 * From a seconds timestamp; a missing birthday key yields the epoch instant.
	 */
	private Date birthday;
	private String intro;
	private int rank;
	private int totalVoteNum;
	private String voteNumDesc;
	
	private List<MediaItem> media;
	private List<AlbumItem> album;
	private int commentNum;
	/**
	 * Filled from the JSON key comment, singular.
	 */
	private List<CommentInfo> comments;
	
	private int voteUserNum;
	private ArrayList<Partner> voters;
	private int voteId;
	
	/**
	 * Public and set directly by parse; absent keys leave 0, so a missing max_photo_num reads as a
	 * limit of 0.
	 */
	public int hasPhoto;
	public int hasVideo;
	public int maxPhotoNum;
	public int minPhotoNum;
	public int maxVideoNum;
	public int minVideoNum;
	public int maxVideoDuration;
	
	public void setAid(int aid) {
		this.aid = aid;
	}
	public void setVoters(ArrayList<Partner> voters) {
		this.voters = voters;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public void setAlbum(List<AlbumItem> album) {
		this.album = album;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setVoteNumDesc(String voteNumDesc) {
		this.voteNumDesc = voteNumDesc;
	}
	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setMedia(List<MediaItem> media) {
		this.media = media;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setTotalVoteNum(int totalVoteNum) {
		this.totalVoteNum = totalVoteNum;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setVoteUserNum(int voteUserNum) {
		this.voteUserNum = voteUserNum;
	}
	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	/**
	 * Returns null only for null input. If the text is not valid JSON, the exception is printed
	 * and a bean with default fields and null lists is returned, because the failure happens
	 * before any setter runs.
	 */
	public static ProfileBean parse(String json) {
		ProfileBean bean;
		if (json != null) {
			bean = new ProfileBean();
			try {
				JSONObject jsonObject = new JSONObject(json);
				bean.setAid(jsonObject.optInt("aid"));
				bean.setStatus(jsonObject.optInt("status"));
				bean.setTitle(jsonObject.optString("title"));
				bean.setAvatar(jsonObject.optString("avatar"));
				bean.setNickname(jsonObject.optString("nickname"));
				bean.setGender(jsonObject.optInt("gender"));

				bean.hasPhoto = jsonObject.optInt("has_photo");
				bean.hasVideo = jsonObject.optInt("has_video");
				bean.maxPhotoNum = jsonObject.optInt("max_photo_num");
				bean.maxVideoDuration = jsonObject.optInt("max_video_duration");
				bean.maxVideoNum = jsonObject.optInt("max_video_num");
				bean.minVideoNum = jsonObject.optInt("min_video_num");
				bean.minPhotoNum = jsonObject.optInt("min_photo_num");
				
				// Seconds times 1000 in long arithmetic: 631152000 becomes 631152000000 ms.
				long timeStamp = jsonObject.optLong("birthday");
				bean.setBirthday(new Date(timeStamp*1000));
				bean.setIntro(jsonObject.optString("intro"));
				bean.setRank(jsonObject.optInt("rank"));
				bean.setTotalVoteNum(jsonObject.optInt("totalvotenum"));
				bean.setVoteNumDesc(jsonObject.optString("votenumdesc"));
				
				// Each list is created even when its key is missing, so once parsing reaches here
				// the bean gets an empty list rather than null.
				ArrayList<MediaItem> mediaList = new ArrayList<MediaItem>();
				JSONArray mediaArray = jsonObject.optJSONArray("media");
				if ((mediaArray != null) && (mediaArray.length() > 0)) {
					int length = mediaArray.length();
					for (int i = 0; i < length; i++) {
						// The element is serialized back to a String because MediaItem.parse takes
						// text. Null results are skipped, so the list may be shorter than the
						// array.
						MediaItem item = MediaItem.parse(mediaArray.optJSONObject(i).toString());
						if (item != null) {
							mediaList.add(item);
						}
					}
				}
				bean.setMedia(mediaList);
				
				List<AlbumItem> albumList = new ArrayList<AlbumItem>();
				JSONArray albumArray = jsonObject.optJSONArray("album");
				if (albumArray != null) {
					int length = albumArray.length();
					for (int i = 0; i < length; i++) {
						// AlbumItem.parse returns null only for null input, and toString gives
						// text, so each element produces an item, possibly with default fields.
						AlbumItem item = AlbumItem.parse(albumArray.optJSONObject(i).toString());
						if (item != null) {
							albumList.add(item);
						}
					}
				}
				bean.setAlbum(albumList);
				
				bean.setCommentNum(jsonObject.optInt("commentnum"));
				
				List<CommentInfo> commentList = new ArrayList<CommentInfo>();
				JSONArray commentArray = jsonObject.optJSONArray("comment");
				if (commentArray != null) {
					int length = commentArray.length();
					for (int i = 0; i < length; i++) {
						CommentInfo info = CommentInfo.parse(commentArray.optJSONObject(i).toString());
						if (info != null) {
							commentList.add(info);
						}
					}
				}
				bean.setComments(commentList);
				
				bean.setVoteUserNum(jsonObject.optInt("voteusernum"));
				
				ArrayList<Partner> voteList = new ArrayList<Partner>();
				JSONArray voteArray = jsonObject.optJSONArray("voters");
				if (voteArray != null) {
					int length = voteArray.length();
					for (int i = 0; i < length; i++) {
						// Voters use Partner.parsePartner; entries it returns as null are left
						// out.
						Partner user = Partner.parsePartner(voteArray.optJSONObject(i).toString());
						if (user != null) {
							voteList.add(user);
						}
					}
				}
				bean.setVoters(voteList);
				
				bean.setVoteId(jsonObject.optInt("voteid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			bean = null;
		}
		return bean;
	}
	
}
