/*
 * Coordinates the bracelet-binding flow as one process-wide object shared by up to three screens,
 * each attaching itself through one of the public view fields. initial() creates the model and
 * registers this object as its callback. Before initial() or after destroy(), every request method
 * does nothing because model is null. The steps depend on order: valCardInfo leads to a stored
 * card, which getSchoolOfBracelet needs, and the school it stores is needed by getClassList and
 * submitBindData. Bind results and request failures are sent to every attached view.
 */
package com.calsalio.campus.presenter.iml

import android.annotation.SuppressLint
import com.calsalio.campus.bean.AssociateStudent
import com.calsalio.campus.bean.BindDevBean
import com.calsalio.campus.model.iml.BindDevModelImpl
import com.calsalio.campus.ui.iView.IBindDeviceIndexView
import com.calsalio.campus.ui.iView.IFillStudentInfoView
import com.calsalio.campus.ui.iView.IStudentListView

/**
 * The object keeps references to screens in static state; destroy() sets them back to null.
 */
@SuppressLint("StaticFieldLeak")
object BindDevPresenterImpl : BindDevModelImpl.DataCallback {
    var bindDeviceIndexView: IBindDeviceIndexView? = null
    var fillStudentInfoView: IFillStudentInfoView? = null
    var studentListView: IStudentListView? = null
    private var model: BindDevModelImpl? = null
    private var mValCardInfo: BindDevBean.ValCardInfo? = null
    private var mSchoolInfo: BindDevBean.SchoolInfo? = null

    /**
     * Returns the same object every time.
     */
    fun getInstance(): BindDevPresenterImpl {
        return this
    }

    fun initial() {
        model = BindDevModelImpl()
        model?.setDataCallback(this)
    }

    /**
     * Clearing the cached card and school means the flow has to restart from card validation after
     * this.
     */
    fun destroy() {
        bindDeviceIndexView = null
        fillStudentInfoView = null
        studentListView = null
        mValCardInfo = null
        mSchoolInfo = null
        model = null
    }


    fun valCardInfo(cardNo: String) {
        model?.valBraceletState(cardNo)
    }

    fun getSchoolOfBracelet() {
        // Does nothing until onValCardResult has stored card info.
        mValCardInfo?.run {
            model?.getSchoolOfBracelet(this.cardNo)
        }
    }

    fun getClassList() {
        // Does nothing until onSchoolOfBracelet has stored school info.
        mSchoolInfo?.run {
            model?.getClassList(this.schoolId)
        }
    }

    fun getStudentList(cardNo: String) {
        model?.getUnbindStudentList(cardNo)
    }

    fun submitBindData(classDataId: Int, studentName: String, birthday: String, sex: Int) {
        // Needs both the school and the card cached; if either is null, the !! throws a
        // NullPointerException before the model is called.
        model?.submitBraceletBindData(mSchoolInfo?.schoolId!!, classDataId, studentName, birthday, sex, mValCardInfo?.cardNo!!)
    }

    fun submitDeviceBindData(studentId: Int, cardNo: String) {
        model?.submitDeviceBindData(studentId, cardNo)
    }


    /**
     * The card stored here is what getSchoolOfBracelet and submitBindData read later.
     */
    override fun onValCardResult(valCardInfo: BindDevBean.ValCardInfo) {
        mValCardInfo = valCardInfo
        bindDeviceIndexView?.setValCardInfo(valCardInfo)
    }

    override fun onSchoolOfBracelet(schoolInfo: BindDevBean.SchoolInfo) {
        mSchoolInfo = schoolInfo
        bindDeviceIndexView?.setSchoolOfBracelet(schoolInfo)
    }

    override fun onGetClassList(classList: List<BindDevBean.ClassInfo>) {
        fillStudentInfoView?.setClassList(classList)
    }

    override fun onGetUnbindStudentList(studentList: List<AssociateStudent>) {
        studentListView?.setStudentList(studentList)
    }


    /**
     * Every non-null view gets the result, whichever screen started the bind.
     */
    override fun onBindSuccess() {
        bindDeviceIndexView?.bindSuccess()
        fillStudentInfoView?.bindSuccess()
        studentListView?.bindSuccess()

    }

    override fun onBindFailed(msg: String) {
        bindDeviceIndexView?.bindFailed(msg)
        fillStudentInfoView?.bindFailed(msg)
        studentListView?.bindFailed(msg)

    }


    /**
     * msg may be null and is passed on unchanged.
     */
    override fun onRequestFailed(msg: String?) {
        bindDeviceIndexView?.requestFailed(msg)
        fillStudentInfoView?.requestFailed(msg)
        studentListView?.requestFailed(msg)

    }

}
