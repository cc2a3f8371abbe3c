/*
 * Sends user feedback text and a contact string to the feedback endpoint. It builds the request
 * parameters through a chained merger and returns the API Observable with the shared scheduler
 * transformer applied.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.api.FeedbackApi;

import rx.Observable;

public class FeedBackModel extends BaseRetrofit<FeedbackApi> implements FeedBackContract.Model {

    @Override
    public Observable<ApiResult> feedback(String text,String contacts) {
        String feedbackUrl = "/v1/app/cms/feedback/add";
        setProgressMessage(activity, "", feedbackUrl);
        // The same path string is used both as the request URL and in setPath on the parameter
        // builder, so changing one means changing both; source is always sent as 1.
        Observable<ApiResult> observable = api.feedback(feedbackUrl, new HetParamsMerge().add("source","1")
                .add("contact", contacts).add("content",text).setPath(feedbackUrl).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
        return observable;
    }
}
