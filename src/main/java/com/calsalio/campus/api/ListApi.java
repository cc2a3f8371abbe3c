package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.model.iml.LoginModelImpl;

import java.util.List;

import rx.Observable;

/**
 * The parent's bound students and their school, for the screens that reload them (start, home, mine). The
 * requests are LoginModelImpl's, made afresh for each call so that they go to the host the setting names then.
 */
public class ListApi {
    private static ListApi instance;

    public static synchronized ListApi getInstance() {
        if (instance == null) {
            instance = new ListApi();
        }
        return instance;
    }

    public Observable<ApiResult<List<Student>>> getBindStudent(User user) {
        return new LoginModelImpl().getBindStudent(user);
    }

    public Observable<ApiResult<School>> getSchoolInfo(User user) {
        return new LoginModelImpl().getSchoolInfo(user, null);
    }
}
