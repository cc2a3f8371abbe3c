/*
 * Presenter between the record view and RecordModelImpl. A studentId request from the view is
 * passed to the model, whose callback either fans the returned RecordPage out section by section
 * to the view setters or reports a failure. The model callback is registered at construction, but
 * the view callback only in onCreate, so view actions reach this presenter only after onCreate.
 */
package com.calsalio.campus.presenter.iml

import com.calsalio.campus.bean.RecordPage
import com.calsalio.campus.model.iml.RecordModelImpl
import com.calsalio.campus.ui.iView.IRecordView

class RecordPresenterImpl : BasePresenterImpl<IRecordView>(),
    RecordModelImpl.DataCallback,
    IRecordView.ActionCallback {

    private val model = RecordModelImpl().apply {
        setDataCallback(this@RecordPresenterImpl)
    }

    override fun onCreate() {
        view.setActionCallback(this)
    }

    override fun actionGetRecordData(studentId: String) {
        model.getRecordData(studentId)
    }

    override fun onRecordDataUpdate(record: RecordPage?) {
        // A null record produces no view update and no failure call.
        if (record != null) {
            view.apply {
                setSportInfo(record.sportInfo)
                setHeartInfo(record.heartInfo)
                setWaterInfo(record.waterInfo)
                setInterestInfo(record.interestInfo)
                setSleepInfo(record.moonSleepInfo)
                setTemperatureInfo(record.temInfo)
                setAttendenceInfo(record.attendenceInfo)
                setRecipeInfo(record.recipeInfo)
                setBodyInfo(record.bodyInfo)
            }
        }
    }

    override fun onRequestFailed() {
        view.loadFailed()
    }

    fun getRecipeInfoList(): List<RecordPage.RecipeInfo> {
        return model.recipeInfoList
    }

    override fun onDestroy() {

    }

    override fun onPause() {

    }

    override fun onResume() {

    }
}
