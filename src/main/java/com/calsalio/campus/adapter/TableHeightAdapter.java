package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.BmiBean;

import java.util.List;

/**
 * Height (or weight) standard table: one row per age with the 3rd, 15th, 50th, 85th and 97th
 * percentile values.
 */
public class TableHeightAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BmiBean> list;

    public TableHeightAdapter(Context context, List<BmiBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_height, parent, false);
            holder = new ViewHolder();
            holder.age = (TextView) convertView.findViewById(R.id.text_age);
            holder.stand3 = (TextView) convertView.findViewById(R.id.text_stand_3);
            holder.stand15 = (TextView) convertView.findViewById(R.id.text_stand_15);
            holder.stand50 = (TextView) convertView.findViewById(R.id.text_stand_50);
            holder.stand85 = (TextView) convertView.findViewById(R.id.text_stand_85);
            holder.stand97 = (TextView) convertView.findViewById(R.id.text_stand_97);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BmiBean bean = list.get(position);
        holder.age.setText(bean.getAge());
        holder.stand3.setText(bean.getStand_3());
        holder.stand15.setText(bean.getStand_15());
        holder.stand50.setText(bean.getStand_50());
        holder.stand85.setText(bean.getStand_85());
        holder.stand97.setText(bean.getStand_97());
        return convertView;
    }

    static class ViewHolder {
        TextView age, stand3, stand15, stand50, stand85, stand97;
    }
}
