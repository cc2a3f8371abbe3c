/*
 * Presenter for the collection screen: onCreate registers itself as the view's action callback and
 * the model's data callback, then asks KnowledgeModelImpl for the collection list. User actions
 * (refresh, load more, delete) go straight to the model, and the model reports back through the
 * DataCallback methods, which forward each result to the view. No lists are held here; the getters
 * return the model's lists.
 */
package com.calsalio.campus.presenter.iml;

import android.os.Handler;

import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;
import com.calsalio.campus.model.iml.KnowledgeModelImpl;
import com.calsalio.campus.ui.iView.ICollectionView;

import java.util.List;

/**
 * 用以处理 我的收藏 的Presenter，接口的实现
 */
public class CollectionPresenterImpl extends BasePresenterImpl<ICollectionView> implements ICollectionView.ActionCallback
        , KnowledgeModelImpl.DataCallback {

    /**
     * Handler supplied by the creator; it is used only to post the empty-state change onto the
     * handler's thread.
     */
    private Handler mHandler;
    private KnowledgeModelImpl model = new KnowledgeModelImpl();

    public CollectionPresenterImpl(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onCreate() {
        // Both callbacks are set before the first fetch, so the model has a callback to report
        // that fetch's results to.
        view.setActionCallback(this);
        model.setDataCallback(this);

        model.getCollectionList();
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
    public void actionRefreshCollectionList() {
        model.getCollectionList();
    }

    @Override
    public boolean actionLoadMoreCollection() {
        // The model's boolean result is handed back to the view unchanged.
        return model.getMoreCollectionList();
    }

    @Override
    public void actionDeleteKnowledgeItem(int position) {
        model.deleteKnowledgeItem(position);
    }

    @Override
    public void onCategoryUpdate() {
        view.updateCollectionCategory();
    }

    @Override
    public void onKnowledgeListUpdate(final int positionStart, final int itemCount) {
        view.updateCollectionList(positionStart, itemCount);
    }

    @Override
    public void onEmptyKnowledgeList(final boolean empty) {
        // Posted through the handler, so the empty layout toggles on the handler's thread; the
        // other callbacks here call the view directly on the caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showEmptyDataLayout(empty);
            }
        });
    }

    @Override
    public void onLikeOrCollection(boolean isLike) {
        // The toast reads "取消收藏成功" when isLike is true and "取消收藏失败" otherwise.
        view.showToastMessage("取消收藏" + (isLike ? "成功" : "失败"));
    }

    @Override
    public void onDeleteKnowledgeItem(int position) {
        view.deleteCollectionItem(position);
    }

    @Override
    public void actionCategoryClicked(KnowledgeCategory category) {

    }

    @Override
    public void actionKnowledgeClicked(KnowledgeList item) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    public List<KnowledgeCategory> getCategoryList() {
        return model.getCategoryList();
    }


    public List<KnowledgeList> getKnowledgeLists() {
        return model.getKnowledgeLists();
    }

    @Override
    public void updateBanner(List<FindBannerBean> list) {

    }
}
