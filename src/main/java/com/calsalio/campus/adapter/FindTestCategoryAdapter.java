/*
 * Shows a list of ScaleTypeBean entries as radio buttons in a RecyclerView and keeps a single
 * selection, stored in each bean's selected flag rather than in the buttons. Binding copies that
 * flag onto the button while the change listener is detached. A user check then clears the first
 * selected bean and marks the tapped one. It posts a full refresh so every row rebinds from the
 * beans, and reports the bean and its position to the registered listener.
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
import com.calsalio.campus.bean.ScaleTypeBean;

import java.util.List;

public class FindTestCategoryAdapter extends RecyclerView.Adapter<FindTestCategoryAdapter.CategoryViewHolder> {

    private static final String TAG = "FindTestCategoryAdapter";

    /**
     * Held by reference: setCategories swaps it and redraws all rows, and selection changes write
     * straight into these beans.
     */
    private List<ScaleTypeBean> categories;
    private OnCategoryClickListener mCategoryClickListener;
    private Context context;

    private boolean isCategoryFirstLoad = true;

    public List<ScaleTypeBean> getCategories() {
        return categories;
    }

    public void setCategories(List<ScaleTypeBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public FindTestCategoryAdapter(List<ScaleTypeBean> categories) {
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_knowledge_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final ScaleTypeBean category = categories.get(position);
        holder.btn_category.setText(category.getScaleType());
        // A recycled holder still carries the listener from its previous row, so it is removed
        // before setChecked; otherwise restoring the stored state would run the selection logic
        // for the wrong position.
        holder.btn_category.setOnCheckedChangeListener(null);
        holder.btn_category.setChecked(category.isSelected());
        holder.btn_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a change to checked alters the selection; an uncheck event does nothing.
                if (b) {
                    // Clears only the first selected bean and stops, relying on at most one being
                    // selected; e.g. with entry 2 selected and entry 4 tapped, entry 2 is cleared
                    // here and entry 4 is set just below.
                    for (int i = 0; i < categories.size(); i++) {
                        ScaleTypeBean item = categories.get(i);
                        if (item.isSelected()) {
                            item.setSelected(false);
                            break;
                        }
                    }
                    ScaleTypeBean item = categories.get(position);
                    item.setSelected(true);
                    // Refresh after the current check event has been handled
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                    // The listener gets the bean already marked selected, before the posted
                    // refresh has redrawn the rows.
                    if (mCategoryClickListener != null) {
                        mCategoryClickListener.onCategoryClick(item,position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return categories == null ? 0 : categories.size();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener mCategoryClickListener) {
        this.mCategoryClickListener = mCategoryClickListener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(ScaleTypeBean category, int position);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private RadioButton btn_category;

        CategoryViewHolder(View itemView) {
            super(itemView);

            btn_category = itemView.findViewById(R.id.btn_category);
        }
    }

}
