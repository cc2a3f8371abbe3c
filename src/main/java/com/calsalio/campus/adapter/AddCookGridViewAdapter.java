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
 * Grid of the ingredients of the chosen category, one name per cell; a tap picks the ingredient.
 */
public class AddCookGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<IngredientBean> list;

    public AddCookGridViewAdapter(Context context, List<IngredientBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Swaps the list reference and redraws.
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
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
            textView = (TextView) convertView.findViewById(getNameViewId());
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(getLabel(list.get(position)));
        return convertView;
    }

    /** The layout of one cell. */
    protected int getItemLayout() {
        return R.layout.item_add_cook_grid;
    }

    /** The id of the cell's name view in {@link #getItemLayout()}. */
    protected int getNameViewId() {
        return R.id.ingredient_name_tv;
    }

    /** What a cell shows for this ingredient. */
    protected CharSequence getLabel(IngredientBean ingredient) {
        return ingredient.getIngredientName();
    }
}
