/*
 * A bar-chart child that draws exercise values for one period, day, month or year, chosen by the
 * KEY_PERIOD argument. initView maps the period to type and draws a placeholder chart with a 0 to
 * 10000 axis. The parent calls updateList with fetched chart items, which DateAdatoer turns into
 * bar entries and which also set the axis maximum. Empty input puts the placeholder chart back.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DateAdatoer;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.charts.EasyEntry;
import org.garlania.charts.NormalBarChart;

public class FragmentExerciseValue extends BasePresenterFragment<ListPresenter> implements ListView<List<ChartReportItem>> {


    NormalBarChart exerciseChart;
    String period;
    private int type ; //1天，2月，3年
    /**
     * The period string must be exactly "天", "月" or "年" to be mapped to a type in initView.
     */
    public static FragmentExerciseValue newInstance(String period ) {
        final Bundle args = new Bundle();
        args.putString("KEY_PERIOD", period);
        FragmentExerciseValue fragment = new FragmentExerciseValue();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getData is posted 200 ms after the view is created rather than called directly, so it
        // runs once the view setup has finished.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 200);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_value;
    }
    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        exerciseChart = (NormalBarChart) container.findViewById(R.id.exerciseChart);
        period = getArguments().getString("KEY_PERIOD");
        exerciseChart.setLeftAxisMin(0);
        // A period matching none of the three strings leaves type at 0, which is treated as
        // neither day, month nor year below.
        if (period.equals("天")) {
            type = 1;
        } else if (period.equals("月")) {
            type = 2;
        } else if (period.equals("年")) {
            type = 3;
        }
        exerciseChart.setLeftAxisMax(10000f);
        exerciseChart.setLeftAxisMin(0);
        exerciseChart.setScaleCount(7);
        // The boolean passed is true only for the year period, so only year charts get the
        // year-shaped placeholder layout.
        exerciseChart.setup(DateAdatoer.noneChartDatas(type == 3, false));
        exerciseChart.setDrawLineDisable();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setEnableBarColor(false);
    }


    /**
     * Builds nine sample items dated from today back to eight days ago, with values rising by 1000
     * per step and an offset of 100, 200 or 300 by type; for example, with type 2 and i = 3 the
     * value is "3200".
     */
    List<ChartReportItem> createExercise() {
        List<ChartReportItem> xiaojinliDatas = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            ChartReportItem exerciseChartReport = new ChartReportItem();
            exerciseChartReport.date = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), 0 - i), "yyyy-MM-dd");
            if (type == 1) {
                exerciseChartReport.value = String.valueOf(i * 1000 + 100);
            } else if (type == 2) {
                exerciseChartReport.value = String.valueOf(i * 1000 + 200);
            } else {
                exerciseChartReport.value = String.valueOf(i * 1000 + 300);
            }
            xiaojinliDatas.add(exerciseChartReport);
        }
        return xiaojinliDatas;
    }


    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void updateList(int index, List<ChartReportItem> chartReports) {
        // The index argument is not used; this child draws with its own type.
        if (exerciseChart != null && !isDetached()) {
            if (chartReports != null && chartReports.size() > 0) {
                List<EasyEntry> datas = DateAdatoer.transExerciseData(type == 3, type, chartReports);
                if (datas != null && datas.size() > 0) {
                    float max = DateAdatoer.getMaxByExercise(datas);
                    // The axis top follows the largest entry; a maximum of zero or below falls
                    // back to 10000, so the chart never gets a zero-height axis.
                    if (max > 0) {
                        exerciseChart.setLeftAxisMax(max);
                    } else {
                        exerciseChart.setLeftAxisMax(10000f);
                    }
                    exerciseChart.setLeftAxisMin(0);
                    exerciseChart.setup(datas);
                }
            } else {
                exerciseChart.setLeftAxisMax(10000f);
                exerciseChart.setLeftAxisMin(0);
                exerciseChart.setup(DateAdatoer.noneChartDatas(type == 3, false));
                exerciseChart.setDrawLineDisable();
            }
        }
    }

    @Override
    public void updateBadRequest(int errorCode, String msg) {

    }

    @Override
    public void updateRefreshView(boolean success) {

    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }

    private void getData() {
    }


}
