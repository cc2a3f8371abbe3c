/*
 * Shows the same sign-in records as text-only rows in a RecyclerView: the date plus the morning
 * and afternoon times, without photos. Data comes from the constructor, setData or addData, and
 * the last two call notifyDataSetChanged.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.PajsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生亲子签到：列表形式
 */
public class UserSignListAdapter extends RecyclerView.Adapter<UserSignListAdapter.ViewHolder> {

    /**
     * The constructor overwrites this empty-list initializer, so a null argument leaves the field
     * null; getItemCount guards that case by returning zero.
     */
    private List<PajsBean> mList = new ArrayList<>();
    private Context mContext;

    public UserSignListAdapter(Context context, List<PajsBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public UserSignListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_sign_list, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserSignListAdapter.ViewHolder holder, final int position) {
        final PajsBean pajsBean = mList.get(position);

        // A missing time is written as empty text so a reused holder drops the previous record's
        // value.
        if (pajsBean.getAmTime() != null) {
            holder.startTime.setText(pajsBean.getAmTime());
        } else {
            holder.startTime.setText("");
        }
        if (pajsBean.getPmTime() != null) {
            holder.endTime.setText(pajsBean.getPmTime());
        } else {
            holder.endTime.setText("");
        }

        holder.tvDate.setText(pajsBean.getDate());
    }

    @Override
    public int getItemCount() {
        return null != mList ? mList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView startStatus;
        TextView startTime;
        TextView endStatus;
        TextView endTime;

        /**
         * Child views are found once when the holder is created, so binding only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            startStatus = (TextView) itemView.findViewById(R.id.start_status);
            startTime = (TextView) itemView.findViewById(R.id.start_time);
            endStatus = (TextView) itemView.findViewById(R.id.end_status);
            endTime = (TextView) itemView.findViewById(R.id.end_time);
        }
    }

    /**
     * Takes the caller's list as-is, null included, and redraws every row.
     */
    public void setData(List<PajsBean> datas) {
        this.mList = datas;
        notifyDataSetChanged();
    }

    /**
     * Grows the list in place and creates it when null; a null argument changes nothing and skips
     * the refresh.
     */
    public void addData(List<PajsBean> datas) {
        if (datas != null) {
            if (this.mList == null) {
                this.mList = new ArrayList<>();
            }
            this.mList.addAll(datas);
            notifyDataSetChanged();
        }
    }

}
