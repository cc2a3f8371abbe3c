/*
 * Shows an available update (its external version and release notes) and, when the button is
 * tapped, either installs a package already downloaded whose MD5 matches or downloads it with a
 * progress bar. newInstance stores the Version in the arguments under KEY_VERSION, and initView
 * reads it back and leaves the screen when it is absent, so download always runs with a non-null
 * version. The path apkFolder/clife_<mainVersion> is shared by the cache check, the download
 * target and the installer. Download progress comes through a listener and is posted to the
 * handler before any view is touched; a finished download is installed only when its digest equals
 * version.fileMd5.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Version;
import com.calsalio.campus.http.HttpUtil;
import com.calsalio.campus.http.UIProgressResponseListener;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.FileUtils;
import com.calsalio.campus.utils.MessageHashDigest;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

public class FragmentUpdata extends BaseFragment {

    public static final String TAG = "FragmentUpdata";
    GuideBar bar;
    View view;
    TextView tv_version;
    TextView tv_content;
    ProgressBar progress;
    Button btn_updata;
    private Version version;

    /**
     * The Bundle is always attached, but KEY_VERSION is stored only for a non-null version, and
     * initView treats its absence as a reason to close.
     */
    public static FragmentUpdata newInstance(Version version) {

        Bundle args = new Bundle();
        FragmentUpdata fragment = new FragmentUpdata();
        if (version != null)
            args.putSerializable("KEY_VERSION", version);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updata;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bar = (GuideBar) container.findViewById(R.id.guideBar);
        view = container.findViewById(R.id.parent_content);
        tv_version = (TextView) container.findViewById(R.id.tv_version);
        tv_content = (TextView) container.findViewById(R.id.tv_content);
        progress = (ProgressBar) container.findViewById(R.id.progress);
        btn_updata = (Button) container.findViewById(R.id.btn_updata);
        btn_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        // Without a Version there is nothing to show or download, so the fragment removes itself
        // from the back stack and skips the rest of the setup, including the progress bar
        // settings.
        if (getArguments() != null && getArguments().getSerializable("KEY_VERSION") != null)
            version = (Version) getArguments().getSerializable("KEY_VERSION");
        else {
            getFragmentManager().popBackStack();
            return;
        }
        // Null or empty fields are shown as empty text.
        tv_version.setText(TextUtils.isEmpty(version.externalVersion) ? "" : version.externalVersion);
        tv_content.setText(TextUtils.isEmpty(version.releaseNote) ? "" : version.releaseNote);
        // The bar stays hidden until a download starts; its 0..100 range matches the whole percent
        // computed in the progress callback.
        progress.setProgress(0);
        progress.setMax(100);
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        bar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Returning true consumes every touch on the content view, so taps don't pass through to
        // views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Reuses a cached package when its MD5 matches version.fileMd5; otherwise it empties the whole
     * APK folder and downloads again into the same path.
     */
    public void download() {
        final String headurl = CacheManager.getInstance().getApkFolder() + File.separator + "clife_";
        // A cached package is hashed and compared with the expected digest; a missing expected
        // digest counts as a mismatch, so the cached file is discarded.
        if (FileUtils.isExist(headurl + version.mainVersion)) {
            String md5 = MessageHashDigest.getInstance("MD5", false).digest(new File(headurl + version.mainVersion));
            if (TextUtils.isEmpty(version.fileMd5)
                    || !version.fileMd5.equals(md5)) {
                FileUtils.deleteAllFiles(CacheManager.getInstance().getApkFolder());
            } else {
                SystemUtils.installApk(getActivity(), headurl + version.mainVersion);
                getFragmentManager().popBackStack();
                return;
            }
        } else {
            // With no cached file for this version the folder is still emptied, which removes
            // packages left there by other versions.
            FileUtils.deleteAllFiles(CacheManager.getInstance().getApkFolder());
        }

        String url = version.url;
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            // The button is disabled until the callback resets it after a failure, so it can't
            // start a second download into the same file meanwhile.
            progress.setVisibility(View.VISIBLE);
            btn_updata.setEnabled(false);
            btn_updata.setText("正在下载");
            btn_updata.setTextColor(getResources().getColor(R.color.C6));
            //开始下载文件
            final HttpUtil.DigestMode mode = new HttpUtil.DigestMode();
            HttpUtil.downloadAsync(url, headurl + version.mainVersion, new UIProgressResponseListener() {
                @Override
                public void onUIResponseProgress(final long bytesWrite, final long contentLength, final boolean done) {
                    // Progress can arrive after the fragment is detached; such updates are dropped
                    // here and again inside the posted Runnable.
                    if (FragmentUpdata.this == null
                            || !FragmentUpdata.this.isAdded())
                        return;
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null && isAdded()) {
                                // On success the screen is popped and then the package installed;
                                // on a digest mismatch, or with no expected digest, the UI returns
                                // to idle, the downloaded file is deleted and a retry toast is
                                // shown.
                                if (done) {
                                    //判断是否验证通过,如果没有通过的话，需要删除当前的文件
                                    if (!TextUtils.isEmpty(version.fileMd5) && version.fileMd5.equals(mode.md5)) {
                                        getFragmentManager().popBackStack();
                                        SystemUtils.installApk(getActivity(), headurl + version.mainVersion);
                                    } else {
                                        progress.setProgress(0);
                                        progress.setVisibility(View.INVISIBLE);
                                        btn_updata.setEnabled(true);
                                        btn_updata.setText("立即升级");
                                        btn_updata.setTextColor(getResources().getColor(R.color.C000));
                                        FileUtils.deleteFile(headurl + version.mainVersion);
                                        ToastUtils.show(getActivity(), "更新失败，请重试");
                                    }
                                } else {
                                    // A contentLength of -1 is handled like a failed download: the
                                    // button and progress bar are reset and a retry toast is
                                    // shown.
                                    if (-1 != contentLength) {
                                        // Example: 4,567 of 10,000 bytes gives 0.4567, formatted
                                        // with Locale.US as "45.67%"; dropping the trailing
                                        // percent sign and truncating gives progress 45.
                                        double result = (bytesWrite * 1.0 / contentLength);
                                        NumberFormat defaultFormat = NumberFormat.getPercentInstance(Locale.US);
                                        defaultFormat.setMinimumFractionDigits(2);
                                        Log.i(TAG, "百分数：" + defaultFormat.format(result));
                                        String percent = defaultFormat.format(result);
                                        int progressNum = (int) Double.parseDouble(percent.substring(0, percent.length() - 1));
                                        progress.setProgress(progressNum);
                                    } else {
                                        progress.setProgress(0);
                                        progress.setVisibility(View.INVISIBLE);
                                        btn_updata.setEnabled(true);
                                        btn_updata.setText("立即升级");
                                        btn_updata.setTextColor(getResources().getColor(R.color.C000));
                                        ToastUtils.show(getActivity(), "更新失败，请重试");
                                    }
                                }
                            }
                        }
                    });
                }
            }, mode);
        } else {
            ToastUtils.show(getActivity(), "网络异常，请检查网络");
        }
    }
}
