package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;

import java.util.List;

/**
 * The answers of one survey question as tappable chips. Question type 1 takes a single answer, so
 * a tap selects that answer and clears the others; any other type (2) lets each answer be toggled
 * on and off. The selection is kept on the AnswerItems themselves, which the caller submits.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    /** Question type with exactly one answer. */
    private static final int TYPE_SINGLE = 1;

    private Context mContext;
    private List<AnswerItem> answerList;
    private int questionType;

    public AnswerAdapter(Context context) {
        this.mContext = context;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setAnswerList(List<AnswerItem> answerList) {
        this.answerList = answerList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AnswerItem item = answerList.get(position);
        holder.tvAnswer.setText(item.getSelectedName());
        holder.tvAnswer.setSelected(item.isSelected());
        if (item.isSelected()) {
            holder.tvAnswer.setBackgroundResource(R.drawable.shape_answer_item_bg_checked);
            holder.tvAnswer.setTextColor(mContext.getResources().getColor(R.color.C5W));
        } else {
            holder.tvAnswer.setBackgroundResource(R.drawable.shape_answer_item_bg_normal);
            holder.tvAnswer.setTextColor(mContext.getResources().getColor(R.color.C3));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                AnswerItem clicked = answerList.get(pos);
                if (questionType == TYPE_SINGLE) {
                    for (AnswerItem answer : answerList) {
                        answer.setSelected(answer == clicked);
                    }
                } else {
                    clicked.setSelected(!clicked.isSelected());
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return answerList == null ? 0 : answerList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAnswer;

        ViewHolder(View itemView) {
            super(itemView);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
        }
    }

    /**
     * One answer of a question: its id and text, the question it belongs to and that question's
     * type, and whether the user chose it. For time (4) and text (3) questions a single item holds
     * the typed or picked answer in selectedName.
     */
    public static class AnswerItem {
        private int selectId;
        private String selectedName;
        private int questionId;
        private int questionType;
        private boolean selected;

        public AnswerItem() {
        }

        public AnswerItem(int selectId, String selectName, int questionId, int questionType) {
            this.selectId = selectId;
            this.selectedName = selectName;
            this.questionId = questionId;
            this.questionType = questionType;
        }

        public int getSelectId() {
            return selectId;
        }

        public String getSelectedName() {
            return selectedName;
        }

        public void setSelectedName(String selectedName) {
            this.selectedName = selectedName;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
