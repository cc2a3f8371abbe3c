package com.calsalio.bind.logic.bean;

/**
 * A configuration value looked up by key (the AP password of a radio cast name).
 */
public class ParamValueBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
