/*
 * Asks the server for the H5 plug package of a device. It sends the product id, the device id and
 * the locally held version, and returns the reply as an ApiResult observable carrying an
 * H5DevicePlugBean.
 */
package com.calsalio.h5.sdk.mvp.model;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.manager.H5PathConstants;
import com.calsalio.h5.sdk.mvp.api.H5VersionPlugApi;
import com.calsalio.h5.sdk.mvp.contract.H5VersionPlugContract;

import rx.Observable;

public class H5VersionPlugModel extends BaseRetrofit<H5VersionPlugApi> implements H5VersionPlugContract.Model {
    @Override
    public Observable<ApiResult<H5DevicePlugBean>> getH5VersionPlug(String productId, String deviceId, String curVersion) {
        String path = H5PathConstants.H5_GETLATEST_PATH;
        // All four values go into the builder unchecked, so null ids or a null version reach
        // HetParamsMerge as they are. appType is fixed at "5" as in H5VersionModel, and the https,
        // sign, token and timestamp flags match the other two models.
        return api.getH5VersionPlug(path,new HetParamsMerge().
                add("deviceId", deviceId)
                .add("productId", productId)
                .add("curVersion", curVersion)
                .add("appType", "5")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<H5DevicePlugBean>>io_main());
    }
}
