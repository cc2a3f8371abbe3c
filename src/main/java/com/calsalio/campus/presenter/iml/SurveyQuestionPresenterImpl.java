/*
 * Drives a survey one question at a time. When the question fragment reports a Next click, it
 * turns the adapter's answer items into one SurveyAnswerItem and saves it through SurveyModelImpl.
 * It then either shows the next question or ends the survey and submits the answers. One presenter
 * instance is shared through getInstance(). onCreate casts the inherited fragment to
 * SurveyQuestionFragment to register itself as the click listener, so that fragment must be of
 * that type.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.campus.adapter.AnswerAdapter;
import com.calsalio.campus.bean.SurveyAnswerItem;
import com.calsalio.campus.bean.SurveyQuestion;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.ui.fragment.SurveyQuestionFragment;
import com.calsalio.campus.ui.iView.ISurveyQuestionView;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionPresenterImpl extends BasePresenterImpl<ISurveyQuestionView> implements SurveyQuestionFragment.OnNextClickListener {

    /**
     * Created lazily by getInstance() and held in a static field that nothing here clears, so its
     * inherited view and fragment fields are shared by every caller.
     */
    private static SurveyQuestionPresenterImpl ourInstance = null;

    private SurveyModelImpl model;

    public static SurveyQuestionPresenterImpl getInstance() {
        if (ourInstance == null) {
            // The lock is taken on SurveyModelImpl.class; the second null check inside it stops
            // two threads that both passed the first check from creating two instances.
            synchronized (SurveyModelImpl.class) {
                if (ourInstance == null) {
                    ourInstance = new SurveyQuestionPresenterImpl();
                }
            }
        }
        return ourInstance;
    }

    private SurveyQuestionPresenterImpl() {
        // 获取model实例
        this.model = SurveyModelImpl.getInstance();
    }

    public List<SurveyQuestion> getSurveyQuestionList() {
        return model.getSurveyQuestionList();
    }

    public void deleteSurveyAnswer(int questionId) {
        model.deleteSurveyAnswer(questionId);
    }

    @Override
    public void onCreate() {
        // 接口赋值
        ((SurveyQuestionFragment)fragment).setOnNextClickListener(this);
    }

    /**
     * 点击下一步处理
     *
     * @param questionType 当前的问题类型
     * @param answerLists  答案列表
     */
    @Override
    public void onNextClicked(int questionType, List<AnswerAdapter.AnswerItem> answerLists) {
        SurveyAnswerItem curAnswerItem;
        // Types 3 and 4 use only the first item's selected name with an empty select-id string, so
        // answerLists must hold at least one item for them; all other types join every selected
        // item.
        if (questionType == 4 || questionType == 3) {
            // 只取第一个条目的答案
            AnswerAdapter.AnswerItem item = answerLists.get(0);
            curAnswerItem = new SurveyAnswerItem(item.getQuestionId(), "", item.getSelectedName());
        } else {
            // 拼接所有选中条目
            int questionId = 0;
            StringBuilder selectIdsSb = new StringBuilder();
            StringBuilder answerNamesSb = new StringBuilder();
            List<Integer> selectIds = new ArrayList<>();
            List<String> answerNames = new ArrayList<>();
            for (int i = 0; i < answerLists.size(); i++) {
                AnswerAdapter.AnswerItem item = answerLists.get(i);
                if (item.isSelected()) {
                    // 选中了该项
                    questionId = item.getQuestionId();
                    selectIds.add(item.getSelectId());
                    answerNames.add(item.getSelectedName());
                }
            }
            // Example: selected items with ids 2 and 5 named "A" and "B" give "2,5" and "A,B".
            for (int i = 0; i < selectIds.size(); i++) {
                if (i > 0) selectIdsSb.append(",");
                selectIdsSb.append(selectIds.get(i));
            }
            for (int i = 0; i < answerNames.size(); i++) {
                if (i > 0) answerNamesSb.append(",");
                answerNamesSb.append(answerNames.get(i));
            }
            curAnswerItem = new SurveyAnswerItem(questionId, selectIdsSb.toString(), answerNamesSb.toString());
        }

        // 保存答案
        model.saveSurveyAnswerItem(curAnswerItem);
        // 获取下一个问题
        SurveyQuestion surveyQuestion = model.getNextQuestion();
        // The answer is saved before getNextQuestion is asked, and on the last question doneSurvey
        // is called before the answers are submitted.
        if (surveyQuestion != null) {
            // 还有问题，显示下一问题
            view.doSurveyQuestion(surveyQuestion);
        } else {
            // 没有问题了，问卷调查结束了
            view.doneSurvey();

            // 提交问卷调查答案
            model.submitSurveyResult();
        }
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
