/*
 * Contract for the cloud comparison record screen: one ActionCallback request for a student fills
 * sport, heart, interest, sleep, temperature, recipe, attendance, body and water sections, each
 * through its own setter.
 */
package com.calsalio.campus.ui.iView;

import android.support.annotation.NonNull;

import com.calsalio.campus.bean.RecordPage;

import java.util.List;

/**
 * 功能: 云端对比记录界面接口
 */

public interface IRecordView extends BaseView {

    void setSportInfo(RecordPage.SportInfo data);

    void setHeartInfo(RecordPage.HeartInfo data);

    void setInterestInfo(RecordPage.InterestInfo data);

    /**
     * Takes RecordPage.InterestInfo, the same type as setInterestInfo.
     */
    void setSleepInfo(RecordPage.InterestInfo data);

    void setTemperatureInfo(RecordPage.TemperatureInfo data);

    void setRecipeInfo(List<RecordPage.RecipeInfo> lists);

    void setAttendenceInfo(RecordPage.AttendenceInfo data);

    void setBodyInfo(RecordPage.BodyInfo data);

    void setWaterInfo(RecordPage.WaterInfo data);

    /**
     * Takes no message, so the view alone decides what to show on failure.
     */
    void loadFailed();

    interface ActionCallback {
        /**
         * The student id must not be null.
         */
        void actionGetRecordData(@NonNull String studentId);
    }

    void setActionCallback(ActionCallback actionCallback);
}
