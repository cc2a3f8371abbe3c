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

/**
 * Chart and list presenter; methods without a listener deliver results to the bound ListView.
 */
public interface ListPresenter extends BasePresenter<ListView> {
    void getHealthChart(int indexId, onBaseResultListener<List<HealthChartBean>> listener);

    void getWeightList(int indexId, String bigClass, onBaseResultListener<List<Weight>> listener);

    void getWeightChart(int type, String bigClass, onBaseResultListener<List<HeightWeightBean>> listener);

    void getExerciseChart(String studentId, String type, String date, onBaseResultListener<List<ChartReportItem>> listener);

    /**
     * page selects which page of the temperature list to load for the student and date.
     */
    void getTemperatureList(int page, String studentId, String indexTitleFlag, String date);

    void getSafePick(String class_id, String url, int type);

    void getHeartRate(String type);

    /**
     * Overload of getHeartRate that also takes the request url.
     */
    void getHeartRate(String url, String type);

    void getHelpList(int grade);

    void getBmi(int height, onBaseResultListener<List<BmiStandardBean>> listener);

    void getHealthGrowth(int indexId);

    void getEnvironIndex(String indexTitleFlag, String date, int opeType, onBaseResultListener<List<ChartItem>> listener);

    void getTempListByDateType(int dateType, String indexTitleFlag, onBaseResultListener<List<TempBean>> listener);

    void getChildrenRunDataByPager(String indexTitleFlag, int flag, String startTime, String endTime);

    void getTempMonthDate(String indexTitleFlag, String dateType, String opeType, onBaseResultListener<List<SleepMonthDateBean>> listener);

    /**
     * The listener type is declared in ListPresenterIml, so this contract depends on that class.
     */
    void refleshWeight(int id, String date, int type, ListPresenterIml.onRefleshWeightListener listener);

    void getEysSightList(int indexId, String date);

    void getClassStudentIndexList(int indexId);

}
