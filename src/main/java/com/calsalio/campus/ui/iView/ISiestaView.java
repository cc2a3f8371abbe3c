package com.calsalio.campus.ui.iView;

import android.support.annotation.NonNull;

import com.calsalio.campus.bean.SiestaBean;

/**
 * 功能: 小睡界面接口类
 */

public interface ISiestaView extends BaseView {
    void setSiestaPeriod(SiestaBean.SiestaPeriod data);

    void setSleepInfoDay(SiestaBean.SleepInfoDay data);

    /**
     * Unlike success, failure carries a message String.
     */
    void loadFailed(String msg);

    interface ActionCallback {
        /**
         * All three arguments must be non-null. The one-day request below takes one date.
         */
        void onActionGetSiestaPeriod(@NonNull String studentId, @NonNull String startDate, @NonNull String endDate);

        void onActionGetSleepInfoDay(@NonNull String studentId, @NonNull String date);
    }

    void setActionCallback(ActionCallback actionCallback);
}
