/*
 * Contract for the interest area screen, which shows interest durations and a suggestion text and
 * reports load failure; requests are made through ActionCallback.
 */
package com.calsalio.campus.ui.iView;

import android.support.annotation.NonNull;

import com.calsalio.campus.bean.RecordInterestData;

import java.util.List;

/**
 * 功能: 兴趣领域界面接口
 */

public interface IInterestAreaView extends BaseView {

    /**
     * Receives one InterestDuration entry per interest; the list must not be null.
     */
    void setInterestData(@NonNull List<RecordInterestData.InterestDuration> list);

    void setSuggestion(@NonNull String suggestion);

    void loadFailed();

    /**
     * Handler the view calls to ask for interest data for one student on one date.
     */
    interface ActionCallback {
        /**
         * Both studentId and date are passed as non-null Strings.
         */
        void actionGetInterestData(@NonNull String studentId, @NonNull String date);
    }

    void setActionCallback(ActionCallback actionCallback);
}
