/*
 * Renders a list of Tag choices for the question bank and highlights the row whose type matches
 * the current tag. A tap stores the new current tag and redraws all rows, then reports through the
 * listener's onItemMoreClick.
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

/**
 * Description : 习题库的type adapter
 */
public class TypeTestSelectAdapter extends BaseAdapter {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Drives the highlight by type comparison, so it must be non-null whenever rows are drawn.
     */
    private Tag currentTag;
    private List<Tag> datas;


    public TypeTestSelectAdapter(Context context, Tag currentTag, List<Tag> datas, OnItemClickListener listener) {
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
        // The holder is looked up with the item_select_list layout id as key, and a view without
        // it is inflated afresh.
        if (itemView == null || itemView.getTag(R.layout.item_select_list) == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_select_list, null);
            viewHolder.type = (TextView) itemView.findViewById(R.id.tv_type);
            itemView.setTag(R.layout.item_select_list, viewHolder);
        }else {
            viewHolder = (ViewHolder) itemView.getTag(R.layout.item_select_list);
        }

        final Tag tag = getItem(position);
        viewHolder.type.setText(tag.type + "");
        // The matching row gets the selected color and its background cleared; other rows get the
        // unselected color.
        if (tag.type.equals(currentTag.type)) {
            viewHolder.type.setTextColor(context.getResources().getColor(R.color.select_pop_text_color));
            viewHolder.type.setBackgroundResource(0);
        }else {
            viewHolder.type.setTextColor(context.getResources().getColor(R.color.unSelect_pop_text_color));
        }
        // Set again on every getView so the listener captures this row's position and tag; with no
        // listener set, a tap leaves the selection unchanged.
        viewHolder.type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentTag is updated and the redraw requested before the listener runs, so the
                // highlight already follows the tapped row when the callback fires.
                if (listener != null) {
                    currentTag = tag;
                    notifyDataSetChanged();
                    listener.onItemMoreClick(parent, null, position, tag);
                }
            }
        });
        return itemView;
    }

    public static class ViewHolder {
        TextView type;
    }
}
