package com.calsalio.h5.sdk.mvp.api;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The cloud requests an H5 page makes through the app (AppJavaScriptsBridge): data is a JSON object of parameters,
 * type "POST" or "GET" (any other is GET). relProxyHttp calls a path of the app's cloud as the signed-in user
 * (access token and timestamp added; signed when needSign is "1" or "true"); absProxyHttp calls a full address with
 * the page's parameters only. Both deliver the reply on the main thread; a reply whose code is not 0 arrives as an
 * error.
 */
public class H5HttpRequestApi {

    interface Service {
        @GET("{path}")
        Observable<ApiResult> get(@Path("path") String path, @QueryMap Map<String, String> parameters);

        @POST("{path}")
        Observable<ApiResult> post(@Path("path") String path, @QueryMap Map<String, String> parameters);

        @GET
        Observable<ApiResult> getUrl(@Url String url, @QueryMap Map<String, String> parameters);

        @POST
        Observable<ApiResult> postUrl(@Url String url, @QueryMap Map<String, String> parameters);
    }

    private static final H5HttpRequestApi INSTANCE = new H5HttpRequestApi();

    private H5HttpRequestApi() {
    }

    public static H5HttpRequestApi getInstance() {
        return INSTANCE;
    }

    public Observable<ApiResult> relProxyHttp(String url, String data, String type, String needSign) {
        boolean sign = "1".equals(needSign) || "true".equalsIgnoreCase(needSign);
        Map<String, String> params = new HetParamsMerge()
                .addMap(parameters(data))
                .setPath(url)
                .isHttps(true)
                .sign(sign)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Service service = service();
        Observable<ApiResult> call = isPost(type) ? service.post(url, params) : service.get(url, params);
        return call.compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult> absProxyHttp(String url, String data, String type) {
        Map<String, String> params = parameters(data);
        Service service = service();
        Observable<ApiResult> call = isPost(type) ? service.postUrl(url, params) : service.getUrl(url, params);
        return call.compose(RxSchedulers.<ApiResult>io_main());
    }

    private Service service() {
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(Service.class);
    }

    private static boolean isPost(String type) {
        return "POST".equalsIgnoreCase(type);
    }

    /** The JSON object's members as text (nested values as JSON); empty when data is empty. */
    static Map<String, String> parameters(String data) {
        Map<String, String> params = new TreeMap<>();
        if (TextUtils.isEmpty(data)) {
            return params;
        }
        JsonElement parsed = new JsonParser().parse(data);
        if (parsed.isJsonObject()) {
            JsonObject object = parsed.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) {
                    continue;
                }
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return params;
    }
}
