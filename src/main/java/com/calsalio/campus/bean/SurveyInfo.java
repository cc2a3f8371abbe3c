/*
 * Describes one survey: its id, name, person count, description, question count, trigger
 * condition, repeat flag, closing title, closing description and tips, timestamps and state.
 * Fields are private behind plain accessors, and toString renders every field on one line.
 */
package com.calsalio.campus.bean;

public class SurveyInfo {

    private int surveyId;
    private String surveyName;
    private int surveyPerson;
    private String surveyDesc;
    private int surveyCount;// ： 题目数量
    /**
     * surveyCondition stays a raw string, and nothing in this class parses it, so callers decode
     * the JSON themselves.
     */
    private String surveyCondition;// ： 调查触发条件 JSON 字符串
    /**
     * The class applies no check here, so any int is stored as given. Only the value 0 has a
     * meaning documented in this class.
     */
    private int surveyRepeat;// ： 是否可重复提交标识（0 不可重复提交)
    private String surveyEndTitle;
    private String surveyEndDesc;
    private String surveyEndTips;
    /**
     * createDate and updateDate are kept as strings, with no parsing or format check in this
     * class.
     */
    private String createDate;
    private String updateDate;
    private int state;

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public int getSurveyPerson() {
        return surveyPerson;
    }

    public void setSurveyPerson(int surveyPerson) {
        this.surveyPerson = surveyPerson;
    }

    public String getSurveyDesc() {
        return surveyDesc;
    }

    public void setSurveyDesc(String surveyDesc) {
        this.surveyDesc = surveyDesc;
    }

    public int getSurveyCount() {
        return surveyCount;
    }

    public void setSurveyCount(int surveyCount) {
        this.surveyCount = surveyCount;
    }

    public String getSurveyCondition() {
        return surveyCondition;
    }

    public void setSurveyCondition(String surveyCondition) {
        this.surveyCondition = surveyCondition;
    }

    public int getSurveyRepeat() {
        return surveyRepeat;
    }

    public void setSurveyRepeat(int surveyRepeat) {
        this.surveyRepeat = surveyRepeat;
    }

    public String getSurveyEndTitle() {
        return surveyEndTitle;
    }

    public void setSurveyEndTitle(String surveyEndTitle) {
        this.surveyEndTitle = surveyEndTitle;
    }

    public String getSurveyEndDesc() {
        return surveyEndDesc;
    }

    public void setSurveyEndDesc(String surveyEndDesc) {
        this.surveyEndDesc = surveyEndDesc;
    }

    public String getSurveyEndTips() {
        return surveyEndTips;
    }

    public void setSurveyEndTips(String surveyEndTips) {
        this.surveyEndTips = surveyEndTips;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Builds the text with the fields in declaration order. String fields are wrapped in single
     * quotes, except surveyCondition, which prints bare. A null string prints as null inside the
     * quotes: surveyName null gives surveyName='null'. A new field must be added here too, or it
     * will be missing from the output.
     */
    @Override
    public String toString() {
        return "SurveyInfo{" +
                "surveyId=" + surveyId +
                ", surveyName='" + surveyName + '\'' +
                ", surveyPerson=" + surveyPerson +
                ", surveyDesc='" + surveyDesc + '\'' +
                ", surveyCount=" + surveyCount +
                ", surveyCondition=" + surveyCondition +
                ", surveyRepeat=" + surveyRepeat +
                ", surveyEndTitle='" + surveyEndTitle + '\'' +
                ", surveyEndDesc='" + surveyEndDesc + '\'' +
                ", surveyEndTips='" + surveyEndTips + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", state=" + state +
                '}';
    }
}
