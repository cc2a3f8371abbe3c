/*
 * Offers two separate network calls. An advertisement lookup goes through a Retrofit service from
 * RetrofitManager and returns an Observable. A page-address request goes through a WebService made
 * by HttpClient and reports back through a listener. The two paths share no state, and each new
 * instance builds both clients again.
 */
package com.calsalio.campus.model.iml;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.TianBoApiService;
import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.response.BaseData;
import com.calsalio.campus.bean.response.TianBoUrl;
import com.calsalio.campus.http.HttpClient;
import com.calsalio.campus.model.listener.onBaseResultListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class TianBoModelImpl {
    /**
     * Client made by HttpClient for the WebService interface; in this class only getTianBoUrl uses
     * it.
     */
    WebService service;
    private TianBoApiService apiService;

    public TianBoModelImpl(){
        service = HttpClient.getInstance().creatServer(WebService.class);
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(TianBoApiService.class);
      }

    /**
     * The type is sent as the advId text, so 3 becomes "3".
     */
    public Observable<ApiResult<Advertise>> getAdvertise(int type) {
        String urlPath = "/v1/app/manage/common/adv/getAdv";
        return apiService.getAdvertise(urlPath, new HetParamsMerge()
                .add("advId", type + "")
                .setPath(urlPath)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<Advertise>>io_main());
    }


    public interface WebService {

        /**
         * 获取天泊页面地址
         */
        @POST("/api/WisedomSchool/home_plant_url")
        Call<BaseData<TianBoUrl>> getTianBoUrl(@Body RequestBody temp);

    }

    /**
     * The listener must not be null: each call ends in exactly one onSuccess or onError, and a
     * null listener throws once the result comes back.
     */
    public  void getTianBoUrl(final onBaseResultListener<TianBoUrl> listener){
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "temp");
        service.getTianBoUrl(body).enqueue(new Callback<BaseData<TianBoUrl>>() {
            @Override
            public void onResponse(Call<BaseData<TianBoUrl>> call, Response<BaseData<TianBoUrl>> response) {
                // onSuccess is called only when a body is present; a response without a body
                // is reported through onError.
                if(response!=null&&response.body()!=null) {
                    listener.onSuccess(response.body().data);
                } else {
                    // A null response has no status, so -99 and a null message are passed;
                    // otherwise the HTTP status code and message are forwarded.
                    listener.onError(response!=null?response.code():-99,response!=null?response.message():null);
                }
            }

            @Override
            public void onFailure(Call<BaseData<TianBoUrl>> call, Throwable t) {
                // Transport failures also report -99, and the message passed may be null.
                listener.onError(-99,t.getMessage());
            }
        });
    }
}
