/*
 * Shows the about page: app name, logo, installed version, and whether a newer version exists. It
 * also links to the app introduction and the update page. The logo comes from an Appinfo passed in
 * the arguments, or else from a URL saved in shared preferences. 100 ms after the view is created,
 * loadInfoTask asks the presenter for app info (only if none was passed in) and for version info.
 * A newer version is kept in the version field and the cache, which lets a tap on the version
 * label open the update page. onDestroyView removes the task if it has not run yet.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Appinfo;
import com.calsalio.campus.bean.Version;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.presenter.iml.SettingPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

/**
 * 关于页
 */
public class FragmentAbout extends BasePresenterFragment<SettingPresenter> implements BaseView {

    GuideBar guideBar;
    ImageView iv_avatar;
    TextView tv_tis;
    TextView tv_version;
    TextView tv_app_name;
    TextView btn_introduce;
    /**
     * Set only when the server reports a higher mainVersion; while null, tapping the version label
     * does nothing.
     */
    Version version;
    /**
     * Filled from the arguments in initView or by the presenter's reply, and passed to the
     * introduction page, even when still null.
     */
    Appinfo appinfo = null;

    public static FragmentAbout newInstance(Appinfo appInfo) {
        Bundle args = new Bundle();
        FragmentAbout fragment = new FragmentAbout();
        // With no Appinfo the key is left out, so initView reads null and loadInfoTask fetches the
        // info instead.
        if (appInfo != null) {
            args.putSerializable("KEY_APPINFO", appInfo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The task is queued instead of run here; when it runs it checks appinfo, which initView
        // reads from the arguments.
        getHandler().postDelayed(loadInfoTask, 100);
        return root;
    }

    @Override
    public void onDestroyView() {
        // This stops only a task still waiting out its 100 ms; requests it has already started are
        // not cancelled here.
        getHandler().removeCallbacks(loadInfoTask);
        super.onDestroyView();
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        tv_app_name = (TextView) container.findViewById(R.id.tv_app_name);
        tv_version = (TextView) container.findViewById(R.id.tv_version);
        tv_tis = (TextView) container.findViewById(R.id.tv_tis);
        iv_avatar = (ImageView) container.findViewById(R.id.iv_avatar);
        btn_introduce = (TextView) container.findViewById(R.id.btn_introduce);

        btn_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever appinfo holds at tap time, which may be null if the fetch hasn't
                // answered yet.
                FragmentManagerHelper.getInstance().addFragment(FragmentAbout.this, FragmentAppInfo.newInstance(appinfo), FragmentAppInfo.class.getCanonicalName());
            }
        });

        tv_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (version != null)
                    FragmentManagerHelper.getInstance().addFragment(FragmentAbout.this, FragmentUpdata.newInstance(version), FragmentUpdata.class.getCanonicalName());
            }
        });
        appinfo = (Appinfo) getArguments().getSerializable("KEY_APPINFO");
        guideBar.setOnCenterTitle("关于" + getString(R.string.app_name));
        // The label and text assume the app is up to date until the version reply says otherwise.
        tv_tis.setText("当前已是最新版");
        tv_version.setText(SystemUtils.getVersionName(getActivity()));
        tv_app_name.setText(getString(R.string.app_name));

        String localLogoUrl = SharePreferenceUtils.getInstance().getLogo();
        String logoUrl = "";
        // Logo order: the high-resolution icon, then the low-resolution one. Only when no Appinfo
        // was given does the URL saved in preferences get used.
        if (appinfo != null) {
            if (!TextUtils.isEmpty(appinfo.appIconHigh)) {
                logoUrl = appinfo.appIconHigh;
            } else if (!TextUtils.isEmpty(appinfo.appIconLow)) {
                logoUrl = appinfo.appIconLow;
            }
        } else {
            logoUrl = localLogoUrl;
        }
        // The same image serves as placeholder while loading and as fallback on error.
        Glide.with(MyApplication.getApplication())
                .load(logoUrl)
                .placeholder(R.mipmap.logo_about)
                .error(R.mipmap.logo_about)
                .into(iv_avatar);

    }
    Runnable loadInfoTask = new Runnable() {
        @Override
        public void run() {
            /*获取应用信息*/
            if (appinfo == null) {
                presenter.getAppInfo(new onBaseResultListener<Appinfo>() {
                    @Override
                    public void onSuccess(final Appinfo appinfo) {
                        // The field is set before the UI post, so the introduction button gets the
                        // data even if the logo update below is skipped.
                        FragmentAbout.this.appinfo = appinfo;
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The logo is updated only while the image view exists and the
                                // fragment is still attached.
                                if (iv_avatar != null && !isDetached() && FragmentAbout.this.appinfo != null) {
                                    String logoUrl = "";
                                    if (!TextUtils.isEmpty(FragmentAbout.this.appinfo.appIconHigh)) {
                                        logoUrl = FragmentAbout.this.appinfo.appIconHigh;
                                    } else if (!TextUtils.isEmpty(FragmentAbout.this.appinfo.appIconLow)) {
                                        logoUrl = FragmentAbout.this.appinfo.appIconLow;
                                    }
                                    // Saving the URL lets a later open without an Appinfo show
                                    // this logo from preferences.
                                    SharePreferenceUtils.getInstance().saveLogo(logoUrl);
                                    Glide.with(MyApplication.getApplication())
                                            .load(logoUrl)
                                            .placeholder(R.mipmap.logo_about)
                                            .error(R.mipmap.logo_about)
                                            .into(iv_avatar);
                                }
                            }
                        });
                    }

                    // Errors are ignored, and the logo chosen in initView stays.
                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
            /*获取版本信息*/
            presenter.getVersion(new onBaseResultListener<Version>() {

                @Override
                public void onSuccess(final Version version) {
                    if (version != null) {
                        // Compares the server's integer mainVersion with the installed version
                        // code: 12 against 11 counts as newer, while 11 against 11 keeps the
                        // up-to-date text.
                        if (version.mainVersion > SystemUtils.getVersionCode(getActivity())) {
                            // The newer version is also kept in the shared cache under the key
                            // "_version".
                            CacheManager.getInstance().getCache().put("_version", version);
                            tv_tis.setText("有新版本啦");
                            // A null or empty externalVersion shows as a blank label.
                            tv_version.setText(TextUtils.isEmpty(version.externalVersion) ? "" : version.externalVersion);
                            tv_version.setBackgroundResource(R.drawable.circular_box_gradient_20);
                            FragmentAbout.this.version = version;
                        } else {
                            tv_tis.setText("当前已是最新版");
                            tv_version.setText(SystemUtils.getVersionName(getActivity()));
                            tv_version.setBackgroundResource(R.drawable.circular_box_c000_20);

                        }
                    }
                }

                // On error the default up-to-date text and installed version stay on screen.
                @Override
                public void onError(int code, String message) {
                }
            });
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    protected SettingPresenter getPresenter() {
        return new SettingPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg,false,null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }
}
