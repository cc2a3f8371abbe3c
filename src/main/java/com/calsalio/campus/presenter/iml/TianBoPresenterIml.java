/*
 * Loads a URL and an advertisement for TianBoView through TianBoModelImpl and passes each result
 * to the view. The URL request uses a listener callback and calls the view directly. The
 * advertisement request subscribes to an observable and posts its view updates through the
 * fragment's handler.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.response.TianBoUrl;
import com.calsalio.campus.model.iml.TianBoModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.TianBoPresenter;
import com.calsalio.campus.ui.iView.TianBoView;

import rx.functions.Action1;

public class TianBoPresenterIml extends BasePresenterImpl<TianBoView> implements TianBoPresenter {
    private TianBoModelImpl model;

    public TianBoPresenterIml() {
        // Each presenter builds its own model instance.
        model = new TianBoModelImpl();
    }

    @Override
    public void getTianBoUrl() {

        model.getTianBoUrl(new onBaseResultListener<TianBoUrl>() {
            @Override
            public void onSuccess(TianBoUrl baseResp) {
                view.updataUrl(baseResp);
            }

            @Override
            public void onError(int code, String msg) {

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

    @Override
    public void getAdvertise(int position) {
        // position is handed to the model unchanged.
        model.getAdvertise(position).subscribe(new Action1<ApiResult<Advertise>>() {
            @Override
            public void call(ApiResult<Advertise> listApiResult) {
                // The result code is not checked; whatever data the result carries, including
                // null, goes to the view.
                final Advertise advertise = listApiResult.getData();
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateRefreshView(true);
                        view.updataAdUrl(advertise);
                    }
                });

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateRefreshView(false);
                        // After the failed refresh is reported, the view receives null in place of
                        // an advertisement.
                        view.updataAdUrl(null);
                    }
                });

            }

        });
    }
}
