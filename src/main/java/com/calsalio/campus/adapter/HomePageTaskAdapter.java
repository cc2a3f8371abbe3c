/*
 * Lists tasks as rows showing a title, completed and target amounts, and a status label, and sends
 * taps to a TaskListOnItemClickInterface with the row's TaskBean. The isBefore flag switches rows
 * to a read-only past view: status 1 shows as completed and any other status as not completed, all
 * in grey, and no tap listeners are set. In the current view a status-1 task is grey and
 * completed, while any other task gets dark colours and the button background with the complete
 * label. A type 0 task hides its amounts and is tappable on the whole row as well as on the status
 * label.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.TaskBean;

import java.util.List;

public class HomePageTaskAdapter extends RecyclerView.Adapter<HomePageTaskAdapter.ViewHolder> {
    private Context mContext;
    private List<TaskBean> taskBeanList;
    /**
     * Read only during binding. setBefore does not redraw, so existing rows change only when they
     * are bound again, for example after setTaskBeanList.
     */
    private boolean isBefore = false;
    private TaskListOnItemClickInterface taskListOnItemClickInterface;
    public HomePageTaskAdapter(Context context, List<TaskBean> taskBeanList) {
        this.mContext= context;
        this.taskBeanList= taskBeanList;
    }

    public boolean isBefore() {
        return isBefore;
    }

    public void setBefore(boolean before) {
        isBefore = before;
    }

    public TaskListOnItemClickInterface getTaskListOnItemClickInterface() {
        return taskListOnItemClickInterface;
    }

    public void setTaskListOnItemClickInterface(TaskListOnItemClickInterface taskListOnItemClickInterface) {
        this.taskListOnItemClickInterface = taskListOnItemClickInterface;
    }

    public List<TaskBean> getTaskBeanList() {
        return taskBeanList;
    }

    public void setTaskBeanList(List<TaskBean> taskBeanList) {
        this.taskBeanList = taskBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.home_task_item_layout, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final TaskBean bean= taskBeanList.get(position);
        // Holders are recycled, so listeners left from a previous row are cleared first; in the
        // past view they stay cleared.
        holder.statusTv.setOnClickListener(null);
        holder.home_task_item_layout.setOnClickListener(null);
        // The past-view test comes first, so there a status other than 1 reads as not completed,
        // although the same status gets the actionable look in the current view.
        if (bean.getStatus() != 1 && isBefore){
            holder.compTv.setTextColor(Color.parseColor("#b2b2b2"));
            holder.statusTv.setTextColor(Color.parseColor("#b2b2b2"));
            holder.titleTv.setTextColor(Color.parseColor("#b2b2b2"));
            holder.statusTv.setBackground(null);
            holder.statusTv.setText("未完成");
        }else if (bean.getStatus()==1){
            holder.compTv.setTextColor(Color.parseColor("#b2b2b2"));
            holder.statusTv.setTextColor(Color.parseColor("#b2b2b2"));
            holder.titleTv.setTextColor(Color.parseColor("#b2b2b2"));
            holder.statusTv.setBackground(null);
            holder.statusTv.setText("已完成");
        }else{
            holder.compTv.setTextColor(Color.parseColor("#262626"));
            holder.statusTv.setTextColor(Color.parseColor("#696969"));
            holder.titleTv.setTextColor(Color.parseColor("#696969"));
            holder.statusTv.setBackground(mContext.getResources().getDrawable(R.drawable.task_button_bgc));
            holder.statusTv.setText("完成");
        }
        // INVISIBLE keeps the amount block's space, so type 0 rows keep the same layout as the
        // others.
        if (bean.getTaskType() == 0){
            holder.comp_layout.setVisibility(View.INVISIBLE);
        }else{
            holder.comp_layout.setVisibility(View.VISIBLE);
        }
        holder.titleTv.setText(bean.getTaskTitle());
        // The amount is turned into a string because setText with an int would look it up as a
        // resource id; e.g. 3 of 5 shows "3" followed by "/5".
        holder.current_comp_tv.setText(bean.getCompleteAmount()+"");
        holder.compTv.setText("/"+bean.getTargetAmount());
        // The past view binds no listeners, so its rows ignore taps.
        if(!isBefore) {
            if (bean.getTaskType()!=0&&!isBefore) {
                holder.statusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (taskListOnItemClickInterface != null) {
                            taskListOnItemClickInterface.onItemClick(bean);
                        }
                    }
                });
            } else {
                holder.statusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (taskListOnItemClickInterface != null) {
                            taskListOnItemClickInterface.onItemClick(bean);
                        }
                    }
                });
                holder.home_task_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (taskListOnItemClickInterface != null) {
                            taskListOnItemClickInterface.onItemClick(bean);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return taskBeanList==null?0:taskBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView titleTv;
        private TextView compTv;
        private TextView statusTv;
        private TextView current_comp_tv;
        private LinearLayout comp_layout;
        private RelativeLayout home_task_item_layout;

        public ViewHolder(View view){
            super(view);
            titleTv= view.findViewById(R.id.task_title_tv);
            compTv= view.findViewById(R.id.task_comp_tv);
            statusTv= view.findViewById(R.id.task_status_tv);
            home_task_item_layout = view.findViewById(R.id.home_task_item_layout);
            comp_layout = view.findViewById(R.id.comp_layout);
            current_comp_tv = view.findViewById(R.id.current_comp_tv);
        }
    }

    /**
     * Called with the bean captured when the tapped row was bound.
     */
    public interface TaskListOnItemClickInterface{
        public void onItemClick(TaskBean taskBean);
    }
}
