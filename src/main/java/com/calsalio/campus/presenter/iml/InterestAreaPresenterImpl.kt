/*
 * Loads a student's interest-area record for one date and passes it to the view. The view calls
 * actionGetInterestData through the callback set in onCreate. The model reports back through
 * onInterestDataUpdate or onRequestFailed.
 */
package com.calsalio.campus.presenter.iml

import com.calsalio.campus.bean.RecordInterestData
import com.calsalio.campus.model.iml.InterestAreaModelImpl
import com.calsalio.campus.ui.iView.IInterestAreaView

class InterestAreaPresenterImpl : BasePresenterImpl<IInterestAreaView>(), IInterestAreaView.ActionCallback, InterestAreaModelImpl.DataCallback {
    /**
     * Although lazy, it is forced in init, so the model is created at construction.
     */
    private val model: InterestAreaModelImpl by lazy {
        InterestAreaModelImpl()
    }

    init {
        model.setDataCallback(this)
    }

    override fun onCreate() {
        view.setActionCallback(this)
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {

    }


    override fun actionGetInterestData(studentId: String, date: String) {
        model.getRecordData(studentId, date)
    }

    override fun onInterestDataUpdate(interest: RecordInterestData) {
        // The list and access parts are each optional; when one is null, only that view update is
        // skipped.
        interest.run {
            list?.run {
                view.setInterestData(list)
            }
            access?.run {
                view.setSuggestion(this)
            }
        }

    }

    override fun onRequestFailed() {
        view.loadFailed()
    }

}
