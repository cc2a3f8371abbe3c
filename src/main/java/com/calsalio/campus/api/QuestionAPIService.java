package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.QuestionDetailsBean;
import com.calsalio.campus.bean.QuestionListBean;
import com.calsalio.campus.bean.ScaleTypeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of QuestionAPIService: each takes the path and the parameters HetParamsMerge made.
 */
public interface QuestionAPIService {
    // /v1/app/campus/measurement/getMeasurementScales
    @GET("{path}")
    Observable<ApiResult<BaseListData<QuestionListBean>>> getQuestionList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/measurement/scaleType
    @GET("{path}")
    Observable<ApiResult<List<ScaleTypeBean>>> scaleType(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/banner/getBannerList
    @GET("{path}")
    Observable<ApiResult<List<FindBannerBean>>> getBannerList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/banner/bannerCountByType
    @POST("{path}")
    Observable<ApiResult<String>> bannerCountByType(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/measurement/measurementDetail
    @GET("{path}")
    Observable<ApiResult<QuestionDetailsBean>> getQuestionDetails(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

