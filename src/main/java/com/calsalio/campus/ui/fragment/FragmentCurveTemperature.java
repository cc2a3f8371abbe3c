/*
 * Provides a chart page that supplies only the R.layout.fragment_curve_temperature layout. The
 * view, data and listener hooks are empty, and update and refleshChart ignore their arguments, so
 * nothing is drawn or reloaded.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.ChartItem;

import java.util.List;

public class FragmentCurveTemperature extends BaseChartFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_curve_temperature;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void update(int i, List<ChartItem> list) {

    }

    @Override
    public void refleshChart(String date) {

    }
}
