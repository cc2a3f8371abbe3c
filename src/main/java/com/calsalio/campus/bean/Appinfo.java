/*
 * Serializable holder for an app's id, names, descriptions and two icon values, the type that
 * getAppInfo returns.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;

public class Appinfo implements Serializable {
    public int appId;
    public String appName;
    public String appIconHigh;
    public String appDesc;
    public String appIconLow;
    public String appEngDesc;
    public String appEngName;
}
