/*
 * Shows a survey's first page with its name, question count and description, and starts the
 * questions. getPresenter builds SurveyPresenterImpl with this fragment and the base class's
 * handler. setSurveyInfo, setQuestionList and close are the public entry points that fill or
 * dismiss the screen. The start button opens the first question, the back arrow and the
 * enter-campus text both pop this fragment, and close() shows a toast and pops it.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.SurveyInfo;
import com.calsalio.campus.bean.SurveyQuestion;
import com.calsalio.campus.presenter.iml.SurveyPresenterImpl;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.List;

/**
 * @describe: 问卷第一页界面
 */

public class SurveyFragment extends BasePresenterFragment<SurveyPresenterImpl> {

    private GuideBar guideBar;
    private TextView tv_survey_name;
    private TextView tv_survey_count;
    private TextView tv_survey_desc;
    private TextView tv_enter_campus;
    private Button btn_start;

    /**
     * Null until setQuestionList is called; the start button treats null and empty the same way.
     */
    List<SurveyQuestion> questionList;
    private SurveyInfo surveyInfo;

    public static SurveyFragment newInstance(){
        return new SurveyFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_survey;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        tv_survey_name = (TextView) container.findViewById(R.id.tv_survey_name);
        tv_survey_count = (TextView) container.findViewById(R.id.tv_survey_count);
        tv_survey_desc = (TextView) container.findViewById(R.id.tv_survey_desc);
        tv_enter_campus = (TextView) container.findViewById(R.id.tv_enter_campus);
        btn_start = (Button) container.findViewById(R.id.btn_start);
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        tv_enter_campus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first question is opened here; a missing or empty list shows a toast
                // instead.
                if (questionList != null && questionList.size() != 0) {
                    SurveyQuestion question = questionList.get(0);
                    // Appending the question id to the class name gives each question fragment a
                    // distinct tag, even though all of them share one class.
                    FragmentManagerHelper.getInstance().addFragment(SurveyFragment.this,
                            SurveyQuestionFragment.newInstance(question),
                            SurveyQuestionFragment.class.getCanonicalName() + question.getQuestionId());
                } else {
                    ToastUtils.show(getContext(), "当前没有问卷题目");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected SurveyPresenterImpl getPresenter() {
        return new SurveyPresenterImpl(this, getHandler());
    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        // Checking isShow first lets onHideWait be called when no dialog is open.
        if (WaittingDialog.isShow()) {
            WaittingDialog.dismiss();
        }
    }

    /**
     * Writes straight into the TextViews, so it must only be called after initView has run; the
     * count follows a fixed label.
     */
    public void setSurveyInfo(SurveyInfo surveyInfo) {
        tv_survey_name.setText(surveyInfo.getSurveyName());
        tv_survey_count.setText("题目数量：" + surveyInfo.getSurveyCount());
        tv_survey_desc.setText(surveyInfo.getSurveyDesc());
    }

    /**
     * Stores the list that the start button reads; nothing is shown until the user presses start.
     */
    public void setQuestionList(List<SurveyQuestion> questionList) {
        this.questionList = questionList;
    }

    /**
     * Shows a no-survey toast and then pops this fragment off the back stack.
     */
    public void close() {
        ToastUtils.show(getContext(), "暂无问卷！");
        getFragmentManager().popBackStack();
    }
}
