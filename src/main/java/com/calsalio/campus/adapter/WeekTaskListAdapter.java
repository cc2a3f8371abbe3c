/*
 * Backs a RecyclerView strip with one cell per task record in a WeekTaskBean, each showing the
 * record's day of month and a status icon. The icon depends on three things: whether the record's
 * date is today, earlier or later, its status string, and whether its position equals
 * selectPosition. Both dates are truncated to midnight by initTime before they are compared.
 * selectPosition starts at the cell for the current weekday and moves when a cell dated no later
 * than now is tapped. The tap hands the record to the TaskListInterface and redraws every cell, so
 * a listener must be set before cells can be tapped.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.WeekTaskBean;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.Calendar;
import java.util.Date;

public class WeekTaskListAdapter extends RecyclerView.Adapter<WeekTaskListAdapter.ViewHolder> {
    private Context mContext;
    private WeekTaskBean weekTaskBean;
    /**
     * Index of the highlighted cell; the constructor always replaces the -1 with a weekday-derived
     * index.
     */
    private int selectPosition = -1;

    private TaskListInterface taskListInterface;

    public TaskListInterface getTaskListInterface() {
        return taskListInterface;
    }

    public void setTaskListInterface(TaskListInterface taskListInterface) {
        this.taskListInterface = taskListInterface;
    }

    public WeekTaskListAdapter(Context mContext, WeekTaskBean weekTaskBean) {
        this.mContext = mContext;
        this.weekTaskBean = weekTaskBean;
        // Maps the weekday number from EasyDateUtils.getDayOfWeek to a cell index: 1 gives 6 and
        // any other n gives n-2, so 2 gives 0 and 7 gives 5. Records are thus expected in an order
        // where the day numbered 2 comes first and the day numbered 1 comes last.
        selectPosition = EasyDateUtils.getDayOfWeek(new Date()) == 1 ? 6 : EasyDateUtils.getDayOfWeek(new Date())-2;
    }


    public WeekTaskBean getWeekTaskBean() {
        return weekTaskBean;
    }

    public void setWeekTaskBean(WeekTaskBean weekTaskBean) {
        this.weekTaskBean = weekTaskBean;
        // Rebinds every cell; selectPosition is kept, so the same index stays highlighted in the
        // new data.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_task_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Record dates are expected as yyyy-MM-dd strings; the parsed Date is kept untruncated for
        // the tap check below.
        final WeekTaskBean.TaskBean bean = weekTaskBean.getTaskRecords().get(position);
        Calendar cal = Calendar.getInstance();
        final Date recordDate = EasyDateUtils.parseDateString(bean.getDate(), "yyyy-MM-dd");
        cal.setTime(recordDate);
        // Zeroing the time fields on both calendars makes equals and after compare whole days
        // only; without it the current clock time would make today look later than the record.
        initTime(cal);
        final Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        initTime(currentCalendar);
        final Calendar recordCalendar = cal;
        // A record dated on the 7th shows "7".
        int date = cal.get(Calendar.DAY_OF_MONTH);
        holder.week_task_date_tv.setText(date + "");

        // Today's cell: when selected it shows finish_select for status "1" and
        // today_no_finish_select otherwise; when unselected it picks a drawable by status "1", "0"
        // or any other value.
        if (currentCalendar.equals(recordCalendar)) {
            if (position == selectPosition) {
                if (bean.getStatus().equals("1")) {
                    holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.finish_select));
                } else if (bean.getStatus().equals("0")) {
                    holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.today_no_finish_select));
                } else {
                    holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.today_no_finish_select));
                }
            } else if (bean.getStatus().equals("1")) {
                holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.today_finish_no_select));
            } else if (bean.getStatus().equals("0")) {
                holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.today_no_finish_no_select));
            } else {
                holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_furure));
            }
        } else if (currentCalendar.after(recordCalendar)) {
            if (position == selectPosition) {
                if (bean.getStatus().equals("1")) {
                    holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.finish_select));
                } else if (bean.getStatus().equals("0")) {
                    holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.no_finish_select));
                } else {
                    holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.today_no_finish_select));
                }
            } else if (bean.getStatus().equals("1")) {
                holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.finish_no_select));
            } else if (bean.getStatus().equals("0")) {
                holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.no_finish_no_select));
            } else {
                holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_furure));
            }
        } else {
            holder.week_task_status_iv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_furure));
        }

        holder.week_task_status_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the current instant with the parsed record date, so taps on future
                // cells do nothing.
                if (currentDate.compareTo(recordDate) >= 0) {
                    // A past record with status "2" ignores taps, while the same status on today's
                    // cell can still be selected.
                    if (currentCalendar.after(recordCalendar)) {
                        if(bean.getStatus().equals("2")){
                            return;
                        }
                    }
                    // The selection is stored before the callback and the full refresh, so the
                    // previously selected cell is redrawn as unselected.
                    selectPosition = position;
                    taskListInterface.updateTaskList(weekTaskBean.getTaskRecords().get(position));
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null bean yields an empty list.
        return weekTaskBean == null ? 0 : weekTaskBean.getTaskRecords().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView week_task_date_tv;
        private ImageView week_task_status_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            week_task_date_tv = (TextView) itemView.findViewById(R.id.week_task_date_tv);
            week_task_status_iv = (ImageView) itemView.findViewById(R.id.week_task_status_iv);
        }
    }


    /**
     * 将时、分、秒、毫秒均置为0
     *
     * @param cal
     */
    private void initTime(Calendar cal) {
        // HOUR_OF_DAY is used rather than HOUR, so an afternoon time is cleared to midnight
        // instead of noon.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Receives the record of a tapped cell.
     */
    public interface TaskListInterface {
        public void updateTaskList(WeekTaskBean.TaskBean taskBean);
    }


}
