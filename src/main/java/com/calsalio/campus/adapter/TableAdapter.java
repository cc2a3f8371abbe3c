/*
 * Fills a list-style table with BMI rows, one per BmiBean, showing the age and four value columns:
 * lean, middle, normal and overweight. A ViewHolder kept as the convertView's tag lets a recycled
 * row skip inflating and searching for its views.
 */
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

public class TableAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BmiBean> list;

    public TableAdapter(Context context, List<BmiBean> list){
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because it is counted directly.
        return list.size();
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
        View view;
        // A new row is inflated and its text views are stored in a ViewHolder set as the view's
        // tag; a recycled row reads its ViewHolder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.bmi_item, parent, false);
            holder.age = (TextView) view.findViewById(R.id.text_age);
            holder.textThin = (TextView) view.findViewById(R.id.text_thin);
            holder.textMiddle = (TextView) view.findViewById(R.id.text_middle);
            holder.textStand = (TextView) view.findViewById(R.id.text_stand);
            holder.textWeight = (TextView) view.findViewById(R.id.text_weight);
            holder.ageText = (TextView) view.findViewById(R.id.age_textview);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The extra age label is hidden on every bind, for new and recycled rows alike, so it
        // never shows in this table.
        holder.ageText.setVisibility(View.GONE);
        holder.age.setText(list.get(position).getAge());
        holder.textThin.setText(list.get(position).getLean());
        holder.textMiddle.setText(list.get(position).getMiddle());
        holder.textStand.setText(list.get(position).getNormal());
        holder.textWeight.setText(list.get(position).getOverweight());
        return view;
    }

    public static class ViewHolder {
        public TextView age , textThin , textMiddle , textStand , textWeight ,ageText;
    }



}
