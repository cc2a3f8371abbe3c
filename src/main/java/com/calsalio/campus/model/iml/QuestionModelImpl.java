/*
 * Builds the campus measurement and banner requests and returns them as Observables for callers to
 * subscribe to, without keeping any results here. One eagerly created instance owns a single
 * Retrofit service. Every method pairs an endpoint path with the same HetParamsMerge options:
 * HTTPS, access token and timestamp, and no signature. Each path is passed twice, once to
 * HetParamsMerge and once as the request path.
 */
package com.calsalio.campus.model.iml;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.QuestionAPIService;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.QuestionDetailsBean;
import com.calsalio.campus.bean.QuestionListBean;
import com.calsalio.campus.bean.ScaleTypeBean;

import java.util.List;
import java.util.TreeMap;

import rx.Observable;

public class QuestionModelImpl {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static QuestionModelImpl instance = new QuestionModelImpl();
    private QuestionAPIService apiService;
    private QuestionModelImpl() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(QuestionAPIService.class);
    }
    /**
     * Returns the same shared instance on every call; no new object is created despite the name.
     */
    public static QuestionModelImpl newInstance() {
        return instance;
    }

    /**
     * scaleType must not be null, since equals is called on it; pass an empty string to leave the
     * scale-type filter out.
     */
    public Observable<ApiResult<BaseListData<QuestionListBean>>> measurementScales(int pageIndex,String studentDataId,String scaleType
           ) {
        // Pages hold 10 rows, and pageIndex is sent as text, so page 2 becomes "2"; the TreeMap
        // holds its keys in sorted order when merged via addMap.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("studentDataId", studentDataId);
        params.put("pageRows", "10");
        params.put("pageIndex", pageIndex+"");
        // An empty scaleType omits the key entirely instead of sending an empty value.
        if(!scaleType.equals("")){
            params.put("scaleType", scaleType);
        }
        return apiService.getQuestionList("/v1/app/campus/measurement/getMeasurementScales",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/measurement/getMeasurementScales").
                        addMap(params)
                        .isHttps(true).sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<QuestionListBean>>>io_main());
    }
    /**
     * Takes no arguments; only the fixed HetParamsMerge options are sent.
     */
    public Observable<ApiResult<List<ScaleTypeBean>>> scaleType() {
        return apiService.scaleType("/v1/app/campus/measurement/scaleType",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/measurement/scaleType").
                        isHttps(true).sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<ScaleTypeBean>>>io_main());

    }
    public Observable<ApiResult<List<FindBannerBean>>> getBannerList() {
        return apiService.getBannerList("/v1/app/campus/banner/getBannerList",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/banner/getBannerList").add("type","2")
                        .isHttps(true).sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<FindBannerBean>>>io_main());

    }
    /**
     * Sends the banner id with type fixed at 1, while getBannerList fixes type at 2 and sends no
     * id.
     */
    public Observable<ApiResult<String>> _bannerCountByType(String bannerId) {
        return apiService.bannerCountByType("/v1/app/campus/banner/bannerCountByType",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/banner/bannerCountByType").add("type","1").add("id",bannerId)
                        .isHttps(true).sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());

    }
    /**
     * Appending an empty string turns a null manageInfoId into the text "null" instead of
     * throwing.
     */
    public Observable<ApiResult<QuestionDetailsBean>> measurementDetail(String manageInfoId) {
        return apiService.getQuestionDetails("/v1/app/campus/measurement/measurementDetail",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/measurement/measurementDetail").
                        add("manageInfoId",manageInfoId+"")
                        .isHttps(true).sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<QuestionDetailsBean>>io_main());

    }

}
