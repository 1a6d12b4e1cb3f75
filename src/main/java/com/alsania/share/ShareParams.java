/*
 * Plain holder for share fields: title, summary, image and target links, app name, site, type and
 * thumbnail. It has setters but no getters, so its values cannot be read back from outside the
 * class.
 */
package com.alsania.share;

public class ShareParams {

    private String title;
    private String summary;
    private String imageUrl;
    private String targetUrl;
    private String appName;
    private String site;
    private String type;
    private String thumbUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setAppName(String appName) {

        this.appName = appName;
    }

    /**
     * The value passed in as setSite is stored in site.
     */
    public void setSite(String setSite) {

        this.site = setSite;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
