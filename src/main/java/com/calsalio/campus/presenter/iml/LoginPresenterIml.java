package com.calsalio.campus.presenter.iml;

import android.app.Activity;

import com.calsalio.campus.presenter.LoginPresenter;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

import rx.functions.Action1;

/**
 * LoginActivity's presenter: a click opens the login SDK's screen; an automatic login sends the stored account
 * through the login SDK. Either way the screen closes when it is done.
 */
public class LoginPresenterIml extends BasePresenterImpl<BaseView> implements LoginPresenter {

    @Override
    public void onClickLogin(boolean isShow) {
        HetLoginActivity.startHetLoginActivity(mContext, null, isShow, true);
        finish();
    }

    @Override
    public void onAutoLogin(String account, String pwd) {
        view.onShowWait("登录中");
        new LoginApi().login(account, pwd).subscribe(new Action1<HetUserInfoBean>() {
            @Override
            public void call(HetUserInfoBean user) {
                view.onHideWait();
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.onHideWait();
                HetLoginActivity.startHetLoginActivity(mContext, null, true, true);
                finish();
            }
        });
    }

    private void finish() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate() {
    }
}
