package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.MessageTypeBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of MessageApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface MessageApiService {
    // /v1/app/cms/message/getListByPage
    @GET("{path}")
    Observable<ApiResult<BaseListData<MessageTypeBean>>> getMsgTypeList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/cms/message/delete
    @POST("{path}")
    Observable<ApiResult<String>> deleteMessage(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/cms/message/msgReaded
    @POST("{path}")
    Observable<ApiResult<String>> msgReaded(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

