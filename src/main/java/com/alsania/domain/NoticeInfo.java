/*
 * Turns one system-notice JSON object into title, note, date and image text through parseNotice.
 */
package com.alsania.domain;

import org.json.JSONObject;

/** A system notice (ResponseParser.parseSystemMessageList). */
public class NoticeInfo {
    private String title;
    private String note;
    private String date;
    private String image;

    /**
     * Any parse failure returns null.
     */
    public static NoticeInfo parseNotice(String json) {
        try {
            JSONObject o = new JSONObject(json);
            NoticeInfo b = new NoticeInfo();
            b.title = o.optString("title");
            b.note = o.optString("note");
            // The date comes from the "dateline" key and stays an unparsed string, so formatting
            // is left to the caller.
            b.date = o.optString("dateline");
            b.image = o.optString("image");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public String getTitle() { return title; }
    public String getNote() { return note; }
    public String getDate() { return date; }
    public String getImage() { return image; }
}
