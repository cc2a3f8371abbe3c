/*
 * Renders a list of knowledge articles. Each row shows a title, a source, a read count, an
 * optional thumbnail and a badge shown when getPerfect() is 1. setKnowledgeLists replaces the list
 * and addKnowledgeLists extends it, and both refresh every row. Tapping a row passes its
 * KnowledgeList item to the registered OnKnowledgeClickListener.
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
import com.calsalio.campus.bean.KnowledgeList;

import java.util.List;

public class FindKnowledgeListAdapter extends RecyclerView.Adapter<FindKnowledgeListAdapter.KnowledgeListViewHolder>{
    private List<KnowledgeList> knowledgeLists;
    private Context context;
    private OnKnowledgeClickListener knowledgeClickListener;

    public List<KnowledgeList> getKnowledgeLists() {
        return knowledgeLists;
    }

    public void setKnowledgeLists(List<KnowledgeList> knowledgeLists) {
        this.knowledgeLists = knowledgeLists;
        notifyDataSetChanged();
    }
    public void addKnowledgeLists(List<KnowledgeList> knowledgeLists) {
        // Appending needs an existing list. While the current list is null, new items are dropped
        // and nothing refreshes.
        if(this.knowledgeLists!=null) {
            this.knowledgeLists.addAll(knowledgeLists);
            notifyDataSetChanged();
        }
    }

    public FindKnowledgeListAdapter(Context context, List<KnowledgeList> knowledgeLists) {
        this.context = context;
        // The list is kept by reference, so addKnowledgeLists appends to the caller's list object.
        this.knowledgeLists = knowledgeLists;
    }

    @Override
    public KnowledgeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KnowledgeListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_knowledge_list, parent, false));
    }

    @Override
    public void onBindViewHolder(KnowledgeListViewHolder holder, int position) {
        holder.bindHolder(knowledgeLists.get(position));
    }

    @Override
    public int getItemCount() {
        return knowledgeLists == null ? 0 : knowledgeLists.size();
    }

    class KnowledgeListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cl_knowledge;
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_read;
        private TextView jing_tv;

        KnowledgeListViewHolder(View itemView) {
            super(itemView);
            cl_knowledge = (RelativeLayout) itemView.findViewById(R.id.cl_knowledge);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_source = (TextView) itemView.findViewById(R.id.tv_source);
            tv_read = (TextView) itemView.findViewById(R.id.tv_read);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            jing_tv = (TextView) itemView.findViewById(R.id.jing_tv);
        }

        void bindHolder(final KnowledgeList knowledgeList) {

            //jing_tv精华显示标志，tv_source是来源标识
            if (knowledgeList.getPerfect() == 1) {
                // Only a value of exactly 1 shows the badge; any other value hides it with GONE.
                jing_tv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_source.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_LEFT, jing_tv.getId());  //设置布局在精华tv的左对齐位置
                tv_source.setLayoutParams(params);
            } else {
                jing_tv.setVisibility(View.GONE);
            }
            tv_title.setText(knowledgeList.getContentName());
            tv_source.setText("来源：" + knowledgeList.getSource());
            int readNum = knowledgeList.getViews();
            String ss;
            // Counts below 100000 are shown exactly, so 99999 gives "99999阅读". 100000 and above
            // collapse to "100000+ 阅读".
            if (readNum < 100000) {
                ss = readNum + "阅读";
            } else {
                ss = "100000+ 阅读";
            }
            tv_read.setText(ss);


            // A null or empty URL hides the thumbnail with GONE. Glide is still called below, so
            // the placeholder is loaded into the hidden view.
            if (knowledgeList.getUrl() == null || knowledgeList.getUrl().equals("")) {
                iv_thumb.setVisibility(View.GONE);
            } else {
                iv_thumb.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(knowledgeList.getUrl()).placeholder(R.drawable.fx_default).into(iv_thumb);

            // The click listener closes over this row's item, so rebinding a recycled holder
            // replaces it with the new item.
            cl_knowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (knowledgeClickListener!= null){
                        knowledgeClickListener.onKnowledgeClicked(knowledgeList);
                    }
                }
            });
        }
    }
    /**
     * Only one listener is held: a later call replaces the earlier one, and null turns click
     * reporting off.
     */
    public void setOnKnowledgeClickListener(OnKnowledgeClickListener l){
        this.knowledgeClickListener=l;
    }
    public interface OnKnowledgeClickListener{
        void onKnowledgeClicked(KnowledgeList knowledgeList);
    }
}
