/*
 * Contract for the monthly report list screen: reports are requested by year and opened through
 * ActionCallback.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.MonthlyReportList;

/**
 * 功能: 月报列表页面接口
 */

public interface IMonthlyReportListView extends BaseView {

    /**
     * The page and type pair selects which page to update and how.
     */
    void updateReportList(int page, int type);

    interface ActionCallback {
        public void actionGetReport(String year);

        public void actionGetReportDetail(MonthlyReportList li);
    }

    void setActionCallback(ActionCallback actionCallback);
}
