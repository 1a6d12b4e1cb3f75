package com.alsania.show.utils.download.bean;

/**
 * One resource to preload, from the "preloads" resource table or v2/users/setting. Sorting puts
 * the highest priority first.
 */
public class PreLoadResourceInfo implements Comparable<PreLoadResourceInfo> {
    public int id;
    public String url;
    public String code;
    public int version;
    public int category;
    public int sourceType;
    public int priority;

    @Override
    public int compareTo(PreLoadResourceInfo o) {
        // The arguments are reversed (o before this), so a higher priority sorts first.
        // Integer.compare cannot overflow the way subtraction could.
        return Integer.compare(o.priority, priority);
    }
}
