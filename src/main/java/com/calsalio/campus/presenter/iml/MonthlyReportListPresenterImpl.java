/*
 * Loads a year's monthly report list through MonthlyReportModelImpl, which calls back into this
 * presenter when data arrives. The constructor registers the presenter as the model's data
 * callback. onCreate registers it as the view's action callback, so the view must already be
 * attached by then. The view gets a wait indicator before the request, and the indicator is hidden
 * once onReportListUpdate reports a code and page.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.campus.bean.MonthlyReportList;
import com.calsalio.campus.model.iml.MonthlyReportModelImpl;
import com.calsalio.campus.ui.iView.IMonthlyReportListView;

import java.util.List;

public class MonthlyReportListPresenterImpl extends BasePresenterImpl<IMonthlyReportListView> implements IMonthlyReportListView.ActionCallback,MonthlyReportModelImpl.DataCallback{
    private MonthlyReportModelImpl model;
    public MonthlyReportListPresenterImpl(){
        model =new MonthlyReportModelImpl();
        model.setDataCallback(this);
    }
    @Override
    public void onCreate() {
        view.setActionCallback(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns whatever list the model currently holds.
     */
    public List<MonthlyReportList> getReportLists(){
        return model.getReportLists();
    }

    @Override
    public void actionGetReport(String year) {
        // The wait indicator is hidden only in onReportListUpdate, so it stays visible until the
        // model reports back.
        view.onShowWait("正在加载...");
        model.getMonthlyReportList(year);
    }

    @Override
    public void onReportListUpdate(int returnCode, int page) {
        view.onHideWait();
        view.updateReportList(returnCode,page);
    }

    @Override
    public void actionGetReportDetail(MonthlyReportList reportList) {

    }
}
