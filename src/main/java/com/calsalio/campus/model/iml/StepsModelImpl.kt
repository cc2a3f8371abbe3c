/*
 * Fetches a student's step data from the campus parent API: a list of step records for a date
 * range and a detailed record for one day. Like the nap model, each public method builds
 * parameters in a private helper, calls RecordApiService and subscribes, reporting through one
 * registered DataCallback. A response is delivered only when its code is 0. A non-zero code and a
 * thrown error both end in the same argument-less onRequestFailed, so a listener cannot tell them
 * apart. Results that arrive before setDataCallback is called are dropped.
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
import com.calsalio.campus.bean.StepBean
import com.calsalio.campus.bean.StepsOneDay
import rx.Observable

class StepsModelImpl {
    private var mCallback: DataCallback? = null
    private lateinit var service: RecordApiService

    /**
     * Assigning the lateinit service in init means it is ready before any request method can run.
     */
    init {
        service = RetrofitManager.getRetrofit(OkHttpTag(javaClass.name))
            .create(RecordApiService::class.java)
    }

    interface DataCallback {
        /**
         * 步数周期数据更新
         */
        fun onStepsPeriodUpdate(stepsPeriod: List<StepBean>)

        /**
         * 当天步数详情更新
         */
        fun onStepsOneDayUpdate(stepsOneDay: StepsOneDay)

        /**
         * 请求失败
         */
        fun onRequestFailed()
    }

    companion object {
        val TAG: String by lazy { StepsModelImpl::class.java.canonicalName }
    }

    private fun _getStepsPeriod(
        @NonNull studentId: String,
        @NonNull startDate: String,
        @NonNull endDate: String
    ): Observable<ApiResult<List<StepBean>>> {
        val build = HetParamsMerge()
        // Same flags as the day request: HTTPS, access token and timestamp, no signature.
        build.setPath("/v1/app/campus/parent/getChildrenRunDataListByDateType")
            .sign(false)
            .isHttps(true)
            .accessToken(true)
            .timeStamp(true)
        build.add("studentDataId", studentId)
        build.add("startDate", startDate)
        build.add("endDate", endDate)
        // The path literal repeats the one given to setPath and must be kept identical to it.
        val ret = service.getStepsPeriod(
            "/v1/app/campus/parent/getChildrenRunDataListByDateType",
            build.params as MutableMap<String, String>
        )
            .compose(RxSchedulers.io_main())
        return ret
    }

    private fun _getStepsOneDay(
        @NonNull studentId: String,
        @NonNull date: String
    ): Observable<ApiResult<StepsOneDay>> {
        val build = HetParamsMerge()
        build.setPath("/v1/app/campus/parent/getChildrenRunDescInfo")
            .sign(false)
            .isHttps(true)
            .accessToken(true)
            .timeStamp(true)
        build.add("studentDataId", studentId)
        build.add("date", date)
        val ret = service.getStepsOneDay(
            "/v1/app/campus/parent/getChildrenRunDescInfo",
            build.params as MutableMap<String, String>
        )
            .compose(RxSchedulers.io_main())
        return ret
    }

    /**
     * Only studentId, startDate and endDate are sent; the two trailing parameters have defaults,
     * so callers may pass just the first three.
     */
    fun getStepsPeriod(
        @NonNull studentId: String,
        @NonNull startDate: String,
        @NonNull endDate: String,
        pageIndex: Int = 1,
        pageRows: Int = 10
    ) {
        _getStepsPeriod(studentId, startDate, endDate)
            .subscribe({
                it?.let {
                    // Code 0 is treated as success; any other value, for example 1, triggers
                    // onRequestFailed and the list in data is not forwarded.
                    if (it.code != 0) {
                        mCallback?.onRequestFailed()
                    } else {
                        mCallback?.onStepsPeriodUpdate(it.data)
                    }
                }
            }, {
                Log.e(TAG, "call: throwable msg: " + it.message, it)
                // A transport or parsing error is logged with its stack trace, then reported
                // exactly like a non-zero response code.
                mCallback?.onRequestFailed()
            })
    }

    fun getStepsOneDay(
        @NonNull studentId: String,
        @NonNull date: String
    ){
        _getStepsOneDay(studentId, date)
            .subscribe({
                it?.let {
                    // The same code check as the period request: only code 0 forwards the one-day
                    // detail.
                    if (it.code != 0) {
                        mCallback?.onRequestFailed()
                    } else {
                        mCallback?.onStepsOneDayUpdate(it.data)
                    }
                }
            }, {
                Log.e(TAG, "call: throwable msg: " + it.message, it)
                mCallback?.onRequestFailed()
            })
    }

    fun setDataCallback(callback: DataCallback) {
        // Holds a single listener; a later call replaces the earlier one for every pending and
        // future request.
        this.mCallback = callback
    }
}
