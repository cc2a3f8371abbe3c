/*
 * Serializable ad entry whose id, title and cover are read from the keys advId, advTitle and
 * advCover. The constructors also let code build items locally without parsing.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvertiseItem implements Serializable {


    /**
     * The JSON key advId fills id, so renaming this field does not change how responses are
     * parsed.
     */
    @SerializedName("advId")
    public int id;
    public int dataType;
    public int dataId;


    @SerializedName("advTitle")
    public String title;
    @SerializedName("advCover")
    public String cover;
    public int advSectionId;
    public String appId;

    public int sort;
    public AdContent content;
    public int status;
    public int stayTime;

    public AdvertiseItem() {
    }

    public AdvertiseItem(String title) {
        this.title = title;
    }

    /**
     * Wraps the link, title and status in a new AdContent. Fields not passed, such as title,
     * dataType and sort, keep their defaults of null or 0.
     */
    public AdvertiseItem(int id, String cover, String activityLink, String activityTitle, int publishStatus) {
        this.id = id;
        this.cover = cover;
        this.content = new AdContent(activityLink, activityTitle, publishStatus);
    }

    /**
     * It implements Serializable so that Java serialization of an outer item can write its content
     * field. Without it, writing that field would throw NotSerializableException.
     */
    public static class AdContent implements Serializable {
        public String activityTitle;      // 详情标题
        public String activityLink;//详情链接
        public int publishStatus;//发布状态
        public String picturePath;
        public String applyType;
        public int activityId;

        public AdContent(String activityLink, String activityTitle, int publishStatus) {
            this.activityTitle = activityTitle;
            this.activityLink = activityLink;
            this.publishStatus = publishStatus;
        }

        public AdContent() {
        }
    }

}
