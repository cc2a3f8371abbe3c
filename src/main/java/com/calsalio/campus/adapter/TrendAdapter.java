package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.TrendBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the health growth history under the trend chart: the day and its growth index stars
 * ("4.5星").
 */
public class TrendAdapter extends BaseAdapter {

    private Context context;
    private List<TrendBean> datas;

    public TrendAdapter(Context context, List<TrendBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the list reference. Null shows no rows.
     */
    public void setData(List<TrendBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends all rows, creating the list on first use. Null is ignored.
     */
    public void addData(List<TrendBean> list) {
        if (list != null) {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public TrendBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trend, parent, false);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_trend_date);
            holder.tvStar = (TextView) convertView.findViewById(R.id.tv_trend_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrendBean item = datas.get(position);
        holder.tvDate.setText(item.getDate() == null ? "" : item.getDate());
        holder.tvStar.setText("成长指数：" + new DecimalFormat("0.#").format(item.getStar()) + "星");
        return convertView;
    }

    static class ViewHolder {
        TextView tvDate;
        TextView tvStar;
    }
}
