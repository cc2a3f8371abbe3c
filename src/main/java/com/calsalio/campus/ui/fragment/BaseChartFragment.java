/*
 * Declares the two chart operations that chart fragments implement: reload by order code, and
 * update with a position and chart items.
 */
package com.calsalio.campus.ui.fragment;

import com.calsalio.campus.bean.ChartItem;

import java.util.List;

public abstract class BaseChartFragment extends BaseFragment {

    public abstract void refleshChart(String orderCode);

    public abstract void update(int pos, List<ChartItem> cis);
}
