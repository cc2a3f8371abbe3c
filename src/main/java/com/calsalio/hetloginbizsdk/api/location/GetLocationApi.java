package com.calsalio.hetloginbizsdk.api.location;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.HetLoginService;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginUrls;

import rx.Observable;

/**
 * Where the client is, as the cloud sees it: {@code getLocation("", "ip")} looks up the address the request
 * comes from (a non-empty ip asks about that address). Answers on the main thread.
 */
public class GetLocationApi {

    /** Gives the SDK the application (through this screen) before the first call. */
    public void setContext(Context context) {
        AppDelegate.init(context);
    }

    public Observable<ApiResult<LocationBean>> getLocation(String ip, String type) {
        HetLoginService service = RetrofitManager.getRetrofit(new OkHttpTag(GetLocationApi.class.getName()))
                .create(HetLoginService.class);
        return service.getLocation(HetLoginUrls.LOCATION_GET, new HetParamsMerge()
                .add("ip", ip)
                .add("type", type)
                .setPath(HetLoginUrls.LOCATION_GET)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<LocationBean>>io_main());
    }
}
