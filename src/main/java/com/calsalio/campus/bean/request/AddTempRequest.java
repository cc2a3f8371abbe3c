package com.calsalio.campus.bean.request;

/**
 * JSON "data" of C/parent/inputStepAndTemp: {"date", "time", "value"}. The entry screens (FragmentInputstep,
 * FragmentInputtemp) pass the picked day ("yyyy-MM-dd"), the time ("HH:mm:ss") and the steps or temperature, in
 * that order, into the presenter's step, temp and beizhu.
 */
public class AddTempRequest {
    public String date;
    public String time;
    public String value;

    public AddTempRequest(String date, String time, String value) {
        this.date = date;
        this.time = time;
        this.value = value;
    }
}
