/*
 * Contract for the temperature screen: it receives a latest reading and a paged list of readings,
 * with load finished and failed signals.
 */
package com.calsalio.campus.ui.iView;

import android.support.annotation.NonNull;

import com.calsalio.campus.bean.Temperature;

import java.util.List;

/**
 * 功能: 体温界面接口
 */

public interface ITemperatureView extends BaseView {

    /**
     * Readings arrive as a list of lists, each inner list being one group of Temperature entries.
     */
    void setTemperatureList(@NonNull List<List<Temperature>> list);

    void setLatestTemperature(@NonNull Temperature temperature);

    void loadFinished();

    void loadFailed();

    interface ActionCallback {
        /**
         * All three arguments must be non-null.
         */
        void actionGetTemperatures(@NonNull String studentId, @NonNull String startDate, @NonNull String endDate);
        /**
         * Takes no arguments, so the paging position lives with the callback's implementer.
         */
        void actionLoadMore();
    }

    void setActionCallback(@NonNull ActionCallback actionCallback);
}
