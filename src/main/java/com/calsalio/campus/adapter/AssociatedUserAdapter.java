package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.CircleTransformation;

import java.util.List;

/**
 * The parent's students, one row each with avatar, name and school. The student whose
 * studentDataId equals the selected id (the one the device is bound to) carries the check mark.
 * A row tap goes to the listener with the row's student.
 */
public class AssociatedUserAdapter extends RecyclerView.Adapter<AssociatedUserAdapter.ViewHolder> {

    private Context context;
    private List<Student> list;
    private OnItemClickListener mListener;
    private int selectId;

    public AssociatedUserAdapter(Context context, List<Student> list, OnItemClickListener listener, int selectId) {
        this.context = context;
        this.list = list;
        this.mListener = listener;
        this.selectId = selectId;
    }

    /**
     * Moves the check mark to the student with this id; 0 clears it.
     */
    public void setId(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_associated_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Student student = list.get(position);
        Glide.with(context).load(student.getUrl()).centerCrop().placeholder(R.drawable.wd_bb)
                .bitmapTransform(new CircleTransformation(context)).error(R.drawable.wd_bb).into(holder.ivAvatar);
        holder.tvName.setText(student.getName());
        holder.tvSchool.setText(student.getSchoolName());
        holder.ivSelect.setImageResource(student.getStudentDataId() == selectId ? R.mipmap.iv_select : R.mipmap.iv_select_n);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        ImageView ivAvatar;
        TextView tvName;
        TextView tvSchool;
        ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.associated_user_iv);
            tvName = itemView.findViewById(R.id.associated_user_name);
            tvSchool = itemView.findViewById(R.id.associated_user_school);
            ivSelect = itemView.findViewById(R.id.associated_user_select_iv);
        }
    }
}
