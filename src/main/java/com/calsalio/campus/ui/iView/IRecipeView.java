/*
 * Contract for the recipe screen, which receives recipe data and suggestion data as separate
 * lists.
 */
package com.calsalio.campus.ui.iView;

import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.SuggestDataBean;

import java.util.List;

/**
 * 功能: 配方推荐界面接口
 */

public interface IRecipeView extends BaseView {

    void updateData(List<RecipeDataBean> list);

    void updateSuggestData(List<SuggestDataBean> list);
}
