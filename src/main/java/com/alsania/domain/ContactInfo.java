package com.alsania.domain;

/** Share text of a room or page: name is the message, text the title, summary the link, detail the image. */
public class ContactInfo {

    /**
     * Public fields with no defaults; all null until a caller assigns them.
     */
    public String name;
    public String text;
    public String summary;
    public String detail;
}
