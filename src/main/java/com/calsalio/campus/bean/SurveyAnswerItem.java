/*
 * Records one answer to a survey question as the question id plus the chosen options, given both
 * as an id string and as a name string.
 */
package com.calsalio.campus.bean;

public class SurveyAnswerItem {
    private int questionId;
    private String selectIds;
    private String selectName;

    public SurveyAnswerItem() {
    }

    /**
     * The full constructor fills all three fields at once. The empty one leaves questionId 0 and
     * both strings null until the setters are called.
     */
    public SurveyAnswerItem(int questionId, String selectIds, String selectName) {
        this.questionId = questionId;
        this.selectIds = selectIds;
        this.selectName = selectName;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(String selectIds) {
        this.selectIds = selectIds;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

}
