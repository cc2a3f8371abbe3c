package com.calsalio.campus.model.listener;

import com.calsalio.campus.bean.Device;
import com.calsalio.campus.model.WifiDeviceState;

/*
* 绑定设备回调监听
* */
public interface onBindDeviceProcessListener {
    //进度
    void onProgress(int totalCount, int curCount);

    //状态
    void onStatus(WifiDeviceState state, String msg);

    //成功
    void onSuccess(Device device);

    //失败
    void onFailed(int code,String msg);
}
