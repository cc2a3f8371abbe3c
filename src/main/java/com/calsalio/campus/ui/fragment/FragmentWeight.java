/*
 * Shows a student's height, weight and BMI history as one gradient line chart in a list header,
 * with a paged list of Weight records below it. onCreateView builds the header, initView wires the
 * list, and initData loads the first chart and the first page after a short delay. The three
 * header tabs pick which series the chart shows through curIndex. Pull-to-refresh, an add-weight
 * event and reaching the list bottom start reloads, and the volatile isLoading flag keeps list
 * requests from overlapping. Chart results return through presenter callbacks, and list pages
 * arrive through updateList or an inline listener.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DateAdatoer;
import com.calsalio.campus.adapter.WeightIndexAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.bean.HeightWeightBean;
import com.calsalio.campus.bean.Weight;
import com.calsalio.campus.bean.WeightChartData;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.GradientUtils;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.ExpandListView;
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

/**
 * Acts as the ListView for ListPresenter, whose updateList and updateRefreshView callbacks feed
 * the list and the pull-to-refresh header, and as the adapter's item listener, whose click
 * callbacks do nothing here.
 */
public class FragmentWeight extends BasePresenterFragment<ListPresenter> implements OnItemClickListener, ListView<List<Weight>> {

    ExpandListView listView;
    PullToRefreshView refresh;
    View btnBmi;

    private View mHeaderView;
    private WeightIndexAdapter adapter;
    private ViewHolder viewHolder;
    FragmentManager fm;
    /**
     * Set before a list or refresh request and cleared in updateList or in the scroll-load
     * callbacks; pull-to-refresh, the add-weight event and the bottom-of-list loader all skip
     * their work while it is true.
     */
    volatile boolean isLoading = false;
    int colors[];

    /**
     * Tab backgrounds by position: 0 left, 1 center, 2 right; the order must match the views list
     * built in initData.
     */
    private int[] mImageViewArray = new int[]{R.drawable.tab_time_left, R.drawable.tab_time_center, R.drawable.tab_time_right,};
    /**
     * Tab captions by the same index as curIndex: 0 height, 1 weight, 2 BMI; the marker formatter
     * in initChart uses the same order for its units.
     */
    private String[] mTextViewArray = new String[]{"身高", "体重", "BMI"};

    private ArrayList<View> views;
    /**
     * Selected tab, 0 to 2; chart requests send curIndex + 1 as the type.
     */
    private int curIndex = 0;

    /**
     * Next list page to request; it resets to 1 on refresh and grows by one for each non-empty
     * page received.
     */
    private int page = 1;
    private int currentIndex = 0;
    private String studentId;

    /**
     * Stores both arguments in the bundle, but only "id" is read back, in onCreateView.
     */
    public static FragmentWeight newInstance(String id, String date) {
        Bundle args = new Bundle();
        FragmentWeight fragment = new FragmentWeight();
        args.putString("id", id);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws if the fragment was created without arguments, so it must come from newInstance.
        studentId = getArguments().getString("id");
        // The header is inflated with no parent and held by the fragment, because initView and
        // initChart use mHeaderView and viewHolder, so both must exist before those run.
        mHeaderView = inflater.inflate(R.layout.fragment_weight_header_chart, null);
        viewHolder = new ViewHolder(mHeaderView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once for onEventMainThread.
        EventBus.getDefault().register(this);

        setEnableBarColor(false);

        // The views are looked up in the container argument, not in a view returned by this
        // method.
        listView = (ExpandListView) container.findViewById(R.id.listView);
        refresh = (PullToRefreshView) container.findViewById(R.id.refresh);
        btnBmi = container.findViewById(R.id.btn_bmi);

        adapter = new WeightIndexAdapter(getActivity(), null, this);

        // Removing first means that if initView runs again with the same header view, the list
        // does not end up with two header copies.
        listView.removeHeaderView(mHeaderView);
        listView.addHeaderView(mHeaderView);
        listView.setAdapter(adapter);

        initChart();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initChart() {
        // Four colors make the line gradient; reflesh and getWeightChart reapply this array each
        // time they draw data.
        colors = new int[]{getResources().getColor(R.color.chart_line_t0),
                getResources().getColor(R.color.chart_line_t1),
                getResources().getColor(R.color.chart_line_t2),
                getResources().getColor(R.color.chart_line_t3)};
        viewHolder.mHeightChart.setGradientColorList(colors);
        // Default 0–100 axis with the line disabled, so the chart shows an empty frame until the
        // first data arrives.
        viewHolder.mHeightChart.setLeftAxisMin(0);
        viewHolder.mHeightChart.setLeftAxisMax(100);
        viewHolder.mHeightChart.setupMarkerView(new MarkerCenter.Formatter() {
            @Override
            public CharSequence format(Entry entry) {
                // curIndex is read when a marker is shown, not when the formatter is built, so the
                // unit follows the tab selected at that moment: cm on tab 0, kg on tab 1, none on
                // BMI.
                if (curIndex == 0)
                    return entry.getY() + "cm";
                else if (curIndex == 1)
                    return entry.getY() + "kg";
                return entry.getY() + "";
            }
        });
        viewHolder.mHeightChart.setScaleCount(7);
        viewHolder.mHeightChart.setDrawLineDisable();

    }

    /**
     * Builds sample chart data for the three series. The loop runs once with i = 0, giving height
     * "100", weight "00" (int 0 joined to "0") and BMI "0", each dated today as yyyy-MM-dd.
     */
    private WeightChartData createItem() {
        WeightChartData data = new WeightChartData();
        List<ChartReportItem> WeightList = new ArrayList<>();
        List<ChartReportItem> heightList = new ArrayList<>();
        List<ChartReportItem> bmiList = new ArrayList<>();

        for (int i = 0; i < 1; i++) {
            ChartReportItem item = new ChartReportItem();
            item.value = "1" + i + "0";
            Date dt = new Date();
            item.date = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(dt, -i), "yyyy-MM-dd");
            heightList.add(item);

            ChartReportItem item2 = new ChartReportItem();
            item2.value = i + "0";
            item2.date = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), -i), "yyyy-MM-dd");
            WeightList.add(item2);

