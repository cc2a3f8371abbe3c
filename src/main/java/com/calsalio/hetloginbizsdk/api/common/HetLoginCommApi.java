package com.calsalio.hetloginbizsdk.api.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.HetLoginService;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginUrls;

import java.io.File;

import rx.Observable;
import rx.functions.Action0;

/**
 * The signed-in user's profile on the cloud: read it, change it, upload an avatar. Each call runs on the io
 * scheduler and answers on the main thread; a reply with a non-zero code reaches onError as an ApiException with
 * the cloud's msg. A non-empty loading message is shown in a progress dialog over the screen while the call runs.
 */
public class HetLoginCommApi {
    private final Context context;
    private final HetLoginService service;

    public HetLoginCommApi(Context context) {
        this.context = context;
        AppDelegate.init(context);
        service = RetrofitManager.getRetrofit(new OkHttpTag(HetLoginCommApi.class.getName())).create(HetLoginService.class);
    }

    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {
        return service.getUserInfo(HetLoginUrls.USER_GET, new HetParamsMerge()
                .setPath(HetLoginUrls.USER_GET)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<HetUserInfoBean>>io_main());
    }

    /**
     * Saves the profile fields this SDK edits: userName, sex, birthday and city; empty ones are not sent, so the
     * cloud keeps what it has. The avatar has its own call ({@link #uploadAvatar}).
     */
    public Observable<ApiResult<String>> update(HetUserInfoBean bean, String loadingMessage) {
        HetParamsMerge params = new HetParamsMerge();
        addIfNotEmpty(params, "userName", bean.getUserName());
        addIfNotEmpty(params, "sex", bean.getSex());
        addIfNotEmpty(params, "birthday", bean.getBirthday());
        addIfNotEmpty(params, "city", bean.getCity());
        return withLoading(service.update(HetLoginUrls.USER_UPDATE, params
                .setPath(HetLoginUrls.USER_UPDATE)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main()), loadingMessage);
    }

    /** Uploads the picture as the multipart part "avatar"; the reply's data is the avatar's new URL. */
    public Observable<ApiResult<String>> uploadAvatar(File file, String loadingMessage) {
        return withLoading(service.uploadAvatar(HetLoginUrls.USER_UPLOAD_AVATAR, new HetParamsMerge()
                .addFile("avatar", file, null)
                .setPath(HetLoginUrls.USER_UPLOAD_AVATAR)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .buildParts())
                .compose(RxSchedulers.<ApiResult<String>>io_main()), loadingMessage);
    }

    private static void addIfNotEmpty(HetParamsMerge params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.add(key, value);
        }
    }

    private <T> Observable<T> withLoading(Observable<T> call, final String message) {
        if (TextUtils.isEmpty(message) || !(context instanceof Activity)) {
            return call;
        }
        final ProgressDialog[] dialog = new ProgressDialog[1];
        final Action0 dismiss = new Action0() {
            @Override
            public void call() {
                if (dialog[0] != null && dialog[0].isShowing()) {
                    dialog[0].dismiss();
                }
                dialog[0] = null;
            }
        };
        return call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            dialog[0] = ProgressDialog.show(activity, null, message, true, false);
                        }
                    }
                })
                .doOnTerminate(dismiss)
                .doOnUnsubscribe(dismiss);
    }
}
