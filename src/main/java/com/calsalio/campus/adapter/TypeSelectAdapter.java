/*
 * Renders a grid of Tag choices and highlights the entry whose type equals the current tag's type.
 * Tapping an entry makes it the current tag and redraws every cell so the highlight moves. It then
 * reports the position and tag to the OnItemClickListener. The selection lives only in currentTag
 * and is matched by type string, not by object identity.
 */
package com.calsalio.campus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Tag;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.List;

public class TypeSelectAdapter extends BaseAdapter {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Must be non-null with a non-null type whenever cells are drawn, since getView compares
     * against it.
     */
    private Tag currentTag;
    private List<Tag> datas;

    public TypeSelectAdapter(Context context, Tag currentTag, List<Tag> datas, OnItemClickListener listener) {
        this.context = context;
        this.currentTag = currentTag;
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Tag getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Keyed tag lookup: a recycled view without a holder under this layout id is re-inflated
        // rather than reused.
        if (itemView == null || itemView.getTag(R.layout.item_select_grid) == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_select_grid, null);
            viewHolder.type = (TextView) itemView.findViewById(R.id.tv_type);
            itemView.setTag(R.layout.item_select_grid, viewHolder);
        }else {
            viewHolder = (ViewHolder) itemView.getTag(R.layout.item_select_grid);
        }

        final Tag tag = getItem(position);
        viewHolder.type.setText(tag.type);
        // The selected cell gets the selected color and resource 0 clears its background. Every
        // other cell gets the unselected color and the item drawable, so recycled cells switch
        // correctly either way.
        if (tag.type.equals(currentTag.type)) {
            viewHolder.type.setTextColor(context.getResources().getColor(R.color.select_pop_text_color));
            viewHolder.type.setBackgroundResource(0);
        }else {
            viewHolder.type.setTextColor(context.getResources().getColor(R.color.unSelect_pop_text_color));
            viewHolder.type.setBackgroundResource(R.drawable.pop_window_select_item);
        }
        // A new listener is set on each bind so it captures this cell's position and tag even
        // after recycling. With no listener a tap does nothing, and the highlight does not move
        // either.
        viewHolder.type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    currentTag = tag;
                    notifyDataSetChanged();
                    listener.onItemClick(parent, null, position, tag);
                }
            }
        });
        return itemView;
    }

    public static class ViewHolder {
        TextView type;
    }
}
