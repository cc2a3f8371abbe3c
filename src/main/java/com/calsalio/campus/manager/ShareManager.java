/*
 * Wraps the shared share library for one Activity: init stores the result listener and builds the
 * share delegate, a share dialog, a proxy for activity results, and one platform listener. Picking
 * a platform in the dialog closes it, builds a webpage from the given model with the app icon and
 * hands it to the delegate. Success, failure and cancel results are posted to the UI thread and
 * passed on to the OnShareListener. The dialog's private pager is resized by reflection each time
 * a dialog is built, and onDestroy releases the delegate and drops every reference.
 */
package com.calsalio.campus.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.ShareWebPageModel;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.share.widget.ViewFlow;

import java.lang.reflect.Field;

public class ShareManager {

    /**
     * Activity used for the dialogs, resources and UI-thread posting; cleared in onDestroy.
     */
    private Activity mContext;
    private HetThirdDelegate mShareManager;
    private CommonShareDialog mShareDialog;
    private ICommonShareListener mICommonShareListener;
    private CommonShareProxy mShareProxy;
    /**
     * Receives the results; may be null, which is checked before each callback.
     */
    private OnShareListener mOnShareListener;

    public ShareManager() {

    }

    /**
     * The Activity must be given here, since init and the dialogs depend on it.
     */
    public ShareManager(Activity mContext) {
        this.mContext = mContext;
    }

    public CommonShareProxy getShareProxy() {
        return mShareProxy;
    }

    /**
     * Does nothing until init has created the proxy.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mShareProxy) {
            mShareProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Must be called before showShareDialog, which needs the listener and delegate built here.
     */
    public void init(OnShareListener mOnShareListener, ShareWebPageModel shareWebPageModel) {
        this.mOnShareListener = mOnShareListener;
        initShareParams(shareWebPageModel);
    }

    private void initShareParams(final ShareWebPageModel shareWebPageModel) {
        mShareManager = HetThirdDelegate.getInstance();
        mShareManager.setShareOperate(new CommonShareOperate(mContext));
        // 设置分享栏中的每一次分享事件的点击事件回调
        mICommonShareListener = new ICommonShareListener() {
            // Runs when a platform is chosen: closes the dialog, then fills a webpage from the
            // model captured at init.
            @Override
            public void onStartShare(CommonSharePlatform sharePlatform) {
                hideShareDialog();
                CommonShareWebpage webpage = new CommonShareWebpage(sharePlatform);
                // The same listener receives this share's results, so they pass through the
                // callbacks below.
                webpage.setUiListener(this);
                // 标题
                webpage.setTitle(shareWebPageModel.getTitle());
                // 描述
                webpage.setDescription(shareWebPageModel
                        .getDescription());
                // 应用名称
                webpage.setAppName(shareWebPageModel.getAppName());
                // 跳转到app的地址
                webpage.setTargetUrl(shareWebPageModel.getTargetUrl());
                // 跳转地址
                webpage.setWebpageUrl(shareWebPageModel.getWebpageUrl());
                // 品牌图标
                webpage.setBm(BitmapFactory.decodeResource(
                        mContext.getResources(), R.mipmap.ic_launcher_zhi));
                webpage.setSharePlatform(sharePlatform);
                mShareManager.shareWebpage(webpage);
            }

            @Override
            public void onShareSuccess(final CommonSharePlatform sharePlatform, final String errorMsg) {
                // The result is moved to the UI thread, and the null check covers a listener
                // cleared by onDestroy.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnShareListener != null) {
                            mOnShareListener.onShareSuccess(sharePlatform, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onShareFialure(final CommonSharePlatform sharePlatform, final String errorMsg) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnShareListener != null) {
                            mOnShareListener.onShareFailure(sharePlatform, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onShareCancel(final CommonSharePlatform sharePlatform, final String errorMsg) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnShareListener != null) {
                            mOnShareListener.onShareCancel(sharePlatform, errorMsg);
                        }
                    }
                });
            }
        };
        //初始化分享的Dialog
        mShareDialog = new CommonShareDialog(mContext, mICommonShareListener);
        // Kept so onActivityResult can pass platform results back to the library.
        mShareProxy = new CommonShareProxy(mContext);
        // The first dialog, built above, is resized like each later one.
        handlerShareViewPagerHeight();
    }

    public void showShareDialog() {
        // A fresh dialog each time, because hideShareDialog sets the field to null after
        // dismissing.
        mShareDialog = new CommonShareDialog(mContext, mICommonShareListener);
        handlerShareViewPagerHeight();
        mShareDialog.setShareManager(mShareManager);
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    public void hideShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
            // Clearing it here is why showShareDialog always builds a new dialog.
            mShareDialog = null;
        }
    }

    /**
     * Reads the dialog class's private "shareViewPager" field and sets that view's height to 152
     * dp.
     */
    private void handlerShareViewPagerHeight() {
        Class shareDialogClass = mShareDialog.getClass();
        Field viewPagerFiled = null;
        try {
            viewPagerFiled = shareDialogClass.getDeclaredField("shareViewPager");
            if (viewPagerFiled != null) {
                viewPagerFiled.setAccessible(true);
                ViewFlow viewFlow = (ViewFlow) viewPagerFiled.get(mShareDialog);
                ViewGroup.LayoutParams layoutParams = viewFlow.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(mContext, 152);
                viewFlow.setLayoutParams(layoutParams);
                viewPagerFiled.set(mShareDialog, viewFlow);
            }
        } catch (NoSuchFieldException e) {
            // If the field is missing or cannot be reached, the pager keeps its default height.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // Only runs cleanup after init, since mShareManager is set there.
        if (mShareManager != null) {
            // 释放分享资源
            mShareManager.releaseResource();
            mContext = null;
            mShareManager = null;
            mShareDialog = null;
            mICommonShareListener = null;
            mShareProxy = null;
            mOnShareListener = null;
        }
    }

    /**
     * Results forwarded on the UI thread; the message string comes straight from the share
     * library.
     */
    public interface OnShareListener {
        void onShareSuccess(CommonSharePlatform sharePlatform, String msg);

        void onShareFailure(CommonSharePlatform platform, String msg);

        void onShareCancel(CommonSharePlatform platform, String msg);
    }
}
