package com.calsalio.campus.bean;

/**
 * An article's counters and the reader's own like/collect state (C/content/getContentData).
 * like and collection are counts as text; isLike and isCollection are 1 when set, else 0.
 */
public class KnowLedgeDetailBean {
    private String contentName;
    /** Picture URL used when sharing. */
    private String url;
    private String like;
    private String collection;
    private int isLike;
    private int isCollection;

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }
}
