/*
 * Contract for the water intake screen: daily and monthly data, intake amount, tip, state and text
 * color are pushed in separately.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.WaterAtTimes;
import com.calsalio.campus.bean.WaterTimeOfDay;

/**
 * 功能: 饮水界面接口
 */

public interface IWaterView extends BaseView {
    void setWaterTimeOfDay(WaterTimeOfDay bean);

    void setWaterDayOfMonth(WaterAtTimes bean);

    void setWaterIntake(String amount);

    void setWaterTip(String tip);

    void setWaterSate(int num);

    void setTextColor(int color);

    /**
     * Requests for water data by day or by month for one child and time string.
     */
    public interface ActionCallback {
        public void actionGetWaterByDay(String childId, String time);
        public void actionGetWaterByMonth(String childId, String time);
    }

    public void setActionCallback(ActionCallback actionCallback);
}
