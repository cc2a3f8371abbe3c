/*
 * Contract for a message screen whose list holds Device entries and which can refresh its view.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.Device;

import java.util.List;

public interface MessageView extends BaseView {

    void updateMessageList(List<Device> list);
    void updateRefreshView();

}
