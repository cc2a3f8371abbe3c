/*
 * Provides a chart page that loads only its own layout, R.layout.fragment_curve_co2. Every
 * lifecycle hook and both chart callbacks, update and refleshChart, are left empty, so incoming
 * data and date changes have no effect.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.ChartItem;

import java.util.List;

public class FragmentCurveCO2 extends BaseChartFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_curve_co2;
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
    public void update(int type, List<ChartItem> items) {

    }

    @Override
    public void refleshChart(String date) {

    }
}
