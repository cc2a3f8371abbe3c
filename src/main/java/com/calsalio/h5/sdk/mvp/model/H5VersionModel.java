/*
 * Requests the H5 record for an app sign from the server through the H5VirtualApi interface held
 * by BaseRetrofit. It returns the reply as an ApiResult observable for the caller to subscribe to.
 */
package com.calsalio.h5.sdk.mvp.model;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.manager.H5PathConstants;
import com.calsalio.h5.sdk.mvp.api.H5VirtualApi;
import com.calsalio.h5.sdk.mvp.contract.H5VirtualContract;

import rx.Observable;

public class H5VersionModel extends BaseRetrofit<H5VirtualApi> implements H5VirtualContract.Model{
    @Override
    public Observable<ApiResult<H5VirtualBean>> getH5Virtual(String appSign) {
        String path = H5PathConstants.H5_GET_PATH;
        // The same path goes both to the API call and to the parameter builder. appType is fixed
        // at "5", while H5VersionSdkModel sends "6" on this same path.
        return api.getH5Virtual(path,new HetParamsMerge().
                add("appSign", appSign)
                .add("appType", "5")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<H5VirtualBean>>io_main());
    }
}
