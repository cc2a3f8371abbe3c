package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * What happens to one share: the dialog calls onStartShare when a platform is chosen; the platform's answer comes
 * back through one of the other three, with a message that can be shown to the user.
 */
public interface ICommonShareListener {
    void onStartShare(CommonSharePlatform sharePlatform);

    void onShareSuccess(CommonSharePlatform sharePlatform, String msg);

    void onShareFialure(CommonSharePlatform sharePlatform, String msg);

    void onShareCancel(CommonSharePlatform sharePlatform, String msg);
}
