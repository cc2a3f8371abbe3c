package com.calsalio.campus.bean;

/**
 * A web page to share: the texts and links ShareManager puts on the shared card.
 */
public class ShareWebPageModel {
    private String title;
    private String description;
    private String appName;
    private String targetUrl;
    private String webpageUrl;
    /** The picture's URL; the card shows the app icon, so nothing reads it yet. */
    private String imageUrl;

    public ShareWebPageModel(String title, String description, String appName, String targetUrl,
                             String webpageUrl, String imageUrl) {
        this.title = title;
        this.description = description;
        this.appName = appName;
        this.targetUrl = targetUrl;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAppName() {
        return appName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }
}
