package com.calsalio.campus.bean;

/**
 * A message of /v1/app/cms/message/getListByPage. businessParam is "studentDataId-typeCode";
 * createTimeString is UTC "yyyy-MM-dd HH:mm:ss"; readed is 0 once read. title and description are
 * the text the message list shows.
 */
public class MessageTypeBean {
    private int messageId;
    private String title;
    private String description;
    private int readed;
    private String businessParam;
    private String createTimeString;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public void setBusinessParam(String businessParam) {
        this.businessParam = businessParam;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
