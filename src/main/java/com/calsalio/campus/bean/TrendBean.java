package com.calsalio.campus.bean;

/**
 * A row of the paged C/parent/getHealthGrowth list. No member of it is read in this program.
 */
public class TrendBean {
}
