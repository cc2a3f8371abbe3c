/*
 * Drives a paged heart-rate record screen. The view calls actionGetHeartRateInfo and
 * actionLoadMore through the action callback registered in onCreate. The model answers through
 * onHeartRateDataUpdate or onRequestFailed. Between calls the presenter keeps the last pager and a
 * list of records gathered across pages.
 */
package com.calsalio.campus.presenter.iml

import com.calsalio.campus.bean.HeartRateRecordInfo
import com.calsalio.campus.bean.Pager
import com.calsalio.campus.model.iml.HeartRateRecordModelImpl
import com.calsalio.campus.ui.iView.IHeartRateView

class HeartRateRecordPresenterImpl : BasePresenterImpl<IHeartRateView>(), IHeartRateView.ActionCallback, HeartRateRecordModelImpl.DataCallback {

    private val model = HeartRateRecordModelImpl()
    /**
     * Set by actionGetHeartRateInfo; actionLoadMore reads it only when a pager exists, and a pager
     * only arrives in a response to that call.
     */
    private lateinit var studentId: String
    private var pager: Pager? = null
    private var tempList = mutableListOf<HeartRateRecordInfo.HeartRateRecord>()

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


    override fun actionGetHeartRateInfo(studentId: String) {
        this.studentId = studentId
        model.getHeartRateInfo(studentId)
    }

    override fun actionLoadMore() {
        pager?.run {
            if (hasNextPage) {
                // This requests the page after the stored one, so a pager at page 1 requests page 2.
                model.getHeartRateInfo(studentId, this.pageIndex + 1)
                return
            }
            view.loadFinished()
        }
        // Reached when no pager has been received yet or when the last page has no next page.
        view.loadFinished()
    }

    override fun onHeartRateDataUpdate(heartRateInfo: HeartRateRecordInfo) {
        pager = heartRateInfo.pager
        val list = heartRateInfo.list
        if (list.isNotEmpty()) {
            view.setHeartRateInfo(heartRateInfo.heartRate)
            // Page 1 replaces the gathered records and later pages append, so two pages of 10
            // records show 20.
            if (pager!!.pageIndex == 1) {
                tempList.clear()
            }
            tempList.addAll(heartRateInfo.list)
            view.setHeartRateList(tempList)

        } else {
            // An empty page shows the no-data state and leaves tempList unchanged.
            view.setNoData()
        }
        view.loadFinished()

    }

    override fun onRequestFailed() {
        view.loadFailed()
        // The loading indicator is closed on failure as well as on success.
        view.loadFinished()
    }

}
