package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.MessageTypeBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list rows: title, text, the local time the message was sent and a dot while it is
 * unread (readed not 0). A row tap goes to onItemClick, the delete mark to onItemMoreClick, both
 * with the row's message.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context context;
    private List<MessageTypeBean> datas;
    private OnItemClickListener mListener;

    public MessageAdapter(Context context, List<MessageTypeBean> datas, OnItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
    }

    /**
     * Replaces the list reference. Null shows no rows.
     */
    public void setData(List<MessageTypeBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends the rows to the adapter's list. When the adapter holds the caller's list, the caller
     * adding the same rows first (as FragmentMessage does) would show them twice, so rows already
     * held are skipped.
     */
    public void addData(List<MessageTypeBean> list) {
        if (list != null) {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            for (MessageTypeBean bean : list) {
                if (!datas.contains(bean)) {
                    datas.add(bean);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MessageTypeBean item = datas.get(position);
        holder.tvTitle.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.tvContent.setText(item.getDescription() == null ? "" : item.getDescription());
        holder.tvTime.setText(EasyDateUtils.utc2Local(item.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        holder.unreadDot.setVisibility(item.getReaded() != 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, pos, datas.get(pos));
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemMoreClick((ViewGroup) holder.itemView.getParent(), holder.itemView, pos, datas.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        View unreadDot;
        TextView tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_message_title);
            tvContent = itemView.findViewById(R.id.tv_message_content);
            tvTime = itemView.findViewById(R.id.tv_message_time);
            unreadDot = itemView.findViewById(R.id.message_unread_dot);
            tvDelete = itemView.findViewById(R.id.tv_message_delete);
        }
    }
}
