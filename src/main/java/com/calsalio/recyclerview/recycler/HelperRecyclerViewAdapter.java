package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter whose rows are inflated from one or more layouts. With several layouts,
 * {@link #checkLayout} says which one a row uses, by its index in the constructor's list.
 */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private final int[] mLayoutIds;

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context);
        if (layoutIds == null || layoutIds.length == 0) {
            throw new IllegalArgumentException("at least one row layout is needed");
        }
        this.mLayoutIds = layoutIds;
    }

    /**
     * The index, in the constructor's layout list, of the layout the row uses. The first layout
     * unless a subclass says otherwise.
     */
    public int checkLayout(T item, int position) {
        return 0;
    }

    /**
     * Fills the row at the position with its item.
     */
    public abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);

    @Override
    public int getItemViewType(int position) {
        return checkLayout(getData(position), position);
    }

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = mContext != null ? mContext : parent.getContext();
        View view = LayoutInflater.from(context).inflate(mLayoutIds[viewType], parent, false);
        return new HelperRecyclerViewHolder(view);
    }

    @Override
    protected void onBindData(HelperRecyclerViewHolder viewHolder, int position, T item) {
        HelperBindData(viewHolder, position, item);
    }
}
