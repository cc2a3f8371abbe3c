/*
 * A student's monthly exercise screen: a list of run records fetched page by page, plus a bar
 * chart shown in a child FragmentExerciseValue, both scoped to the month held in currentDate and
 * currentDateString. Arguments give the student id and an optional start date; the left and right
 * buttons move the month, clear the list, reset paging and call getData, which asks the presenter
 * for both the list page and the chart data. List results come back through updateList, while
 * chart results are forwarded after a short delay to the child fragment chosen by curIndex.
 * EventBus events and pull-to-refresh trigger the same re-fetches.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.ExerciseAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.ExpandListView;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentExercise extends BaseStatusPresenterFragment<ListPresenter> implements ListView<List<StepBean>> {

    PullToRefreshView refresh;
    ExpandListView listView;

    TextView timeTv;
    /**
     * Key of the child chart fragment that is shown; 1 maps to the month chart in getFragment.
     */
    private int curIndex = 1;
    FragmentManager fm;
    /**
     * Child chart fragments cached by tab index; created in onActivityCreated, so anything that
     * reads it must run after that.
     */
    private SparseArray<BaseFragment> fragments;
    private ArrayList<View> views;
    private String studentId;
    private Date currentDate;


    private ExerciseAdapter adapter;
    private RelativeLayout btn_left,btn_right;
    String date;
    /**
     * Rewritten by getDate whenever the month changes, so the fetch range always follows the label
     * shown in timeTv.
     */
    String currentDateString; // 当前选择月份的日期（yyyy-MM-dd）

    /**
     * Next list page to request; reset to 1 on each month change or refresh and advanced by
     * updateList after every non-empty batch.
     */
    int page = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BaseEvent event) {
        // A token failure ends any pull-to-refresh in progress with a failure message and closes
        // the wait dialog.
        if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            onHideWait();
            if (refresh != null && refresh.isRefreshing() && !isDetached()) {
                refresh.setRefreshing(false);
                refresh.setTextEndOfRefreshing("刷新失败");
            }
        } else if (EventUtils.UPDATE_DATA == event.eId) {
            // UPDATE_DATA only re-fetches the chart after one second; the list keeps its rows,
            // although page is reset so the next list fetch starts from page 1 again.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("----------------->刷新----------");
                    page = 1;
                    String startDate = EasyDateUtils.getMinMonthDate(currentDateString);
                    String endDate = EasyDateUtils.getMaxMonthDate(currentDateString);
                    presenter.getExerciseChart(startDate, endDate, studentId, new onBaseResultListener<List<ChartReportItem>>() {

                        @Override
                        public void onSuccess(final List<ChartReportItem> chartReportItems) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Delayed by 310 ms, and the child is checked again because
                                    // the fragment may have been detached or the child not yet
                                    // created by the time the callback runs.
                                    if (!isDetached() && fragments.get(curIndex) != null) {
                                        ((FragmentExerciseValue) fragments.get(curIndex)).updateList(curIndex, chartReportItems);
                                    }
                                }
                            }, 310);
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }
            }, 1000);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    /**
     * Both values go into the arguments bundle so they survive fragment re-creation; initView
     * reads them back under the same keys.
     */
    public static FragmentExercise newInstance(String id, String date) {
        final Bundle args = new Bundle();
        FragmentExercise fragment = new FragmentExercise();
        args.putString("id", id);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        studentId = getArguments().getString("id");
        date = getArguments().getString("date", "");
        // An empty date means the current day; a date that fails to parse still keeps the raw
        // string in currentDateString, and only currentDate falls back to now below.
        if (!date.equals("")) {
            currentDate = EasyDateUtils.parseDateString(date, "yyyy-MM-dd");
            currentDateString = date;
        } else {
            currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
            currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        }
        // Views are looked up on container, so the layout inflated by the base class must already
        // be attached to it when initView runs.
        refresh = (PullToRefreshView) container.findViewById(R.id.refresh);
        listView = (ExpandListView) container.findViewById(R.id.listView);
        timeTv = (TextView) container.findViewById(R.id.tv_time);
        if (currentDate == null) currentDate = new Date();
        timeTv.setText(EasyDateUtils.formatDate(currentDate, "yyyy年MM月"));
        btn_left = (RelativeLayout) container.findViewById(R.id.btn_left);
        btn_right = (RelativeLayout) container.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the month is left unchanged, so the label, list and chart stay
                // in step.
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                    return;
                }
                ArrayList<StepBean> datas = new ArrayList<StepBean>();
                adapter.setData(datas);
                // The new month goes through the label format and getDate, so currentDateString
                // becomes the first day of that month rather than keeping the old day of month.
                currentDate = EasyDateUtils.addMonth(currentDate, -1);
                page = 1;
                timeTv.setText(EasyDateUtils.formatDate(currentDate, "yyyy年MM月"));
                getDate(EasyDateUtils.formatDate(currentDate, "yyyy年MM月"));
                getData();
            }
        });


        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                    return;
                }
                Date addMonthDate = EasyDateUtils.addMonth(currentDate, 1);
                // The whole shifted date is compared with now, not just the month: if currentDate
                // is on the 15th and today is the 10th of the next month, the shifted date is
                // still later than now and the move is refused.
                if (addMonthDate.compareTo(new Date()) <= 0) {
                    ArrayList<StepBean> datas = new ArrayList<StepBean>();
                    adapter.setData(datas);
                    currentDate = addMonthDate;
                    page = 1;
                    timeTv.setText(EasyDateUtils.formatDate(currentDate, "yyyy年MM月"));
                    getDate(EasyDateUtils.formatDate(currentDate, "yyyy年MM月"));
                    getData();
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                }

            }


        });


        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        // Created after the button listeners are set; the listeners only reach adapter on click,
        // which is after this line has run.
        adapter = new ExerciseAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        setEnableBarColor(false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fm = getChildFragmentManager();
        fragments = new SparseArray<>();
        views = new ArrayList<>();

        // Shows the month chart first; getData is posted 200 ms later so the child fragment
        // transaction has time to run before chart data is forwarded to it.
        showPage(curIndex);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 200);
    }
    @Override
    protected void initListener() {
        refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // rReflesh reloads page 1 of the list and the chart; the second runnable posted at
                // the same delay requests the chart once more and forwards it to the visible
                // child.
                getHandler().postDelayed(rReflesh, 1500);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDetached()) {
                            String startDate = EasyDateUtils.getMinMonthDate(currentDateString);
                            String endDate = EasyDateUtils.getMaxMonthDate(currentDateString);
                            presenter.getExerciseChart(startDate, endDate, studentId, new onBaseResultListener<List<ChartReportItem>>() {

                                @Override
                                public void onSuccess(final List<ChartReportItem> chartReportItems) {
                                    getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isDetached() && fragments.get(curIndex) != null) {
                                                ((FragmentExerciseValue) fragments.get(curIndex)).updateList(curIndex, chartReportItems);
                                            }
                                        }
                                    }, 310);
                                }

                                @Override
                                public void onError(int code, String msg) {

                                }
                            });
                        }
                    }
                }, 1500);
            }
        });
    }
    Runnable rReflesh = new Runnable() {
        @Override
        public void run() {
            // Going back to page 1 makes updateList replace the list instead of appending to it.
            page = 1;
            getData();
        }
    };

    @Override
    protected void onEmptyRefresh() {
        getData();
    }

    @Override
    protected void requestData() {
        getData();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Only rReflesh is removed here; the other delayed runnables protect themselves with
        // isDetached checks.
        getHandler().removeCallbacks(rReflesh);
        super.onDestroyView();
    }

    /**
     * Creates the child for index on first use, tagged with the matching label, then shows it and
     * hides every other cached child in a single committed transaction.
     */
    private void showPage(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment fragment;
        if (fragments.get(index) == null) {
            fragment = getFragment(index);
            // getFragment has already put the new child into fragments, so the loop below includes
            // it and calls show on it.
            ft.add(R.id.container, fragment, mTextViewArray[index]);
        }
        BaseFragment fragmentTemp;
        for (int i = 0; i < fragments.size(); i++) {
            int k = fragments.keyAt(i);
            fragmentTemp = fragments.get(k);
            if (k == index) {
                ft.show(fragmentTemp);
            } else {
                ft.hide(fragmentTemp);
            }
        }
        ft.commit();
    }

    private int[] mImageViewArray = {R.drawable.tab_time_left, R.drawable.tab_time_center, R.drawable.tab_time_right};
    private String[] mTextViewArray = {"周", "月", "年"};

    /**
     * Selected tabs get the C5W text colour and unselected ones C4; index selects both the
     * background drawable and the label, so it must be 0, 1 or 2.
     */
    private void setTabItemView(int index, View view, boolean isSelect) {
        view.setBackgroundResource(mImageViewArray[index]);
        view.setSelected(isSelect);
        TextView tv = (TextView) view.findViewById(R.id.tv_time);
        if (isSelect) {
            tv.setTextColor(getResources().getColor(R.color.C5W));
        } else {
            tv.setTextColor(getResources().getColor(R.color.C4));
        }
        tv.setText(mTextViewArray[index]);
    }

    /**
     * Creates and caches a chart child for tab index 0, 1 or 2 (day, month or year period); any
     * other index stores and returns null.
     */
    private BaseFragment getFragment(int index) {
        BaseFragment fragment;
        if (fragments.get(index) == null) {
            switch (index) {
                case 0:
                    fragment = FragmentExerciseValue.newInstance("天");
                    break;
                case 1:
                    fragment = FragmentExerciseValue.newInstance("月");
                    break;
                case 2:
                    fragment = FragmentExerciseValue.newInstance("年");
                    break;
                default:
                    fragment = null;
                    break;
            }
            fragments.put(index, fragment);
        } else {
            fragment = fragments.get(index);
        }

        return fragment;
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
    public void updateList(int type, List<StepBean> stepBeans) {
        // Null or empty batches are ignored, so page does not advance and the list keeps its rows.
        if (listView != null && !isDetached() && stepBeans != null && stepBeans.size() > 0) {
            showDefaultVew();
            // Example: after a month change page is 1, so the first batch replaces the rows and
            // page becomes 2; the next batch is appended and page becomes 3.
            if (1 == page) {
                adapter.setData(stepBeans);
            } else {
                adapter.addData(stepBeans);
            }
            page++;
        }
    }

    @Override
    public void updateBadRequest(int errorCode, String msg) {

    }

    @Override
    public void updateRefreshView(boolean success) {
        // The refresh text is set before refreshing is turned off, so the end-of-refresh message
        // reflects this result.
        if (refresh != null && refresh.isRefreshing() && !isDetached()) {
            refresh.setTextEndOfRefreshing(success ? "刷新成功" : "刷新失败");
            refresh.setRefreshing(false);
        }
    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }

    // 将 "yyyy年MM月" 转为该月第一天的 yyyy-MM-dd
    private void getDate(String date) {
        // The label must contain both 年 and 月 with numeric parts, otherwise the split indexing or
        // parseInt throws; a month part of "05" parses to 5.
        String[] str1 = date.split("年");
        String yearString = str1[0];  //年
        String[] str2 = str1[1].split("月");
        String monthString = str2[0];
        int y = Integer.parseInt(yearString);
        int m = Integer.parseInt(monthString);
        Date dateFrist = EasyDateUtils.getSupportBeginDayofMonth(y, m);
        String first = EasyDateUtils.formatDate(dateFrist, "yyyy-MM-dd");
        currentDateString = first;
    }

    private void getData() {
        String startDate = EasyDateUtils.getMinMonthDate(currentDateString);
        String endDate = EasyDateUtils.getMaxMonthDate(currentDateString);
        // Both requests use the same range derived from currentDateString; the list result returns
        // through updateList, while the chart result returns through the listener below.
        presenter.getChildrenRunDataByPager(startDate, page, endDate, studentId);
        presenter.getExerciseChart(startDate, endDate, studentId, new onBaseResultListener<List<ChartReportItem>>() {

            @Override
            public void onSuccess(final List<ChartReportItem> chartReportItems) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDetached() && fragments.get(curIndex) != null) {
                            ((FragmentExerciseValue) fragments.get(curIndex)).updateList(curIndex, chartReportItems);
                        }
                    }
                }, 310);
            }

            // Chart errors are ignored, so the chart keeps whatever it last showed.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
