package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.AuthorizationUserBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.List;

/**
 * The users authorised to see a student, one row each with name and phone and a remove mark. A
 * tap on the remove mark goes to the listener's onItemClick with the row's user; the screen
 * decides whether removing is allowed.
 */
public class ChildDetailsAdapter extends RecyclerView.Adapter<ChildDetailsAdapter.ViewHolder> {

    private Context context;
    private List<AuthorizationUserBean> list;
    private OnItemClickListener mListener;

    public ChildDetailsAdapter(Context context, List<AuthorizationUserBean> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.mListener = listener;
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void setData(List<AuthorizationUserBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_child_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AuthorizationUserBean user = list.get(position);
        holder.tvName.setText(user.getParentName() == null ? "" : user.getParentName());
        holder.tvPhone.setText(user.getPhone() == null ? "" : user.getPhone());
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, pos, list.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.authorization_user_name);
            tvPhone = itemView.findViewById(R.id.authorization_user_phone);
            tvDelete = itemView.findViewById(R.id.authorization_user_delete);
        }
    }
}
