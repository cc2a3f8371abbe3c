package com.calsalio.campus.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.TrendBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of the health growth history under the trend chart: the day and its growth index stars
 * ("4.5星").
 */
public class TrendAdapter extends DayValueAdapter<TrendBean> {

    public TrendAdapter(Context context, List<TrendBean> datas) {
        super(context, datas, R.layout.item_trend, R.id.tv_trend_date, R.id.tv_trend_star);
    }

    @Override
    protected void bind(TrendBean item, TextView tvDate, TextView tvStar) {
        tvDate.setText(item.getDate() == null ? "" : item.getDate());
        tvStar.setText("成长指数：" + new DecimalFormat("0.#").format(item.getStar()) + "星");
    }
}
