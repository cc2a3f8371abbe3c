/*
 * Shows one day of a student's heart-rate readings as a gradient line chart with previous/next-day
 * buttons and pull-to-refresh. initView reads the student id and start date from the arguments,
 * sets the chart up with placeholder data and registers for EventBus events. The date buttons, the
 * first load and the refresh gesture all call presenter.getHeartRate with a yyyy-MM-dd day and the
 * student id. The presenter answers through updateList and updateRefreshView. currentDate,
 * currentDateString and the text of tv_time must agree, because later requests read the day back
 * from tv_time.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DateAdatoer;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.ChartItem;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.GradientUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.charts.EasyEntry;
import org.garlania.charts.GradientLineChart;
import org.garlania.charts.MarkerCenter;
import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHeartNew extends BasePresenterFragment<ListPresenter> implements ListView<List<ChartItem>> {

    private String studentId;
    PullToRefreshView refreshLayout;
    GradientLineChart heartChart;
    TextView tv_heart;
    TextView tv_time;
    RelativeLayout btn_left;
    RelativeLayout btn_right;
    TextView tv_tip;

    private Date currentDate;
    private String date;
    private String currentDateString;

    private int[] colors;

    /**
     * Keeps the id and date in the arguments Bundle so initView can read them after the fragment
     * is recreated; date is expected as yyyy-MM-dd.
     */
    public static FragmentHeartNew newInstance(String id, String date) {
        Bundle bundle = new Bundle();
        FragmentHeartNew fragment = new FragmentHeartNew();
        bundle.putString("id", id);
        bundle.putString("date", date);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        studentId = getArguments().getString("id");
        // Bundle.getString with a default also returns "" when the stored value is null, so a null
        // date passed to newInstance falls through to the yesterday branch.
        date = getArguments().getString("date", "");

        currentDate = new Date();
        if (!date.equals("")) {
            currentDate = EasyDateUtils.parseDateString(date, "yyyy-MM-dd");
            currentDateString = date;
        } else {
            // With no date given, the chart opens on the day before today, because currentDate was
            // just set to now.
            currentDate = EasyDateUtils.addDayOfYear(currentDate, -1);
            currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        }

        // Registered here and unregistered in onDestroyView, so the subscription lasts exactly as
        // long as the view.
        EventBus.getDefault().register(this);
        setEnableBarColor(false);

        refreshLayout = (PullToRefreshView) contentView.findViewById(R.id.refresh);
        heartChart = (GradientLineChart) contentView.findViewById(R.id.heartChart);
        tv_heart = (TextView) contentView.findViewById(R.id.tv_heart);
        tv_time = (TextView) contentView.findViewById(R.id.tv_time);
        btn_left = (RelativeLayout) contentView.findViewById(R.id.btn_left);
        btn_right = (RelativeLayout) contentView.findViewById(R.id.btn_right);
        tv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        tv_tip.setText("心率范围:偏低:<50 正常:50-110 偏高:>110");

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps return before currentDate changes, so the shown day and the loaded
                // data stay in step.
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));

                    return;
                }
                Date targetDate = EasyDateUtils.addDayOfYear(currentDate, 1);
                // Moving forward is refused if the next day would be later than the present
                // moment, so the chart cannot step into the future.
                if (targetDate.compareTo(new Date()) <= 0) {
                    currentDate = targetDate;
                    currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
                    tv_time.setText(currentDateString);
                    // tv_time was set just above, so its text equals currentDateString here.
                    presenter.getHeartRate(tv_time.getText().toString(), studentId);
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                }
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));

                    return;
                }
                // Stepping back has no lower bound; each tap moves one day earlier and reloads.
                currentDate = EasyDateUtils.addDayOfYear(currentDate, -1);
                currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
                tv_time.setText(currentDateString);

                presenter.getHeartRate(tv_time.getText().toString(), studentId);

            }
        });


        tv_time.setText(EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd"));
        colors = new int[]{
                getResources().getColor(R.color.chart_line_t0),
                getResources().getColor(R.color.chart_line_t1),
                getResources().getColor(R.color.chart_line_t2),
                getResources().getColor(R.color.chart_line_t3),
        };

        // The Y axis is fixed at 0 to 150 with 4 labels, a range that covers the 50 and 110 bounds
        // named in tv_tip.
        heartChart.setGradientColorList(colors);
        heartChart.setLeftAxisMin(0f);
        heartChart.setLeftAxisMax(150f);
        heartChart.setLeftAxisLabelCount(4);
        heartChart.setupMarkerView(new MarkerCenter.Formatter() {
            @Override
            public CharSequence format(Entry e) {
                // The marker shown on a highlighted point displays only its Y value, the heart
                // rate.
                return String.valueOf(e.getY());
            }
        });

        // The two limit lines sit at 50 and 110, the low and high bounds from the tip text, so
        // readings can be compared with the normal band.
        List<LimitLine> limitLines = new ArrayList<>();
        LimitLine l1 = new LimitLine(50, "");
        LimitLine l2 = new LimitLine(110, "");
        limitLines.add(l1);
        limitLines.add(l2);
        heartChart.addLimitLine(limitLines, 2);
        // Until real data arrives the chart shows placeholder entries with the line turned off;
        // updateList goes back to this state when a day has no readings.
        heartChart.setupSingle(DateAdatoer.noneHeartChartDatas());
        heartChart.setDrawLineDisable();

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Only the token-error event is handled; it closes the wait dialog and ends any running
        // refresh with the failure text.
        int tag = event.eId;
        if (EventUtils.REF_TOKEN_ERROR == tag) {
            onHideWait();
            if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setTextEndOfRefreshing("刷新失败");
            }
        }
    }

    /**
     * Builds 22 items for hours 0 to 21 of one fixed day, each with the value 120.
     */
    public List<ChartItem> createItem() {
        List<ChartItem> list = new ArrayList<ChartItem>();
        ChartItem item;
        for (int i = 0; i < 22; i++) {
            item = new ChartItem();
            item.value = 120;
            item.date = "2017-05-20 " + i + ":00:00";
            list.add(item);
        }
        return list;
    }

    @Override
    protected void initData() {
        // The first load passes the date the fragment opened on. Later loads pass the date shown
        // in tv_time.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 200 ms delay posts the first request after initView has finished, so
                // presenter and views are in place.
                presenter.getHeartRate(currentDateString, studentId);
            }
        }, 200L);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs when the 1.5 s delay ends, because the view may be gone
                        // by then.
                        if (tv_time != null && !isDetached()) {
                            presenter.getHeartRate(tv_time.getText().toString(), studentId);
                        }
                    }
                }, 1500L);
            }
        });
    }

    @Override
    public void onShowWait(String message) {
        WaittingDialog.showDialog(getActivity(), message, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void updateList(int page, List<ChartItem> list) {
        // page is ignored; every call replaces the whole day's chart.
        if (heartChart == null || tv_heart == null || isDetached())
            return;

        // A null or empty result puts the placeholder chart back, so the previous day's curve is
        // not left on screen.
        if (list == null || list.size() == 0) {
            heartChart.setGradientColorList(colors);
            heartChart.setupSingle(DateAdatoer.noneHeartChartDatas());
            heartChart.setDrawLineDisable();
            return;
        }

        // If the converted list comes back empty, the chart keeps whatever it showed before.
        List<EasyEntry> newList = DateAdatoer.transEnvironChartDatas(list);
        if (newList != null && newList.size() > 0) {
            heartChart.setGradientColorList(colors);
            // A single point draws no line segment, so its circle takes a colour from the 0 to 150
            // gradient at its value; with a value of 120 it gets the colour near the top of that
            // range.
            if (newList.size() == 1) {
                //只有一个点,根据范围改变颜色
                heartChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 150, newList.get(0).getY()));
            }
            heartChart.setupSingle(newList);
            heartChart.getLineData().setHighlightEnabled(true);

        }
    }

    @Override
    public void updateRefreshView(boolean success) {
        // Only a refresh that is still running is ended, so a reply to a button or first-load
        // request leaves the refresh view alone.
        if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
            refreshLayout.setTextEndOfRefreshing(success ? "刷新成功" : "刷新失败");
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateBadRequest(int httpCode, String errorMsg) {
    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_heart_new;
    }
}
