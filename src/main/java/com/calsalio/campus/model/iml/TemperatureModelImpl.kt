/*
 * Fetches one page of a student's temperature records for a date range and reports the outcome to
 * a single registered DataCallback. getTemperatureList delegates to _getTemperatureList, which
 * packs the query into a parameter map and returns an Observable composed with
 * RxSchedulers.io_main. The subscriber in getTemperatureList then routes the response to a success
 * or failure callback. setDataCallback has to be called before a response arrives, because results
 * are only delivered through mCallback.
 */
package com.calsalio.campus.model.iml

import android.util.Log
import com.calsalio.basic.base.helper.RxSchedulers
import com.calsalio.basic.data.api.token.HetParamsMerge
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag
import com.calsalio.basic.data.http.retrofit2.RetrofitManager
import com.calsalio.basic.model.ApiResult
import com.calsalio.campus.api.RecordApiService
import com.calsalio.campus.bean.BaseListData
import com.calsalio.campus.bean.Pager
import com.calsalio.campus.bean.Temperature
import rx.Observable

class TemperatureModelImpl {
    /**
     * Assigned in init, so it is always set once construction finishes.
     */
    private lateinit var service: RecordApiService

    /**
     * Holds one listener at a time; it stays null until setDataCallback, and each later call
     * replaces it.
     */
    private var mCallback: DataCallback? = null

    init {
        service = RetrofitManager.getRetrofit(OkHttpTag(javaClass.name))
                .create(RecordApiService::class.java)
    }

    /**
     * The same path string configures the parameter merger and is also passed to the service call.
     */
    private fun _getTemperatureList(studentId: String, startDate: String, endDate: String, pageIndex: Int, pageRows: Int): Observable<ApiResult<BaseListData<List<Temperature>>>> {
        val mergerParams = HetParamsMerge()

        var path = "/v1/app/campus/parent/getChildrenTemperatureDataListNew"
        mergerParams.setPath(path).sign(false)
                .isHttps(true).accessToken(true).timeStamp(true)

        mergerParams.add("studentDataId", studentId)
        mergerParams.add("startDate", startDate)
        mergerParams.add("endDate", endDate)
        mergerParams.add("pageIndex", pageIndex.toString())
        mergerParams.add("pageRows", pageRows.toString())
        val params = mergerParams.params as MutableMap<String, String>

        return service.getTemperatureList(path, params)
                .compose(RxSchedulers.io_main())
    }

    /**
     * With the defaults, a call without paging arguments asks for page 1 with 10 rows.
     */
    fun getTemperatureList(studentId: String, startDate: String, endDate: String, pageIndex: Int = 1, pageRows: Int = 10) {
        _getTemperatureList(studentId, startDate, endDate, pageIndex, pageRows)
                .subscribe({ result ->
                    if (result != null) {
                        // Any non-zero code counts as failure, so code 1 calls onRequestFailed
                        // without reading data; a null result reaches neither callback.
                        if (result.code != 0) {
                            mCallback?.onRequestFailed()
                        } else {
                            mCallback?.onTemperatureDataUpdate(result.data.list, result.data.pager)
                        }
                    }

                }, { throwable ->
                    Log.e(TAG, "call: throwable msg: " + throwable.message, throwable)
                    // Thrown errors are logged under TAG and then reported through the same
                    // onRequestFailed, so the callback cannot tell them apart from a non-zero
                    // code.
                    mCallback?.onRequestFailed()
                })
    }


    fun setDataCallback(callback: DataCallback) {
        mCallback = callback
    }

    interface DataCallback {
        /**
         * Each page arrives as a list of lists, passed on exactly as data.list holds it.
         */
        fun onTemperatureDataUpdate(tempList: List<List<Temperature>>, pager: Pager)
        fun onRequestFailed()
    }

    companion object {
        /**
         * Computed once, on first use.
         */
        val TAG by lazy {
            TemperatureModelImpl::class.java.canonicalName
        }
    }
}
