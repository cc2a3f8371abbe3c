package com.calsalio.campus.bean;

/**
 * One help entry of /v1/app/cms/help/getHelp; content is HTML.
 */
public class CommonProblemDetailBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
