package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * The feedback screen's parts; FeedBackModel sends the text and the contact.
 */
public interface FeedBackContract {

    interface Model {
        Observable<ApiResult> feedback(String text, String contacts);
    }
}
