package com.calsalio.campus.bean;

/**
 * The {"contentId"} handed to the knowledge H5 page.
 */
public class ContentBean {
    private String contentId;

    public ContentBean() {
    }

    public ContentBean(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
