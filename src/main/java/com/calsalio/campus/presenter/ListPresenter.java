/*
 * Presenter behind the list and chart screens, all of which use a ListView. Methods that take an
 * onBaseResultListener deliver their beans through it. The rest return nothing and take no
 * listener, so whatever they load must reach the screen through the bound view. Paged methods take
 * the page number as an int.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.bean.BmiStandardBean;
import com.calsalio.campus.bean.ChartItem;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.bean.HealthChartBean;
import com.calsalio.campus.bean.HeightWeightBean;
import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.TempBean;
import com.calsalio.campus.bean.Weight;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;

import java.util.List;

public interface ListPresenter extends BasePresenter<ListView> {
    void getHealthChart(int chartIndex, onBaseResultListener<List<HealthChartBean>> listener);

    void getWeightList(int page, String userId, onBaseResultListener<List<Weight>> listener);

    void getWeightChart(int type, String userId, onBaseResultListener<List<HeightWeightBean>> listener);

    void getExerciseChart(String startDate, String endDate, String userId, onBaseResultListener<List<ChartReportItem>> listener);

    /**
     * page selects which page of the temperature list to load for the student and dates.
     */
    void getTemperatureList(int page, String studentId, String startTime, String endTime);

    void getSafePick(String student_id, String date, int page);

    /**
     * Takes only the student id. The overload below takes the date first and the user id second,
     * and because both are Strings, a call with the arguments swapped still compiles.
     */
    void getHeartRate(String studentId);

    /**
     * Overload of getHeartRate that also takes the day.
     */
    void getHeartRate(String date, String userId);

    void getHelpList(int page);

    void getBmi(int type, onBaseResultListener<List<BmiStandardBean>> listener);

    void getHealthGrowth(int page);

    void getEnvironIndex(String studentId, String date, int type, onBaseResultListener<List<ChartItem>> listener);

    void getTempListByDateType(int type, String studentId, onBaseResultListener<List<TempBean>> listener);

    /**
     * The page number sits between the start time and the end time, so both date strings must be
     * passed around it.
     */
    void getChildrenRunDataByPager(String startTime, int page, String endTime, String userId);

    void getTempMonthDate(String id, String startDate, String endDate, onBaseResultListener<List<SleepMonthDateBean>> listener);

    /**
     * The callback type is nested in ListPresenterIml, so this interface depends on its own
     * implementation class.
     */
    void refleshWeight(int chartIndex, String userId, int page, ListPresenterIml.onRefleshWeightListener listener);

    void getEysSightList(int page, String userId);

    void getClassStudentIndexList(int page);

}
