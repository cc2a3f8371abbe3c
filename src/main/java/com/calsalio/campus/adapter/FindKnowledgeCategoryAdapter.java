/*
 * Shows knowledge categories as radio buttons and keeps each category's selected flag in step with
 * user taps. Holders listen for checked changes rather than clicks. bindHolder sets the check
 * state from the model while raising isBinding, so that programmatic change is ignored. A real tap
 * clears the previously selected category, marks the tapped one, schedules a full refresh and
 * reports the category to the OnCategoryClickListener.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.KnowledgeCategory;

import java.util.List;

public class FindKnowledgeCategoryAdapter extends RecyclerView.Adapter<FindKnowledgeCategoryAdapter.CategoryViewHolder> {
    private static final String TAG = KnowledgeCategoryAdapter.class.getSimpleName();
    private Context context;
    private List<KnowledgeCategory> categories;
    private OnCategoryClickListener mCategoryClickListener;
    /**
     * Shared by all holders. The first checked change from any button is swallowed, and after that
     * the flag stays false for the adapter's lifetime.
     */
    private boolean isCategoryFirstLoad = true;    //最开始一定是非手动点击的，点击列表的选项卡
    public List<KnowledgeCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<KnowledgeCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public FindKnowledgeCategoryAdapter(List<KnowledgeCategory> categories) {
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_category, parent, false));
    }


    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bindHolder(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RadioButton btn_category;
        /**
         * True only while bindHolder sets the check state, so the listener can tell changes driven
         * by the model from taps.
         */
        private boolean isBinding;

        CategoryViewHolder(View itemView) {
            super(itemView);
            //使用的是RadioButton，不是点选效果，避免使用按钮点击事件，使用checked点选事件监听
            btn_category = (RadioButton) itemView.findViewById(R.id.btn_category);
            btn_category.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isCategoryFirstLoad){   //进入界面会有一次选中的操作，第一次屏蔽下面的操作，后面的正常点选列表
                        isCategoryFirstLoad = false;
                        return;
                    }
                    if (isBinding) {
                        return;
                    }
                    // Unchecking events are ignored; only the newly checked button updates the
                    // model.
                    if (isChecked) {
                        // Only the first selected category found is cleared, so the model keeps at
                        // most one selection only if it started with at most one.
                        for (int i = 0; i < categories.size(); i++) {
                            KnowledgeCategory c = categories.get(i);
                            if (c.isSelected()) {
                                c.setSelected(false);
                                break;
                            }
                        }
                        // getAdapterPosition gives the holder's current place in the list, not the
                        // position it was bound at.
                        KnowledgeCategory curCategory = categories.get(getAdapterPosition());
                        curCategory.setSelected(true);

                        // Posting defers the refresh until this checked-change callback has
                        // returned, so the rebind it triggers does not run inside setChecked.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                FindKnowledgeCategoryAdapter.this.notifyDataSetChanged();
                            }
                        });
                        if (mCategoryClickListener != null) {
                            System.out.println("++++++++++++++++++++333333333333333");
                            mCategoryClickListener.onCategoryClick(curCategory);
                        }
                    }

                }
            });
        }

        void bindHolder(KnowledgeCategory category) {
            btn_category.setText(category.getCategoryName());
            isBinding = true;
            // Wrapping setChecked in the isBinding flag keeps rebinding from re-entering the
            // selection logic and the listener.
            btn_category.setChecked(category.isSelected());
            isBinding = false;
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener l) {
        this.mCategoryClickListener = l;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(KnowledgeCategory category);
    }
}
