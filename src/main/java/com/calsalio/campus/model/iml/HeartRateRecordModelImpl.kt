/*
 * Fetches one page of heart-rate records for a student and hands it to a DataCallback.
 * getHeartRateInfo builds the parameters with HetParamsMerge, calls RecordApiService with
 * RxSchedulers.io_main() applied, and subscribes. Code 0 delivers the data, while any other code
 * or a thrown error calls onRequestFailed. setDataCallback must run before results arrive, because
 * dispatch goes through a nullable field.
 */
package com.calsalio.campus.model.iml

import android.support.annotation.NonNull
import android.util.Log

import com.calsalio.basic.base.helper.RxSchedulers
import com.calsalio.basic.data.api.token.HetParamsMerge
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag
import com.calsalio.basic.data.http.retrofit2.RetrofitManager
import com.calsalio.basic.model.ApiResult
import com.calsalio.campus.api.RecordApiService
import com.calsalio.campus.bean.HeartRateRecordInfo

import rx.Observable
import rx.functions.Action1

class HeartRateRecordModelImpl {

    companion object {
        val TAG: String by lazy { HeartRateRecordModelImpl::class.java.canonicalName }
    }

    private var mCallback: DataCallback? = null

    /**
     * The constructor always assigns this lateinit field, so service is initialized before any
     * request can use it.
     */
    private lateinit var service: RecordApiService


    constructor() {
        service = RetrofitManager.getRetrofit(OkHttpTag(javaClass.name))
                .create(RecordApiService::class.java)
    }

    private fun _getHeartRateInfo(@NonNull studentId: String, pageIndex: Int, pageRows: Int)
            : Observable<ApiResult<HeartRateRecordInfo>> {
        var parms = HetParamsMerge()
        parms.setPath("/v1/app/campus/record/getRecordHeartRate")
                .sign(false)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)

        // The caller's studentId is sent under the key studentDataId, and the paging values are
        // sent as strings.
        parms.add("studentDataId", studentId)
        parms.add("pageIndex", pageIndex.toString())
        parms.add("pageRows", pageRows.toString())

        var modParms = parms.params as MutableMap<String, String>
        var observable = service.getHeartRateInfo("/v1/app/campus/record/getRecordHeartRate"
                , modParms).compose(RxSchedulers.io_main())

        return observable
    }

    /**
     * The defaults request the first page of five rows, so getHeartRateInfo(id) sends pageIndex
     * "1" and pageRows "5". A non-zero code and a thrown error both call onRequestFailed with no
     * detail, so the listener cannot tell them apart; the error's message is only logged.
     */
    fun getHeartRateInfo(@NonNull studentId: String, pageIndex: Int = 1, pageRows: Int = 5) {
        _getHeartRateInfo(studentId, pageIndex, pageRows).subscribe(
                Action1<ApiResult<HeartRateRecordInfo>> { t ->
                    if (t.code != 0) {
                        mCallback?.onRequestFailed()
                    } else {
                        mCallback?.onHeartRateDataUpdate(t.data)
                    }
                },
                Action1<Throwable> { t ->
                    Log.e(TAG, "call: throwable msg: " + t.message, t)
                    mCallback?.onRequestFailed()
                }
        )
    }

    fun setDataCallback(callback: DataCallback) {
        mCallback = callback
    }

    interface DataCallback {
        fun onRequestFailed()

        fun onHeartRateDataUpdate(heartRateInfo : HeartRateRecordInfo)
    }
}
