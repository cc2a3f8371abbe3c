package com.calsalio.hetloginbizsdk.api.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.AuthModel;
import com.calsalio.hetloginbizsdk.api.HetLoginService;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginUrls;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Signing in with account and password, and signing out.
 */
public class LoginApi {
    /** Posted on RxManage once {@link #logout} has forgotten the token and the user. */
    public static final String EVENT_LOGOUT_SUCCESS = "logout_success";

    private static final String TAG = LoginApi.class.getSimpleName();

    private final HetLoginService service;

    public LoginApi() {
        service = createService();
    }

    private static HetLoginService createService() {
        return RetrofitManager.getRetrofit(new OkHttpTag(LoginApi.class.getName())).create(HetLoginService.class);
    }

    /**
     * Signs in: sends the account and the encrypted password, keeps the credentials in TokenManager, then fetches
     * the user and keeps it in HetUserManager. Emits that user on the main thread. A refusal (wrong password, no
     * such account) arrives at onError as an ApiException carrying the cloud's msg; nothing is kept then, and a
     * failed user fetch forgets the credentials again.
     */
    public Observable<HetUserInfoBean> login(String account, String password) {
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("password", encryptPassword(password))
                .setPath(HetLoginUrls.LOGIN)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        return service.login(HetLoginUrls.LOGIN, params)
                .map(new Func1<ApiResult<AuthModel>, AuthModel>() {
                    @Override
                    public AuthModel call(ApiResult<AuthModel> result) {
                        AuthModel auth = dataOf(result);
                        if (auth == null || TextUtils.isEmpty(auth.getAccessToken())) {
                            throw new ApiException(-1, "no accessToken in the login reply");
                        }
                        return auth;
                    }
                })
                .flatMap(new Func1<AuthModel, Observable<HetUserInfoBean>>() {
                    @Override
                    public Observable<HetUserInfoBean> call(AuthModel auth) {
                        TokenManager.getInstance().setAuthModel(auth);
                        return fetchUser().doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TokenManager.getInstance().clear();
                            }
                        });
                    }
                })
                .compose(RxSchedulers.<HetUserInfoBean>io_main());
    }

    /** The signed-in user from the cloud, kept in HetUserManager; runs on the calling thread. */
    private Observable<HetUserInfoBean> fetchUser() {
        Map<String, String> params = new HetParamsMerge()
                .setPath(HetLoginUrls.USER_GET)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getUserInfo(HetLoginUrls.USER_GET, params)
                .map(new Func1<ApiResult<HetUserInfoBean>, HetUserInfoBean>() {
                    @Override
                    public HetUserInfoBean call(ApiResult<HetUserInfoBean> result) {
                        HetUserInfoBean user = dataOf(result);
                        if (user == null) {
                            throw new ApiException(-1, "no user in the reply");
                        }
                        HetUserManager.getInstance().setUserModel(user);
                        return user;
                    }
                });
    }

    private static <T> T dataOf(ApiResult<T> result) {
        if (result == null) {
            throw new ApiException(-1, "empty reply");
        }
        if (!result.isOk()) {
            throw new ApiException(result.getCode(), result.getMsg());
        }
        return result.getData();
    }

    /**
     * Signs out: tells the cloud to forget the token (in the background; its answer is not waited for), forgets
     * the credentials (TokenManager) and the user (HetUserManager) at once, then posts
     * {@link #EVENT_LOGOUT_SUCCESS} on RxManage.
     *
     * @param context the caller's screen; the SDK keeps its application context
     */
    public static void logout(Context context) {
        AppDelegate.init(context);
        if (TokenManager.getInstance().isLogin()) {
            Map<String, String> params = new HetParamsMerge()
                    .setPath(HetLoginUrls.LOGOUT)
                    .isHttps(true)
                    .sign(false)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams();
            createService().logout(HetLoginUrls.LOGOUT, params)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> result) {
                            if (!result.isOk()) {
                                Logc.w(TAG, "logout: " + result.getCode() + " " + result.getMsg());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logc.w(TAG, "logout: " + throwable);
                        }
                    });
        }
        TokenManager.getInstance().clear();
        HetUserManager.getInstance().setUserModel(null);
        RxManage.getInstance().post(EVENT_LOGOUT_SUCCESS, null);
    }

    /** How the cloud takes a password: Base64 of the MD5 of its UTF-8 bytes, without a line break. */
    static String encryptPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(md5, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
