/*
 * Serializable snapshot of mattress readings held in public int fields. The timestamp is split
 * across Year, Month, Date, Hour, Minute and Second, and every field is 0 until set.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;

public class Mattress implements Serializable {

    public int HeartRate;

    public int BreathRate;

    public int Year;

    public int Month;

    public int Date;

    public int Hour;

    public int Minute;

    public int Second;

    public int TurnOverTimes;

    public int HasAnybody;

    public int ActivityEnergy;

    public int BatteryPower;

    public int LinkStatus;
}
