/*
 * RecyclerView adapter that shows each HelpBean title in an item_help_list row and reports taps to
 * an OnItemClickListener. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder.
 * The setData and addData methods change the list and then call notifyDataSetChanged, so the whole
 * list rebinds. The list is held by reference, so in-place changes made here also appear in the
 * caller's list.
 */
package com.calsalio.campus.bean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.ViewHolder> {
    private List<HelpBean> datas;
    private Context context;
    private OnItemClickListener mListener;

    public HelpListAdapter(Context context, List<HelpBean> datas, OnItemClickListener l) {
        this.context = context;
        this.datas = datas;
        this.mListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_list,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The item and position are captured when the row is bound. A tap on help_layout passes
        // the parent view, the row view, that position and the item to the listener, which must
        // not be null.
        final HelpBean item = datas.get(position);
        holder.helpTitleTextView.setText(item.getTitle());
        holder.helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null != datas) {
            System.out.println("------------------->getItemCount " + datas.size());
        }
        // A null list counts as empty, giving 0 rows.
        return datas == null ? 0 : datas.size();
    }

    public void setData(List<HelpBean> datas) {
        // The argument must be non-null, because its size is printed before it is stored.
        System.out.println("------------------->" + datas.size());
        this.datas = datas;
        notifyDataSetChanged();
        System.out.println("------------------->结束 " + datas.size());
    }

    public void setData(HelpBean datas) {
        if (datas != null) {
            // Clears the current list in place and keeps only the new item, so any list supplied
            // earlier must allow clear and add. A null item leaves everything unchanged.
            if (this.datas == null)
                this.datas = new ArrayList<HelpBean>();
            else
                this.datas.clear();
            this.datas.add(datas);
            notifyDataSetChanged();
        }
    }

    public void addData(HelpBean datas) {
        if (datas != null) {
            // Lazily creates an ArrayList, so adding still works after the list was null.
            if (this.datas == null)
                this.datas = new ArrayList<HelpBean>();
            this.datas.add(datas);
            notifyDataSetChanged();
        }
    }

    public void addData(List<HelpBean> datas) {
        if (datas != null) {
            if (this.datas == null)
                this.datas = new ArrayList<HelpBean>();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }


    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever rows shift.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView helpTitleTextView;
        RelativeLayout helpLayout;

        public ViewHolder(View view) {
            super(view);
            helpTitleTextView = (TextView) view.findViewById(R.id.help_title);
            helpLayout = (RelativeLayout) view.findViewById(R.id.help_layout);
        }
    }
}
