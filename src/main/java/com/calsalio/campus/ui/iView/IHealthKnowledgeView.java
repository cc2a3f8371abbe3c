/*
 * Contract for the health knowledge screen: banner, knowledge list, category list and empty layout
 * are updated here, and taps go back through an ActionCallback.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;

import java.util.List;

/**
 * 健康知识界面接口
 */

public interface IHealthKnowledgeView extends BaseView{

    /**
     * 显示空界面
     */
    void showEmptyDataLayout(boolean flag);


    /**
     * 更新知识Banner
     * @param lists
     */
    void updateBannerData(List<FindBannerBean>lists);

    /**
     * 更新知识列表
     *
     * @param page 上拉加载需要的页
     * @param type 刷新列表or加载更多
     */
    void updateKnowledgeList(int page, int type);


    /**
     * Takes no data, so the category content must already be held by the implementation.
     */
    void updateKnowledgeCategory();

    /**
     * Click handlers for categories and knowledge items, registered through setActionCallback.
     */
    interface ActionCallback {
        public void onCategoryClicked(KnowledgeCategory it);

        public void onKnowledgeClicked(KnowledgeList li);
    }

    void setActionCallback(ActionCallback actionCallback);
}
