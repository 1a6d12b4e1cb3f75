/*
 * A Smack IQ packet whose child element wraps a raw body string in the fixed element b under
 * namespace com:message:broadcasts.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;

public class Broadcasts extends IQ implements Serializable {
    private String body;

    public String getBody() {
        return body;
    }

    /**
     * The body is inserted without escaping, so "hi" gives <b
     * xmlns="com:message:broadcasts">hi</b>. A null body throws instead of serialising.
     */
    @Override
    public String getChildElementXML() {
        if (getBody() == null) throw new RuntimeException("Broadcasts body is empty");

        return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\">" + getBody() + "</" + getElementName() + ">";
    }

    public String getElementName() {
        return "b";
    }

    public String getNamespace() {
        return "com:message:broadcasts";
    }

    public void setBody(String body) {
        this.body = body;
    }
}