            ChartReportItem item3 = new ChartReportItem();
            item3.value = i * 4 + "";
            item3.date = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), -i), "yyyy-MM-dd");
            bmiList.add(item3);

        }
        data.bmiList = bmiList;
        data.heightList = heightList;
        data.weightList = WeightList;
        return data;
    }

    @Override
    protected void initData() {
        // The list is new on each call, so the three header tabs are always added in left, middle,
        // right order, which matches the index arrays.
        views = new ArrayList<View>();
        if (views.size() == 0) {
            views.add(viewHolder.minTimeView);
            views.add(viewHolder.middleTimeView);
            views.add(viewHolder.maxTimeView);
        }
        // Tabs are styled before the network check, so they appear even when loading is skipped.
        initTab(curIndex);

        // Without a network it only shows a toast and returns, leaving isLoading false so a later
        // pull-to-refresh can still load.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), getString(R.string.badnetwork));
            return;
        }
        // Marked as loading before the delay, so a pull or scroll during the 250 ms wait does not
        // start a second list load.
        isLoading = true;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWeightChart(curIndex);

                // Passes no listener for the first page; updateList is the method in this class
                // that handles a page of type 1 and clears isLoading.
                presenter.getWeightList(page, studentId, null);
            }
        }, 250);


    }

    /**
     * Reloads both the chart for the given tab and the given list page through one presenter call.
     * The chart callback uses the curIndex passed in, not the field, so a tab switch during the
     * request still draws the older tab's data. The list callback goes straight to updateList.
     */
    public void reflesh(final int curIndex, int pageNo) {
        isLoading = true;
        presenter.refleshWeight(curIndex, studentId, pageNo, new ListPresenterIml.onRefleshWeightListener() {
            @Override
            public void onRefleshWeightChart(int type, List<HeightWeightBean> data) {
                // Drops the result if the view has no chart or the fragment is detached, so no
                // view is touched after teardown.
                if (viewHolder.mHeightChart == null || isDetached()) {
                    return;
                }
                // The converter is called here for every tab with mode 2, and index 0 is read from
                // it; the curIndex 1 and 0 branches below convert again with their own modes. The
                // second argument is true only on the BMI tab, where curIndex + 1 equals 3.
                List<List<EasyEntry>> datas = DateAdatoer.transWeightChartDatas(false, ((curIndex + 1) == 3) ? true : false, curIndex + 1, 2, data);
                List<EasyEntry> bmiList = datas.get(0);
                if (curIndex == 2) {
                    if (bmiList != null && bmiList.size() > 0) {
                        // Series 1 and series 0 bound the axis bottom, and series 0 and series 4
                        // bound the top, so the converter must return at least five lists, and
                        // list 1 must be non-empty for getlow.
                        viewHolder.mHeightChart.setLeftAxisMin(getlow(datas.get(1), datas.get(0)));
                        viewHolder.mHeightChart.setLeftAxisMax(getHeight(datas.get(0), datas.get(4)));
                        viewHolder.mHeightChart.setGradientColorList(colors);
                        // With a single point there is no line to color by gradient, so the
                        // point's circle takes a gradient color for its value within 0–40.
                        if (bmiList.size() == 1) {
                            viewHolder.mHeightChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 40, bmiList.get(0).getY()));
                        }
                        viewHolder.mHeightChart.setup(datas);
                        // Highlighting is turned on after setup, once setup has produced the line
                        // data, so a tap can show the marker from initChart.
                        viewHolder.mHeightChart.getLineData().setHighlightEnabled(true);

                    } else {
                        // An empty BMI result falls back to a fixed 0–20 axis with no line.
                        viewHolder.mHeightChart.setLeftAxisMin(0);
                        viewHolder.mHeightChart.setLeftAxisMax(20);
                        viewHolder.mHeightChart.setDrawLineDisable();
                    }

                }

                if (curIndex == 1) {
                    datas = DateAdatoer.transWeightChartDatas(false, ((curIndex + 1) == 3) ? true : false, curIndex + 1, 1, data);
                    List<EasyEntry> heightList = datas.get(0);
                    if (heightList != null && heightList.size() > 0) {
                        viewHolder.mHeightChart.setLeftAxisMin(getlow(datas.get(1), datas.get(0)));//设置最大最小
                        viewHolder.mHeightChart.setLeftAxisMax(getHeight(datas.get(0), datas.get(4)));
                        viewHolder.mHeightChart.setGradientColorList(colors);

                        if (heightList.size() == 1) {
                            // On this tab a single point is colored within a 0–80 range, and an
                            // empty result falls back to a 0–30 axis.
                            viewHolder.mHeightChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 80, heightList.get(0).getY()));
                        }

                        viewHolder.mHeightChart.setup(datas);
                        viewHolder.mHeightChart.getLineData().setHighlightEnabled(true);
                    } else {
                        viewHolder.mHeightChart.setLeftAxisMin(0);
                        viewHolder.mHeightChart.setLeftAxisMax(30);
                        viewHolder.mHeightChart.setDrawLineDisable();
                    }
                }

                if (curIndex == 0) {
                    datas = DateAdatoer.transWeightChartDatas(false, ((curIndex + 1) == 3) ? true : false, curIndex + 1, 0, data);
                    List<EasyEntry> WeightList = datas.get(0);
                    if (WeightList != null && WeightList.size() > 0) {
                        viewHolder.mHeightChart.setLeftAxisMin(getlow(datas.get(1), datas.get(0)));//设置最大最小
                        viewHolder.mHeightChart.setLeftAxisMax(getHeight(datas.get(0), datas.get(4)));
                        viewHolder.mHeightChart.setGradientColorList(colors);
                        if (WeightList.size() == 1) {
                            // On tab 0 a single point is colored within 0–100 and an empty result
                            // uses a 0–100 axis; getWeightChart uses 0–200 and 0–150 for the same
                            // tab.
                            viewHolder.mHeightChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 100, WeightList.get(0).getY()));
                        }
                        viewHolder.mHeightChart.setup(datas);
                        viewHolder.mHeightChart.getLineData().setHighlightEnabled(true);

                    } else {
                        viewHolder.mHeightChart.setLeftAxisMin(0);
                        viewHolder.mHeightChart.setLeftAxisMax(100);
                        viewHolder.mHeightChart.setDrawLineDisable();
                    }
                }
            }

            @Override
            public void onRefleshWeightList(int type, List<Weight> data) {
                updateList(type, data);
            }
        });
    }

    /**
     * 获取当前tab对应的图表数据
     */
    private void getWeightChart(final int curIndex) {
        // Requests only the chart for the tab, with type curIndex + 1, and leaves the list alone.
        // Both callbacks post to the fragment handler before touching views or showing toasts.
        presenter.getWeightChart(curIndex + 1, studentId, new onBaseResultListener<List<HeightWeightBean>>() {
            @Override
            public void onSuccess(final List<HeightWeightBean> data) {
                // This check runs before the post, so the fragment can still detach before the
                // posted runnable runs.
                if (viewHolder.mHeightChart == null || isDetached()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (curIndex == 2) {

                            // Each branch converts the data with its own mode (2 for BMI, 1 for
                            // tab 1, 0 for tab 0) and applies the same axis rules as reflesh.
                            List<List<EasyEntry>> datas = DateAdatoer.transWeightChartDatas(false, ((curIndex + 1) == 3) ? true : false, curIndex + 1, 2, data);
                            List<EasyEntry> bmiList = datas.get(0);
                            if (bmiList != null && bmiList.size() > 0) {
                                viewHolder.mHeightChart.setLeftAxisMin(getlow(datas.get(1), datas.get(0)));
                                // Axis top is the highest of series 0 and series 4 plus 2, via
                                // getHeight; for example, a highest value of 55.9 truncates to 55
                                // and gives a top of 57.
                                viewHolder.mHeightChart.setLeftAxisMax(getHeight(datas.get(0), datas.get(4)));
                                viewHolder.mHeightChart.setGradientColorList(colors);

                                if (bmiList.size() == 1) {
                                    viewHolder.mHeightChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 40, bmiList.get(0).getY()));
                                }

                                viewHolder.mHeightChart.setup(datas);
                                viewHolder.mHeightChart.getLineData().setHighlightEnabled(true);

                            } else {
                                viewHolder.mHeightChart.setLeftAxisMin(0);
                                viewHolder.mHeightChart.setLeftAxisMax(20);
                                viewHolder.mHeightChart.setDrawLineDisable();
                            }

                        }

                        if (curIndex == 1) {

                            List<List<EasyEntry>> datas = DateAdatoer.transWeightChartDatas(false, ((curIndex + 1) == 3) ? true : false, curIndex + 1, 1, data);
                            List<EasyEntry> heightList = datas.get(0);
                            if (heightList != null && heightList.size() > 0) {
                                viewHolder.mHeightChart.setLeftAxisMin(getlow(datas.get(1), datas.get(0)));//设置最大最小
                                viewHolder.mHeightChart.setLeftAxisMax(getHeight(datas.get(0), datas.get(4)));
                                viewHolder.mHeightChart.setGradientColorList(colors);
                                if (heightList.size() == 1) {
                                    viewHolder.mHeightChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 80, heightList.get(0).getY()));
                                }

                                viewHolder.mHeightChart.setup(datas);
                                viewHolder.mHeightChart.getLineData().setHighlightEnabled(true);
                            } else {
                                // Empty fallback for tab 1 is a 0–30 axis, the same as in reflesh.
                                viewHolder.mHeightChart.setLeftAxisMin(0);
                                viewHolder.mHeightChart.setLeftAxisMax(30);
                                viewHolder.mHeightChart.setDrawLineDisable();
                            }


                        }

                        if (curIndex == 0) {

                            List<List<EasyEntry>> datas = DateAdatoer.transWeightChartDatas(false, ((curIndex + 1) == 3) ? true : false, curIndex + 1, 0, data);

                            List<EasyEntry> WeightList = datas.get(0);
                            if (WeightList != null && WeightList.size() > 0) {
                                viewHolder.mHeightChart.setLeftAxisMin(getlow(datas.get(1), datas.get(0)));//设置最大最小
                                viewHolder.mHeightChart.setLeftAxisMax(getHeight(datas.get(0), datas.get(4)));
                                viewHolder.mHeightChart.setGradientColorList(colors);
                                if (WeightList.size() == 1) {
                                    // On tab 0 a single point is colored within 0–200 here, and an
                                    // empty result falls back to 0–150.
                                    viewHolder.mHeightChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 200, WeightList.get(0).getY()));
                                }
                                viewHolder.mHeightChart.setup(datas);
                                viewHolder.mHeightChart.getLineData().setHighlightEnabled(true);
                            } else {
                                viewHolder.mHeightChart.setLeftAxisMin(0);
                                viewHolder.mHeightChart.setLeftAxisMax(150);
                                viewHolder.mHeightChart.setDrawLineDisable();
                            }

                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A toast appears only when FailureHandle.intercept returns false, that
                        // is, when it did not handle the error code itself.
                        if (!FailureHandle.intercept(getActivity(), code)) {
                            ToastUtils.show(getActivity(), code, msg);
                        }
                    }
                });

            }
        });
    }

    /**
     * 初始化tab页
     *
     * @param index
     */
    private void initTab(int index) {
        // Restyles all tabs so that exactly the one matching index is marked selected.
        for (int i = 0; i < views.size(); i++) {
            setTabItemView(i, views.get(i), (i == index) ? true : false);
        }
    }

    /**
     * 设置单个tab的样式
     *
     * @param index
     * @param textView
     * @param selected
     */
    private void setTabItemView(int index, View textView, boolean selected) {
        // The index picks both the background and the caption, so it must stay within the three
        // entries of mImageViewArray and mTextViewArray.
        textView.setBackgroundResource(mImageViewArray[index]);
        textView.setSelected(selected);
        TextView tv = (TextView) textView.findViewById(R.id.tv_time);
        if (selected) {
            // The selected tab gets color C5W and the others C4, so a new selection also resets
            // the old tab's color.
            tv.setTextColor(getResources().getColor(R.color.C5W));
        } else {
            tv.setTextColor(getResources().getColor(R.color.C4));
        }
        tv.setText(mTextViewArray[index]);
    }

    @Override
    protected void initListener() {

        refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load is running the spinner is stopped at once; otherwise the refresh
                // starts after a 1.5 s delay.
                if (!isLoading) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The network check runs inside the delayed runnable, and isAdded
                            // guards getResources, which throws once the fragment is gone.
                            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                                if (isAdded()) {
                                    ToastUtils.show(getActivity(), getResources().getString(R.string.badnetwork));
                                }
                                updateRefreshView(false);
                                return;
                            }
                            // A pull always restarts from page 1 and passes it to reflesh.
                            page = 1;
                            reflesh(curIndex, page);
                        }
                    }, 1500);
                } else {
                    refresh.setRefreshing(false);
                }
            }
        });

        btnBmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the BMI index screen, using the class's canonical name as its fragment
                // tag.
                FragmentManagerHelper.getInstance().addFragment(FragmentWeight.this, FragmentBmiAllIndex.newInstance(), FragmentBmiAllIndex.class.getCanonicalName());
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A direction of 1 asks whether the list can scroll further down, so false means
                // the user is touching at the bottom and the next page is requested.
                if (!ViewCompat.canScrollVertically(v, 1)) {
                    LogUtils.show("加载下一页" + page + " isloading =" + isLoading);
                    if (!isLoading) {
                        isLoading = true;
                        // This listener appends directly and does its own page increment; a page
                        // with no rows leaves page unchanged, so the same page is asked for on the
                        // next touch at the bottom.
                        presenter.getWeightList(page, studentId, new onBaseResultListener<List<Weight>>() {
                            @Override
                            public void onSuccess(List<Weight> data) {
                                if (data != null && data.size() > 0) {
                                    page += 1;
                                    adapter.addData(data);
                                }
                                isLoading = false;
                            }

                            @Override
                            public void onError(int code, String msg) {
                                isLoading = false;
                            }
                        });
                    }
                }
                // Returning false lets the list still handle the touch, so scrolling and item
                // clicks keep working.
                return false;
            }
        });

    }

    /**
     * 点击第一个标题
     */
    public void onClickminTimeTab() {
        // Each tab handler does nothing if its tab is already selected; otherwise it restyles the
        // tabs and reloads only the chart, not the list.
        if (curIndex != 0) {
            curIndex = 0;
            initTab(curIndex);
            getWeightChart(curIndex);
        }
    }

    /**
     * 点击中间标题
     */
    public void onClickmiddleTimeTab() {
        if (curIndex != 1) {
            curIndex = 1;
            initTab(curIndex);
            getWeightChart(curIndex);
        }
    }

    /**
     * 点击最后一个标题
     */
    public void onClickMaxTimeTab() {
        if (curIndex != 2) {
            curIndex = 2;
            initTab(curIndex);
            getWeightChart(curIndex);
        }
    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void updateList(int type, List<Weight> data) {
        // Clears isLoading even when the result is dropped, so a detached or unbuilt view does not
        // block later loads.
        if (listView == null || isDetached()) {
            isLoading = false;
            return;
        }
        if (data != null && data.size() > 0) {
            // Advances page for any non-empty result, first page or not.
            page++;
        }
        // Type 1 is the first page: it replaces the adapter data, and any other type appends to
        // it.
        if (1 == type) {
            //缓存第一张weight和身高值
            try {
                if (data != null && data.size() > 0) {
                    Weight objweight = data.get(0);
                    // Values are cut to int before the 0–200 range check; for example, 65.8 kg
                    // saves 65 and 172.4 cm saves 172, and a value of 205 is not saved.
                    int weight = (int) objweight.weight;
                    int height = (int) objweight.height;

                    if (weight >= 0 && weight <= 200) {
                        SharePreferenceUtils.getInstance().saveInputWeight(weight);
                    }

                    if (height >= 0 && height <= 200) {
                        SharePreferenceUtils.getInstance().saveInputHeight(height);
                    }
                }
            } catch (Exception e) {
            }
            adapter.setData(data);

        } else {
            adapter.addData(data);
        }
        isLoading = false;
    }

    @Override
    public void updateRefreshView(boolean isOk) {
        // Only acts while the spinner is showing, and sets the end text before stopping it; the
        // text means "refresh succeeded" or "refresh failed".
        if (refresh != null && refresh.isRefreshing() && !isDetached()) {
            refresh.setTextEndOfRefreshing(isOk ? "刷新成功" : "刷新失败");
            refresh.setRefreshing(false);
        }
    }

    @Override
    public void updateBadRequest(int status, String msg) {

    }

    @Override
    protected ListPresenter getPresenter() {
        // Called by the base fragment to create the presenter that backs the presenter field.
        return new ListPresenterIml();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {

    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {

    }

    /**
     * 处理新增体重和token失效事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // After a weight is added, the list goes back to page 1 and both chart and list reload,
        // unless a load is already running; page is reset either way.
        if (EventUtils.REF_ADD_WEIGHT == event.eId) {
            page = 1;
            if (!isLoading) {
                reflesh(curIndex, page);
            }
        } else if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            // On a token error any wait dialog is closed and an active pull-to-refresh ends with
            // the failure text.
            onHideWait();
            if (refresh != null && refresh.isRefreshing() && !isDetached()) {
                refresh.setRefreshing(false);
                refresh.setTextEndOfRefreshing("刷新失败");
            }
        }
    }

    /**
     * Holds the chart header's views. Each tab view sends its click to the matching tab handler,
     * and one chart, mHeightChart, serves all three tabs.
     */
    class ViewHolder {

        View view;
        View minTimeView;
        View middleTimeView;
        View maxTimeView;
        GradientLineChart mHeightChart;
        RelativeLayout mChartLayout;

        ViewHolder(View rootView) {
            view = rootView;
            minTimeView = view.findViewById(R.id.minTimeView);
            minTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickminTimeTab();
                }
            });
            middleTimeView = view.findViewById(R.id.middleTimeView);
            middleTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickmiddleTimeTab();
                }
            });
            maxTimeView = view.findViewById(R.id.maxTimeView);
            maxTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMaxTimeTab();
                }
            });
            mHeightChart = (GradientLineChart) view.findViewById(R.id.heightChart);
            mChartLayout = (RelativeLayout) view.findViewById(R.id.chart_layout);
        }
    }

    /**
     * 获取Y轴最高值
     *
     * @param datas1
     * @param datas2
     * @return
     */
    public int getHeight(List<EasyEntry> datas1, List<EasyEntry> datas2) {
        // Needs datas1 to be non-empty because it starts from its first point. Values are cut to
        // int before comparing; for example, datas1 {50.7, 52.3} and datas2 {55.9} give 50, 52 and
        // 55, so the result is 55 + 2 = 57.
        int max = (int) datas1.get(0).getY();
        for (int i = 0; i < datas1.size(); i++) {
            if ((int) datas1.get(i).getY() > max) {
                max = (int) datas1.get(i).getY();
            }
        }
        for (int i = 0; i < datas2.size(); i++) {
            if ((int) datas2.get(i).getY() > max) {
                max = (int) datas2.get(i).getY();
            }
        }
        // The 2-unit margin keeps the top point from sitting on the chart's upper edge.
        max = max + 2;
        return max;
    }

    /**
     * 获取Y轴最低值
     *
     * @param datas1
     * @param datas2
     * @return
     */
    public int getlow(List<EasyEntry> datas1, List<EasyEntry> datas2) {
        // Same precondition as getHeight: datas1 must be non-empty. There is no margin here; for
        // example, {48.9, 50.2} and {49.5} give 48, 50 and 49, so the result is 48.
        int low = (int) datas1.get(0).getY();
        for (int i = 0; i < datas1.size(); i++) {
            if ((int) datas1.get(i).getY() < low) {
                low = (int) datas1.get(i).getY();
            }
        }
        for (int i = 0; i < datas2.size(); i++) {
            if ((int) datas2.get(i).getY() < low) {
                low = (int) datas2.get(i).getY();
            }
        }
        return low;
    }

    @Override
    protected int getLayoutId() {
        // The base fragment inflates this layout as the body, which initView searches for the
        // list, the refresh view and the BMI button.
        return R.layout.fragment_weight;
    }
}
