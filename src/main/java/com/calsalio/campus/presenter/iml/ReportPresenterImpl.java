/*
 * Loads recipe data and recipe suggestions for a student on a date through ReportModelImpl. The
 * model reports back through updateRecipeData and updateSuggectData. getRecipeData shows a wait
 * indicator with empty text and starts both requests. Only the recipe callback hides that
 * indicator.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.SuggestDataBean;
import com.calsalio.campus.model.iml.ReportModelImpl;
import com.calsalio.campus.ui.iView.IRecipeView;

import java.util.List;

public class ReportPresenterImpl extends BasePresenterImpl<IRecipeView> implements ReportModelImpl.CallBackInterface{
    private ReportModelImpl model;
    /**
     * This private field shadows the inherited view, so every call in this class goes to the view
     * passed to the constructor.
     */
    private IRecipeView view;

    public ReportPresenterImpl(IRecipeView view){
        model=new ReportModelImpl();
        model.setCallBack(this);
        this.view=view;
    }

    @Override
    public void onCreate() {

    }

    public void getRecipeData(String studentId,String date){
        view.onShowWait("");
        model.getRecipeData(studentId,date);
        // Both requests are issued back to back. Their callbacks may arrive in either order, and
        // the wait indicator follows the recipe callback alone.
        model.getRecipeSuggestData(studentId,date);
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
    public void updateRecipeData(List<RecipeDataBean> dataBeans) {
        view.onHideWait();
        view.updateData(dataBeans);
    }

    @Override
    public void updateSuggectData(List<SuggestDataBean> suggestDataBeans) {
        view.updateSuggestData(suggestDataBeans);
    }
}
