package com.alsania.domain.resource;

/** A predefined room message of the resource catalogue ("predefinedMessages"). */
public class PreDefinedMessage {
    private String category;
    private String body;
    /**
     * Seq is kept as sent; nothing here sorts by it or checks it.
     */
    private int seq;

    public String getCategory() { return category; }
    public String getBody() { return body; }
    public int getSeq() { return seq; }
}
