package com.alsania.domain;

/** An ad of the posters-and-walls reply. */
public class AdBean {
    private String descr;
    private int status;
    private int code;
    private String icon;
    private String title;
    private int productId;

    /**
     * Fields are set once here and never changed; only code is read back.
     */
    public AdBean(String descr, int status, int code, String icon, String title, int productId) {
        this.descr = descr;
        this.status = status;
        this.code = code;
        this.icon = icon;
        this.title = title;
        this.productId = productId;
    }

    public int getCode() { return code; }
}
