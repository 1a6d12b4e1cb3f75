/*
 * Mutable frame pairing a page name with its string map; getContext returns the stored map itself,
 * so changes made through it change the frame.
 */
package com.alsania.context;

import java.util.HashMap;

public class PageContext {
    private String pageName;
    private HashMap<String,String> context;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setContext(HashMap<String, String> context) {
        this.context = context;
    }

    public HashMap<String, String> getContext() {
        return context;
    }
}
