/*
 * Builds and sends the campus app's account, student, feedback and version HTTP requests through a
 * Retrofit UserAPIService created once in the constructor. Each request method follows the same
 * steps: it names an endpoint path, collects parameters in a fresh HetParamsMerge, sets its https,
 * signing, access-token and timestamp flags, then hands the path and merged parameters to the
 * matching service method and composes the result with RxSchedulers.io_main(). The avatar upload
 * differs in that it sends multipart parts from buildParts instead of a parameter map. Calls share
 * no per-request state; the only shared objects are the service and a Gson instance used to turn
 * request beans into a JSON "data" parameter.
 */
package com.calsalio.campus.model.iml;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.UserAPIService;
import com.calsalio.campus.bean.Appinfo;
import com.calsalio.campus.bean.BindStudentBean;
import com.calsalio.campus.bean.EditStudentBean;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.UserIDBean;
import com.calsalio.campus.bean.Version;
import com.calsalio.campus.bean.request.BindStudentRequest;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.utils.SecurityUtils;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

import rx.Observable;

public class UserModelImpl {

    /**
     * The one Gson instance serializes BindStudentRequest and EditStudentBean objects into the
     * JSON string sent under the key "data".
     */
    Gson gson = new Gson();
    private UserAPIService apiService;

    /**
     * Creates the Retrofit service once per instance, tagging its OkHttp client with this class's
     * name through OkHttpTag; every request method below goes through this apiService.
     */
    public UserModelImpl() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(UserAPIService.class);
    }

    /**
     * The three strings go, in the order given, into a BindStudentRequest serialized to JSON under
     * "data"; the request carries an access token and timestamp but does not ask for signing.
     */
    public Observable<ApiResult<String>> bindStudent(String str1, String str2, String str3) {
        String path = "/v1/app/campus/parent/parentBindChildren";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.add("data", gson.toJson(new BindStudentRequest(str1, str2, str3)));
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.bindStudent(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<School>> getSchoolInfo(User user) {
        String path = "/v1/app/campus/parent/getChildrenSchoolData";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.getSchoolInfo(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<List<Student>>> getBindStudent(User user) {
        String path = "/v1/app/campus/parent/getBindStuInfo";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.getBindStudent(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * The free-text content is sent with two fixed codes for feedback type and source; content is
     * not checked, so null or empty text is passed on as given.
     */
    public Observable<ApiResult<String>> addSuggest(String content) {
        String path = "/v1/app/cms/feedback/addFeedback";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.add("content", content);
        paramsMerge.add("feedbackType", "1");
        paramsMerge.add("source", "2");
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.addSuggest(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * The password is run through SecurityUtils.encrypt before it is added, and this request,
     * unlike the campus parent calls, sets sign(true).
     */
    public Observable<ApiResult<String>> checkPasswd(String password) {
        String path = "/v1/account/bind/checkPassword";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.add("password", SecurityUtils.encrypt(password));
        paramsMerge.isHttps(true).sign(true).accessToken(true).timeStamp(true);
        return apiService.checkPasswd(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * The phone number goes out unchanged under the key "account"; no format check is made here.
     */
    public Observable<ApiResult<String>> getCode(String phone) {
        String path = "/v1/account/bind/getVeriCode";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.add("account", phone);
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.getCode(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<Boolean>> setAccount(String account, String passwd, String code) {
        String path = "/v1/account/bind/setAccount";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.add("account", account);
        paramsMerge.add("code",code);
        // TextUtils.isEmpty treats null and "" alike, so with either the "password" key is left
        // out entirely and only account and code are sent.
        if (!TextUtils.isEmpty(passwd)) {
            paramsMerge.add("password", SecurityUtils.encrypt(passwd));
        }
        paramsMerge.isHttps(true).sign(true).accessToken(true).timeStamp(true);
        return apiService.setAccount(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> modifyPasswd(String oldPasswd, String newPasswd){
        String path = "/v1/account/password/update";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        // Old and new passwords are each encrypted separately; the new one travels under the key
        // "password", not "newPassword".
        paramsMerge.add("oldPassword",SecurityUtils.encrypt(oldPasswd));
        paramsMerge.add("password",SecurityUtils.encrypt(newPasswd));
        paramsMerge.isHttps(true).sign(true).accessToken(true).timeStamp(true);
        return apiService.modifyPasswd(path,paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<Appinfo>> getAppInfo() {
        String path = "/v1/app/clife/appauth/get";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path);
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.getAppInfo(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * Identifies the app to the upgrade endpoint with a fixed package-name string and app type
     * "1"; this call is signed.
     */
    public Observable<ApiResult<Version>> getVersion() {
        String path = "/v1/app/cms/app/upgrade/get";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("appSign", "com.calsalio.campus");
        paramsMerge.add("appType", "1");
        paramsMerge.setPath(path);
        paramsMerge.isHttps(true).sign(true).accessToken(true).timeStamp(true);
        return apiService.getVersion(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * Builds a partial update in which -1 for sex, weight or height, and null or empty strings,
     * mean the field is omitted rather than cleared; the TreeMap keeps the keys in sorted order
     * before addMap merges them.
     */
    public Observable<ApiResult<Boolean>> modifyUser(String userName, int sex, String birthDay,
                                          double weight, double height, String city) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(userName)) {
            treeMap.put("userName", userName);
        }
        if (-1 != sex) {
            treeMap.put("sex", sex + "");
        }
        if (!TextUtils.isEmpty(birthDay)) {
            treeMap.put("birthday", birthDay);
        }
        // -1.0f widens exactly to -1.0, so only a weight of exactly -1 is skipped. Weight is sent
        // as an integer in thousandths: 52.5 becomes (int) 52500.0, sent as "52500", and 52.5004
        // truncates to "52500" as well.
        if (-1.0f != weight) {
            int w = (int) (weight * 1000);
            treeMap.put("weight", String.valueOf(w));
        }
        // Height is truncated, not rounded: 170.8 is sent as "170".
        if (-1.0f != height) {
            treeMap.put("height", String.valueOf((int) height));
        }
        if (!TextUtils.isEmpty(city)) {
            treeMap.put("city", city);
        }

        String path = "/v1/user/update";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.addMap(treeMap);
        paramsMerge.setPath(path);
        paramsMerge.isHttps(true).sign(true).accessToken(true).timeStamp(true);
        return apiService.modifyUser(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }


    /**
     * The argument is a local file path, not the endpoint; the file is attached under "avatar"
     * with a null third argument, and because sign is never set here, signing is left at whatever
     * HetParamsMerge uses by default.
     */
    public Observable<Object> uploadAvatar(String path) {

        File file = new File(path);

        final String str = "/v1/user/uploadAvatar";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(str);
        paramsMerge.isHttps(true).accessToken(true).timeStamp(true);
        paramsMerge.addFile("avatar", file, null);

        return apiService.uploadAvatar(str, paramsMerge.buildParts()).compose(RxSchedulers.io_main());

    }


    public void uploadStudentAvatar(String path, final onBaseResultListener<String> listener) {
    }

    public Observable<ApiResult<BindStudentBean>> inviteBind(String id) {
        String path = "/v1/app/campus/parent/inviteBind";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // Appending "" turns a null id into the text "null" rather than throwing.
        paramsMerge.add("studentDataId", id + "");
        paramsMerge.setPath(path);
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.inviteBind(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> editStuInfo(String id, String idCardNo, String avatarUrl, String nickName,
                                                     List<UserIDBean> authorizationUser, String sex, String classId, String birthday) {
        String path = "/v1/app/campus/parent/editStuInfo";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // EditStudentBean takes the avatar before the id card number, the reverse of this method's
        // parameter order.
        paramsMerge.add("data", gson.toJson(new EditStudentBean(avatarUrl, idCardNo, nickName, authorizationUser, sex, classId, birthday)));
        // The student id travels as its own parameter beside the JSON, so it is not part of the
        // EditStudentBean payload.
        paramsMerge.add("studentDataId", id + "");
        paramsMerge.setPath(path);
        paramsMerge.isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return apiService.editStuInfo(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
    }

}
