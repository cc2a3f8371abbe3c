/*
 * Loads a student's sleep data through a ListModelImpl: the dates that have records, chart data, a
 * report, a month summary and one day's summary. The first three subscribe to the model and post
 * their results through fragment.getHandler() to SleepView methods. They hide the wait indicator
 * on both outcomes, and the chart and report loaders also end the refresh state on both outcomes.
 * The last two hand their results straight to a caller's listener from inside the subscription
 * action, without posting to the handler.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.SleepChartData;
import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.StudentSleepBean;
import com.calsalio.campus.bean.response.TimeDate;
import com.calsalio.campus.model.iml.ListModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SleepPresenter;
import com.calsalio.campus.ui.iView.SleepView;
import com.calsalio.campus.utils.ToastUtils;

import java.util.List;

import rx.functions.Action1;

public class SleepPresenterIml extends BasePresenterImpl<SleepView> implements SleepPresenter {
    /**
     * Package-private and created per presenter; each request subscribes to it afresh and no
     * subscription is kept.
     */
    ListModelImpl model = new ListModelImpl();


    /**
     * Unlike the chart and report loaders, neither outcome here calls updateRefleshView, so a
     * refresh started alongside this request is not ended by it.
     */
    @Override
    public void getHasDateTime(String studentid,String date) {
        model.getSleepHasDate(studentid,date).subscribe(
                new Action1<ApiResult<List<TimeDate>>>() {
                    @Override
                    public void call(ApiResult<List<TimeDate>> dataApiResult) {
                        // The list is taken from the response before posting so the Runnable can
                        // capture it as final; it is passed to the view unchecked.
                        final List<TimeDate> dates = dataApiResult.getData();
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                view.updateHasDataTime(dates);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {

                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();

                                // The same error text choice used throughout: network_error when
                                // there is no connection, otherwise the throwable's message.
                                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                                } else {
                                    ToastUtils.show(mContext, throwable.getMessage());
                                }
                            }
                        });

                    }
                });
    }

    /**
     * flag is handed to the model unchanged; this presenter does not interpret it.
     */
    @Override
    public void getSleepDate(String studentId, String date, int flag) {
        model.getSleepData(studentId, date, flag).subscribe(
                new Action1<ApiResult<SleepChartData>>() {
                    @Override
                    public void call(ApiResult<SleepChartData> dataApiResult) {
                        final SleepChartData sleepData = dataApiResult.getData();
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                // updateRefleshView comes before the data update and is also
                                // called on failure, so the view leaves its refresh state whatever
                                // the outcome.
                                view.updateRefleshView();
                                view.updateSleepData(sleepData);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {

                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                view.updateRefleshView();
                                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                                } else {
                                    ToastUtils.show(mContext, throwable.getMessage());
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Mirrors getSleepDate with the same studentId, date and flag, but delivers a SleepReportData
     * to view.updateSleepReport.
     */
    @Override
    public void getSleepReport(String studentId, String date, int flag) {
        model.getSleepReport(studentId, date, flag).subscribe(
                new Action1<ApiResult<SleepReportData>>() {
                    @Override
                    public void call(ApiResult<SleepReportData> dataApiResult) {
                        final SleepReportData sleepData = dataApiResult.getData();
                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                view.updateRefleshView();
                                view.updateSleepReport(sleepData);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {

                        fragment.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onHideWait();
                                view.updateRefleshView();
                                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                                } else {
                                    ToastUtils.show(mContext, throwable.getMessage());
                                }
                            }
                        });

                    }
                });
    }

    /**
     * The listener is called from inside the subscription action, on whatever thread the model's
     * observable delivers on, not through the fragment's handler.
     */
    @Override
    public void getSleepMonthDate(String studentId, String startDate, String endDate, final onBaseResultListener<List<SleepMonthDateBean>> listener) {
        model.getSleepMonthDate(studentId,startDate,endDate).subscribe(
                new Action1<ApiResult<List<SleepMonthDateBean>>>() {
                    @Override
                    public void call(ApiResult<List<SleepMonthDateBean>> listApiResult) {
                        listener.onSuccess(listApiResult.getData());
                    }
                }, new Action1<Throwable>() {
                    // The failure action has an empty body: errors are dropped, no toast is shown
                    // and the listener hears nothing.
                    @Override
                    public void call(final Throwable throwable) {

                    }
                });

    }

    /**
     * Takes date before studentId, the reverse of the other methods here, and passes them to the
     * model in that same order.
     */
    @Override
    public void getStudentSleep(String date, String studentId, final onBaseResultListener<StudentSleepBean> listener) {
        // Same threading as getSleepMonthDate: the listener is called directly; errors reach
        // listener.onError.
        model.getStudentSleep(date,studentId).subscribe(new Action1<ApiResult<StudentSleepBean>>() {

                    @Override
                    public void call(ApiResult<StudentSleepBean> listApiResult) {
                        listener.onSuccess(listApiResult.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Every failure reports -1 as the code, whatever the throwable's type.
                        listener.onError(-1, throwable.getMessage());
                    }
                });
    }

    /**
     * Empty lifecycle hooks; because subscriptions are not stored, none is cancelled when the
     * screen goes away.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
