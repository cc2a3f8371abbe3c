/*
 * Groups a list of BmiBean rows under a standard age and a sex value, both kept as Strings.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class BmiStandardBean {
    public String standardAge;
    /**
     * The field is spelled standardsex in lower case and is a String, while BMI.StandardSex uses
     * an int named standardSex. JSON for the two classes must therefore use different keys and
     * types.
     */
    public String standardsex;
    public List<BmiBean> standList;

    public String getStandardAge() {
        return standardAge;
    }

    public void setStandardAge(String standardAge) {
        this.standardAge = standardAge;
    }

    public String getStandardsex() {
        return standardsex;
    }

    public void setStandardsex(String standardsex) {
        this.standardsex = standardsex;
    }

    public List<BmiBean> getStandList() {
        return standList;
    }

    public void setStandList(List<BmiBean> standList) {
        this.standList = standList;
    }
}
