/*
 * Carries the texts, links, images and codes for a share action as a Serializable bean. Each of
 * its sixteen String fields has its own setter and none is set at construction, so any field not
 * given stays null.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ShareData implements Serializable {

	private String title;
	/**
	 * url and shareUrl, like imageUrl and shareImage, are separate fields: setting one never fills
	 * the other.
	 */
	private String url;
	private String desc;
	private String shareText;
	private String shareUrl;
	private String shareImage;
	private String imageUrl;
	private String qrCode;
	private String channel; // 渠道

	private String label;
	private String subtitle;

	private String tag;
	private String link;
	private String note;

	/**
	 * Held as a plain String like the rest, so an empty code and an unset null code stay distinct.
	 */
	private String code;  //分享码
	private String extra;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
