package com.calsalio.campus.adapter;

import android.content.Context;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.IngredientBean;

import java.util.List;

/**
 * Grid of the ingredients picked so far, each name with a remove mark; a tap removes it. The caller passes the
 * picked list itself to {@link #setData}.
 */
public class SelectCookGridViewAdapter extends AddCookGridViewAdapter {

    public SelectCookGridViewAdapter(Context context, List<IngredientBean> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_select_cook_grid;
    }

    @Override
    protected int getNameViewId() {
        return R.id.select_ingredient_tv;
    }

    @Override
    protected CharSequence getLabel(IngredientBean ingredient) {
        return ingredient.getIngredientName() + " ×";
    }
}
