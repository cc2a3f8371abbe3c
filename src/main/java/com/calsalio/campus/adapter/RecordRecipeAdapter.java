/*
 * Shows one row per RecordPage.RecipeInfo, with the meal name and its dish names wrapped in a
 * FlowTextView. Binding is handed to the holder's bindHolder, which the adapter calls with the
 * item and the holder's adapter position.
 */
package com.calsalio.campus.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.holder.BaseViewHolder;
import com.calsalio.campus.bean.RecordPage;
import com.calsalio.campus.widget.FlowTextView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecordRecipeAdapter extends RecyclerView.Adapter<BaseViewHolder<RecordPage.RecipeInfo>> {

    private List<RecordPage.RecipeInfo> recipeInfoList;

    public RecordRecipeAdapter(List<RecordPage.RecipeInfo> recipeInfoList) {
        this.recipeInfoList = recipeInfoList;

    }

    @NonNull
    @Override
    public BaseViewHolder<RecordPage.RecipeInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordRecipeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_record_today_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<RecordPage.RecipeInfo> holder, int position) {
        holder.bindHolder(recipeInfoList.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list given to the constructor or setter must not be null.
        return recipeInfoList.size();
    }

    /**
     * Every row is redrawn, because no changed range is known.
     */
    public void setRecipeInfoList(List<RecordPage.RecipeInfo> recipeInfoList) {
        this.recipeInfoList = recipeInfoList;
        notifyDataSetChanged();
    }

    class RecordRecipeViewHolder extends BaseViewHolder<RecordPage.RecipeInfo> {

        private TextView tv_meal_name;
        private FlowTextView ftv_dishes;

        RecordRecipeViewHolder(@NotNull View itemView) {
            super(itemView);
            tv_meal_name = itemView.findViewById(R.id.tv_meal_name);
            ftv_dishes = itemView.findViewById(R.id.ftv_dishes);
        }

        @Override
        public void bindHolder(RecordPage.RecipeInfo obj, int position) {
            // Dish names are copied into a new list in the order of obj.list and handed over in
            // one call. An empty dish list gives the FlowTextView an empty list.
            tv_meal_name.setText(obj.mealName);
            List<String> strings = new ArrayList<>();
            for (RecordPage.RecipeInfo.DishesInfo dishes : obj.list) {
                strings.add(dishes.recipeName);
            }
            ftv_dishes.setTextList(strings);
        }
    }


}
