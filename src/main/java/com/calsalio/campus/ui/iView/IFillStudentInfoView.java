package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.BindDevBean;

import java.util.List;

/**
 * 功能: 录入学生信息 开始使用页面  接口类
 */

public interface IFillStudentInfoView {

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
     * 设置班级
     */
    void setClassList(List<BindDevBean.ClassInfo> data);


}
