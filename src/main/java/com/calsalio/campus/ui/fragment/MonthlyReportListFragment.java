/*
 * Lists the student's monthly reports for one calendar year and opens the chosen report. initData
 * starts at the current year and binds a RecyclerView adapter to the presenter's report list, and
 * onCreateView then asks the action callback for that year's reports. The arrow buttons move the
 * year back or forward, refuse a future year or a missing network, and request the new year
 * through the same callback. updateReportList toggles the empty-state text and refreshes the
 * adapter. Tapping a row pushes MonthlyReportFragment for that report.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.MonthlyReportAdapter;
import com.calsalio.campus.bean.MonthlyReportList;
import com.calsalio.campus.presenter.iml.MonthlyReportListPresenterImpl;
import com.calsalio.campus.ui.iView.IMonthlyReportListView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.Date;

/**
 * @desction：月报列表
 */

public class MonthlyReportListFragment extends BasePresenterFragment<MonthlyReportListPresenterImpl> implements IMonthlyReportListView, View.OnClickListener, MonthlyReportAdapter.OnReportClickListener {

    /**
     * Moved one year at a time by the arrows. It keeps the time of day from when initData ran, and
     * the forward check depends on that.
     */
    private Date mCurDate;
    private String mYear;

    private GuideBar guideBar;
    private TextView tv_time;
    private ImageView iv_left, iv_right;
    private RecyclerView rv_report;
    private MonthlyReportAdapter reportAdapter;
    /**
     * Set through setActionCallback. Every report request goes through it, so it must be non-null
     * before onCreateView reaches its request.
     */
    private ActionCallback mCallback;
    private TextView tv_empty;

    public static MonthlyReportListFragment newInstance() {
        return new MonthlyReportListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monthly_report_floating;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, so initData must already have filled mYear with the
        // current year; a null mCallback would throw here.
        mCallback.actionGetReport(mYear);
        return rootView;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBars);
        tv_time = (TextView) container.findViewById(R.id.tv_time);
        iv_left = (ImageView) container.findViewById(R.id.iv_left);
        iv_right = (ImageView) container.findViewById(R.id.iv_right);
        rv_report = (RecyclerView) container.findViewById(R.id.rv_report);
        tv_empty = (TextView) container.findViewById(R.id.tv_empty);

        // The empty notice stays hidden until updateReportList reports a size of zero or less.
        tv_empty.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mCurDate = new Date();
        mYear = EasyDateUtils.formatDate(mCurDate, "yyyy");
        tv_time.setText(mYear);

        rv_report.setLayoutManager(new LinearLayoutManager(getContext()));
        reportAdapter = new MonthlyReportAdapter(presenter.getReportLists());
        reportAdapter.setOnReportClickListener(this);
        rv_report.setAdapter(reportAdapter);
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
                // 上一年
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Without a network the year is left unchanged and no request is made.
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                    return;
                }

                // Going back has no lower bound; only the network check can stop it.
                mCurDate = EasyDateUtils.addYear(mCurDate, -1);
                String prevYear = EasyDateUtils.formatDate(mCurDate, "yyyy");
                mCallback.actionGetReport(prevYear);
                tv_time.setText(prevYear);

                break;
            case R.id.iv_right:
                // 下一年
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    // The next year is accepted only if one year after mCurDate is not later than
                    // now. From the starting date in the current year, this lands in the future
                    // and is refused with a toast. After one step back, adding a year returns the
                    // original moment, which is at or before now, so it is accepted.
                    Date date = EasyDateUtils.addYear(mCurDate, 1);
                    if (date.compareTo(new Date()) <= 0) {
                        mCurDate = date;
                        String nextYear = EasyDateUtils.formatDate(mCurDate, "yyyy");
                        mCallback.actionGetReport(nextYear);
                        tv_time.setText(nextYear);
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                    }
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                }

                break;
        }
    }

    @Override
    protected MonthlyReportListPresenterImpl getPresenter() {
        return new MonthlyReportListPresenterImpl();
    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getContext(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void setActionCallback(ActionCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void updateReportList(int code, int size) {
        // code is ignored; only size decides whether the empty notice shows.
        if (size <= 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
        // The adapter redraws from the list it was given in initData.
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReportClick(MonthlyReportList monthlyReportList) {
        // An empty name is passed, so the report screen builds its share text from the title; the
        // report id is turned into a string by concatenation.
        FragmentManagerHelper.getInstance().addFragment(this, MonthlyReportFragment.newInstance(monthlyReportList.getTitle()
                , monthlyReportList.getStudentDataId(), "" + monthlyReportList.getReportId(), monthlyReportList.getCreateTime(), ""), MonthlyReportFragment.class.getCanonicalName());
    }
}
