/*
 * Presenter for step counts that passes the view's range and single-day requests to StepsModelImpl
 * and sends the list or one-day result back to the view. The model callback is set when the
 * presenter is built and the view callback in onCreate. A failed request only calls loadFailed on
 * the view, with no message; the lifecycle hooks do nothing.
 */
package com.calsalio.campus.presenter.iml

import com.calsalio.campus.bean.StepBean
import com.calsalio.campus.bean.StepsOneDay
import com.calsalio.campus.model.iml.StepsModelImpl
import com.calsalio.campus.ui.iView.IStepsView

class StepsPresenterImpl : BasePresenterImpl<IStepsView>(), IStepsView.ActionCallback, StepsModelImpl.DataCallback {

    private val model = StepsModelImpl().apply {
        setDataCallback(this@StepsPresenterImpl)
    }

    override fun onCreate() {
        view.setActionCallback(this)
    }

    override fun onActionGetStepsPeriod(studentId: String, startDate: String, endDate: String) {
        model.getStepsPeriod(studentId, startDate, endDate)
    }

    override fun onActionGetStepsOneDay(studentId: String, date: String) {
        model.getStepsOneDay(studentId, date)
    }

    override fun onStepsPeriodUpdate(stepsPeriod: List<StepBean>) {
        view.setStepsPeriod(stepsPeriod)
    }

    override fun onStepsOneDayUpdate(stepsOneDay: StepsOneDay) {
        view.setStepsOneDay(stepsOneDay)
    }

    override fun onRequestFailed() {
        view.loadFailed()
    }

    override fun onDestroy() {

    }

    override fun onPause() {

    }

    override fun onResume() {

    }
}
