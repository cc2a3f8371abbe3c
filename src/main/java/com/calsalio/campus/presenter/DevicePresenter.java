/*
 * Presenter for the device screen: loads device models, scans for and binds devices, and exposes
 * its DeviceApiService.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.api.DeviceApiService;
import com.calsalio.campus.ui.iView.DeviceView;

public interface DevicePresenter extends BasePresenter<DeviceView> {
     void getDevicesModel();

     void scanDevice();

     void bindDevice();

    DeviceApiService getApiService();
}
