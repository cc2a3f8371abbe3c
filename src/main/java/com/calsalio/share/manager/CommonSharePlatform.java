package com.calsalio.share.manager;

/**
 * The social platforms a page can be shared to, in the order the share dialog offers them, each with the label the
 * dialog shows.
 */
public enum CommonSharePlatform {
    WeixinFriend("微信好友"),
    WeixinFriendCircle("朋友圈"),
    QQ_Friend("QQ好友"),
    QQ_Zone("QQ空间"),
    SinaWeibo("新浪微博");

    private final String label;

    CommonSharePlatform(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
