/*
 * Builds one row per AnalysisBean. Each row holds a coloured bar whose width is scaled against the
 * first item, plus the location name and its formatted time in the same colour as the bar.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.AnalysisBean;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.List;

/**
 * 日常详细分析界面adapter
 */
public class DailyAnalysisAdapter extends BaseAdapter {

    private Context mContext;

    private List<AnalysisBean> mList;

    public DailyAnalysisAdapter(Context context, List<AnalysisBean> beans) {
        this.mContext = context;
        this.mList = beans;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.daily_analysis_item_layout, parent, false);
        TextView analysis_name = (TextView) view.findViewById(R.id.analysis_name);
        TextView analysis_length_tv = (TextView) view.findViewById(R.id.analysis_length_tv);
        TextView analysis_proportion_tv = (TextView) view.findViewById(R.id.analysis_proportion_tv);
        ViewGroup.LayoutParams params = analysis_length_tv.getLayoutParams();
        // Bar width is this item's proportion divided by the first item's, times 170dp. With the
        // first at 0.5 and this one at 0.25, the bar is 85dp, and the first row spans the full
        // 170dp.
        params.width = (int) (mList.get(position).getTimeProportion() / mList.get(0).getTimeProportion() * dip2px(mContext, 170));
        analysis_length_tv.setLayoutParams(params);
        // Colours are picked by position, so the list can hold no more rows than VORDIPLOM_COLORS
        // has entries without an index error.
        analysis_length_tv.setBackgroundColor(ColorTemplate.VORDIPLOM_COLORS[position]);
        analysis_proportion_tv.setTextColor(ColorTemplate.VORDIPLOM_COLORS[position]);
        analysis_name.setText(mList.get(position).getLocationName());
        analysis_proportion_tv.setText(EasyDateUtils.changeSecond(mList.get(position).getTime()));
        return view;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.25 is 12.5,
        // plus 0.5 gives 13.
        return (int) (dpValue * scale + 0.5f);
    }
}
