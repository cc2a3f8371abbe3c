/*
 * Binds QuestionListBean entries to RecyclerView rows with a cover image, a title, an end-time
 * line and, for measured entries, a measured-on line. Each date line takes a yyyy-MM-dd string
 * from the bean, parses it, formats it back, and places it into a string resource template.
 * setData replaces the list and addData appends to it. A tap on the row's layout goes to the
 * OnItemClickListener along with that row's bean.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.QuestionListBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.EasyDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    private Context context;
    private List<QuestionListBean> datas;
    private OnItemClickListener mListener;

    public QuestionAdapter(Context context, List<QuestionListBean> datas, OnItemClickListener mListener) {
        this.context = context;
        this.datas = datas;
        this.mListener = mListener;
    }

    @Override
    public QuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_list, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final QuestionAdapter.ViewHolder holder, final int position) {
        final QuestionListBean questionListBean = datas.get(position);
        // Only an isMeasured value of 1 shows the measured line. Otherwise the view is made
        // INVISIBLE, so it still takes up its space in the row.
        if (questionListBean.getIsMeasured() == 1) {
            holder.testedTv.setVisibility(View.VISIBLE);
            String testedTxt = null;
            try {
                // Parsing and then formatting with the same pattern rewrites the string in
                // zero-padded yyyy-MM-dd form and drops any text after the date. On a
                // ParseException the stack trace is printed and testedTxt stays null, which is
                // what the TextView receives.
                testedTxt = String.format(context.getResources().getString(R.string.tested_string)
                , EasyDateUtils.formatDate(new SimpleDateFormat("yyyy-MM-dd").parse(questionListBean.getMeasureTime())
                        , "yyyy-MM-dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.testedTv.setText(testedTxt);
        } else {
            holder.testedTv.setVisibility(View.INVISIBLE);
        }
        holder.titleTv.setText(questionListBean.getManageInfoName());
        // A null URL is replaced by an empty Uri, so setImageURI is called on every bind.
        if (questionListBean.getImageUrl() != null) {
            holder.bgcIv.setImageURI(Uri.parse(questionListBean.getImageUrl()));
        } else {
            holder.bgcIv.setImageURI(Uri.parse(""));
        }
        String timeTxt = null;
        try {
            timeTxt = String.format(context.getResources().getString(R.string.time_string)
                    , EasyDateUtils.formatDate(new SimpleDateFormat("yyyy-MM-dd").parse(questionListBean.getEndTime())
                            , "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.timeTv.setText(timeTxt);

        holder.svLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured when the row is bound, so the click reports the item that
                // row was showing.
                mListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, position, questionListBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void setData(List<QuestionListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. Otherwise the entries are appended in place to the held list,
     * which is created if absent, and every row is refreshed, not only the new range.
     */
    public void addData(List<QuestionListBean> addDatas) {
        if (addDatas != null) {
            if (datas == null) {
                datas = new ArrayList<>();
            }

            datas.addAll(addDatas);

            notifyDataSetChanged();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView bgcIv;
        private TextView titleTv;
        private TextView testedTv;
        private TextView timeTv;
        private RelativeLayout svLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            bgcIv = (SimpleDraweeView) itemView.findViewById(R.id.question_sv);
            titleTv = (TextView) itemView.findViewById(R.id.question_title_tv);
            testedTv = (TextView) itemView.findViewById(R.id.tested_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            svLayout = itemView.findViewById(R.id.sv_layout);
        }
    }


}
