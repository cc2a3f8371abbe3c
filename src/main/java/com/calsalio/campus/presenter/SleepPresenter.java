/*
 * Presenter for sleep data on a SleepView. Daily sleep detail and month-date lists come back
 * through listeners. Dated sleep data, reports and available dates return nothing here, so they
 * reach the screen through the view.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.StudentSleepBean;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.iView.SleepView;

import java.util.List;

public interface SleepPresenter extends BasePresenter<SleepView> {
    /**
     * Unlike the other methods here, this one takes the date before the student id.
     */
    void getStudentSleep(String date, String studentId, onBaseResultListener<StudentSleepBean> listener);

    void getSleepDate(String studentId, String date, int opeType);

    void getSleepReport(String studentId, String date, int opeType);

    void getSleepMonthDate(String studentId, String startDate, String endDate, onBaseResultListener<List<SleepMonthDateBean>> listener);

    void getHasDateTime(String studentId, String dateType);
}
