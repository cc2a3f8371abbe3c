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
         * All arguments must be non-null. The one-day request below takes one date.
         */
        void onActionGetStepsPeriod(@NonNull String studentId, @NonNull String startDate, @NonNull String endDate);

        void onActionGetStepsOneDay(@NonNull String studentId, @NonNull String date);
    }

    public void setActionCallback(ActionCallback actionCallback);
}
