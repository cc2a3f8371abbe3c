/*
 * Shows Index entries as rows with a grade and a content text, caching a ViewHolder under a keyed
 * view tag. Data comes from the constructor, setDatas or addDatas, and only addDatas refreshes the
 * widget by itself.
 */
package com.calsalio.campus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Index;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 显示指数等级的adapter
 */
public class TipIndexGradeAdapter extends BaseAdapter {

    private List<Index> datas;
    private Context context;

    public TipIndexGradeAdapter(Context context, List<Index> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the caller must trigger the refresh.
     */
    public void setDatas(List<Index> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Index getItem(int i) {
        // Returns null when no list is set; getView is not reached then, because getCount is zero.
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        Index index = getItem(i);
        // The holder is stored with the layout id as tag key, so a recycled view that lacks that
        // key is re-inflated instead of cast.
        if (view == null || view.getTag(R.layout.item_dialog_index) == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_index, null);
            holder.tv_grade = (TextView) view.findViewById(R.id.tv_grade);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(R.layout.item_dialog_index, holder);
        }else {
            holder = (ViewHolder) view.getTag(R.layout.item_dialog_index);
        }

        // A null or empty grade or content becomes empty text, so a reused row never keeps an
        // older entry's text.
        holder.tv_grade.setText(TextUtils.isEmpty(index.grade) ? "" : index.grade);
        holder.tv_content.setText(TextUtils.isEmpty(index.content) ? "" : index.content);

        return view;
    }

    public static class ViewHolder {
        TextView tv_grade;
        TextView tv_content;
    }

    /**
     * Appends to the existing list and creates it on first use; a null argument is ignored and
     * causes no refresh.
     */
    public void addDatas(List<Index> datas) {
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }
}
