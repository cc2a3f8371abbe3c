/*
 * Presenter for the health knowledge screen that keeps three query filters (prefect, confi,
 * studentDataId) and passes them to KnowledgeModelImpl when fetching the knowledge list. onCreate
 * only registers callbacks; loadKnowledgeList, refreshKnowledgeList, loadMoreKnowledgeList and
 * getBannerData start the fetches. Category, list and empty-state callbacks are posted through the
 * handler before touching the view, and a list update also clears the inherited isLoading flag.
 */
package com.calsalio.campus.presenter.iml;

import android.os.Handler;

import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;
import com.calsalio.campus.model.iml.KnowledgeModelImpl;
import com.calsalio.campus.ui.iView.IHealthKnowledgeView;

import java.util.List;

/**
 * 健康知识的Presenter，接口的实现
 */
public class HealthKnowledgePresenterImpl extends BasePresenterImpl<IHealthKnowledgeView>
        implements IHealthKnowledgeView.ActionCallback, KnowledgeModelImpl.DataCallback {

    private Handler mHandler;
    private KnowledgeModelImpl model = new KnowledgeModelImpl();
    /**
     * Default filter values that stay in use until a setter replaces them; both are passed to each
     * getKnowledgeList call.
     */
    private String prefect = "2";
    private String confi = "";


    public String getConfi() {
        return confi;
    }

    /**
     * model.setPageNumber() is called before the refresh, so the new query runs after the model's
     * paging state has been updated.
     */
    public void setConfi(String confi) {
        this.confi = confi;
        model.setPageNumber();
        refreshKnowledgeList();
    }

    public String getStudentDataId() {
        return studentDataId;
    }

    /**
     * Unlike the other two filter setters, this one does not refetch; the new id is used on the
     * next fetch.
     */
    public void setStudentDataId(String studentDataId) {
        this.studentDataId = studentDataId;
    }

    private String studentDataId = ""; //学生主键

    public HealthKnowledgePresenterImpl(Handler handler) {
        mHandler = handler;
    }

    public String getPrefect() {
        return prefect;
    }

    public void setPrefect(String preConfi) {
        this.prefect = preConfi;
        model.setPageNumber();
        refreshKnowledgeList();
    }

    @Override
    public void onCreate() {
        // Only callbacks are registered; the fetch methods below should be called afterwards so
        // their results reach the view.
        view.setActionCallback(this);
        model.setDataCallback(this);

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCategoryUpdate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.updateKnowledgeCategory();
            }
        });
    }

    @Override
    public void onKnowledgeListUpdate(final int positionStart, final int itemcount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.updateKnowledgeList(positionStart, itemcount);
                // Cleared inside the posted runnable, so the flag stays set until the view has
                // applied the update.
                isLoading = false;
            }
        });
    }

    @Override
    public void onDeleteKnowledgeItem(int i) {

    }

    @Override
    public void onEmptyKnowledgeList(final boolean isEmpty) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showEmptyDataLayout(isEmpty);
            }
        });
    }

    @Override
    public void updateBanner(List<FindBannerBean> list) {
        // Unlike the other view updates here, this one calls the view directly without posting to
        // the handler.
        view.updateBannerData(list);
    }

    @Override
    public void onCategoryClicked(KnowledgeCategory category) {
        model.getKnowledgeList(category, prefect, confi, studentDataId);
    }


    @Override
    public void onKnowledgeClicked(KnowledgeList item) {

    }

    @Override
    public void onLikeOrCollection(boolean isLike) {

    }

    @Override
    public void setLoading(boolean isLoading) {
        // Writes the inherited isLoading field, which is also reset to false after each posted
        // list update.
        this.isLoading = isLoading;
    }

    public List<KnowledgeCategory> getCategoryList() {
        return model.getCategoryList();
    }

    public List<KnowledgeList> getKnowledgeLists() {
        return model.getKnowledgeLists();
    }

    public void loadKnowledgeList() {
        // Requests categories and the list together; refreshKnowledgeList repeats only the list
        // request.
        model.getKnowledgeCategory();
        model.getKnowledgeList(prefect, confi, studentDataId);
    }

    public void refreshKnowledgeList() {
        model.getKnowledgeList(prefect, confi, studentDataId);
    }

    public boolean loadMoreKnowledgeList() {
        // The next page is requested without passing the filters again, so it relies on state the
        // model already holds.
        return model.getMoreKnowledgeList();
    }

    public void getBannerData() {
        model.getBannerList();
    }

    public void bannerCountByType(String id) {
        //广告点击次数
        model.bannerCountByType(id);
    }

}
