/*
 * Presenter for questionnaire scales and banners on a ListView. Scale types and banners come back
 * through listeners. Scale pages, measurement details and banner counts return nothing here, so
 * their results go through the bound view.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.ScaleTypeBean;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.iView.ListView;

import java.util.List;

public interface QuestionPresenter extends BasePresenter<ListView> {
    void scaleType(onBaseResultListener<List<ScaleTypeBean>> listener);

    void measurementScales(int page, String studentDataId, String scaleType);

    void bannerCountByType(String bannerId);

    void getBannerList(onBaseResultListener<List<FindBannerBean>> listener);

    void measurementDetail(int measurementId);
}
