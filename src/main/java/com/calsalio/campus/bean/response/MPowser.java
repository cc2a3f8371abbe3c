/*
 * Holds one integer field, P3BatteryPower, filled from a response.
 */
package com.calsalio.campus.bean.response;

public class MPowser {


    public int P3BatteryPower;




}
