/*
 * Fetches one year's monthly-report list from the campus API and keeps it in a list that callers
 * read through getReportLists. getMonthlyReportList builds the request in _getMonthlyReportList
 * and subscribes to it. On either outcome it replaces the list contents, then tells the
 * DataCallback the start position and item count. The callback must be set through setDataCallback
 * before a fetch completes, or the update happens with no notification.
 */
package com.calsalio.campus.model.iml;

import android.util.Log;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.MonthlyReportList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.functions.Action1;

public class MonthlyReportModelImpl {
    private static final String TAG = MonthlyReportModelImpl.class.getCanonicalName();
    private MonthlyReportApiService apiService;
    /**
     * Created once in the constructor and afterwards only cleared and refilled, so the reference
     * handed out by getReportLists stays valid across fetches.
     */
    private List<MonthlyReportList> reportLists;
    private DataCallback mCallback;

    public MonthlyReportModelImpl() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MonthlyReportApiService.class);
        reportLists = new ArrayList<>();
    }

    public void setDataCallback(DataCallback callback) {
        this.mCallback = callback;
    }

    private Observable<ApiResult<BaseListData<MonthlyReportList>>> _getMonthlyReportList(String year) {
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath("/v1/app/campus/parent/getMonthReportList")
                .sign(false).isHttps(true).accessToken(true).timeStamp(true);
        // The year goes out under the key condition, and only page 1 is requested with up to 60
        // rows, so reports past the 60th are not fetched.
        paramsMerge.add("condition", year);
        paramsMerge.add("pageIndex", "1");
        paramsMerge.add("pageRows", "60");
        return apiService.getMonthlyReportList("/v1/app/campus/parent/getMonthReportList",
                paramsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<MonthlyReportList>>>io_main());
    }

    public void getMonthlyReportList(String year) {
        _getMonthlyReportList(year).subscribe(
                new Action1<ApiResult<BaseListData<MonthlyReportList>>>() {
                    @Override
                    public void call(ApiResult<BaseListData<MonthlyReportList>> baseListDataApiResult) {
                        List<MonthlyReportList> responseDatas = baseListDataApiResult.getData().list;
                        Log.i(TAG, "call: list.size() = " + responseDatas.size());
                        // Clearing before addAll replaces rather than appends, so repeated fetches
                        // never duplicate entries; twelve reports are announced as (0, 12).
                        reportLists.clear();
                        reportLists.addAll(responseDatas);
                        if (null != mCallback)
                            mCallback.onReportListUpdate(0, responseDatas.size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
                        // A failed request also empties the list and reports (0, 0), so views show
                        // nothing rather than the previous year's reports.
                        reportLists.clear();
                        if (null != mCallback)
                            mCallback.onReportListUpdate(0, 0);
                    }
                });

    }

    public List<MonthlyReportList> getReportLists() {
        return reportLists;
    }


    interface MonthlyReportApiService {

        /**
         * The full endpoint path fills the {path} placeholder, and the parameters built by
         * HetParamsMerge are sent as the query map.
         */
        @GET("{path}")
        Observable<ApiResult<BaseListData<MonthlyReportList>>> getMonthlyReportList(@Path("path") String path,
                                                                                    @QueryMap Map<String, String> options);
    }

    public interface DataCallback {
        void onReportListUpdate(int position, int size);
    }
}
