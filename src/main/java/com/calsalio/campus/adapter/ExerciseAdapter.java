package com.calsalio.campus.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.List;

/**
 * Rows of the exercise month list: the day ("MM月dd日") and that day's steps ("8000步").
 */
public class ExerciseAdapter extends DayValueAdapter<StepBean> {

    public ExerciseAdapter(Context context, List<StepBean> datas) {
        super(context, datas, R.layout.item_exercise, R.id.tv_exercise_date, R.id.tv_exercise_steps);
    }

    @Override
    protected void bind(StepBean step, TextView tvDate, TextView tvSteps) {
        String day = EasyDateUtils.formatDate(EasyDateUtils.parseDateString(step.getDate(), "yyyy-MM-dd"), "MM月dd日");
        tvDate.setText(day.isEmpty() && step.getDate() != null ? step.getDate() : day);
        tvSteps.setText((int) step.getValue() + "步");
    }
}
