package com.alsania.domain;

/** A dialling region: name, code and the index letter it is sorted under. */
public class ContactBean {
    private String name;
    private String code;
    /**
     * Read back through getIndexLetter; there is no getSortLetter.
     */
    private String sortLetter;

    public String getName() { return name; }
    public String getCode() { return code; }
    public String getIndexLetter() { return sortLetter; }
    public void setName(String name) { this.name = name; }
    public void setCode(String code) { this.code = code; }
    public void setSortLetter(String sortLetter) { this.sortLetter = sortLetter; }
}
