package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a list by day: each row's layout holds the day and that day's value, which the subclass
 * fills in {@link #bind}. setData replaces the rows, addData appends the next page.
 */
public abstract class DayValueAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    private final int layoutId;
    private final int dateId;
    private final int valueId;

    protected DayValueAdapter(Context context, List<T> datas, int layoutId, int dateId, int valueId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
        this.dateId = dateId;
        this.valueId = valueId;
    }

    /**
     * Replaces the list reference. Null shows no rows.
     */
    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends all rows, creating the list on first use. Null is ignored.
     */
    public void addData(List<T> list) {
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
    public T getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(dateId);
            holder.tvValue = (TextView) convertView.findViewById(valueId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(datas.get(position), holder.tvDate, holder.tvValue);
        return convertView;
    }

    /** Shows this row's item: its day in tvDate, its value in tvValue. */
    protected abstract void bind(T item, TextView tvDate, TextView tvValue);

    static class ViewHolder {
        TextView tvDate;
        TextView tvValue;
    }
}
