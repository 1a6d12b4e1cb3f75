/*
 * Builds a CommentItem from one JSON comment object in a single step, fromJson, and then only
 * hands the values out through getters. The object carries several groups at once: the comment
 * itself with its optional audio, the owner of the commented item, and the photo and video fields.
 * fromJson reads every group whatever the type is.
 */
package com.alsania.domain;

import org.json.JSONObject;

/** A comment on one of the user's photos (type 1) or videos (type 5) (ResponseParser.parseComments). */
public class CommentItem {
    private int commentId;
    private int type;
    private int uid;
    private String nickname;
    private String avatar;
    private String content;
    private String targetNickname;
    private String audioUrl;
    private String audioDuration;
    private String note;
    private String tags;
    private int ownerUid;
    private String ownerNickname;
    private int photoId;
    private String photoUrl;
    private String bigPhotoUrl;
    private String originalUrl;
    private String photoTags;
    private String photoAudioUrl;
    private String mediaUrl;
    private int videoId;
    private String videoThumb;

    /**
     * Returns null when the text fails to parse as JSON, since any exception is caught. Otherwise
     * every field is filled, and keys the object lacks give 0 or an empty string from the opt
     * getters.
     */
    public static CommentItem fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            CommentItem b = new CommentItem();
            b.commentId = o.optInt("comment_id");
            // The type is only stored, not used to choose which keys to read, so a photo comment
            // (type 1) still carries videoId 0 and empty video strings.
            b.type = o.optInt("type");
            b.uid = o.optInt("uid");
            b.nickname = o.optString("nickname");
            b.avatar = o.optString("avatar");
            b.content = o.optString("content");
            b.targetNickname = o.optString("target_nickname");
            b.audioUrl = o.optString("audio_url");
            // The audio duration stays a string exactly as sent; no number is parsed from it.
            b.audioDuration = o.optString("audio_duration");
            b.note = o.optString("note");
            b.tags = o.optString("tags");
            b.ownerUid = o.optInt("owner_uid");
            b.ownerNickname = o.optString("owner_nickname");
            b.photoId = o.optInt("photo_id");
            b.photoUrl = o.optString("photo_url");
            b.bigPhotoUrl = o.optString("big_photo_url");
            b.originalUrl = o.optString("original_url");
            b.photoTags = o.optString("photo_tags");
            b.photoAudioUrl = o.optString("photo_audio_url");
            b.mediaUrl = o.optString("media_url");
            b.videoId = o.optInt("video_id");
            b.videoThumb = o.optString("video_thumb");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getCommentId() { return commentId; }
    public int getType() { return type; }
    public int getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getContent() { return content; }
    public String getTargetNickname() { return targetNickname; }
    public String getAudioUrl() { return audioUrl; }
    public String getAudioDuration() { return audioDuration; }
    public String getNote() { return note; }
    public String getTags() { return tags; }
    public int getOwnerUid() { return ownerUid; }
    public String getOwnerNickname() { return ownerNickname; }
    public int getPhotoId() { return photoId; }
    public String getPhotoUrl() { return photoUrl; }
    public String getBigPhotoUrl() { return bigPhotoUrl; }
    public String getOriginalUrl() { return originalUrl; }
    public String getPhotoTags() { return photoTags; }
    public String getPhotoAudioUrl() { return photoAudioUrl; }
    public String getMediaUrl() { return mediaUrl; }
    public int getVideoId() { return videoId; }
    public String getVideoThumb() { return videoThumb; }
}
