package com.calsalio.campus.datepicker.bizs.languages;

/**
 * English titles of the date picker.
 */
public class EN extends DPLManager {
    @Override
    public String[] titleMonth() {
        return new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    }

    @Override
    public String[] titleWeek() {
        return new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    }

    @Override
    public String titleBC() {
        return "B.C.";
    }

    @Override
    public String titleEnsure() {
        return "Ok";
    }
}
