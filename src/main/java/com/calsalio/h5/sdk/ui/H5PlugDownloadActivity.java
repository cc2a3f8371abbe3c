/*
 * Screen that downloads one device's H5 plug package. It is started with a plug bean and a
 * new-version flag, downloads the package to the cache directory, shows progress, unzips it, and
 * records the package's size, version and local page path in preferences. The result goes back
 * through RxManage events keyed by product id: a success event carries the local path, a failure
 * event carries an error string. The activity finishes after either. initView wires the progress
 * bar and animation that the download callbacks then drive.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.base.H5BaseActivity;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonTopBar;

import java.io.IOException;

public class H5PlugDownloadActivity extends H5BaseActivity{
    private final String TAG = HetH5SdkManager.COMMON_TAG + H5PlugDownloadActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private ImageView imageView;
    private CommonTopBar mCommonTopBar;
    private AnimationDrawable animationDrawable;
    private CommonDialog commonDialog;

    private H5DevicePlugBean h5DevicePlugBean;

    /**
     * When true, initData starts no download, and the screen stays open with no request running.
     */
    private boolean hasNewVersion;


    public static void startH5PlugDownloadActivity(Context context, H5DevicePlugBean h5DevicePlugBean, boolean hasNewVersion) {
        Intent intent = new Intent(context, H5PlugDownloadActivity.class);
        intent.putExtra("H5_PLUG_BEAN", h5DevicePlugBean);
        intent.putExtra("HAS_NEW_VERSION", hasNewVersion);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context. The bean
        // travels as a Serializable extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The image's background must be an AnimationDrawable, or this cast throws. The download
        // callbacks start and stop it.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        mCommonTopBar.setTitle(getString(R.string.common_h5_plug_download_title));
    }

    public void initData() {
        h5DevicePlugBean = (H5DevicePlugBean) getIntent().getSerializableExtra("H5_PLUG_BEAN");
        hasNewVersion = getIntent().getBooleanExtra("HAS_NEW_VERSION", false);
        // downloadH5Plug dereferences the bean, so the bean extra must be present whenever the
        // flag is false.
        if (!hasNewVersion) {
            //开启动画
            downloadH5Plug();
        }
    }

    private void downloadH5Plug() {
        String path = AppDelegate.getAppContext().getCacheDir().toString();
        String url = h5DevicePlugBean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Api.getInstance().download(url, path, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    // There is no null check here, so initView must have assigned the drawable
                    // before the download starts.
                    animationDrawable.start();
                }

                @Override
                public void update(long downSize, long totalSize, boolean done) {
                    if (!done) {
                        // Computed in float, for example 512 of 2048 bytes gives 25. With
                        // totalSize 0 the result is infinity, which the int cast turns into
                        // Integer.MAX_VALUE and the check below clamps to 100. When both sizes are
                        // 0 the result is NaN, which casts to 0.
                        int progress = (int) ((float) downSize * 100 / totalSize);
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    Logc.e(TAG + "return url is " + e.toString());
                    // The event name ends in the product id, so only a listener registered for
                    // that product receives the error text.
                    RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + h5DevicePlugBean.getProductId(), getString(R.string.common_h5_get_plug_error));
                    finish();
                }

                @Override
                public void onComplete(String filePath) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }

                    if (progressBar != null) {
                        progressBar.setProgress(100);
                    }

                    //解压文件，进行缓存和保存
                    try {
                        if (!TextUtils.isEmpty(filePath)) {
                            // The returned folder name is appended to the base folder path to
                            // locate the unpacked package.
                            String folderName = H5FileUtils.upZipFile(mContext, filePath);
                            if (!TextUtils.isEmpty(folderName)) {
                                String productFolder = H5FileUtils.getfolderPath(mContext) + folderName;
                                long folderSize = H5FileUtils.getfolderSize(mContext, productFolder);
                                // The folder size is stored per product, in the same way
                                // H5SdkIntentService stores the common folder size per app sign.
                                SharePreferencesUtil.putLong(getApplicationContext(), "H5_PRODUCTID_SIZE" + h5DevicePlugBean.getProductId(), folderSize);

                                // The local entry point is "page" inside the unpacked folder, and
                                // this path is what the success event delivers.
                                String url = productFolder + "/" + "page";
                                //保存本地文件版本号信息，用于下次查询做对比
                                SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_VERSION" + h5DevicePlugBean.getProductId(), h5DevicePlugBean.getMainVersion());
                                // Version and path are written before the success event is posted,
                                // so they are already in preferences when the event goes out.
                                SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_URL" + h5DevicePlugBean.getProductId(), url);
                                RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + h5DevicePlugBean.getProductId(), url);
                                finish();
                            } else {
                                //返回异常，通知获取失败
                                RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + h5DevicePlugBean.getProductId(), getString(R.string.common_h5_get_plug_error));
                                // An empty folder name is treated like a download failure. The
                                // same failure event is posted as on every other error path, so
                                // the listener always gets exactly one result.
                                finish();
                            }
                        } else {
                            //返回异常，通知获取失败
                            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + h5DevicePlugBean.getProductId(), getString(R.string.common_h5_get_plug_error));
                            finish();
                        }
                    } catch (IOException e) {
                        Logc.e(TAG, e.toString());
                        //返回异常，通知获取失败
                        RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + h5DevicePlugBean.getProductId(), getString(R.string.common_h5_get_plug_error));
                        finish();
                    }


                }
            });
        } else {
            // An empty URL skips the download and reports failure at once, so the listener still
            // receives a result event.
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + h5DevicePlugBean.getProductId(), getString(R.string.common_h5_get_plug_error));
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        // Layout for this screen. It must contain the progress, image and common_top_bar views
        // that initView looks up.
        return R.layout.activity_h5_download;
    }
}
