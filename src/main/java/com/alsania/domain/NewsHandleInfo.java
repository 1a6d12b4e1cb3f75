/*
 * Holds one record through plain getters and setters with no logic: a type, a location string, an
 * H5 URL, a closeable flag and three long time values. Nothing here validates or converts any
 * value.
 */
package com.alsania.domain;

public class NewsHandleInfo {
    private boolean	closeable;
    /**
     * The three long values start at 0 and keep whatever unit the caller stores; this class does
     * not convert them to dates.
     */
    private long dateline;
    private long expiretime;
    private String h5url;
    private String location;
    private long sysdateline;

    private int type;

    public long getDateline() {
        return dateline;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public String getH5url() {
        return h5url;
    }

    public String getLocation() {
        return location;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public int getType() {
        return type;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public void setType(int type) {
        this.type = type;
    }
}
