package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;

/**
 * 收藏界面 view 接口
 */

public interface ICollectionView extends BaseView {
    /**
     * 更新收藏列表
     */
    void updateCollectionList(int id, int status);

    /**
     * 显示空界面
     */
    void showEmptyDataLayout(boolean flag);

    /**
     * 删除一项
     *
     * @param position
     */
    void deleteCollectionItem(int position);

    /**
     * Toast 显示内容
     *
     * @param msg
     */
    void showToastMessage(String msg);


    /***
     *
     * 收藏列表界面相应事件的回调方法
     *
     */
    interface ActionCallback {
        //下拉刷新列表
        void actionRefreshCollectionList();

        //加载更多
        boolean actionLoadMoreCollection();

        //点击知识列表界面
        void actionKnowledgeClicked(KnowledgeList knowledge);

        //点击左侧分类
        void actionCategoryClicked(KnowledgeCategory it);

        //删除收藏的知识
        void actionDeleteKnowledgeItem(int position);
    }

    /**
     * 设置相应事件回调
     *
     * @param callback
     */
    void setActionCallback(ActionCallback callback);

    /**
     * 更新类别列表
     */
    void updateCollectionCategory();
}
