/*
 * Backs a grid of images whose entries are path or URL strings handed to Glide, optionally with an
 * add tile and per-image delete icons. getCount sizes the grid, and getView inflates a cell or
 * reuses one through its ViewHolder tag, then loads list.get(position). A tap on a delete icon
 * forwards the bound position to the OnDeleteItemClick given to the four-argument constructor. The
 * list is held by reference: setList swaps it and asks for a redraw, and the grid reads it again
 * on each getCount and getView.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.OnDeleteItemClick;
import com.calsalio.campus.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount works after the no-argument constructor; the other constructors and
     * setList replace it with the caller's list without copying it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * When true, cells use the add drawable as placeholder and get a delete icon; when false they
     * are plain images with a loading background.
     */
    private boolean isShowAdd ;
    private OnDeleteItemClick onDeleteItemClick;


    public LeaveGridViewAdapter() {
    }

    public LeaveGridViewAdapter(Context context, List<String> strs,boolean isShowAdd) {
        mContext = context;
        list = strs;
        this.isShowAdd = isShowAdd;
    }

    public LeaveGridViewAdapter(Context context, List<String> strs,boolean isShowAdd, OnDeleteItemClick onDeleteItemClick) {
        mContext = context;
        list = strs;
        this.isShowAdd = isShowAdd;
        this.onDeleteItemClick = onDeleteItemClick;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list yields one cell only when the add tile is enabled. A non-empty list yields
        // exactly list.size() cells, so the add tile at position list.size() is drawn only when
        // the list is empty.
        if (list.size() == 0) {
            return isShowAdd ? 1 : 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses two index schemes: a list of exactly five maps position straight through, otherwise
        // position is shifted down by one. For example, size 3 and position 2 give list.get(1),
        // while position 0 or 4 gives null. getView reads the list directly and does not use this.
        if (list != null && list.size() == 5) {
            return list.get(position);
        } else {
            if (list != null && position - 1 >= 0 && position <= list.size()) {
                return list.get(position - 1);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The holder is stored as the view tag so a recycled convertView skips the
            // findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish, parent, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.item_grid_image);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isShowAdd) {
            // Reached with position == list.size() only for the single cell of an empty list; it
            // shows the add drawable and hides the delete icon.
            if (position == list.size()) {
                holder.iv.setImageResource(R.mipmap.add_case);
                holder.iv.setBackgroundResource(R.mipmap.add_case);
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).load(list.get(position))
                        .centerCrop()
                        .placeholder(R.mipmap.add_case)
                        .error(R.mipmap.add_case)
                        .into(holder.iv);
                // An empty-string entry is treated as a slot with no image, so it gets no delete
                // icon.
                if(list.get(position).equals("")){
                    holder.ivDelete.setVisibility(View.GONE);
                }else{
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }

            }
            // The listener is set again on every bind so a recycled cell reports its current
            // position, not the one it was created for.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteItemClick != null) {
                        onDeleteItemClick.deleteItemClick(position);
                    }
                }
            });
        } else {
            // Without add mode there is no delete handling, and the delete icon keeps the
            // visibility the layout gives it.
            Glide.with(mContext).load(list.get(position))
                    .centerCrop()
                    .placeholder(R.mipmap.load3_bg)
                    .error(R.mipmap.load3_bg)
                    .into(holder.iv);
        }


        return convertView;
    }

    private boolean isShowAddItem(int position) {
        int size = list == null ? 0 : list.size();
        return position == size;
    }

    class ViewHolder {
        ImageView iv;
        ImageView ivDelete;
    }

}
