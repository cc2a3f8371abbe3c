/*
 * Binds parent-child sign-in records (PajsBean) to grid cells in a RecyclerView. Each cell shows
 * the date, the morning and afternoon sign-in times, and a Glide-loaded photo for each half-day.
 * The list is held by reference; setData swaps it and addData extends it, and both refresh the
 * whole adapter.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.PajsBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生亲子签到：Gridview表格形式
 */
public class UserSignGridAdapter extends RecyclerView.Adapter<UserSignGridAdapter.ViewHolder> {

    private Context mContext;
    /**
     * May be null, in which case getItemCount reports zero cells and no binding happens.
     */
    private List<PajsBean> mList;
    private OnItemClickListener mListener;

    public UserSignGridAdapter(Context context, List<PajsBean> list, OnItemClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_sign_gridview, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each time field is written even when absent, because holders are reused and would
        // otherwise show a previous record's time.
        final PajsBean pajsBean = mList.get(position);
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

        // Glide crops the morning photo to fill the view and shows the default sign-in image while
        // loading and when the load fails. The afternoon photo below follows the same rules.
        Glide.with(mContext).load(pajsBean.getAmUrl())
                .centerCrop().placeholder(R.drawable.pajs_default)
                .error(R.drawable.pajs_default)
                .into(holder.startIv);

        Glide.with(mContext).load(pajsBean.getPmUrl())
                .centerCrop().placeholder(R.drawable.pajs_default)
                .error(R.drawable.pajs_default)
                .into(holder.endIv);
    }

    @Override
    public int getItemCount() {
        return null != mList ? mList.size() : 0;
    }

    /**
     * Each child view is looked up once per holder, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout userGirdLayout;
        TextView tvDate;
        ImageView startIv;
        ImageView endIv;
        TextView startStatus;
        TextView startTime;
        TextView endStatus;
        TextView endTime;
        RelativeLayout startLayout;
        RelativeLayout endLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            userGirdLayout = (RelativeLayout) itemView.findViewById(R.id.user_gird_layout);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            startIv = (ImageView) itemView.findViewById(R.id.start_img);
            endIv = (ImageView) itemView.findViewById(R.id.end_img);
            startStatus = (TextView) itemView.findViewById(R.id.start_status);
            startTime = (TextView) itemView.findViewById(R.id.start_time);
            endStatus = (TextView) itemView.findViewById(R.id.end_status);
            endTime = (TextView) itemView.findViewById(R.id.end_time);
            startLayout = (RelativeLayout) itemView.findViewById(R.id.start_layout);
            endLayout = (RelativeLayout) itemView.findViewById(R.id.end_layout);
        }
    }

    /**
     * Replaces the list reference and rebinds everything; a null list gives zero cells.
     */
    public void setData(List<PajsBean> datas) {
        this.mList = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and creates it when absent; a null argument is ignored with no
     * refresh. Because the list is not copied, the appended items also land in the list the caller
     * passed in.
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
