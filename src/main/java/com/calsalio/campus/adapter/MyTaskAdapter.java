/*
 * Lists tasks in a RecyclerView; each row shows title, target, required minutes, level,
 * participant count and a status label. onBindViewHolder fills the row from the MyTaskListBean at
 * that position. It routes the delete view to onItemMoreClick and the row layout to onItemClick on
 * the OnItemClickListener given at construction. setData replaces the list and addData appends to
 * it, each followed by notifyDataSetChanged.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.MyTaskListBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.ViewHolder> {

    private Context context;
    private List<MyTaskListBean> datas;
    private OnItemClickListener mListener;

    public MyTaskAdapter(Context context, List<MyTaskListBean> datas, OnItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        // Called on every tap without a null check, so a listener has to be supplied.
        this.mListener = listener;
    }

    @Override
    public MyTaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_task, null);
        return new MyTaskAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyTaskAdapter.ViewHolder holder, final int position) {

        final MyTaskListBean bean = datas.get(position);
        holder.task_title_tv.setText(bean.getTaskTitle());
        holder.task_target_tv.setText(bean.getTaskTarget());
        // Shows the needed time in minutes between a label prefix and a minutes suffix.
        holder.task_time_tv.setText("所需时间:" + bean.getNeedTime() + "分钟");
        holder.task_level_tv.setText("等级" + bean.getLevelName());
        // The displayed count is the base number plus the real number; for example, 100 base and 7
        // real show 107.
        int participates = bean.getBaseParticipates() + bean.getRealParticipates();
        holder.task_participates_tv.setText(participates + "");
        // Status -1 hides the label, 1 shows completed, 2 in progress and 3 not started; any other
        // value leaves added_tv as the recycled row last had it.
        switch (bean.getStatus()){
            case -1:
                holder.added_tv.setVisibility(View.GONE);
                break;
            case 1:
                holder.added_tv.setVisibility(View.VISIBLE);
                holder.added_tv.setText("已完成");
                break;
            case 2:
                holder.added_tv.setVisibility(View.VISIBLE);
                holder.added_tv.setText("进行中");
                break;
            case 3:
                holder.added_tv.setVisibility(View.VISIBLE);
                holder.added_tv.setText("未开始");
                break;
            default:
                break;
        }

        // The delete view reports through onItemMoreClick, passing the row view rather than the
        // tapped view, with the position captured at bind time.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemMoreClick((ViewGroup) holder.itemView.getParent(), holder.itemView, position, bean);
            }
        });

        holder.task_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, position, bean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView task_title_tv;
        private TextView task_target_tv;
        private TextView task_time_tv;
        private TextView task_participates_tv;
        private View deleteView;
        private TextView task_level_tv;
        private TextView added_tv;
        private RelativeLayout task_item_layout;

        public ViewHolder(View view) {
            super(view);
            task_title_tv = (TextView) view.findViewById(R.id.task_title_tv);
            task_target_tv = (TextView) view.findViewById(R.id.task_target_tv);
            task_time_tv = (TextView) view.findViewById(R.id.task_time_tv);
            task_participates_tv = (TextView) view.findViewById(R.id.task_participates_tv);
            deleteView = view.findViewById(R.id.task_delete);

            task_level_tv = (TextView) view.findViewById(R.id.task_level_tv);
            added_tv = (TextView) view.findViewById(R.id.added_tv);
            task_item_layout = (RelativeLayout) view.findViewById(R.id.task_item_layout);
        }
    }

    /**
     * Takes the caller's list by reference; null is allowed, since getItemCount then reports zero.
     */
    public void setData(List<MyTaskListBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored; otherwise items are appended after the current ones, and the
     * list is created if it was null.
     */
    public void addData(List<MyTaskListBean> data) {
        if (data == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(data);
        notifyDataSetChanged();
    }
}
