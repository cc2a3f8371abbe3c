package com.calsalio.share.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.model.CommonShareWebpage;

import social.SocialPlatforms;

/**
 * Hands a page to the platform it names and reports the platform's answer to the page's ui listener. The platforms
 * are outside apps; {@link SocialPlatforms} stands in for their SDKs and takes every page it is given.
 */
public class CommonShareOperate {
    private Activity activity;

    public CommonShareOperate(Activity activity) {
        this.activity = activity;
    }

    /** The platforms a page can be handed to, in the order the share dialog offers them. */
    public CommonSharePlatform[] getSharePlatforms() {
        return CommonSharePlatform.values();
    }

    public void shareWebpage(CommonShareWebpage webpage) {
        CommonSharePlatform platform = webpage.getSharePlatform();
        ICommonShareListener listener = webpage.getUiListener();
        if (platform == null || TextUtils.isEmpty(webpage.getWebpageUrl())) {
            if (listener != null) {
                listener.onShareFialure(platform, "分享失败：没有可分享的链接");
            }
            return;
        }
        SocialPlatforms.share(platform.name(), webpage.getTitle(), webpage.getWebpageUrl());
        if (listener != null) {
            listener.onShareSuccess(platform, "分享成功");
        }
    }

    public void release() {
        activity = null;
    }
}
