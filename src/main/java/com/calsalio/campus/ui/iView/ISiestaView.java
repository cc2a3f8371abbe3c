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
         * All three arguments must be non-null. The one-day request below takes no dateType.
         */
        void onActionGetSiestaPeriod(@NonNull String dateType, @NonNull String date, @NonNull String childId);

        void onActionGetSleepInfoDay(@NonNull String date, @NonNull String childId);
    }

    void setActionCallback(ActionCallback actionCallback);
}
