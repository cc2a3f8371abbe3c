package com.calsalio.hetloginbizsdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.AuthModel;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The login SDK's cloud calls: each takes its path (see {@link com.calsalio.hetloginbizsdk.constant.HetLoginUrls})
 * and the parameters HetParamsMerge made. Writes go as a form body, so the password never sits in a URL.
 */
public interface HetLoginService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> login(@Path("path") String path, @FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> logout(@Path("path") String path, @FieldMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path, @FieldMap Map<String, String> parameters);

    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadAvatar(@Path("path") String path, @Part List<MultipartBody.Part> parts);

    @GET("{path}")
    Observable<ApiResult<LocationBean>> getLocation(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
