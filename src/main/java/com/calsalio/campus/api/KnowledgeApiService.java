package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of KnowledgeApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface KnowledgeApiService {
    // path
    @GET("{path}")
    Observable<ApiResult<List<KnowledgeCategory>>> getKnowledgeCategory(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // path
    @GET("{path}")
    Observable<ApiResult<List<FindBannerBean>>> getBannerList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // path
    @GET("{path}")
    Observable<ApiResult<BaseListData<KnowledgeList>>> getKnowledgeList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // path
    @GET("{path}")
    Observable<ApiResult<BaseListData<KnowledgeList>>> getCollectionList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // path
    @POST("{path}")
    Observable<ApiResult<String>> likeOrCollection(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // path
    @POST("{path}")
    Observable<ApiResult<String>> bannerCountByType(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

