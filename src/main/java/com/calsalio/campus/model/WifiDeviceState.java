package com.calsalio.campus.model;

/**
 * Steps of binding a Wi-Fi device, reported through onBindDeviceProcessListener.onStatus. The
 * order is part of the contract: ERROR is forwarded with its ordinal as the error code.
 */
public enum WifiDeviceState {
    NONE,
    ERROR,
    START_BIND,
    START_SCAN,
    BIND_SUCCESS
}
