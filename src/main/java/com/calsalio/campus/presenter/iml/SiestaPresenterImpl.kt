/*
 * Presenter for nap and sleep data that forwards two view requests, a date range and a single day,
 * to SiestaModelImpl and hands each model result back to the matching view setter. Failures carry
 * the model's message through to the view. The view's action callback is set in onCreate, so
 * requests arrive only after it; the lifecycle hooks do nothing.
 */
package com.calsalio.campus.presenter.iml

import com.calsalio.campus.bean.SiestaBean
import com.calsalio.campus.model.iml.SiestaModelImpl
import com.calsalio.campus.ui.iView.ISiestaView

class SiestaPresenterImpl : BasePresenterImpl<ISiestaView>(), ISiestaView.ActionCallback, SiestaModelImpl.DataCallback {

    private val model = SiestaModelImpl().apply {
        setDataCallback(this@SiestaPresenterImpl)
    }

    override fun onCreate() {
        view.setActionCallback(this)
    }

    override fun onActionGetSiestaPeriod(studentId: String, startDate: String, endDate: String) {
        model.getSiestaPeriod(studentId, startDate, endDate)
    }

    override fun onActionGetSleepInfoDay(studentId: String, date: String) {
        model.getSleepDay(studentId, date)
    }

    override fun onSiestaPeriodUpdate(siestaPeriod: SiestaBean.SiestaPeriod) {
        view.setSiestaPeriod(siestaPeriod)
    }

    override fun onSleepDayUpdate(sleepInfoDay: SiestaBean.SleepInfoDay) {
        view.setSleepInfoDay(sleepInfoDay)
    }

    override fun onRequestFailed(msg: String) {
        view.loadFailed(msg)
    }

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

}
