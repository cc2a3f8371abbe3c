/*
 * Shows one survey question and collects its answer for a listener. newInstance puts the question
 * into the arguments, and initData reads it back and picks a layout by question type: type 4 shows
 * a sleep/wake clock, type 3 a free-text field, and any other type a RecyclerView of choices.
 * Every path builds answerList, which the next button hands to OnNextClickListener once a check
 * for that type passes. For types 3 and 4 that list holds only mTimeAnswerItem, which the text
 * field or the clock callback fills in. The presenter calls back doSurveyQuestion or doneSurvey to
 * push the next question's fragment or the done screen.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.AnswerAdapter;
import com.calsalio.campus.bean.SurveyQuestion;
import com.calsalio.campus.presenter.iml.SurveyQuestionPresenterImpl;
import com.calsalio.campus.ui.iView.ISurveyQuestionView;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.AlarmClockView;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionFragment extends BasePresenterFragment<SurveyQuestionPresenterImpl> implements ISurveyQuestionView {
    public static final String ARG_SURVEY_QUESTION = "surveyQuestion";
    private SurveyQuestion surveyQuestion;

    private GuideBar guideBar;
    private TextView tv_question_body;
    private RecyclerView rv_answer;
    private Button btn_next;
    private ConstraintLayout cl_time;
    private TextView tv_sleep_time;
    private TextView tv_awake_time;
    private AlarmClockView alarmClock;

    private AnswerAdapter answerAdapter;
    /**
     * The list passed to the listener: one entry per choice for choice questions, or the single
     * mTimeAnswerItem for types 3 and 4.
     */
    private List<AnswerAdapter.AnswerItem> answerList;
    private EditText et_fill;

    private OnNextClickListener onNextClickListener;
    /**
     * The single answer item for time (4) and text (3) questions; choice questions never assign
     * it.
     */
    private AnswerAdapter.AnswerItem mTimeAnswerItem;

    /**
     * The question travels as a Serializable argument under ARG_SURVEY_QUESTION, the same key
     * initData reads it from.
     */
    public static SurveyQuestionFragment newInstance(SurveyQuestion surveyQuestion) {
        SurveyQuestionFragment fragment = new SurveyQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding the activity and this view lets the presenter call doSurveyQuestion and
        // doneSurvey on this fragment.
        presenter.bindView(getActivity(), this);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_survey_question;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = container.findViewById(R.id.guideBar);
        tv_question_body = (TextView) container.findViewById(R.id.tv_question_body);
        rv_answer = (RecyclerView) container.findViewById(R.id.rv_answer);
        btn_next = (Button) container.findViewById(R.id.btn_next);
        cl_time = (ConstraintLayout) container.findViewById(R.id.cl_time);
        alarmClock = (AlarmClockView) container.findViewById(R.id.alarmClock);
        tv_sleep_time = (TextView) container.findViewById(R.id.tv_sleep_time);
        tv_awake_time = (TextView) container.findViewById(R.id.tv_awake_time);
        et_fill = (EditText) container.findViewById(R.id.et_fill);
        // Both special panels start hidden, and initData reveals at most one of them for the
        // question type.
        cl_time.setVisibility(View.GONE);
        et_fill.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable(ARG_SURVEY_QUESTION);
        }
        answerAdapter = new AnswerAdapter(getActivity());
        // initData relies on the arguments holding a question, as newInstance sets them up to.
        int questionType = surveyQuestion.getQuestionType();
        if (questionType == 4) {
            cl_time.setVisibility(View.VISIBLE);
            rv_answer.setVisibility(View.GONE);
            mTimeAnswerItem = new AnswerAdapter.AnswerItem();
            mTimeAnswerItem.setQuestionId(surveyQuestion.getQuestionId());
            mTimeAnswerItem.setQuestionType(surveyQuestion.getQuestionType());
            // The default uses the same "sleep,wake,minutes" form that the clock callback writes,
            // and 21:00 to 07:00 is 600 minutes. A user who never touches the clock therefore
            // submits this value.
            mTimeAnswerItem.setSelectedName("21:00,07:00,600");
            answerList = new ArrayList<>();
            answerList.add(mTimeAnswerItem);
        } else if(questionType == 3){
            et_fill.setVisibility(View.VISIBLE);
            rv_answer.setVisibility(View.GONE);
            mTimeAnswerItem = new AnswerAdapter.AnswerItem();
            mTimeAnswerItem.setQuestionId(surveyQuestion.getQuestionId());
            mTimeAnswerItem.setQuestionType(surveyQuestion.getQuestionType());
            answerList = new ArrayList<>();
            answerList.add(mTimeAnswerItem);
        }else{
            List<SurveyQuestion.AnswerItem> list = surveyQuestion.getList();
            int size = list.size();
            answerList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                SurveyQuestion.AnswerItem answerItem = list.get(i);
                answerList.add(new AnswerAdapter.AnswerItem(answerItem.getSelectId(), answerItem.getSelectName(), answerItem.getQuestionId(), questionType));
            }
            answerAdapter.setQuestionType(questionType);
            answerAdapter.setAnswerList(answerList);
            // Up to four choices use one column and five or more use two, so six choices give a
            // two-column grid.
            rv_answer.setLayoutManager(new StaggeredGridLayoutManager(size <= 4 ? 1 : 2, StaggeredGridLayoutManager.VERTICAL));
            rv_answer.setAdapter(answerAdapter);
        }

        tv_question_body.setText(surveyQuestion.getQuestionBody());
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the presenter to delete any answer stored for this question id, then
                // pops this fragment.
                presenter.deleteSurveyAnswer(surveyQuestion.getQuestionId());
                getFragmentManager().popBackStack();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time questions need no check, since mTimeAnswerItem already holds the default or
                // the value from the clock.
                if(surveyQuestion.getQuestionType() == 4){
                    onNextClickListener.onNextClicked(surveyQuestion.getQuestionType(), answerList);
                }else if(surveyQuestion.getQuestionType() == 3){
                    String content = et_fill.getText().toString();
                    // A text answer needs at least two characters, so "a" or an empty field shows
                    // the toast and stays on the question.
                    if(TextUtils.isEmpty(content) || content.length() < 2){
                        ToastUtils.show(getActivity(), "请输入您的答案后在继续下一题！");
                    }else{
                        mTimeAnswerItem.setSelectedName(content);
                        onNextClickListener.onNextClicked(surveyQuestion.getQuestionType(), answerList);
                    }
                }else{
                    // The whole list, selected and unselected items alike, is passed as soon as
                    // any item is found selected. If none is selected, the loop ends and the toast
                    // below is shown.
                    for (AnswerAdapter.AnswerItem answerItem : answerList) {
                        if(answerItem.isSelected()){
                            onNextClickListener.onNextClicked(surveyQuestion.getQuestionType(), answerList);
                            return;
                        }
                    }
                    ToastUtils.show(getActivity(), "请做出选择后在继续下一题！");
                }
            }
        });

        alarmClock.setTimeCallBackListener(new AlarmClockView.TimeCallBackListener() {
            @Override
            public void timeTo(int[] sleep, int[] awake, boolean hasSet) {
                // The clock reports sleep and awake as {hour, minute} arrays.
                int sleepHour = sleep[0];
                int sleepMinute = sleep[1];

                int wakeHour = awake[0];
                int wakeMinute = awake[1];


                // Parts are zero-padded, so hour 7 and minute 5 give "07:05".
                String sleepTime  = intToStr(sleep[0]) + ":" + intToStr(sleep[1]);
                String wakeTime = intToStr(awake[0]) + ":" + intToStr(awake[1]);
                tv_sleep_time.setText("入睡时间: " + sleepTime);
                tv_awake_time.setText("起床时间: " + wakeTime);

                // sleep duration in minutes, counted from the sleep time to the wake time, across midnight when needed
                int minutes = (wakeHour - sleepHour) * 60 + wakeMinute - sleepMinute;
                if (minutes <= 0) minutes += 24 * 60;
                // Example: 23:30 to 06:15 gives (6 - 23) * 60 + 15 - 30 = -1035, plus 1440 = 405
                // minutes, stored as "23:30,06:15,405".
                mTimeAnswerItem.setSelectedName(sleepTime + "," + wakeTime + "," + minutes);
            }
        });

    }

    @Override
    protected SurveyQuestionPresenterImpl getPresenter() {
        return SurveyQuestionPresenterImpl.getInstance();
    }

    @Override
    public void onShowWait(String tipMessage) {

    }

    @Override
    public void onHideWait() {

    }

    @Override
    public void doSurveyQuestion(SurveyQuestion questionResultBean) {
        // Adding the question id to the tag gives each question's fragment its own tag.
        FragmentManagerHelper.getInstance().addFragment(this, SurveyQuestionFragment.newInstance(questionResultBean), SurveyQuestionFragment.class.getCanonicalName() + questionResultBean.getQuestionId());
    }

    @Override
    public void doneSurvey() {
        FragmentManagerHelper.getInstance().addFragment(this, SurveyDoneFragment.newInstance(), SurveyDoneFragment.class.getCanonicalName());
    }

    /**
     * Pads to at least two digits, so 9 gives "09" and 12 stays "12".
     */
    private String intToStr(int number) {
        String format = String.format("%02d", number);
        return format.toString();
    }

    public void setOnNextClickListener(OnNextClickListener listener) {
        this.onNextClickListener = listener;
    }

    /**
     * Implemented by the host to receive the question type and answerList when the user moves on.
     */
    public interface OnNextClickListener {
        void onNextClicked(int questionType, List<AnswerAdapter.AnswerItem> answerList);
    }
}
