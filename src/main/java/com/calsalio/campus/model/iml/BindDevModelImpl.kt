/*
 * Calls the campus parent endpoints that validate a card, find its school, list classes and
 * unbound students, and submit bind data. Each public method builds a parameter set with
 * HetParamsMerge and sends it through the Retrofit-created BindDevApiService, with
 * RxSchedulers.io_main() applied. It then subscribes and routes the outcome to the single
 * DataCallback stored by setDataCallback. The private underscore methods only build the
 * Observable, while the public wrappers own the subscription and the callback dispatch. The
 * callback must be set before a response arrives, because every dispatch uses a null-safe call and
 * a result with no callback is dropped.
 */
package com.calsalio.campus.model.iml

import android.util.Log

import com.calsalio.basic.base.helper.RxSchedulers
import com.calsalio.basic.data.api.token.HetParamsMerge
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag
import com.calsalio.basic.data.http.retrofit2.RetrofitManager
import com.calsalio.basic.model.ApiResult
import com.calsalio.campus.api.BindDevApiService
import com.calsalio.campus.bean.AssociateStudent
import com.calsalio.campus.bean.BindDevBean

import rx.Observable
import rx.functions.Action1

class BindDevModelImpl {

    companion object {
        /**
         * The canonical class name is resolved lazily on first use and serves as the log tag in
         * every error handler below.
         */
        val TAG: String by lazy { BindDevModelImpl::class.java.canonicalName }

        /**
         * Each read of instance constructs a new model, with its own service and no callback. A
         * caller must keep one reference and set the callback on that same object before issuing
         * requests.
         */
        val instance: BindDevModelImpl get() = BindDevModelImpl()
    }

    /**
     * Receives every result. It stays null until setDataCallback runs, and because all dispatches
     * use ?. they do nothing while it is null.
     */
    private var mCallback: DataCallback? = null

    private val service: BindDevApiService

    constructor() {
        // The service is built once per model, from a Retrofit instance obtained with an OkHttpTag
        // of this class's name.
        service = RetrofitManager.getRetrofit(OkHttpTag(javaClass.name))
                .create(BindDevApiService::class.java)
    }

    /**
     * The same path string goes to setPath and, as the first argument, to the service call, so
     * keep the two identical when changing either.
     */
    private fun _valBraceletState(cardNo: String): Observable<ApiResult<BindDevBean.ValCardInfo>> {

        var params = HetParamsMerge()
        params.setPath("/v1/app/campus/parent/validateMyUserCard")
                .sign(false)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)

        params.add("cardNo", cardNo)

        // The cast gives the service the merged parameters as a MutableMap<String, String>. A
        // different runtime type would throw ClassCastException here, before any request is sent.
        var modParam = params.params as MutableMap<String, String>

