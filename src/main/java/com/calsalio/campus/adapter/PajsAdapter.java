/*
 * Shows a RecyclerView list of Student rows, each with a round avatar, the name, the school name
 * and an age worked out from the birthday. Every bind reads the list reference passed in or
 * through setData, so the rows change by calling setData. Taps go to the OnItemClickListener given
 * at construction. One kind comes from the row body and one from the delete text, and both carry
 * the bound position and Student.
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
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.CircleTransformation;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.Date;
import java.util.List;

public class PajsAdapter extends RecyclerView.Adapter<PajsAdapter.ViewHolder> {

    private Context context;
    private List<Student> list;
    /**
     * Receives both kinds of row click and is called without a null check, so a listener must be
     * supplied.
     */
    private OnItemClickListener mListener;

    public PajsAdapter(Context context, List<Student> list, OnItemClickListener mListener) {
        this.context = context;
        this.mListener = mListener;
        this.list = list;
    }

    @Override
    public PajsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_child, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PajsAdapter.ViewHolder holder, final int position) {
        System.out.println("------------------------->" + list.get(position).getUrl());
        // The avatar is center-cropped and made circular by CircleTransformation, and the same
        // drawable is shown while loading and when loading fails.
        Glide.with(context).load(list.get(position).getUrl()).centerCrop().placeholder(R.drawable.wd_bb)
                .bitmapTransform(new CircleTransformation(context)).error(R.drawable.wd_bb).into(holder.ivAvatar);
        holder.tvaddress.setText(list.get(position).getSchoolName());
        holder.childName.setText(list.get(position).getName());
        holder.child_age_tv.setVisibility(View.VISIBLE);
        // The birthday string is read with the pattern yyyy-MM-dd, and the resulting Date goes to
        // EasyDateUtils.getAge, whose text is shown as it is.
        Date date = EasyDateUtils.parseDateString(list.get(position).getBirthday(), "yyyy-MM-dd");
        String ageStr = EasyDateUtils.getAge(date, context);
        holder.child_age_tv.setText(ageStr);
        holder.pajsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row body reports pajsLayout and its parent, while the delete text reports
                // the whole itemView and its parent.
                mListener.onItemClick((ViewGroup) holder.pajsLayout.getParent(), holder.pajsLayout, position, list.get(position));
            }
        });
        holder.unBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemMoreClick((ViewGroup) holder.itemView.getParent(), holder.itemView, position, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    public void setData(List<Student> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        TextView childName;
        TextView tvaddress;
        RelativeLayout pajsLayout;
        TextView unBindTv;
        TextView child_age_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.pajs_iv);
            childName = itemView.findViewById(R.id.pajs_child_name);
            tvaddress = itemView.findViewById(R.id.pajs_child_add);
            pajsLayout = itemView.findViewById(R.id.pajs_layout);
            unBindTv = itemView.findViewById(R.id.tv_delete);
            child_age_tv = itemView.findViewById(R.id.child_age_tv);
        }
    }

}
