/*
 * One scored item of a questionnaire result: the info name, a number and a scale description text.
 * The getters and setters pass these values through unchanged.
 */
package com.calsalio.campus.bean;

public class QuestionDetailsBean {
    private String manageInfoName;
    /**
     * Defaults to 0 when never set.
     */
    private int number;
    private String scaleDescription;

    public String getManageInfoName() {
        return manageInfoName;
    }

    public void setManageInfoName(String manageInfoName) {
        this.manageInfoName = manageInfoName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getScaleDescription() {
        return scaleDescription;
    }

    public void setScaleDescription(String scaleDescription) {
        this.scaleDescription = scaleDescription;
    }
}
