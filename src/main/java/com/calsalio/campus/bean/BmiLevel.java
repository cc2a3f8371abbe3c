/*
 * Holds a BMI value with its level, and getBody gives the label for that level.
 */
package com.calsalio.campus.bean;

/**
 * 描述：bmi
 */
public class BmiLevel {
    public double bmi;
    public int bmiLevel;

    /**
     * Levels 0 to 3 each map to one label. Any other value, including a negative one, returns an
     * empty string.
     */
    public String getBody() {
        switch (bmiLevel) {
            case 0:
                return "偏瘦";
            case 1:
                return "标准";
            case 2:
                return "超重";
            case 3:
                return "肥胖";
        }
        return "";
    }
}
