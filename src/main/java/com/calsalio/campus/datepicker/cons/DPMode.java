package com.calsalio.campus.datepicker.cons;

/**
 * How a date picker answers a tap on a day: SINGLE picks that one day and reports it; NONE (the
 * picker's mode until setMode is called) only shows the month.
 */
public enum DPMode {
    SINGLE, NONE
}
