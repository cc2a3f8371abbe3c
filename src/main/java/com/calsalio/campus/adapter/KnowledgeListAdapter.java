/*
 * Shows knowledge articles as cards with a title, summary, source, capped read count and a
 * thumbnail loaded by Glide, and reports the tapped card's item to OnKnowledgeClickListener. Every
 * bind goes through the holder's bindHolder, which also replaces the card's click listener so it
 * refers to the item now shown.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.KnowledgeList;

import java.util.List;

public class KnowledgeListAdapter extends RecyclerView.Adapter<KnowledgeListAdapter.KnowledgeListViewHolder> {

    /**
     * Held by reference; setKnowledgeLists swaps it and redraws every card.
     */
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

    public KnowledgeListAdapter(Context context, List<KnowledgeList> knowledgeLists) {
        this.context = context;
        this.knowledgeLists = knowledgeLists;
    }

    @Override
    public KnowledgeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's.
        return new KnowledgeListViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_knowledge_list, parent, false));
    }

    @Override
    public void onBindViewHolder(KnowledgeListViewHolder holder, int position) {
        holder.bindHolder(knowledgeLists.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return knowledgeLists == null ? 0 : knowledgeLists.size();
    }

    public void setOnKnowledgeClickListener(OnKnowledgeClickListener knowledgeClickListener) {
        this.knowledgeClickListener = knowledgeClickListener;
    }

    public interface OnKnowledgeClickListener {
        void onKnowledgeClicked(KnowledgeList knowledge);
    }

    class KnowledgeListViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout cl_knowledge;
        private TextView tv_title, tv_summary, tv_source, tv_read;
        private ImageView iv_thumb;

        KnowledgeListViewHolder(View itemView) {
            super(itemView);
            cl_knowledge = itemView.findViewById(R.id.cl_knowledge);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_summary = itemView.findViewById(R.id.tv_summary);
            tv_source = itemView.findViewById(R.id.tv_source);
            tv_read = itemView.findViewById(R.id.tv_read);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
        }

        void bindHolder(final KnowledgeList knowledge) {
            tv_title.setText(knowledge.getContentName());
            tv_summary.setText(knowledge.getContentIntroduction());
            // A fixed label prefix is put in front of the source value.
            tv_source.setText("来源：" + knowledge.getSource());
            int read = knowledge.getViews();
            String readText;
            // Counts below 100000 are shown as they are: 99999 reads "阅读 99999", while 100000 or
            // more reads "阅读 100000+".
            if (read < 100000) {
                readText = "阅读 " + read;
            } else {
                readText = "阅读 100000+";
            }
            tv_read.setText(readText);
            // The placeholder image shows until the thumbnail has loaded.
            Glide.with(context).load(knowledge.getUrl()).placeholder(R.mipmap.girl_small).into(iv_thumb);
            // Replaced on each bind so a recycled card reports the item it currently shows, not an
            // earlier one.
            cl_knowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing until a listener is set.
                    if (knowledgeClickListener != null) {
                        knowledgeClickListener.onKnowledgeClicked(knowledge);
                    }
                }
            });
        }
    }

}
