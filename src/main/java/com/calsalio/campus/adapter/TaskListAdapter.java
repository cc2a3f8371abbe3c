/*
 * Shows the task list in a RecyclerView, each row with the title, target, level, needed time,
 * participant count and a status label. Times over 60 minutes are formatted by changeTime as hours
 * and minutes. A tap on the row layout calls the listener's onItemMoreClick with the row's
 * position and TaskListBean. setData and addData replace or extend the list and then refresh all
 * rows.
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
import com.calsalio.campus.bean.TaskListBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {

    private Context context;

    private List<TaskListBean> datas;

    public TaskListAdapter(Context context , List<TaskListBean> datas , OnItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
    }

    /**
     * 相当于getView中ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView task_title_tv;
        private TextView task_target_tv;
        private TextView task_time_tv;
        private TextView task_level_tv;
        private TextView task_participates_tv;
        private TextView added_tv;
        private RelativeLayout task_item_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            task_title_tv = itemView.findViewById(R.id.task_title_tv);
            task_target_tv = itemView.findViewById(R.id.task_target_tv);
            task_time_tv = itemView.findViewById(R.id.task_time_tv);
            task_level_tv = itemView.findViewById(R.id.task_level_tv);
            task_participates_tv = itemView.findViewById(R.id.task_participates_tv);
            added_tv = itemView.findViewById(R.id.added_tv);
            task_item_layout = itemView.findViewById(R.id.task_item_layout);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_layout, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TaskListBean item = datas.get(position);
        holder.task_title_tv.setText(item.getTaskTitle());
        holder.task_target_tv.setText(item.getTaskTarget());
        holder.task_level_tv.setText("等级" + item.getLevelName());
        // 60 minutes or less is shown in minutes only; for example, 45 gives the minutes text and
        // 90 gives 1 hour 30 minutes.
        holder.task_time_tv.setText(item.getNeedTime() > 60 ? changeTime(item.getNeedTime()) : "所需时间:" + item.getNeedTime() + "分钟");
        // Java evaluates left to right, so when both counts are numbers they are added before the
        // empty string turns the sum into text; for example, 100 and 7 give "107".
        holder.task_participates_tv.setText(item.getBaseParticipates() + item.getRealParticipates() + "");
        // Statuses 1, 2 and 3 each show their own label and -1 hides it; any other value leaves
        // the label as the recycled row last had it.
        switch (item.getStatus() ) {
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
            case -1:
                holder.added_tv.setVisibility(View.GONE);
                break;

        }

        holder.task_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the title view and the title's parent rather than the tapped
                // layout.
                mListener.onItemMoreClick((ViewGroup)holder.task_title_tv.getParent(), holder.task_title_tv, position, item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 设置一组数据
     *
     * @param datas
     */
    public void setData(List<TaskListBean> datas) {
        // Keeps the given reference; a null list shows no rows.
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 添加一组数据
     *
     * @param datas
     */
    public void addData(List<TaskListBean> datas) {
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }


    private OnItemClickListener mListener;
    /**
     * Integer division gives the whole hours and the remainder gives the minutes; for example, 125
     * gives 2 hours 5 minutes.
     */
    public  String changeTime(int timer){
        int hourTimer = (int) Math.floor(timer/60);
        int minuteTimer = timer%60;
        return hourTimer+"小时"+minuteTimer+"分钟";
    }

}
