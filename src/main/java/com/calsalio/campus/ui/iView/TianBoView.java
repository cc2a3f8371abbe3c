package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.response.TianBoUrl;

/**
 * 天波 view 接口
 */

public interface TianBoView extends BaseView {
    /**
     * 更新呼吸率，心率，声音的url
     *
     * @param bean
     */
    void updataUrl(TianBoUrl bean);

    /**
     * 更新广告UI
     *
     * @param bean
     */
    void updataAdUrl(Advertise bean);

    /**
     * The flag tells whether more data can still be loaded.
     */
    void updateRefreshView(boolean hasMoreData);
}
