/*
 * Lists the steps of a task, each row showing the step name, the time it needs and a cover image
 * loaded from a URI. Times over 60 minutes are written as hours and minutes through changeTime,
 * shorter ones as minutes only. setData replaces the list and addData appends to it, and both
 * refresh the rows.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.TaskStepBean;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailsAdapter extends BaseAdapter {

    private List<TaskStepBean> datas = new ArrayList<>();

    private Context mContext;

    public TaskDetailsAdapter(Context context, List<TaskStepBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final TaskStepBean item = datas.get(position);
        // A new row is inflated on every call, so convertView is never reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.task_details_layout, parent, false);

        TextView title_tv = convertView.findViewById(R.id.task_step_title);
        TextView time_tv = convertView.findViewById(R.id.task_step_time_tv);
        ImageView task_step_iv = convertView.findViewById(R.id.task_step_iv);
        title_tv.setText(item.getTaskStepName());
        // Exactly 60 stays in minutes, while 61 goes through changeTime.
        time_tv.setText(item.getNeedTime() > 60 ? changeTime(item.getNeedTime()) : "所需时间:" + item.getNeedTime() + "分钟");
        // A null image URL is parsed as an empty string instead.
        task_step_iv.setImageURI(Uri.parse(item.getTaskStepCoverImageUrl() == null ? "" : item.getTaskStepCoverImageUrl()));
        return convertView;
    }

    public String changeTime(int timer){
        // Integer division already drops the remainder; for example, 135 gives 2 hours and 135 %
        // 60 = 15 minutes.
        int hourTimer = (int) Math.floor(timer/60);
        int minuteTimer = timer%60;
        return hourTimer+"小时"+minuteTimer+"分钟";
    }

    /**
     * 设置一组数据
     *
     * @param datas
     */
    public void setData(List<TaskStepBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 添加一组数据
     *
     * @param datas
     */
    public void addData(List<TaskStepBean> datas) {
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }
}
