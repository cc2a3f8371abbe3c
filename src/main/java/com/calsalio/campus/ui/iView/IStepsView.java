package com.calsalio.campus.ui.iView;

import android.support.annotation.NonNull;

import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.bean.StepsOneDay;

import java.util.List;

/**
 * 功能: 运动明细界面 接口类
 */

public interface IStepsView extends BaseView {

    /**
     * The period result arrives as a list of StepBean, one object per entry.
     */
    void setStepsPeriod(List<StepBean> list);

    void setStepsOneDay(StepsOneDay data);

    void loadFailed();

    interface ActionCallback {
        /**
         * All arguments must be non-null. The one-day request below takes no dateType.
         */
        void onActionGetStepsPeriod(@NonNull String dateType, @NonNull String date, @NonNull String childId);

        void onActionGetStepsOneDay(@NonNull String date, @NonNull String childId);
    }

    public void setActionCallback(ActionCallback actionCallback);
}
