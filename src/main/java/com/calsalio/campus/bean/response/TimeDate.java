/*
 * Wraps a single date-time string, dataTime, taken from a response.
 */
package com.calsalio.campus.bean.response;

public class TimeDate {
    public String dataTime;
}
