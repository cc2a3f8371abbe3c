package com.calsalio.campus.bean;

/**
 * A row of the paged help list (/v1/app/cms//help/getHelpList).
 */
public class HelpBean {
    private int faqId;
    private String title;

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
