package com.calsalio.campus.bean;

/**
 * A banner of C/banner/getBannerList. type is numeric text (the web view content type).
 */
public class FindBannerBean {
    private String id;
    private String title;
    /** Image URL. */
    private String url;
    /** Page opened on a tap. */
    private String content;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
