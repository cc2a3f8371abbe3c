/*
 * Fetches a URL, and advertisements of a given type, for the TianBoView.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.ui.iView.TianBoView;

/*
* 天波接口控制器类
* */
public interface TianBoPresenter extends BasePresenter<TianBoView> {
    void getTianBoUrl();

    void getAdvertise(int type);

}
