package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;

import java.util.List;

/**
 * Left column of the add-ingredient screen: the ingredient category names. The category at
 * setPosition is drawn as chosen (white on the theme colour), the others plain.
 */
public class AddCookListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;
    private int selectPosition = 0;

    public AddCookListViewAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Marks the category at position as chosen and redraws.
     */
    public void setPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference and redraws; the first category is chosen again.
     */
    public void setData(List<String> list) {
        this.list = list;
        this.selectPosition = 0;
        notifyDataSetChanged();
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
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_cook_list, parent, false);
            textView = (TextView) convertView.findViewById(R.id.add_cook_category_tv);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(list.get(position));
        if (position == selectPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.C5W));
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.C5));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.C3));
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg));
        }
        return convertView;
    }
}
