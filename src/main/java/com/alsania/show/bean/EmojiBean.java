/*
 * Holds one emoji entry's code, image url and static_url, read and written through plain accessors
 * with no parsing or checks.
 */
package com.alsania.show.bean;

/**
 * 表情
 */
public class EmojiBean {
    private String url;
    private String code;
    private String static_url;

    public String getCode() {
        return code;
    }

    public String getStatic_url() {
        return static_url;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
