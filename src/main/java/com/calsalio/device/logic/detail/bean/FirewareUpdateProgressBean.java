package com.calsalio.device.logic.detail.bean;

/**
 * The reply of /v1/device/upgrade/progress. No member of it is read in this program.
 */
public class FirewareUpdateProgressBean {
}
