/*
 * Describes one start-page entry with an id, a stay time, an image address and a content type with
 * its detail, all private behind plain getters and setters. It implements Serializable, and every
 * field is a primitive or a String, so the whole object can go through Java serialization.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;

public class StartPageBean implements Serializable {

    private int dataId;
    private int stayTime;
    private String photoAddress;
    private int contentType;
    private String contentDetail;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public String getPhotoAddress() {
        return photoAddress;
    }

    public void setPhotoAddress(String photoAddress) {
        this.photoAddress = photoAddress;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

}
