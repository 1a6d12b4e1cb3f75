/*
 * A serializable bean for one announcement. It holds a title and content, a content type and URL,
 * and confirm and cancel actions that each have text, a URL and an action id. It also holds
 * free-form parameters, a receiver uid, send and expire dates as ints, a times count, an instance
 * value and a state. One constructor leaves every field at its default; the other sets every field
 * except id. toString reports only the id.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ShowluckAnnouncement implements Serializable {
	/**
	 * The only boxed field, so an unset id reads as null rather than zero. Neither constructor
	 * assigns it, so only setId fills it.
	 */
	private Integer id;
	private int sourceId;
	private String title;
	private String content;
	private int times;
	private int instance;
	private int contentType;
	private String contentUrl;
	private String confirmUrl;
	private String confirmText;
	private int confirmActionid;

	/**
	 * The cancel fields mirror the confirm fields above: text, URL and action id.
	 */
	private String cancelUrl;
	private String cancelText;
	private int cancelActionid;
	private String parameters;
	private int receiverUid;
	private int expireDate;
	private int sendDate;
	private int state;

	
	/**
	 * Leaves the ints at zero and the strings, and id, at null.
	 */
	public ShowluckAnnouncement() {
	}

	/** full constructor */
	public ShowluckAnnouncement(int sourceId, String title, String content,
								int times, int instance, int contentType, String contentUrl, String confirmUrl,
								String confirmText, int confirmActionid, String cancelUrl, String cancelText, int cancelActionid,
								String parameters,
								int receiverUid, int expireDate, int sendDate, int state) {
		// Arguments are copied in declaration order, with the confirm values before the cancel
		// values. Two same-typed arguments in swapped positions still compile and land in the
		// wrong fields.
		this.sourceId = sourceId;
		this.title = title;
		this.content = content;
		this.times = times;
		this.instance = instance;
		this.contentType = contentType;
		this.contentUrl = contentUrl;
		this.confirmUrl = confirmUrl;
		this.confirmText = confirmText;
		this.confirmActionid = confirmActionid;
		this.cancelUrl = cancelUrl;
		this.cancelText = cancelText;
		this.cancelActionid = cancelActionid;
		this.parameters = parameters;
		this.receiverUid = receiverUid;
		this.expireDate = expireDate;
		this.sendDate = sendDate;
		this.state = state;
	}

	public int getCancelActionid() {
		return cancelActionid;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getCancelUrl() {
		return cancelUrl;
	}

	public int getConfirmActionid() {
		return confirmActionid;
	}

	public String getConfirmText() {
		return confirmText;
	}

	public String getConfirmUrl() {
		return confirmUrl;
	}

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public int getExpireDate() {
		return expireDate;
	}

	/**
	 * Can return null, so unboxing the result into an int needs a check first.
	 */
	public Integer getId() {
		return id;
	}

	public int getInstance() {
		return instance;
	}

	public String getParameters() {
		return parameters;
	}

	public int getReceiverUid() {
		return receiverUid;
	}

	public int getSendDate() {
		return sendDate;
	}

	public int getSourceId() {
		return sourceId;
	}

	public int getState() {
		return state;
	}

	public int getTimes() {
		return times;
	}

	public String getTitle() {
		return title;
	}

	public void setCancelActionid(int cancelActionid) {
		this.cancelActionid = cancelActionid;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}

	public void setConfirmActionid(int confirmActionid) {
		this.confirmActionid = confirmActionid;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public void setConfirmUrl(String confirmUrl) {
		this.confirmUrl = confirmUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setExpireDate(int expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * Accepts null, which clears the id again.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setReceiverUid(int receiverUid) {
		this.receiverUid = receiverUid;
	}

	public void setSendDate(int sendDate) {
		this.sendDate = sendDate;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Uses the commons-lang default style, which prints the full class name and identity hash
	 * followed by [id=7]. Every other field is left out, so two announcements with equal ids print
	 * alike apart from the hash.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", getId()).toString();
	}

}
