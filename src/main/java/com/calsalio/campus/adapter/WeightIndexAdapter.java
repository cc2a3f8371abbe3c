/*
 * Fills a ListView with Weight records, one row each. A row shows a height/weight/BMI summary, a
 * month-day time, a year-month header and a grade badge styled by the record's grade. The
 * year-month header appears only on the first row or when the month differs from the previous
 * row's, so records must be ordered by time for the grouping to hold. Rows are recycled through a
 * tag, keyed by the layout id, that holds a ViewHolder. Clicks and long clicks go to the
 * OnItemClickListener given at construction, and the setData, addData and clearData methods change
 * the list and refresh it.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Weight;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeightIndexAdapter extends BaseAdapter {


    /**
     * Stored as passed, without copying, so clearData and addData change the caller's list too; it
     * may be null, which counts as empty.
     */
    private List<Weight> datas;

    private Context context;
    private OnItemClickListener mListener;


    public WeightIndexAdapter(Context context, List<Weight> datas, OnItemClickListener mListener) {
        this.context = context;
        this.datas = datas;
        this.mListener = mListener;
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Weight item =  datas.get(position);
        ViewHolder holder = null;
        // A recycled view with no holder under this tag, or no view at all, is inflated anew.
        if (convertView == null || convertView.getTag(R.layout.item_weight_index) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weight_index, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(R.layout.item_weight_index, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.item_weight_index);
        }
        holder.tv_title.setText("身高：" + item.formatHeightVaule()
                + "　体重：" + item.formatWeightVaule()
                + "　BMI：" + item.formatBMIVaule());
        holder.tv_content.setText(EasyDateUtils.formatDate(item.getCreateTime(), "MM月dd日  HH:mm"));
        // Year-month text, used both as the header and to compare with the previous row.
        String time = EasyDateUtils.formatDate(item.getCreateTime(), "yyyy年MM月");
        holder.tv_time.setText(time);
        holder.tv_index.setText(item.formateGrade());
        // Grades 0, 2 and 3 use C5W text, each with its own background; grade 1 and any other
        // value share the C5H style.
        switch (item.grade){
            case 0:
                holder.tv_index.setTextColor(context.getResources().getColor(R.color.C5W));
                holder.tv_index.setBackgroundResource(R.drawable.bmi_text_thin);
                break;
            case 1:
                holder.tv_index.setTextColor(context.getResources().getColor(R.color.C5H));
                holder.tv_index.setBackgroundResource(R.drawable.bmi_text_noral);
                break;
            case 2:
                holder.tv_index.setTextColor(context.getResources().getColor(R.color.C5W));
                holder.tv_index.setBackgroundResource(R.drawable.bmi_text_out);
                break;
            case 3:
                holder.tv_index.setTextColor(context.getResources().getColor(R.color.C5W));
                holder.tv_index.setBackgroundResource(R.drawable.bmi_text_fat);
                break;
            default:
                holder.tv_index.setTextColor(context.getResources().getColor(R.color.C5H));
                holder.tv_index.setBackgroundResource(R.drawable.bmi_text_noral);
                break;
        }
        // Visibility is set in every branch because a recycled row may still be GONE from earlier
        // use. For example, with two rows in the same month the first shows the header and the
        // second hides it.
        if(position == 0)
        {
            holder.tv_time.setVisibility(View.VISIBLE);
        }
        else
        {
            String lasttime = EasyDateUtils.formatDate(datas.get(position - 1).getCreateTime(), "yyyy年MM月");
            if(time.equals(lasttime))
            {
                holder.tv_time.setVisibility(View.GONE);
            }
            else
            {
                holder.tv_time.setVisibility(View.VISIBLE);
            }
        }
        // A final copy so the anonymous listeners can read the holder.
        final ViewHolder finalholder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick((ViewGroup)finalholder.itemView.getParent(),finalholder.itemView, position, item);
                }
            }
        });

        // Returns the listener's answer, so the listener decides whether the long press is
        // consumed; with no listener the press is left unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    return mListener.onItemLongClick((ViewGroup)finalholder.itemView.getParent(), finalholder.itemView, position, item);
                }
                return false;
            }
        });
        return convertView;
    }


    /**
     * Does nothing, not even a refresh, when the list is null or already empty.
     */
    public void clearData() {
        if (datas != null && datas.size() > 0) {
            datas.clear();
            WeightIndexAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference; null is accepted and shows no rows.
     */
    public void setData(List<Weight> datas){

        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Reduces the list to the one given record, reusing the existing list object when there is
     * one; a null record leaves everything unchanged.
     */
    public void setData(Weight weight){
        if(weight != null){
            if(datas==null){
                datas=new ArrayList<>();
            }else {
                datas.clear();
            }

            datas.add(weight);
            notifyDataSetChanged();
        }
    }
    /**
     * Appends one record, creating the list if needed; null is ignored.
     */
    public void addData(Weight weight){
        if(weight != null){
            if(datas==null){
                datas=new ArrayList<>();
            }
            datas.add(weight);
            notifyDataSetChanged();
        }
    }
    /**
     * Appends every record of the list; a null list is ignored, and an empty one still triggers a
     * refresh.
     */
    public void addData(List<Weight> list){
        if(list != null){
            if(datas==null){
                datas=new ArrayList<>();
            }
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView tv_index;
        View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            // This field holds the child view with id itemView inside the row, not the row root
            // held by the superclass, so the click listeners attach to that child and report its
            // parent.
            this.itemView = itemView.findViewById(R.id.itemView);
        }
    }
}
