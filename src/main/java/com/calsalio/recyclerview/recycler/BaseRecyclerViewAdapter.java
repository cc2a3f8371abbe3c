package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that holds its rows' items and tells an {@link OnItemClickListener} which row
 * was tapped. Subclasses make the row views and fill them in {@link #onBindData}.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<HelperRecyclerViewHolder> {

    protected final Context mContext;
    protected final List<T> mList = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Told when a row is tapped: the row's view, its item and its position in the list.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces every row with the given items (none when the list is null) and redraws the list.
     */
    public void setListAll(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The item at the position, or null when no row is there.
     */
    public T getData(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    /**
     * Takes the item's row out of the list. An item that is not in the list changes nothing.
     */
    public void remove(T item) {
        int position = mList.indexOf(item);
        if (position >= 0) {
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final HelperRecyclerViewHolder holder, int position) {
        final T item = mList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since rows removed above this one move it.
                int current = holder.getAdapterPosition();
                if (mOnItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, getData(current), current);
                }
            }
        });
        onBindData(holder, position, item);
    }

    /**
     * Fills the row at the position with its item.
     */
    protected abstract void onBindData(HelperRecyclerViewHolder viewHolder, int position, T item);
}
