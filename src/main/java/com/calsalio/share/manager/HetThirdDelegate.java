package com.calsalio.share.manager;

import com.calsalio.share.model.CommonShareWebpage;

/**
 * The one entry to the share platforms: it shares through the {@link CommonShareOperate} set last, until
 * {@link #releaseResource()}.
 */
public class HetThirdDelegate {
    private static final HetThirdDelegate INSTANCE = new HetThirdDelegate();

    private CommonShareOperate shareOperate;

    private HetThirdDelegate() {
    }

    public static HetThirdDelegate getInstance() {
        return INSTANCE;
    }

    public void setShareOperate(CommonShareOperate shareOperate) {
        this.shareOperate = shareOperate;
    }

    /** The platforms the current share operate offers; none after release. */
    public CommonSharePlatform[] getSharePlatforms() {
        CommonShareOperate operate = shareOperate;
        return operate == null ? new CommonSharePlatform[0] : operate.getSharePlatforms();
    }

    /** Hands the page to its platform; without a share operate the page's listener hears a failure. */
    public void shareWebpage(CommonShareWebpage webpage) {
        CommonShareOperate operate = shareOperate;
        if (operate != null) {
            operate.shareWebpage(webpage);
        } else if (webpage.getUiListener() != null) {
            webpage.getUiListener().onShareFialure(webpage.getSharePlatform(), "分享失败：分享未初始化");
        }
    }

    public void releaseResource() {
        if (shareOperate != null) {
            shareOperate.release();
            shareOperate = null;
        }
    }
}
