/*
 * Feeds a RecyclerView with a ranking of students and can pin one extra student, mySelf, above the
 * list. When mySelf is set, every adapter position is shifted by one against the backing list:
 * position 0 shows mySelf, and position n shows list entry n-1. onBindViewHolder, getItem and
 * getItemCount all repeat that mapping. The pinned row gets a head line and hides its rank number,
 * while other rows show their position as the rank. Clicks and long clicks pass the row and its
 * student to the supplied listener. setData, addData and clearData replace or extend the backing
 * list and refresh the whole view.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.calsalio.campus.utils.LevelComparator;
import com.calsalio.campus.utils.PinyinComparator;
import com.calsalio.campus.widget.StudentIndexStar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassStudentsIndexAdapter extends RecyclerView.Adapter<ClassStudentsIndexAdapter.ViewHolder>{

    private Context context;
    private List<Student> datas;
    private OnItemClickListener mListener;
    PinyinComparator pinyinComparator;
    LevelComparator levelComparator;
    /**
     * Optional extra student shown as row 0; when null, list entries map one-to-one onto
     * positions.
     */
    private Student mySelf;

    public ClassStudentsIndexAdapter(Context context,Student mySelf, List<Student> data, OnItemClickListener mListener) {
        this.context = context;
        pinyinComparator = new PinyinComparator();
        levelComparator = new LevelComparator();
        this.datas = data;
        this.mySelf = mySelf;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_health_index, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the pinned head row and needs mySelf set and a non-empty list. With an
        // empty list, the lone pinned row is bound as type 0, keeps its rank label and shows "0".
        if(position == 0 && mySelf != null && datas != null && datas.size() > 0){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Student item;
        // Same position mapping as getItem: with mySelf set, position 3 reads datas.get(2).
        if(mySelf == null){
            item = datas.get(position);
        }else if(position == 0){
            item = mySelf;
        }else{
            item = datas.get(position - 1);
        }
        // The rank text is the adapter position. With a pinned row, the first list entry shows 1;
        // without one, it shows 0.
        holder.tvRank.setText(""+ position);
        Glide.with(context).load(item.url).centerCrop().placeholder(R.mipmap.bb_mr).bitmapTransform(new CircleTransformation(context)).error(R.mipmap.bb_mr).into(holder.ivAvatar);
        holder.tvName.setText(TextUtils.isEmpty(item.name)?"":item.name);
        holder.tvNumber.setText(TextUtils.isEmpty(""+item.rank)?"":"第" + item.rank + "名");
        holder.star.setLevel(item.leve);
        if(1 == getItemViewType(position)){
            holder.headLine.setVisibility(View.VISIBLE);
            holder.tvRank.setVisibility(View.GONE);
        }else{
            holder.headLine.setVisibility(View.GONE);
            holder.tvRank.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // The position and student are captured when the row is bound. The parent
                    // passed on is the parent of the inner view found by R.id.itemView.
                    mListener.onItemClick((ViewGroup) holder.itemView.getParent(),holder.itemView, position, item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mListener != null){
                    // Returning the listener's result lets it decide whether the long press is
                    // consumed. With no listener, the press is not consumed.
                    return mListener.onItemLongClick((ViewGroup) holder.itemView.getParent(),holder.itemView, position, item);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        if(mySelf == null){
            return datas == null ? 0 : datas.size();
        }else{
            // Counts the pinned row even when datas is null, so the count is at least 1 once
            // mySelf is set.
            return datas == null ? 1 : datas.size() + 1;
        }
    }

    public Student getItem(int position){
        if(mySelf == null){
            return datas.get(position);
        }else if(position == 0){
            return mySelf;
        }else{
            return datas.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        View headLine;
        TextView tvName;
        TextView tvNumber;
        TextView tvRank;
        StudentIndexStar star;
        View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
            star = (StudentIndexStar) itemView.findViewById(R.id.student_index_star);
            // This field shadows RecyclerView.ViewHolder.itemView with the inner view whose id is
            // itemView. The click listeners in onBindViewHolder therefore attach to that view, not
            // to the inflated root.
            this.itemView = itemView.findViewById(R.id.itemView);
            headLine = itemView.findViewById(R.id.line_head);
        }
    }

    public void clearData(){
        if(datas != null && datas.size() > 0){
            datas.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * Keeps the caller's list by reference, so later clearData or addData calls change that same
     * list object.
     */
    public void setData(List<Student> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Replaces the contents with a single student. A null student is ignored and leaves the
     * current list as it was.
     */
    public void setData(Student data){
        if(data == null) return;
        if(datas == null){
            datas = new ArrayList<>();
        }else{
            datas.clear();
        }
        datas.add(data);
        notifyDataSetChanged();
    }

    public void addData(Student data){
        if(data == null) return;
        if(datas == null){
            datas = new ArrayList<>();
        }
        datas.add(data);
        notifyDataSetChanged();
    }

    public void addData(List<Student> students){
        if(students == null) return;
        if(datas == null){
            datas = new ArrayList<>();
        }

        datas.addAll(students);
        if (datas != null && datas.size() > 1)
        {
            Collections.sort(students, pinyinComparator);
            Collections.sort(students, levelComparator);
        }
        notifyDataSetChanged();
    }
}
