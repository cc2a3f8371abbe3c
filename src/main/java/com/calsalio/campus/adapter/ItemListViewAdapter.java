/*
 * Shows one row per meal of a DailyRecipesBean. Each row gets the meal name and, under it, one
 * inflated child view per recipe showing its name and ingredient names. setData replaces the bean
 * and redraws.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.DailyRecipesBean;
import com.calsalio.campus.bean.Recipes;

public class ItemListViewAdapter extends BaseAdapter {
    private DailyRecipesBean mList;
    private Context mContext;


    public   ItemListViewAdapter(Context context, DailyRecipesBean list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        System.out.println("-------------->======"+(mList==null?0:mList.getRecipes().size()));
        // A null bean gives no rows; a non-null bean must return a non-null recipe list.
        return mList!=null?mList.getRecipes().size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a Recipes object.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and convertView is ignored, so the recipe children
        // added below never pile up on a reused row.
        convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recipes_item_layout,
                    viewGroup, false);
        TextView mealNameTv= convertView.findViewById(R.id.mealNameTv);
        LinearLayout recipes_layout= convertView.findViewById(R.id.recipes_layout);
        Recipes recipes= mList.getRecipes().get(position);
        mealNameTv.setText(recipes.getMealName());
        // Child views go straight into recipes_layout, one per recipe, in list order.
        for (int i=0;i<recipes.getRecipesList().size();i++){
            View view= LayoutInflater.from(mContext).inflate(R.layout.add_item_layout,
                    viewGroup, false);
            TextView recipeNameTV= view.findViewById(R.id.recipeNameTV);
            TextView ingredientNamesTv= view.findViewById(R.id.ingredientNamesTv);
            recipeNameTV.setText(recipes.getRecipesList().get(i).getRecipeName());
            ingredientNamesTv.setText(recipes.getRecipesList().get(i).getIngredientNames());
            // The last child loses its background; e.g. with three recipes, that is the child at
            // index 2.
            if (i == recipes.getRecipesList().size()-1){
                view.setBackground(null);
            }
            recipes_layout.addView(view);
        }
        return convertView;
    }

    public void setData(DailyRecipesBean list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView mealNameTv;
        LinearLayout recipes_layout;
    }
}
