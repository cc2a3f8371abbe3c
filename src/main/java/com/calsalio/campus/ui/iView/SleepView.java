/*
 * Contract for the sleep screen: chart data, the sleep report and the dates that have data are
 * each updated through a separate method.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.SleepChartData;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.response.TimeDate;

import java.util.List;

/**
 * sleep view 接口
 */

public interface SleepView extends BaseView {
    /**
     * 更新图表数据
     *
     * @param sleepData
     */
    void updateSleepData(SleepChartData sleepData);

    /**
     * 更新睡眠报告
     *
     * @param sleepData
     */
    void updateSleepReport(SleepReportData sleepData);


    /**
     * 更新日历控件
     *
     * @param sleepDataDates
     */
    void updateHasDataTime(List<TimeDate> sleepDataDates);


    /**
     * Takes no arguments, so the refresh state is handled by the implementation itself.
     */
    void updateRefleshView();
}
