/*
 * Daily report container that groups a growth index, a BaseDataBean, a list of AnalysisBean
 * entries, an assessment text and one QuestionListBean. Each accessor passes its value straight
 * through with no validation.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class DailyReportBean {
    /**
     * Defaults to 0 when never set, which cannot be told apart from a real index of 0.
     */
    private int healthGrowthIndex;
    private BaseDataBean baseData;
    private List<AnalysisBean> interest;
    private String assess;
    /**
     * Holds one QuestionListBean object, not a collection of them.
     */
    private QuestionListBean measure;

    public int getHealthGrowthIndex() {
        return healthGrowthIndex;
    }

    public void setHealthGrowthIndex(int healthGrowthIndex) {
        this.healthGrowthIndex = healthGrowthIndex;
    }

    public BaseDataBean getBaseData() {
        return baseData;
    }

    public void setBaseData(BaseDataBean baseData) {
        this.baseData = baseData;
    }

    public List<AnalysisBean> getInterest() {
        return interest;
    }

    public void setInterest(List<AnalysisBean> interest) {
        this.interest = interest;
    }

    public String getAssess() {
        return assess;
    }

    public void setAssess(String assess) {
        this.assess = assess;
    }

    public QuestionListBean getMeasure() {
        return measure;
    }

    public void setMeasure(QuestionListBean measure) {
        this.measure = measure;
    }
}
