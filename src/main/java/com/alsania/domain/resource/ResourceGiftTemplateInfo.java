/*
 * Plain mutable bean for a gift template: an int template id, type, count, category and status,
 * plus a URL and two note strings, each with a getter and setter that store values unchanged.
 */
package com.alsania.domain.resource;

public class ResourceGiftTemplateInfo {
    /**
     * No value is checked, so any int passes through as given; unset ints read 0 and unset strings
     * read null.
     */
    private int tplId;
    private int type;
    private int count;
    private int category;
    private int status;
    private String url;
    private String note;
    private String noteWeb;

    public int getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public String getNoteWeb() {
        return noteWeb;
    }

    public int getStatus() {
        return status;
    }

    public int getTplId() {
        return tplId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNoteWeb(String noteWeb) {
        this.noteWeb = noteWeb;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
