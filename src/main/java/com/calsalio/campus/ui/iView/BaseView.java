package com.calsalio.campus.ui.iView;

/**
 * ui层view 接口的基类
 */

public interface BaseView {
    /**
     * 显示等待层
     *
     * @param text 提示语
     */
    void onShowWait(String text);

    /**
     * 隐藏等待层
     */
    void onHideWait();

}
