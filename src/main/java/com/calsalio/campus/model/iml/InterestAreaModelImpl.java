/*
 * Fetches a student's interest record for one date and hands it to a single registered callback.
 * getRecordData subscribes to the request that _getInterestData builds. A reply with code 0
 * reaches onInterestDataUpdate, and a thrown error is logged and reaches onRequestFailed. The
 * callback is read only when the reply arrives, so setDataCallback must run before then for the
 * result to be delivered.
 */
package com.calsalio.campus.model.iml;

import android.support.annotation.NonNull;
import android.util.Log;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.RecordApiService;
import com.calsalio.campus.bean.RecordInterestData;

import rx.Observable;
import rx.functions.Action1;

public class InterestAreaModelImpl {

    private static final String TAG = InterestAreaModelImpl.class.getCanonicalName();
    private RecordInterestData mInterestData;
    private RecordApiService service = RetrofitManager.getRetrofit(
            new OkHttpTag(getClass().getName())).create(RecordApiService.class);

    public interface DataCallback {
        void onInterestDataUpdate(@NonNull RecordInterestData interestData);
        void onRequestFailed();
    }

    private DataCallback mCallback;

    /**
     * Builds the record-interest request with studentDataId and date, signing off and https,
     * access token and timestamp on; it is returned unsubscribed.
     */
    private Observable<ApiResult<RecordInterestData>> _getInterestData(@NonNull String studentDataId,
                                                                       @NonNull String date) {
        HetParamsMerge params = new HetParamsMerge();
        params.setPath("/v1/app/campus/record/getInterestData")
                .sign(false).isHttps(true).accessToken(true).timeStamp(true);
        params.add("studentDataId", studentDataId);
        params.add("date", date);
        return service.getInterestData("/v1/app/campus/record/getInterestData", params.getParams())
                .compose(RxSchedulers.<ApiResult<RecordInterestData>>io_main());
    }

    public void getRecordData(@NonNull String studentDataId, @NonNull String date) {
        _getInterestData(studentDataId, date).subscribe(new Action1<ApiResult<RecordInterestData>>() {
            @Override
            public void call(ApiResult<RecordInterestData> recordInterestDataApiResult) {
                // A reply with any non-zero code is dropped here: neither callback method runs, so
                // the caller sees neither data nor failure.
                if(recordInterestDataApiResult.getCode() != 0) {
                    return;
                }
                RecordInterestData recordInterestData = recordInterestDataApiResult.getData();

                // With no callback registered, the data is discarded.
                if(mCallback != null) {
                    mCallback.onInterestDataUpdate(recordInterestData);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "call: throwable msg: " + throwable.getMessage(), throwable);

                if(mCallback != null) {
                    mCallback.onRequestFailed();
                }
            }
        });
    }

    /**
     * Holds one callback: a second call replaces the first, and passing null stops delivery.
     */
    public void setDataCallback(DataCallback callback) {
        mCallback = callback;
    }
}
