/*
 * A screen without a layout that starts login through LoginPresenter once storage permission is
 * held. getLayoutId returns 0, so BaseActivity sets no content view, and the status bar setup is
 * turned off in initView. Without the permission, onCreate requests it. Request code 132 in
 * onRequestPermissionsResult then initializes CacheManager and UserManager before starting login.
 * The BaseView wait callbacks show and hide WaittingDialog.
 */
package com.calsalio.campus.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.campus.CacheManager;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.presenter.LoginPresenter;
import com.calsalio.campus.presenter.iml.LoginPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.WaittingDialog;

public class LoginActivity extends BasePresenterActivity<LoginPresenter> implements BaseView {
    private Handler handler = new Handler();
    private String type;
    private String openId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only whether KEY_TYPE is present matters: any non-empty value makes initLogin pass true
        // to onClickLogin.
        type = getIntent().getStringExtra("KEY_TYPE");
        openId = SharePreferenceUtils.getInstance().getOpenId();
        if (SystemUtils.checkStoragePermission(this)) {
            initLogin();
        } else {
            SystemUtils.getStoragePermission(this);
        }
    }

    private void initLogin() {
        presenter.onClickLogin(!TextUtils.isEmpty(type));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Done in initView because BaseActivity reads enableBarColor only after the init hooks
        // have run.
        setEnableBarColor(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // storage permission request
            case 132: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // Only this path initializes CacheManager and UserManager here. When the
                    // permission was already held, onCreate calls initLogin without these calls.
                    CacheManager.init(MyApplication.getApplication());
                    UserManager.init();
                    initLogin();
                } else {
                    // On denial or a cancelled request, only a toast is shown and login is never
                    // started.
                    ToastUtils.show(this, "请允许该权限");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenterIml();
    }

    @Override
    public void onShowWait(String content) {
        WaittingDialog.showDialog(this, content, false, null);
    }

    @Override
    public void onHideWait() {
        // Guarded by isShow, so calling onHideWait with no dialog showing does nothing.
        if (WaittingDialog.isShow()) {
            WaittingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.show("back");
        super.onBackPressed();
    }
}
