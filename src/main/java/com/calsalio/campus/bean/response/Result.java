/*
 * Error code and message read from the JSON keys err_code and err_msg; BaseData extends it.
 */
package com.calsalio.campus.bean.response;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("err_code")
    public int errCode;

    @SerializedName("err_msg")
    public String errMessage;
}
