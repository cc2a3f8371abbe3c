package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Eyesight;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Eyesight history rows: left and right vision, the day measured and the grade badge
 * (standardId 1 正常, 2 近视, 3 重度近视), under a month header shown where the month changes.
 */
public class EyesightIndexAdapter extends RecyclerView.Adapter<EyesightIndexAdapter.ViewHolder> {

    private Context context;
    private List<Eyesight> datas;
    private OnItemClickListener mListener;

    public EyesightIndexAdapter(Context context, List<Eyesight> datas, OnItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
    }

    /**
     * Replaces the list reference. Null shows no rows.
     */
    public void setData(List<Eyesight> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends all rows, creating the list on first use. Null is ignored.
     */
    public void addData(List<Eyesight> list) {
        if (list != null) {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_eyesight_index, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Eyesight item = datas.get(position);
        holder.tvTitle.setText("左眼：" + item.formatLeftVaule() + "　右眼：" + item.formatRightVaule());
        holder.tvContent.setText(EasyDateUtils.formatDate(item.getCreateTime(), "MM月dd日"));
        String month = EasyDateUtils.formatDate(item.getCreateTime(), "yyyy年MM月");
        holder.tvTime.setText(month);
        if (position == 0 || !month.equals(EasyDateUtils.formatDate(datas.get(position - 1).getCreateTime(), "yyyy年MM月"))) {
            holder.tvTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        switch (item.standardId) {
            case 2:
                holder.tvIndex.setText("近视");
                holder.tvIndex.setTextColor(context.getResources().getColor(R.color.C5W));
                holder.tvIndex.setBackgroundResource(R.drawable.bmi_text_out);
                break;
            case 3:
                holder.tvIndex.setText("重度近视");
                holder.tvIndex.setTextColor(context.getResources().getColor(R.color.C5W));
                holder.tvIndex.setBackgroundResource(R.drawable.bmi_text_fat);
                break;
            default:
                holder.tvIndex.setText("正常");
                holder.tvIndex.setTextColor(context.getResources().getColor(R.color.C5H));
                holder.tvIndex.setBackgroundResource(R.drawable.bmi_text_noral);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, pos, datas.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        TextView tvIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvIndex = itemView.findViewById(R.id.tv_index);
        }
    }
}
