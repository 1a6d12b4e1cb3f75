/*
 * Builds a SET-type XMPP IQ whose child element wraps a non-empty body string in a showspace
 * request element.
 */
package com.alsania.show.chat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class ShowQueryIQ extends IQ {
	private String body;

	public ShowQueryIQ() {
	}

	public ShowQueryIQ(final String body) {
		if (TextUtils.isEmpty(body)) {
			throw new RuntimeException("body is empty");
		}
		this.body = body;
		super.setType(IQ.Type.SET);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<request xmlns=\"jabber:iq:showspace\">");
		// Appended as-is, so the body must already be valid XML; the no-arg constructor leaves it
		// null.
		builder.append(this.body);
		builder.append("</request>");

		return builder.toString();
	}
}
