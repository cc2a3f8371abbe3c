/*
 * Eye-test result whose JSON keys date, leftVision and rightVision map to fields through Gson
 * @SerializedName.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;
import com.calsalio.campus.utils.EasyDateUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

public class Eyesight implements Serializable {

    public String id;
    @SerializedName("date")
    private String createTime;
    @SerializedName("leftVision")
    public double leftValue;
    @SerializedName("rightVision")
    public double rightValue;

    public int standardId; //视力健康程度(1:正常;2:近视;3:重度近视;)

    /**
     * True for every standardId other than 1, including the default 0 when the value was never
     * set.
     */
    public boolean isErrorValue() {
        return 1 != standardId;
    }

    public String formatLeftVaule() {
        // The pattern "##0.0" gives one decimal and at least one integer digit, so 4.96 becomes
        // "5.0" and 0 becomes "0.0". The decimal separator follows the default locale.
        DecimalFormat decimalFormat=new DecimalFormat("##0.0");
        String output = decimalFormat.format(leftValue);
        return output;
    }

    public String formatRightVaule() {
        DecimalFormat decimalFormat=new DecimalFormat("##0.0");
        String output = decimalFormat.format(rightValue);
        return output;
    }

    /**
     * Parses the raw "date" string as yyyy-MM-dd, for example "2016-03-10", and returns null if
     * parsing throws.
     */
    public Date getCreateTime() {
        try {
            return EasyDateUtils.parseDateString(createTime, "yyyy-MM-dd");
        } catch (Exception e) {
            return null;
        }
    }
}
