/*
 * Feeds a grid of images, where each list entry is a location that Glide loads into a cell. With
 * isShowAdd set, the cell at index list.size() shows the add image with no delete icon. Every
 * other cell shows a delete icon whose tap reports the cell's position to OnDeleteItemClick.
 * Without isShowAdd, cells only show images. Holders are cached in each cell view's tag so
 * recycled cells skip the view lookups.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.util.Log;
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

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount works after the no-argument constructor, which sets no list.
     */
    private List<String> list = new ArrayList<>();
    private boolean isShowAdd;
    private OnDeleteItemClick onDeleteItemClick;

    public GridViewAdapter() {

    }

    public GridViewAdapter(Context context, List<String> list, boolean isShowAdd) {
        mContext = context;
        this.list = list;
        this.isShowAdd = isShowAdd;
    }

    public GridViewAdapter(Context context, List<String> list, boolean isShowAdd, OnDeleteItemClick onDeleteItemClick) {
        mContext = context;
        this.list = list;
        this.isShowAdd = isShowAdd;
        this.onDeleteItemClick = onDeleteItemClick;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        Log.e("  ", list.size() + "");
        // An empty list still yields one cell when isShowAdd is set, and getView draws it as the
        // add button at position 0; a non-empty list gives exactly list.size() cells.
        if (list.size() == 0) {
            return isShowAdd ? 1 : 0;
        }
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // With exactly five entries, positions map straight through. Otherwise position p returns
        // entry p-1, so position 0 gives null, and with three entries position 3 gives the last
        // entry.
        if (list != null && list.size() == 5) {
            return list.get(position);
        } else if (list != null && position - 1 >= 0 && position <= list.size())
            return list.get(position - 1);
        else
            return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up the image views only for a new cell; a recycled cell reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish, parent, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.item_grid_image);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isShowAdd) { // 多张图片
            // 判断当前显示的是否是+号的按钮
            if (position == list.size()) {
                holder.iv.setImageResource(R.mipmap.add_case);
                holder.iv.setBackgroundResource(R.mipmap.add_case);
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).load(list.get(position)).centerCrop().placeholder(R.mipmap.add_case).error(R.mipmap.add_case).into(holder.iv);
                // An empty-string entry is still handed to Glide, which falls back to the add
                // image, but it gets no delete icon.
                if (list.get(position).equals("")) {
                    holder.ivDelete.setVisibility(View.GONE);
                } else {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }
            }

            // Set on every bind so a recycled cell reports its current position, not the one it
            // was first bound at.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteItemClick != null) {
                        onDeleteItemClick.deleteItemClick(position);
                    }
                }


            });
        } else {
            // Display-only mode uses a different placeholder and never sets a delete listener.
            Glide.with(mContext).load(list.get(position)).centerCrop().placeholder(R.mipmap.load3_bg).error(R.mipmap.load3_bg).into(holder.iv);
        }

        return convertView;
    }

    private boolean isShowAddItem(int position) {
        if (list != null) {
            int size = list.size() == 0 ? 0 : list.size();

            return position == size;
        } else {
            return position == 0;
        }
    }


    class ViewHolder {
        ImageView iv;
        ImageView ivDelete;// 删除
    }
}
