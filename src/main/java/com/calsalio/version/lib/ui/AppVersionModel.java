/*
 * Builds the request for the latest upgrade info of one app sign and returns it as an Observable.
 * The same path string, which embeds the HTTP version from AppDelegate, is passed both as the
 * request path and into the parameter builder through setPath.
 */
package com.calsalio.version.lib.ui;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.api.AppVersionApi;
import com.calsalio.version.lib.bean.AppVersionBean;

import rx.Observable;

/**
 * 描述：app版本升级模块 model层
 */
public class AppVersionModel extends BaseRetrofit<AppVersionApi> {

    public Observable<ApiResult<AppVersionBean>> getAppLatestVersionInfo(String appSign) {
        String path = "/" + AppDelegate.getHttpVersion() + "/app/cms/app/upgrade/get";
        // The parameters fix appType to 1 and turn on only timeStamp, while https, sign and
        // accessToken are off.
        return api.getAppLatestVersionInfo(
                path,
                new HetParamsMerge()
                        .add("appSign", appSign)
                        .add("appType", "1")
                        .setPath(path)
                        .isHttps(false)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<AppVersionBean>>io_main());
    }
}
