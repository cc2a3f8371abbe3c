/*
 * Stores one temperature reading with its source id and time string. From these it derives an
 * abnormal flag, a Date and display text.
 */
package com.calsalio.campus.bean;

import com.calsalio.campus.utils.EasyDateUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

public class Temperature implements Serializable {
    public String id;
    public double value;
    // 数据来源。1为温枪，2为耳温
    public int standardId;
    // 检查日期(创建时间)
    public String dataTime;


    public Temperature() {

    }

    public Temperature(int standardId, String dataTime) {
        this.standardId = standardId;
        this.dataTime = dataTime;
    }

    public Temperature(double value, int standardId, String dataTime) {
        this.value = value;
        this.standardId = standardId;
        this.dataTime = dataTime;
    }

    public int getStandardId() {
        return standardId;
    }

    public void setStandardId(int standardId) {
        this.standardId = standardId;
    }

    /**
     * 是否异常数据
     */
    public boolean isErrorValue() {
        // Only standardId 1 counts as normal. The value 2, the default 0 from the empty
        // constructor and any other value all return true.
        if (standardId == 1)
            return false;
        return true;
    }

    /**
     * 创建日期
     */
    public Date getCreateTime() {
        // Any parsing exception is swallowed and null is returned, so callers must handle null.
        try {
            return EasyDateUtils.parseDateUTC(dataTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {

        }
        return null;
    }

    public String formatVaule() {
        // Formats to one decimal place with at least one integer digit, so 36.57 becomes 36.6℃ and
        // 0.0 becomes 0.0℃.
        DecimalFormat format = new DecimalFormat("##0.0");
        return format.format(value) + "℃";
    }

}
