/*
 * Fetches a student's nap records over a date range and sleep records for a single day from the
 * campus record API, and hands the results to one registered DataCallback. Each public method
 * builds its request parameters in a private helper, calls RecordApiService with the endpoint
 * path, and subscribes to the returned Observable. On success the response's data field goes to
 * the matching callback method; on error the throwable is logged and its message is reported.
 * setDataCallback should run before a request finishes, because results that arrive while
 * mCallback is null are silently dropped.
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
import com.calsalio.campus.bean.SiestaBean
import rx.Observable

class SiestaModelImpl {
    private var mCallback: DataCallback? = null
    /**
     * One service instance per model, built from a Retrofit whose OkHttpTag is this class's name.
     */
    private var service: RecordApiService =
        RetrofitManager.getRetrofit(OkHttpTag(javaClass.name))
            .create(RecordApiService::class.java)

    interface DataCallback {
        /**
         * 午睡周期数据更新
         */
        fun onSiestaPeriodUpdate(siestaPeriod: SiestaBean.SiestaPeriod)

        /**
         * 当天睡眠数据更新
         */
        fun onSleepDayUpdate(sleepInfoDay: SiestaBean.SleepInfoDay)

        /**
         * 请求失败
         */
        fun onRequestFailed(msg: String)
    }

    companion object {
        /**
         * Computed once, on first use, and used as the log tag in both error handlers.
         */
        val TAG: String by lazy { SiestaModelImpl::class.java.canonicalName }
    }

    private fun _getSiestaPeriod(
        @NonNull studentId: String,
        @NonNull startDate: String,
        @NonNull endDate: String
    ): Observable<ApiResult<SiestaBean.SiestaPeriod>> {
        // Request without a signature, over HTTPS, carrying an access token and a timestamp; the
        // query fields follow.
        val build = HetParamsMerge()
        build.setPath("/v1/app/campus/record/getMoonSleepRecord")
            .sign(false)
            .isHttps(true)
            .accessToken(true)
            .timeStamp(true)
        build.add("studentDataId", studentId)
        build.add("startDate", startDate)
        build.add("endDate", endDate)
        // The endpoint path is passed here as well as to setPath, so both strings must change
        // together.
        val ret = service.getSiestaPeriod(
            "/v1/app/campus/record/getMoonSleepRecord",
            build.params as MutableMap<String, String>
        )
            .compose(RxSchedulers.io_main())
        return ret
    }

    private fun _getSleepDay(
        @NonNull studentId: String,
        @NonNull date: String
    ): Observable<ApiResult<SiestaBean.SleepInfoDay>> {
        val build = HetParamsMerge()
        build.setPath("/v1/app/campus/record/getSleepRecordByDay")
            .sign(false)
            .isHttps(true)
            .accessToken(true)
            .timeStamp(true)
        build.add("studentDataId", studentId)
        build.add("date", date)
        val ret = service.getSleepDay(
            "/v1/app/campus/record/getSleepRecordByDay",
            build.params as MutableMap<String, String>
        )
            .compose(RxSchedulers.io_main())
        return ret
    }

    fun getSiestaPeriod(
        @NonNull studentId: String,
        @NonNull startDate: String,
        @NonNull endDate: String
    ) {
        _getSiestaPeriod(studentId, startDate, endDate)
            .subscribe({
                it?.let {
                    // Hands over the response's data field; nothing reaches the UI unless a
                    // callback is registered.
                    mCallback?.onSiestaPeriodUpdate(it.data)
                }
            }, {
                Log.e(TAG, "call: throwable msg: " + it.message, it)
                // Falls back to toString() when the throwable has no message, so the callback
                // always gets a non-null string.
                mCallback?.onRequestFailed(it.message ?: it.toString())
            })
    }

    fun getSleepDay(
        @NonNull studentId: String,
        @NonNull date: String
    ) {
        _getSleepDay(studentId, date)
            .subscribe({
                it?.let {
                    mCallback?.onSleepDayUpdate(it.data)
                }
            }, {
                Log.e(TAG, "call: throwable msg: " + it.message, it)
                mCallback?.onRequestFailed(it.message ?: it.toString())
            })
    }

    fun setDataCallback(callback: DataCallback) {
        this.mCallback = callback
    }
}
