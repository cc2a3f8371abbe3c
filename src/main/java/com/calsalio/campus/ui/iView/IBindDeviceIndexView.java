package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.BindDevBean;

/**
 * 功能: 手环绑定个人信息  接口类
 */

public interface IBindDeviceIndexView {
    /**
     * 绑定成功
     */
    void bindSuccess();

    /**
     * 绑定失败
     */
    void bindFailed(String message);
    /**
     * 请求失败
     */
    void requestFailed(String message);

    /**
     * 设置学校列表
     */
    void setSchoolOfBracelet(BindDevBean.SchoolInfo data);

    /**
     * 设置校园卡规则
     */
    void setValCardInfo(BindDevBean.ValCardInfo data);



}
