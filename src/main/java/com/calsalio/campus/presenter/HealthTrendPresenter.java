/*
 * Loads health growth data for one student for a given year and month.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.ui.iView.ListView;

public interface HealthTrendPresenter extends BasePresenter<ListView> {
    void getHealthGrowth(String studentId, int year, int month);
}
