package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.base.H5BaseActivity;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.event.HetH5PlugEvent;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

import java.io.IOException;

/**
 * Downloads a virtual device's H5 pages (H5VirtualManager opens it when the cloud has a version this phone lacks):
 * at once when started with autoDownload, otherwise when the user taps download. The zip is unzipped with
 * H5FileUtils, its version kept under "H5_VIRTUAL_VERSION " + model id and the pages' local address under
 * "H5_VIRTUAL_URL " + model id (H5VirtualManager posts it on the next open), and the address posted as
 * HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS + model id; a failure posts HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED.
 */
public class H5VirtualDownloadActivity extends H5BaseActivity {
    private final String TAG = HetH5SdkManager.COMMON_TAG + H5VirtualDownloadActivity.class.getSimpleName();

    private static final String EXTRA_BEAN = "H5_VIRTUAL_BEAN";
    private static final String EXTRA_AUTO_DOWNLOAD = "AUTO_DOWNLOAD";

    private TextView statusView;
    private ProgressBar progressBar;
    private Button downloadButton;
    private H5VirtualBean h5VirtualBean;

    public static void startH5VirtualDownloadActivity(Context context, H5VirtualBean h5VirtualBean, boolean autoDownload) {
        Intent intent = new Intent(context, H5VirtualDownloadActivity.class);
        intent.putExtra(EXTRA_BEAN, h5VirtualBean);
        intent.putExtra(EXTRA_AUTO_DOWNLOAD, autoDownload);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        root.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        downloadButton = new Button(this);
        downloadButton.setText("下载");
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        root.addView(downloadButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        h5VirtualBean = (H5VirtualBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        if (h5VirtualBean == null) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_AUTO_DOWNLOAD, false)) {
            download();
        } else {
            statusView.setText("虚拟设备页面有新版本（" + h5VirtualBean.getMainVersion() + "），是否下载？");
        }
    }

    private void download() {
        final String modelId = h5VirtualBean.getAppSign();
        String url = h5VirtualBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            failed(modelId, "no url");
            return;
        }
        downloadButton.setEnabled(false);
        statusView.setText("正在下载虚拟设备页面…");
        Api.getInstance().download(url, AppDelegate.getAppContext().getCacheDir().toString(), new DownloadProgressListener() {
            @Override
            public void onStart() {
                progressBar.setProgress(0);
            }

            @Override
            public void update(long downSize, long totalSize, boolean done) {
                if (totalSize > 0) {
                    progressBar.setProgress((int) Math.min(100, downSize * 100 / totalSize));
                }
            }

            @Override
            public void onComplete(String filePath) {
                progressBar.setProgress(100);
                try {
                    String folderName = H5FileUtils.upZipFile(mContext, filePath);
                    if (TextUtils.isEmpty(folderName)) {
                        failed(modelId, "no folder in " + filePath);
                        return;
                    }
                    String pageUrl = H5FileUtils.getfolderPath(mContext) + folderName + "/page";
                    SharePreferencesUtil.putString(getApplicationContext(), "H5_VIRTUAL_VERSION " + modelId,
                            h5VirtualBean.getMainVersion());
                    SharePreferencesUtil.putString(getApplicationContext(), "H5_VIRTUAL_URL " + modelId, pageUrl);
                    RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS + modelId, pageUrl);
                    finish();
                } catch (IOException e) {
                    failed(modelId, e.toString());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                failed(modelId, e.toString());
            }
        });
    }

    private void failed(String modelId, String why) {
        Logc.e(TAG, "virtual device pages not loaded: " + why);
        RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED + modelId, "虚拟设备页面下载失败");
        finish();
    }
}
