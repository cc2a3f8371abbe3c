/*
 * Fetches the shared H5 SDK record for an app sign, holding a main version and a download URL.
 * H5SdkIntentService subscribes to it and compares that main version with the one it stored.
 */
package com.calsalio.h5.sdk.mvp.model;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.manager.H5PathConstants;
import com.calsalio.h5.sdk.mvp.api.H5VersionSdkApi;
import com.calsalio.h5.sdk.mvp.contract.H5VersionSdkContract;

import rx.Observable;

public class H5VersionSdkModel extends BaseRetrofit<H5VersionSdkApi> implements H5VersionSdkContract.Model {
    @Override
    public Observable<ApiResult<H5DeviceSdkBean>> getH5VersionSdk(String appSign) {
        String path = H5PathConstants.H5_GET_PATH;
        // Same path and flags as H5VersionModel. It differs only in appType "6" and in the bean
        // type the reply is parsed into.
        return api.getH5VersionSdk(path,new HetParamsMerge().
                add("appSign", appSign)
                .add("appType", "6")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<H5DeviceSdkBean>>io_main());
    }
}
