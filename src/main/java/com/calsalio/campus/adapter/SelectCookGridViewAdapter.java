package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.IngredientBean;

import java.util.List;

/**
 * Grid of the ingredients picked so far, each name with a remove mark; a tap removes it.
 */
public class SelectCookGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<IngredientBean> list;

    public SelectCookGridViewAdapter(Context context, List<IngredientBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Swaps the list reference and redraws; the caller passes the picked list itself.
     */
    public void setData(List<IngredientBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public IngredientBean getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_cook_grid, parent, false);
            textView = (TextView) convertView.findViewById(R.id.select_ingredient_tv);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(list.get(position).getIngredientName() + " ×");
        return convertView;
    }
}
