/*
 * Contract for a survey screen that shows one question at a time and is told when the survey is
 * done.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.SurveyQuestion;

public interface ISurveyQuestionView extends BaseView {

    void doSurveyQuestion(SurveyQuestion bean);
    void doneSurvey();

}
