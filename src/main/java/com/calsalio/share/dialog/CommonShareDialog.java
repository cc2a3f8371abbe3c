package com.calsalio.share.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.widget.ViewFlow;
import com.calsalio.ui.sdk.BaseAbstractDialog;

/**
 * The share sheet at the bottom of the screen: a row of the platforms the share manager offers (all of them before
 * one is set) and a cancel line. Tapping a platform tells the listener onStartShare with it; the listener builds the
 * page and hands it over. The row is the field shareViewPager, laid out from construction.
 */
public class CommonShareDialog extends BaseAbstractDialog {
    private final ICommonShareListener shareListener;
    private final ViewFlow shareViewPager;
    private HetThirdDelegate shareManager;

    public CommonShareDialog(Activity activity, ICommonShareListener shareListener) {
        super(activity, true);
        this.shareListener = shareListener;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText("分享到");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(12), 0, dp(12));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        shareViewPager = new ViewFlow(activity);
        root.addView(shareViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96)));

        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(14), 0, dp(14));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        showPlatforms();
    }

    /** The platforms offered become those of this share manager. */
    public void setShareManager(HetThirdDelegate shareManager) {
        this.shareManager = shareManager;
        showPlatforms();
    }

    private void showPlatforms() {
        CommonSharePlatform[] platforms = shareManager != null ? shareManager.getSharePlatforms()
                : CommonSharePlatform.values();
        shareViewPager.removeAllItems();
        for (final CommonSharePlatform platform : platforms) {
            TextView item = new TextView(getContext());
            item.setText(platform.getLabel());
            item.setGravity(Gravity.CENTER);
            item.setTag(platform);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareListener != null) {
                        shareListener.onStartShare(platform);
                    }
                }
            });
            shareViewPager.addItem(item, dp(80));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
