/*
 * Builds an outgoing chat message stanza for the logged-in user, whose info is read once at
 * construction and used in the id and sender address.
 */
package com.alsania.show.chat;

import android.text.TextUtils;

import com.alsania.domain.UserInfo;
import com.alsania.domain.AppInfo;
import com.alsania.utils.PrefsUtils;

import org.jivesoftware.smack.packet.Packet;

public class ChatMessage extends Packet {
	private final String body;
	private final UserInfo user;
	
	public ChatMessage(String body) {
		if (TextUtils.isEmpty(body)) {
			throw new RuntimeException("body is empty");
		}
		
		this.user = PrefsUtils.getLoginInfo();
		this.body = body;
	}
	
	@Override
	public String toXML() {
		// The body is HTML-encoded so markup characters cannot break the stanza, and the sender
		// resource ends with the current time, so each call gives a different string.
		String xml = "<message "
				+ " type=\"chat\" "
				+ "to=\"im0@chat.example\" "
				+ "id=\"im" + user.getUserId() + "\" "
				+ "from=\"im" + user.getUserId() + "@chat.example/showspace_A_" + AppInfo.getInstance().getVersionName() + "_1_" + System.currentTimeMillis() + "\">"

				+ "<body>" + TextUtils.htmlEncode(body) + "</body>"
				+ "</message>";
		
		return xml;
	}
}
