/*
 * Presenter for account settings: profile edits, password and phone changes, verification codes,
 * version and app info, suggestions and avatar upload. Each call returns nothing and reports only
 * through its onBaseResultListener. Most are typed Boolean; the others hand back a User, a
 * Version, an Appinfo or a String.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.bean.Appinfo;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.Version;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.iView.BaseView;

public interface SettingPresenter extends BasePresenter<BaseView> {
    void modifyUser(String name, int sex, String birth, double weight, double height, String city, onBaseResultListener<User> listener);

    void modifyPasswd(String oldPassword, String newPassword, onBaseResultListener<Boolean> listener);

    void getUser(onBaseResultListener<User> listener);

    void getVersion(onBaseResultListener<Version> listenr);

    void getAppInfo(onBaseResultListener<Appinfo> listenr);

    void getCode(String phone, onBaseResultListener<Boolean> listenr);

    void setAccout(String newMobile, String pwd, String code, onBaseResultListener<Boolean> listenr);

    void checkPasswd(String pwd, onBaseResultListener<Boolean> listenr);

    void addSuggest(String suggest, onBaseResultListener<Boolean> listenr);

    void uploadAvatar(String url, onBaseResultListener<String> listener);
}