        var observable = service.valBraceletState(
                "/v1/app/campus/parent/validateMyUserCard",
                modParam).compose(RxSchedulers.io_main())
        return observable
    }

    /**
     * Result code 0 means success. For example, code 0 delivers t.data to onValCardResult, while
     * any other code, such as 1, passes the server's msg to onRequestFailed. Thrown errors arrive
     * in the second Action1.
     */
    fun valBraceletState(cardNo: String) {
        _valBraceletState(cardNo).subscribe(
                Action1<ApiResult<BindDevBean.ValCardInfo>> { t ->
                    if (t.code != 0) {
                        mCallback?.onRequestFailed(t.msg)
                    } else {
                        mCallback?.onValCardResult(t.data)
                    }
                },
                Action1<Throwable> { t ->
                    Log.e(TAG, "call: throwable msg: " + t.message, t)
                    // onRequestFailed accepts a nullable String, so a Throwable without a message
                    // is passed on as null.
                    mCallback?.onRequestFailed(t.message)
                }
        )
    }

    private fun _getSchoolOfBracelet(cardNo: String): Observable<ApiResult<BindDevBean.SchoolInfo>> {
        var params = HetParamsMerge()
        params.setPath("/v1/app/campus/parent/validateUserCard")
                .sign(false)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)

        params.add("cardNo", cardNo)

        var modParam = params.params as MutableMap<String, String>

        var observable = service.getSchoolOfBracelet(
                "/v1/app/campus/parent/validateUserCard",
                modParam).compose(RxSchedulers.io_main())
        return observable
    }

    /**
     * Unlike valBraceletState, this method does not examine the result code. Whatever data the
     * response holds goes to onSchoolOfBracelet, and only a thrown error reaches onRequestFailed.
     */
    fun getSchoolOfBracelet(cardNo: String) {
        _getSchoolOfBracelet(cardNo).subscribe(
                Action1<ApiResult<BindDevBean.SchoolInfo>> { t ->
                    mCallback?.onSchoolOfBracelet(t.data)
                },
                Action1<Throwable> { t ->
                    Log.e(TAG, "call: throwable msg: " + t.message, t)
                    mCallback?.onRequestFailed(t.message)
                }
        )
    }

    private fun _getClassList(schoolId: Int): Observable<ApiResult<MutableList<BindDevBean.ClassInfo>>> {
        var params = HetParamsMerge()
        params.setPath("/v1/app/campus/parent/getBindClassList")
                .sign(false)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)

        // schoolId is sent as its decimal string, so 42 becomes "42".
        params.add("schoolId", schoolId.toString())

        var modParam = params.params as MutableMap<String, String>

        var observable = service.getClassList(
                "/v1/app/campus/parent/getBindClassList",
                modParam).compose(RxSchedulers.io_main())
        return observable
    }

    /**
     * The MutableList from data is delivered as received; the callback declares a read-only List,
     * which it satisfies.
     */
    fun getClassList(schoolId: Int) {
        _getClassList(schoolId).subscribe(
                Action1<ApiResult<MutableList<BindDevBean.ClassInfo>>> { t ->
                    mCallback?.onGetClassList(t.data)
                },
                Action1<Throwable> { t ->
                    Log.e(TAG, "call: throwable msg: " + t.message, t)
                    mCallback?.onRequestFailed(t.message)
                }
        )
    }

    private fun _getUnbindStudentList(cardNo: String): Observable<ApiResult<MutableList<AssociateStudent>>> {
        var params = HetParamsMerge()
        params.setPath("/v1/app/campus/parent/getUnbindStudentList")
                .sign(false)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)

        params.add("cardNo", cardNo)

        var modParam = params.params as MutableMap<String, String>

        var observable = service.getUnbindStudentList(
                "/v1/app/campus/parent/getUnbindStudentList",
                modParam).compose(RxSchedulers.io_main())
        return observable
    }

    fun getUnbindStudentList(cardNo: String) {
        _getUnbindStudentList(cardNo).subscribe(
                Action1<ApiResult<MutableList<AssociateStudent>>> { t ->
                    mCallback?.onGetUnbindStudentList(t.data)
                },
                Action1<Throwable> { t ->
                    Log.e(TAG, "call: throwable msg: " + t.message, t)
                    mCallback?.onRequestFailed(t.message)
                }
        )
    }

    /**
     * All six fields are sent as strings, with the numeric ones converted through toString, so sex
     * 1 is sent as "1".
     */
    private fun _submitBraceletBindData(schoolId: Int, classDataId: Int, studentName: String
            , birthday: String, sex: Int, cardNo: String): Observable<ApiResult<String>> {
        var params = HetParamsMerge()
        params.setPath("/v1/app/campus/parent/submitBindData")
                .sign(false)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)

        params.add("schoolId", schoolId.toString())
        params.add("classDataId", classDataId.toString())
        params.add("studentName", studentName)
        params.add("birthday", birthday)
        params.add("sex", sex.toString())
        params.add("cardNo", cardNo)

        var modParam = params.params as MutableMap<String, String>

        var observable = service.submitBraceletBindData(
                "/v1/app/campus/parent/submitBindData",
                modParam).compose(RxSchedulers.io_main())
        return observable
    }

    /**
     * 提交手环绑定资料
     */
    fun submitBraceletBindData(schoolId: Int, classDataId: Int, studentName: String
                               , birthday: String, sex: Int, cardNo: String) {
        // Code 0 triggers onBindSuccess, and any other code forwards the server's msg to
        // onBindFailed.
        _submitBraceletBindData(schoolId, classDataId, studentName,
                birthday, sex, cardNo).subscribe(
                Action1<ApiResult<String>> { t ->
                    if (t.code == 0) {
                        mCallback?.onBindSuccess()
                    } else {
                        mCallback?.onBindFailed(t.msg)
                    }
                },
                Action1<Throwable> { t ->
                    Log.e(TAG, "call: throwable msg: " + t.message, t)
                    // onBindFailed takes a non-null String, so a Throwable without a message falls
                    // back to its toString(), which starts with the exception class name.
                    mCallback?.onBindFailed(t.message ?: t.toString())
                }
        )
    }

    /**
     * Binds the card to a student identified by studentDataId, sending only that id and cardNo
     * instead of the full student details that submitBindData takes.
     */
    private fun _submitDeviceBindData(studentDataId: Int, cardNo: String):
            Observable<ApiResult<String>> {
        var params = HetParamsMerge()
        params.setPath("/v1/app/campus/parent/submitDeviceBindData")
                .sign(false)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)

        params.add("studentDataId", studentDataId.toString())
        params.add("cardNo", cardNo)

        var modParam = params.params as MutableMap<String, String>

        var observable = service.submitDeviceBindData(
                "/v1/app/campus/parent/submitDeviceBindData",
                modParam).compose(RxSchedulers.io_main())
        return observable
    }

    fun submitDeviceBindData(studentDataId: Int, cardNo: String) {
        // Every emitted response reports onBindSuccess, whatever its code; only a thrown error
        // reaches onBindFailed.
        _submitDeviceBindData(studentDataId, cardNo).subscribe(
                Action1<ApiResult<String>> { t ->
                    mCallback?.onBindSuccess()
                },
                Action1<Throwable> { t ->
                    Log.e(TAG, "call: throwable msg: " + t.message, t)
                    mCallback?.onBindFailed(t.message ?: t.toString())
                }
        )
    }

    /**
     * Replaces any previous callback, so one model serves a single listener at a time.
     */
    fun setDataCallback(callback: DataCallback) {
        mCallback = callback
    }

    /**
     * Each request reports through its own success method. The lookups report failure through
     * onRequestFailed, while both submit methods report failure through onBindFailed.
     */
    interface DataCallback {
        fun onRequestFailed(msg: String?)

        fun onValCardResult(valCardInfo: BindDevBean.ValCardInfo)

        fun onSchoolOfBracelet(schoolInfo: BindDevBean.SchoolInfo)

        fun onGetClassList(classList: List<BindDevBean.ClassInfo>)

        fun onGetUnbindStudentList(studentList: List<AssociateStudent>)

        fun onBindSuccess()

        fun onBindFailed(msg: String)
    }

}
