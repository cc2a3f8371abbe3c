package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.SuggestDataBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of ReportApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface ReportApiService {
    // /v1/app/campus/record/getRecipeData
    @GET("{path}")
    Observable<ApiResult<List<RecipeDataBean>>> getRecipeData(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/index/getRecipeSuggestData
    @GET("{path}")
    Observable<ApiResult<List<SuggestDataBean>>> getSuggestData(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

