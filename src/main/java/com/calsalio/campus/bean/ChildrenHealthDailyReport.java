/*
 * Daily report that bundles a BaseDataBean of readings, an assessment string, a QuestionListBean
 * in measure and a list of AnalysisBean entries in interest. Each part is reached through a plain
 * getter and setter.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class ChildrenHealthDailyReport {

    /**
     * Any part missing from the source data stays null, so callers check it before reading nested
     * values.
     */
    private BaseDataBean baseData;
    private String assess;
    private QuestionListBean measure;
    private List<AnalysisBean> interest;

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
