/*
 * Issues the login-time lookups for a parent: school details, bound students, the start-page list
 * and the start-page view count. Each Observable-returning method builds a HetParamsMerge with the
 * same flag settings, calls LoginApiService and composes with RxSchedulers.io_main(), leaving the
 * subscription to the caller. The service is created per instance in the constructor, so the
 * request methods need an instance made through it.
 */
package com.calsalio.campus.model.iml;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.LoginApiService;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.StartPageBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.model.listener.onLoginResultListener;

import java.util.List;

import rx.Observable;

/**
 * 登录
 */
public class LoginModelImpl {


    public void onAutoLogin(String username, final String password, final onLoginResultListener callBack) {
        getUser(username, callBack);
    }
    Gson gson = new Gson();
    private LoginApiService apiService;          // 接口对象

    /**
     * MessageModelImpl shares one instance, but every new LoginModelImpl asks RetrofitManager for
     * a service of its own, tagged with this class's name.
     */
    public LoginModelImpl() {

        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(LoginApiService.class);
    }

    public void getUser(String username, final onLoginResultListener callBack) {
    }

    /**
     * The request carries only the path and the flag settings, with no query fields of its own.
     */
    public Observable<ApiResult<School>> getSchoolInfo(User user, onBaseResultListener<User> verifUserListener) {
        Observable<ApiResult<School>> observable = apiService.getSchoolInfo(
                "/v1/app/campus/parent/getChildrenSchoolData",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/parent/getChildrenSchoolData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<School>>io_main());

        return observable;

    }

    /**
     * Like getSchoolInfo, this sends no fields of its own. The result is a plain list of Student,
     * not a paged BaseListData.
     */
    public Observable<ApiResult<List<Student>>> getBindStudent(User user) {
        Observable<ApiResult<List<Student>>> observable = apiService.getBindStudent(
                "/v1/app/campus/parent/getBindStuInfo",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/parent/getBindStuInfo")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<Student>>>io_main());
        return observable;
    }


    /**
     * No fields beyond the flags; the reply decodes to a single StartPageBean.
     */
    public Observable<ApiResult<StartPageBean>> getstartPageList() {
        Observable<ApiResult<StartPageBean>> observable = apiService.getstartPageList(
                "/v1/app/campus/startPage/getstartPageList",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/startPage/getstartPageList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<StartPageBean>>io_main());
        return observable;
    }

    //起始页广告信息浏览记录
    public Observable<ApiResult<String>> setStartPageCount(int dataId) {
        // dataId is turned into text with dataId + "", so 12 becomes "12". It is the only field
        // this request adds.
        Observable<ApiResult<String>> observable = apiService.setStartPageCount(
                "/v1/app/campus/startPage/setStartPageCount",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/startPage/setStartPageCount")
                        .add("dataId", dataId + "")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
        return observable;
    }
}
