/*
 * A Smack IQ packet of type SET whose child element name, namespace and body are all supplied by
 * the caller before serialisation.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;

public class GameMessage extends IQ implements Serializable {
    private String body;
    private String elementName;
    private String namespace;

    public GameMessage() {
        super.setType(Type.SET);
    }

    public String getBody() {
        return body;
    }

    /**
     * Only a null body is checked. An unset element name or namespace is concatenated as the text
     * null, for example <null xmlns="null">x</null>.
     */
    @Override
    public String getChildElementXML() {
        if (getBody() == null) throw new RuntimeException("body is empty");

        return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\">" + getBody() + "</" + getElementName() + ">";
    }

    public String getElementName() {
        return elementName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
