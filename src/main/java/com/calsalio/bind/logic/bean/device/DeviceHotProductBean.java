package com.calsalio.bind.logic.bean.device;

/**
 * A featured product. No member of it is read in this program.
 */
public class DeviceHotProductBean {
}
