package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the exercise month list: the day ("MM月dd日") and that day's steps ("8000步").
 */
public class ExerciseAdapter extends BaseAdapter {

    private Context context;
    private List<StepBean> datas;

    public ExerciseAdapter(Context context, List<StepBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the list reference. Null shows no rows.
     */
    public void setData(List<StepBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends all rows, creating the list on first use. Null is ignored.
     */
    public void addData(List<StepBean> list) {
        if (list != null) {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public StepBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exercise, parent, false);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_exercise_date);
            holder.tvSteps = (TextView) convertView.findViewById(R.id.tv_exercise_steps);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StepBean step = datas.get(position);
        String day = EasyDateUtils.formatDate(EasyDateUtils.parseDateString(step.getDate(), "yyyy-MM-dd"), "MM月dd日");
        holder.tvDate.setText(day.isEmpty() && step.getDate() != null ? step.getDate() : day);
        holder.tvSteps.setText((int) step.getValue() + "步");
        return convertView;
    }

    static class ViewHolder {
        TextView tvDate;
        TextView tvSteps;
    }
}
