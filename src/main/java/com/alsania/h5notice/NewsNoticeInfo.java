/*
 * Holds the settings of one notice as a plain mutable bean: private fields reached only through
 * paired getters and setters, with no validation, no links between fields and no defaults beyond
 * Java's zero, false and null. The nested VersionDTO carries four version strings, and a list of
 * them hangs off the outer object. Both classes implement Serializable, so an instance serializes
 * together with its version list. toString gives a one-line text form of most fields.
 */
package com.alsania.h5notice;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the JVM derives one from the class structure, so adding,
 * removing or retyping a field changes it and older serialized forms stop matching.
 */
public class NewsNoticeInfo implements Serializable {

    /**
     * Until a setter runs, int fields read 0, booleans false, and String and List fields null; no
     * setter rejects any value.
     */
    private int gender;
    private int dateline;
    private int visible;
    private int relation;
    private int type;
    private int state;
    /**
     * This is the only long field; every other numeric field is int and cannot hold values above
     * 2147483647.
     */
    private long sysdateline;
    private int isOfficial;
    /**
     * The leading underscore carries into the accessors get_seq and set_seq, so bean-style
     * introspection sees a property named _seq.
     */
    private String _seq;
    private boolean needOppositeInfo;
    private boolean skipOffline;
    private boolean closeable;
    private int expire;
    private int expiretime;
    private boolean fserver;
    private int validTime;
    private String location;
    private String h5url;
    private boolean countDown;
    private int countDownTime;
    /**
     * setVersion keeps the caller's list reference rather than a copy, and getVersion hands that
     * same list back, so edits made through either side show up in this object.
     */
    private List<VersionDTO> version;
    private String bg;
    private String ref;

    public String getBg() {
        return bg;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getDateline() {
        return dateline;
    }

    public int getExpire() {
        return expire;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public int getGender() {
        return gender;
    }

    public String getH5url() {
        return h5url;
    }

    public int getIsOfficial() {
        return isOfficial;
    }

    public String getLocation() {
        return location;
    }

    public String getRef() {
        return ref;
    }

    public int getRelation() {
        return relation;
    }

    public int getState() {
        return state;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public int getType() {
        return type;
    }

    public int getVisible() {
        return visible;
    }

    public int getValidTime() {
        return validTime;
    }

    public List<VersionDTO> getVersion() {
        return version;
    }

    public String get_seq() {
        return _seq;
    }

    /**
     * Boolean fields use the is prefix for getters and set for setters, matching the JavaBeans
     * pattern that the int and String fields follow with get.
     */
    public boolean isCloseable() {
        return closeable;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public boolean isFserver() {
        return fserver;
    }

    public boolean isNeedOppositeInfo() {
        return needOppositeInfo;
    }

    public boolean isSkipOffline() {
        return skipOffline;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public void setFserver(boolean fserver) {
        this.fserver = fserver;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setIsOfficial(int isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNeedOppositeInfo(boolean needOppositeInfo) {
        this.needOppositeInfo = needOppositeInfo;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSkipOffline(boolean skipOffline) {
        this.skipOffline = skipOffline;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public void setVersion(List<VersionDTO> version) {
        this.version = version;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void set_seq(String _seq) {
        this._seq = _seq;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order up to version; bg and ref do not appear. version
        // prints through the list's own toString, and since VersionDTO has no toString, each
        // element shows as its class name and hash code.
        return "NewsNoticeInfo{" +
                "gender=" + gender +
                ", dateline=" + dateline +
                ", visible=" + visible +
                ", relation=" + relation +
                ", type=" + type +
                ", state=" + state +
                ", sysdateline=" + sysdateline +
                ", isOfficial=" + isOfficial +
                ", _seq='" + _seq + '\'' +
                ", needOppositeInfo=" + needOppositeInfo +
                ", skipOffline=" + skipOffline +
                ", closeable=" + closeable +
                ", expire=" + expire +
                ", expiretime=" + expiretime +
                ", fserver=" + fserver +
                ", validTime=" + validTime +
                ", location='" + location + '\'' +
                ", h5url='" + h5url + '\'' +
                ", countDown=" + countDown +
                ", countDownTime=" + countDownTime +
                ", version=" + version +
                '}';
    }

    /**
     * Static, so it can be created without an outer NewsNoticeInfo. It must stay Serializable:
     * serializing the outer object with a non-empty version list writes each element, and a
     * non-serializable element would throw NotSerializableException.
     */
    public static class VersionDTO implements Serializable{

        /**
         * Kept exactly as set: nothing here parses, trims or compares these strings.
         */
        private String iosvermax;
        private String andvermax;
        private String iosvermin;
        private String andvermin;

        public String getAndvermax() {
            return andvermax;
        }

        public String getAndvermin() {
            return andvermin;
        }

        public String getIosvermax() {
            return iosvermax;
        }

        public String getIosvermin() {
            return iosvermin;
        }

        public void setAndvermax(String andvermax) {
            this.andvermax = andvermax;
        }

        public void setAndvermin(String andvermin) {
            this.andvermin = andvermin;
        }

        public void setIosvermax(String iosvermax) {
            this.iosvermax = iosvermax;
        }

        public void setIosvermin(String iosvermin) {
            this.iosvermin = iosvermin;
        }
    }
}
