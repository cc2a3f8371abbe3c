/*
 * Shows a RecyclerView list of monthly reports, one card per MonthlyReportList with a lead number,
 * a title and a creation time. onBindViewHolder hands each item to its holder's bindHolder, which
 * fills the text views and wires the card click to the listener stored through
 * setOnReportClickListener. The listener is read at click time, so setting it after binding still
 * takes effect.
 */
package com.calsalio.campus.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.MonthlyReportList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MonthlyReportAdapter extends RecyclerView.Adapter<MonthlyReportAdapter.ReportViewHolder> {

    /**
     * Held by reference and never copied or changed here, so callers must notify the adapter after
     * changing the list.
     */
    private List<MonthlyReportList> data;
    private OnReportClickListener mReportClickListener;

    public MonthlyReportAdapter(@NotNull List<MonthlyReportList> reports) {
        data = reports;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monthly_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        holder.bindHolder(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {

        private CardView card_report;
        private TextView tv_lead, tv_title, tv_time;

        ReportViewHolder(View itemView) {
            super(itemView);
            card_report = itemView.findViewById(R.id.card_report);
            tv_lead = itemView.findViewById(R.id.tv_lead);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        void bindHolder(final MonthlyReportList report) {

            String createTimeStr = report.getCreateTime();
            // Takes the second dot-separated field of createTime as a number and subtracts one, so
            // a field of "05" shows "4". A time without a dot, or with a non-numeric second field,
            // throws during binding.
            String month = String.valueOf(Integer.parseInt(createTimeStr.split("\\.")[1])-1);
            tv_lead.setText(month);
            tv_title.setText(report.getTitle());
            tv_time.setText(createTimeStr);
            card_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReportClickListener != null) {
                        mReportClickListener.onReportClick(report);
                    }
                }
            });
        }
    }

    public void setOnReportClickListener(OnReportClickListener reportClickListener) {
        mReportClickListener = reportClickListener;
    }

    public interface OnReportClickListener {
        void onReportClick(MonthlyReportList bean);
    }
}
