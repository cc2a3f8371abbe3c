package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.Device;

import java.util.List;

/**
 * 扫描设备 数据view 接口
 */

public interface DeviceView extends BaseView {

    /**
     * 更新扫描设备 UI
     *
     * @param list
     */
    void updateScanedDeviceList(List<Device> list);

    /**
     * 更新已绑定 UI
     *
     * @param list
     */
    void updateBindedDeviceList(List<Device> list);


    /**
     * Called as a scan runs; the progress arrives as a plain int.
     */
    void updateScanDeviceProgress(int progrogress);

    /**
     * Takes no data, unlike the scanned and bound list updates.
     */
    void updateRefreshView();

}
