/*
 * Shows KnowledgeCategory entries as radio buttons, with one selection kept in each category's
 * selected flag. Each holder installs one check listener when it is created. bindHolder sets the
 * text and checked state while the adapter-wide flag tells that listener to ignore the event. A
 * user check clears the first previously selected category, redraws its row, marks the category at
 * the holder's current position and reports it. An unchecked event outside binding reports null.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.KnowledgeCategory;

import java.util.List;

public class KnowledgeCategoryAdapter extends RecyclerView.Adapter<KnowledgeCategoryAdapter.CategoryViewHolder> {

    private static final String TAG = "KnowledgeCategoryAdapter";

    private List<KnowledgeCategory> categories;
    private OnCategoryClickListener mCategoryClickListener;
    private Context context;

    /**
     * This is one flag for the whole adapter, not per holder. bindHolder holds it true while it
     * applies the stored state, so only check events raised by binding are skipped.
     */
    private boolean isCategoryFirstLoad = true;

    public List<KnowledgeCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<KnowledgeCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public KnowledgeCategoryAdapter(List<KnowledgeCategory> categories) {
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_knowledge_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Binding goes through the holder so the flag handling around setChecked stays in one
        // place.
        holder.bindHolder(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener mCategoryClickListener) {
        this.mCategoryClickListener = mCategoryClickListener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(KnowledgeCategory category);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private RadioButton btn_category;

        CategoryViewHolder(View itemView) {
            super(itemView);

            btn_category = itemView.findViewById(R.id.btn_category);
            // Installed once per holder, so it must find its row through getAdapterPosition
            // instead of a position captured at bind time.
            btn_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Check changes made while binding are ignored
                    if (isCategoryFirstLoad) {
                        isCategoryFirstLoad = false;
                        return;
                    }

                    if (b) {
                        // Only the first selected category is cleared before the loop stops,
                        // relying on at most one being selected.
                        for (int i = 0; i < categories.size(); i++) {
                            KnowledgeCategory category = categories.get(i);
                            if (category.isSelected()) {
                                category.setSelected(false);
                                // Rebinding that row unchecks its button through bindHolder, so
                                // the flag keeps that change from running this logic again.
                                notifyItemChanged(i);
                                break;
                            }
                        }
                        // E.g. with category 1 selected and the button at position 3 checked,
                        // category 1 is cleared and redrawn, and category 3 is set and reported.
                        KnowledgeCategory category = categories.get(getAdapterPosition());
                        category.setSelected(true);
                        if (mCategoryClickListener != null) {
                            mCategoryClickListener.onCategoryClick(category);
                        }
                    } else if (mCategoryClickListener != null) {
                        mCategoryClickListener.onCategoryClick(null);
                    }
                }
            });
        }

        void bindHolder(KnowledgeCategory category) {
            btn_category.setText(category.getCategoryName());
            isCategoryFirstLoad = true;
            btn_category.setChecked(category.isSelected());
            // Reset here as well, because setChecked raises no event when the state is already
            // equal; the flag would otherwise stay true and swallow the next user check.
            isCategoryFirstLoad = false;
        }
    }

}
