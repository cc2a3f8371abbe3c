/*
 * Login contract: a login started from the screen, and an automatic login with a given account and
 * password.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.ui.iView.BaseView;

/**
 * 控制器层
 *
 */
public interface LoginPresenter extends BasePresenter<BaseView>{
    public void onClickLogin(boolean isShow);
    public void onAutoLogin(String account, String pwd);
}
