/*
 * Shows one student's recipe for a chosen day, plus a grid of suggested ingredients. initView
 * reads the student id, wires a vertical list to RecipeAdapter and a five-column grid to
 * SuggestDataAdapter, and sets currentDate and its display string; onActivityCreated then requests
 * data through getData. Tapping the date label opens a DateSelectDialog. A pick replaces
 * currentDate and requests again, but only when the network is available and the day is not in the
 * future. currentDate and currentDateString must change together, since getData shows one and
 * sends the other. Results arrive through updateData and updateSuggestData, which switch between
 * empty and content views.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.RecipeAdapter;
import com.calsalio.campus.adapter.SuggestDataAdapter;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.IngredienBean;
import com.calsalio.campus.bean.SuggestDataBean;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.presenter.iml.ReportPresenterImpl;
import com.calsalio.campus.ui.iView.IRecipeView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentRecipe extends BasePresenterFragment<ReportPresenterImpl> implements IRecipeView {


    GuideBar guideBar;

    /**
     * The student id travels in the arguments bundle under "studentid", which initView reads back
     * with an empty-string default if it is absent.
     */
    public static FragmentRecipe newInstance(String studentId) {
        Bundle bundle = new Bundle();
        FragmentRecipe childReportFrag = new FragmentRecipe();
        bundle.putString("studentid", studentId);
        childReportFrag.setArguments(bundle);
        return childReportFrag;
    }

    private RecyclerView recipe_recylcerview;

    private RecipeAdapter recipeAdapter;
    private SuggestDataAdapter vegetableItemAdapter;

    private LinearLayout wancan_layout;
    private RecyclerView wancan_recylcerview;
    LinearLayout recipe_empty_layout;

    DateSelectDialog dateSelectDialog;

    private TextView recipe_date_tv;

    /**
     * Set from the arguments in initView; it is an empty string when newInstance was not used or
     * stored no id.
     */
    String studentId;

    @Override
    protected void initView(LayoutInflater fragmentInflater, ViewGroup findViewById, Bundle savedInstanceState) {
        studentId = getArguments().getString("studentid", "");

        guideBar = (GuideBar) findViewById.findViewById(R.id.guideBar);
        // 获取recylcerview对象
        recipe_recylcerview = (RecyclerView) findViewById.findViewById(R.id.recipe_recylcerview);
        recipe_empty_layout = (LinearLayout) findViewById.findViewById(R.id.recipe_empty_layout);
        recipe_date_tv = (TextView) findViewById.findViewById(R.id.recipe_date_tv);

        // Asks for an offset of 0 days from now, so the first request is for the current day.
        currentDate = EasyDateUtils.addDayOfYear(new Date(), 0) ;
        // This pattern is for display only; requests use yyyy-MM-dd, which getData builds
        // separately from currentDate.
        currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy年MM月dd日");

        // 创建一个线性布局管理器
        LinearLayoutManager linearManager = new LinearLayoutManager(getActivity());

        linearManager.setOrientation(OrientationHelper.VERTICAL);

        // Both adapters start with null data and are filled later through their setters when
        // results arrive.
        recipeAdapter = new RecipeAdapter(getActivity(), null);

        recipe_recylcerview.setLayoutManager(linearManager);

        recipe_recylcerview.setAdapter(recipeAdapter);

        wancan_layout = (LinearLayout) findViewById.findViewById(R.id.wancan_layout);
        wancan_recylcerview = (RecyclerView) findViewById.findViewById(R.id.wancan_recylcerview);

        // Five columns, so the flattened ingredient list built in updateSuggestData wraps every
        // five items.
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 5);

        wancan_recylcerview.setLayoutManager(gridManager);

        vegetableItemAdapter = new SuggestDataAdapter(getActivity(), null);
        wancan_recylcerview.setAdapter(vegetableItemAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on initView having already set recipe_date_tv, currentDate and currentDateString,
        // which getData reads; without them it would hit null fields.
        getData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        recipe_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and seeded with currentDate, so it opens on
                // the day currently shown.
                dateSelectDialog = new DateSelectDialog(getActivity());

                dateSelectDialog.setShowToday(false);
                dateSelectDialog.setSelectDate(currentDate);
                dateSelectDialog.setListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        // The pick can arrive after the fragment has left its activity; returning
                        // here avoids touching views or getActivity() then.
                        if (recipe_date_tv == null || isDetached()) return;

                        // Checked before currentDate changes, so without a network the shown day
                        // and its label stay as they were.
                        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                            return;
                        }

                        Date sDate = EasyDateUtils.parseDateString(date, "yyyy-MM-dd");

                        // The yyyy-MM-dd pattern carries no time of day, so today's date compares
                        // at or before now and is accepted, while tomorrow or later goes to the
                        // else branch.
                        if (sDate.compareTo(new Date()) <= 0) {

                            // Both date fields are updated before getData so the label and the
                            // request refer to the same day.
                            currentDate = sDate;
                            currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy年MM月dd日");

                            getData();
                        } else {
                            // 不允许选择今天之后的日期
                            ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                        }
                    }
                }, new DateSelectDialog.onDateChangeListener() {
                    // Changes reported before a final pick are ignored; only onDatePicked acts.
                    @Override
                    public void onChange(String date) {

                    }
                });
                dateSelectDialog.showView(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recipe;
    }

    @Override
    protected ReportPresenterImpl getPresenter() {
        // The presenter is given this fragment as its view, which is the IRecipeView whose
        // updateData and updateSuggestData receive results.
        return new ReportPresenterImpl(this);
    }

    Date currentDate;
    String currentDateString;

    @Override
    public void onShowWait(String msg) {

    }

    @Override
    public void onHideWait() {

    }

    @Override
    public void updateData(List<RecipeDataBean> mRecipeDataBeanList) {
        // Null and empty are treated alike: the empty layout replaces the list.
        if (mRecipeDataBeanList == null || mRecipeDataBeanList.size() == 0) {
            recipe_empty_layout.setVisibility(View.VISIBLE);
            recipe_recylcerview.setVisibility(View.GONE);
        } else {
            recipe_empty_layout.setVisibility(View.GONE);
            recipe_recylcerview.setVisibility(View.VISIBLE);
        }

        // The list, null included, is handed to the adapter in both branches, so the adapter
        // always holds the latest result, even an empty one.
        recipeAdapter.setRecipeDataBeanList(mRecipeDataBeanList);


    }

    @Override
    public void updateSuggestData(List<SuggestDataBean> mSuggestDataBeanList) {
        // Only null hides the whole suggestion block; an empty list keeps it visible with no items
        // in the grid.
        if (mSuggestDataBeanList == null) {
            wancan_layout.setVisibility(View.GONE);

            vegetableItemAdapter.setmSuggestDataBean(null);
        } else {
            wancan_layout.setVisibility(View.VISIBLE);

            // Ingredients from every SuggestDataBean are flattened in order into one list; for
            // example, beans with 3 and 2 ingredients give 5 items, exactly one row of the grid.
            List<IngredienBean> suggestDatas = new ArrayList<>();

            for (int i = 0; i < mSuggestDataBeanList.size(); i++) {

                SuggestDataBean dataBean = mSuggestDataBeanList.get(i);

                for (int j = 0; j < dataBean.getList().size(); j++) {
                    suggestDatas.add(dataBean.getList().get(j));
                }
            }

            vegetableItemAdapter.setmSuggestDataBean(suggestDatas);
        }
    }

    private void getData() {

        // The label is set before the request, so it shows the new day while data loads or if the
        // request fails.
        recipe_date_tv.setText(currentDateString);

        // The server gets the yyyy-MM-dd form, not the display string.
        presenter.getRecipeData(studentId, EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd"));
    }
}
