package com.calsalio.campus.bean;

/**
 * A point of C/parent/getChildrenHeightAndWeightListByDateType. key is the x label; value is the child's
 * own series and value1, value2, value4, value5 the reference curves; values are numeric text or null.
 */
public class HeightWeightBean {
    private String key;
    private String value;
    private String value1;
    private String value2;
    private String value4;
    private String value5;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public String getValue5() {
        return value5;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }
}
