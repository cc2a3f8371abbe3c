/*
 * Presenter for linking a parent account to a student and for editing that student. Most results
 * come back through onBaseResultListener callbacks. The exceptions are bindStudent, which reports
 * only through the bound BaseView, and uploadAvatar, which returns an Rx Observable that the
 * caller must subscribe to.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.bean.BindStudentBean;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.UserIDBean;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.iView.BaseView;

import java.util.List;

import rx.Observable;

public interface BindStudentPresenter extends BasePresenter<BaseView> {
    void bindStudent(String code, String phone, String verifyCode);

    void uploadStudentAvatar(String avatar, onBaseResultListener<String> listener);

    void editStuInfo(String studentId, String idCardNo, String avatarUrl, String nickName, List<UserIDBean> authorizedUsers, String sex, String classId, String birthday, onBaseResultListener<String> listener);

    Observable<Object> uploadAvatar(String avatar);

    void getBindStudent(onBaseResultListener<User> listener);

    void inviteBind(String studentId, onBaseResultListener<BindStudentBean> listener);
}
