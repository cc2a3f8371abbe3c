/*
 * Renders one card per meal. Each card lays out the meal's dishes four per row, and under each row
 * it puts a five-column grid with the ingredients of the meal's selected dish. selectList runs
 * parallel to recipeDataBeanList and keeps one selected dish index per meal. Tapping a dish writes
 * its index into selectList and rebinds every card, which moves the marker and swaps the
 * ingredient grids.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.RecipeBean;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.widget.TriangleView;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.ViewHolder> {

    private Context mContext;
    private List<RecipeDataBean> recipeDataBeanList;
    private int selectNumber = 0;
    private int selectCountNumber = -1;
    private int selectPosition = -1;
    /**
     * Holds one entry per meal, each an index into that meal's dish list. Its size must match
     * recipeDataBeanList, because onBindViewHolder reads it by the same position.
     */
    private List<Integer> selectList = new ArrayList<>();

    public RecipeAdapter(Context context, List<RecipeDataBean> recipeDataBeanList) {

        this.mContext = context;
        this.recipeDataBeanList = recipeDataBeanList;
        if (recipeDataBeanList != null) {
            for (int i = 0; i < recipeDataBeanList.size(); i++) {
                selectList.add(0);
            }
        }
    }

    public List<RecipeDataBean> getRecipeDataBeanList() {
        return recipeDataBeanList;
    }

    public void setRecipeDataBeanList(List<RecipeDataBean> recipeDataBeanList) {
        this.recipeDataBeanList = recipeDataBeanList;
        // Previous selections are dropped and every meal starts again at its first dish.
        selectList.clear();
        if (recipeDataBeanList != null) {
            for (int i = 0; i < recipeDataBeanList.size(); i++) {
                selectList.add(0);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each card's rows are rebuilt from scratch, so rows left over from a recycled card are
        // removed first.
        holder.addlayout.removeAllViews();
        RecipeDataBean recipeDataBean = recipeDataBeanList.get(position);
        // A null meal name falls back to a fixed label in black with no background, and a name
        // equal to that label gets the gradient background.
        if (recipeDataBean.getMealName() == null) {
            holder.mealNameTv.setText("晚餐建议");
            holder.mealNameTv.setTextColor(Color.parseColor("#000000"));
            holder.mealNameTv.setBackground(null);
        } else {
            holder.mealNameTv.setText(recipeDataBean.getMealName());
            if (recipeDataBean.getMealName().equals("晚餐建议")) {
                holder.mealNameTv.setBackground(mContext.getResources().getDrawable(R.drawable.wancan_color_gradient));
            }
        }

        List<RecipeBean> list = recipeDataBean.getList();
        int countNumber = 0;
        // The row count is the dish count divided by four, rounded up. Six dishes give 6 / 4 + 1 =
        // 2 rows, eight give exactly 2, and an empty list gives no rows, so no cell is built.
        if (list.size() % 4 == 0) {
            countNumber = list.size() / 4;
        } else {
            countNumber = list.size() / 4 + 1;
        }

        System.out.println("=====================countNumber  " + countNumber);
        for (int layoutY = 0; layoutY < countNumber; layoutY++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            for (int layoutX = 0; layoutX < 4; layoutX++) {
                // The four cells each carry weight 1, so spare width in the row is split between
                // them.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(layoutParams);
                View view = LayoutInflater.from(mContext).inflate(R.layout.recipe_item_layout, null);
                TextView textView = view.findViewById(R.id.vegetable_name_tv);
                textView.setSelected(true);
                TriangleView triangleView = view.findViewById(R.id.triangle_view);
                // The marker shows only on the cell whose dish index equals the stored dish index.
                if (layoutY * 4 + layoutX == selectList.get(position)) {
                    triangleView.setVisibility(View.VISIBLE);
                } else {
                    triangleView.setVisibility(View.GONE);
                }
                int index = layoutY * 4 + layoutX;
                // Cells past the end of the list show the first dish and are hidden below
                RecipeBean recipeBean = list.get(index >= list.size() ? 0 : index);
                textView.setText(recipeBean.getRecipeName());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                layoutParams1.setMargins(0, 24, 10, 0);
                view.setLayoutParams(layoutParams1);
                // The view id carries the dish index and the tag carries the row number, and the
                // click handler reads both back. With six dishes the second row's cells get ids 4
                // to 7, and 6 and 7 are the hidden padding cells.
                view.setId(index);
                view.setTag(layoutY);
                if (list.size() <= index) {
                    view.setVisibility(View.INVISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the tapped meal's entry changes. notifyDataSetChanged then rebinds
                        // all cards, and the marker and ingredient grid follow the new index.
                        selectList.set(position, v.getId());
                        selectNumber = v.getId();
                        selectCountNumber = (Integer) v.getTag();
                        selectPosition = position;
                        notifyDataSetChanged();

                    }
                });

                linearLayout.addView(view);
            }

            holder.addlayout.addView(linearLayout);//增加一行菜品item
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.recipe_ver_item_layout, null);
            RecyclerView recyclerView = view1.findViewById(R.id.recipe_item_recyclerview);
            // Every dish row gets its own grid, and each grid lists, in five columns, the
            // ingredients of the meal's selected dish, looked up through selectList.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            RecipeBean bean = list.get(selectList.get(position));
            VegetableItemAdapter adapter = new VegetableItemAdapter(mContext, bean.getList());
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            holder.addlayout.addView(view1);//每行下面显示所选菜品的食材
        }
    }


    @Override
    public int getItemCount() {
        // A null meal list counts as zero cards, and in that case the constructor and setter leave
        // selectList empty.
        return recipeDataBeanList == null ? 0 : recipeDataBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mealNameTv;
        RecyclerView itemRecyclerView;
        LinearLayout addlayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mealNameTv = itemView.findViewById(R.id.mealNameTv);
            itemRecyclerView = itemView.findViewById(R.id.recipe_item_recyclerview);
            addlayout = itemView.findViewById(R.id.addlayout);
        }
    }
}
