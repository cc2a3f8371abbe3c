/*
 * Requests paged questionnaire-scale lists, a scale detail, scale types, banners and a banner
 * count through QuestionModelImpl. The paged list follows the same pattern as other list
 * presenters: it sets isLoading, clears it in both callbacks, and posts view updates on the
 * fragment's handler. Scale types and banners are handed to caller-supplied listeners. The detail
 * and banner-count requests discard successful results. Errors from the list and detail requests
 * toast a network or exception message, while the other calls stay silent or pass null.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.QuestionDetailsBean;
import com.calsalio.campus.bean.QuestionListBean;
import com.calsalio.campus.bean.ScaleTypeBean;
import com.calsalio.campus.model.iml.QuestionModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.QuestionPresenter;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.ToastUtils;

import java.util.List;

import rx.functions.Action1;

public class QuestionPresenterIml extends BasePresenterImpl<ListView> implements QuestionPresenter {
    QuestionModelImpl model = QuestionModelImpl.newInstance();

    @Override
    public void measurementScales(final int page, String studentDataId, String scaleType) {
        isLoading = true;
        // page, studentDataId and scaleType go to the model unchanged; page is also echoed back to
        // the view so it knows which page the result belongs to.
        model.measurementScales(page, studentDataId, scaleType).subscribe(new Action1<ApiResult<BaseListData<QuestionListBean>>>() {
            @Override
            public void call(ApiResult<BaseListData<QuestionListBean>> listDataApiResult) {
                final BaseListData data = listDataApiResult.getData();
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        // A missing payload or list still produces an update, with null, for the
                        // requested page.
                        if (data != null && data.list != null) {
                            view.updateList(page, data.list);
                        }else {
                            view.updateList(page, null);
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isLoading = false;
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // false marks the refresh as failed, where success passes true.
                        view.updateRefreshView(false);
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

    @Override
    public void measurementDetail(int id) {

        // The int id is turned into a string by concatenation, for example 42 becomes "42". A
        // successful response is ignored, and only errors have any effect.
        model.measurementDetail(""+id).subscribe(new Action1<ApiResult<QuestionDetailsBean>>() {
            @Override
            public void call(ApiResult<QuestionDetailsBean> questionBeanApiResult) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_error));
                } else {
                    ToastUtils.show(mContext, e.getMessage());
                }
            }
        });

    }
    @Override
    public void scaleType(final onBaseResultListener<List<ScaleTypeBean>> listener){
        model.scaleType().subscribe(new Action1<ApiResult<List<ScaleTypeBean>>>() {
            @Override
            public void call(ApiResult<List<ScaleTypeBean>> listApiResult) {
                // The data is passed on without checking the result code. On error the listener is
                // never called, so a caller waiting on it receives nothing.
                listener.onSuccess(listApiResult.getData());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
            }
        });
    }

    @Override
    public void getBannerList(final onBaseResultListener<List<FindBannerBean>> listener){
        model.getBannerList().subscribe(new Action1<ApiResult<List<FindBannerBean>>>() {
            @Override
            public void call(ApiResult<List<FindBannerBean>> listApiResult) {
                // Only code 0 counts as success. Any other code, and any error below, hands null
                // to onSuccess, so the listener must handle a null list.
                if (listApiResult.getCode()==0)
                    listener.onSuccess(listApiResult.getData());
                else
                    listener.onSuccess(null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                listener.onSuccess(null);
            }
        });
    }


    @Override
    public void bannerCountByType(String bannerId) {
        // Fire-and-forget: both the response and any error are dropped.
        model._bannerCountByType(bannerId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apiResult) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
