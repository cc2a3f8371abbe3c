/*
 * Presenter for a paged temperature list. actionGetTemperatures stores the query and requests it;
 * actionLoadMore reuses that query with the stored pager to ask for the next page. Each response
 * replaces the pager, resets the accumulated rows when it is page 1 and passes the whole
 * accumulated list to the view.
 */
package com.calsalio.campus.presenter.iml

import com.calsalio.campus.bean.Pager
import com.calsalio.campus.bean.Temperature
import com.calsalio.campus.model.iml.TemperatureModelImpl
import com.calsalio.campus.ui.iView.ITemperatureView

class TemperaturePresenterImpl() : BasePresenterImpl<ITemperatureView>(), ITemperatureView.ActionCallback, TemperatureModelImpl.DataCallback {

    private val model = TemperatureModelImpl().apply {
        setDataCallback(this@TemperaturePresenterImpl)
    }
    /**
     * Rows from every page received so far; the same list object is handed to the view on each
     * update.
     */
    private val tempList = mutableListOf<List<Temperature>>()

    private lateinit var studentId: String
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Null until the first response, so a load-more before then only ends the loading state.
     */
    private var pager: Pager? = null
        get() = field

    override fun onCreate() {
        view.setActionCallback(this)
    }

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun actionGetTemperatures(studentId: String, startDate: String, endDate: String) {
        this.studentId = studentId
        this.startDate = startDate
        this.endDate = endDate
        model.getTemperatureList(studentId, startDate, endDate)
    }


    override fun actionLoadMore() {
        pager?.let {
            if (it.hasNextPage) {
                // The request asks for the page after the stored pager's page, so after page 1
                // this asks for page 2.
                model.getTemperatureList(studentId, startDate, endDate, it.pageIndex + 1)
            } else{
                view.loadFinished()
            }
        } ?: view.loadFinished()
    }

    override fun onTemperatureDataUpdate(tempList: List<List<Temperature>>, pager: Pager) {
        this.pager = pager
        view.loadFinished()

        if (pager.pageIndex == 1) {
            this.tempList.clear()
        }

        // Here tempList is the response and this.tempList is the accumulated field. Page 1 with 3
        // rows leaves 3, then page 2 with 2 rows makes 5.
        this.tempList.addAll(tempList)
        view.setTemperatureList(this.tempList)

        // The first entry of the first row on the first page is shown as the latest reading.
        if (pager.pageIndex == 1 && tempList.isNotEmpty()) {
            view.setLatestTemperature(tempList[0][0])
        }
    }

    override fun onRequestFailed() {
        view.loadFinished()
        view.loadFailed()
    }
}
