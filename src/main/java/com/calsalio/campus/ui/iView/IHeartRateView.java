package com.calsalio.campus.ui.iView;

import android.support.annotation.NonNull;

import com.calsalio.campus.bean.HeartRateRecordInfo;

import java.util.List;

/**
 * 功能: 心率界面接口
 */

public interface IHeartRateView extends BaseView {
    /**
     * The heart rate summary must not be null.
     */
    void setHeartRateInfo(@NonNull HeartRateRecordInfo.HeartRate heartRate);

    /**
     * The record list must not be null.
     */
    void setHeartRateList(@NonNull List<HeartRateRecordInfo.HeartRateRecord> list);

    void loadFinished();

    void loadFailed();

    void setNoData();

    /**
     * Only the info request takes an argument, a non-null student id; loading more takes none.
     */
    interface ActionCallback {
        void actionGetHeartRateInfo(@NonNull String studentId);

        void actionLoadMore();
    }

    /**
     * The callback must not be null.
     */
    void setActionCallback(@NonNull ActionCallback actionCallback);

}
