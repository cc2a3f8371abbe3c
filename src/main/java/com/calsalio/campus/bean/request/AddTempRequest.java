package com.calsalio.campus.bean.request;

/**
 * JSON "data" of C/parent/inputStepAndTemp: {"step", "temp", "beizhu"}; beizhu is the note.
 */
public class AddTempRequest {
    public String step;
    public String temp;
    public String beizhu;

    public AddTempRequest(String step, String temp, String beizhu) {
        this.step = step;
        this.temp = temp;
        this.beizhu = beizhu;
    }
}
