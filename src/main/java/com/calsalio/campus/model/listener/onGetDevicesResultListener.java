/*
 * Callback for a device-list request: the devices on success, or an error code and message.
 */
package com.calsalio.campus.model.listener;

import com.calsalio.campus.bean.Device;

import java.util.List;

public interface onGetDevicesResultListener {
    void onSuccess(List<Device> devices);
    void onError(int code,String msg);
}
