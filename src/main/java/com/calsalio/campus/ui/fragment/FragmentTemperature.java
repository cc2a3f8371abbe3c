/*
 * Shows a child's temperature records for one month: a LeaveDatePicker calendar colours the days
 * that have readings, and a MyListView lists the records page by page. initView sets up the
 * picker, the adapter and the EventBus registration. initData then loads the month's day markers
 * through getTempMonthDate and, 200 ms later, the first list page for the month's range. Month
 * navigation on the picker, UPDATE_DATA events and the fragment becoming visible all reset page to
 * 1 and refetch through the ListPresenter, whose results return through updateList or
 * updateBadRequest. currentDateString, startDate, endDate and page are the shared state these
 * fetches read.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.TemperatureAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.Temperature;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.datepicker.bizs.decors.DPDecor;
import com.calsalio.campus.datepicker.cons.DPMode;
import com.calsalio.campus.datepicker.views.LeaveDatePicker;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.MyListView;
import com.calsalio.campus.widget.WaittingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :孩子体温
 */

public class FragmentTemperature extends BaseStatusPresenterFragment<ListPresenter> implements OnItemClickListener, ListView<List<Temperature>> {


    /**
     * Found in initView; updateList checks it for null so results that arrive without a view are
     * dropped.
     */
    MyListView listView;
    /**
     * Next page number to request; updateList increments it after each non-empty result, and every
     * reload sets it back to 1.
     */
    int page = 1;
    /**
     * Resets to page 1 and reloads the current range; onDestroyView removes it from the handler so
     * it cannot run once the view is gone.
     */
    Runnable rReflesh = new Runnable() {
        public void run() {
            page = 1;
            presenter.getTemperatureList(page, studentId, startDate, endDate);
        }
    };
    boolean isFirst = true;
    TextView tv_tip;
    TemperatureAdapter adapter;
    private LeaveDatePicker picker;
    private ArrayList<View> views;
    private int curIndex = 0;
    private String studentId;
    volatile boolean isLoading = false;
    private int[] mImageViewArray = {R.drawable.tab_time_left, R.drawable.tab_time_center, R.drawable.tab_time_right};
    private String[] mTextViewArray = {"周", "月", "年"};
    int[] colors;

    /**
     * Dates of the days that carry a marker, in the same order as sleepMonthList, so index i in
     * one matches index i in the other inside drawDecorBG.
     */
    List<String> tmp = new ArrayList<>();
    List<SleepMonthDateBean> sleepMonthList = new ArrayList<>();
    /**
     * Used in drawDecorBG to parse and re-format each calendar date so it can be compared with the
     * entries in tmp.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Month bounds sent with every list request; they stay empty strings until initData's delayed
     * task or getDate fills them.
     */
    private String startDate = "";
    private String endDate = "";
    Date currentDate;
    /**
     * A yyyy-MM-dd day inside the displayed month; both month bounds and the marker query are
     * derived from it.
     */
    String currentDateString;
    private String date = "";


    /**
     * Stores the student id and an optional yyyy-MM-dd date in the arguments that initView reads;
     * an empty date makes the screen start from today.
     */
    public static FragmentTemperature newInstance(String id,String date) {
        Bundle bundle = new Bundle();
        FragmentTemperature fragment = new FragmentTemperature();
        bundle.putString("id", id);
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_temperature;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {

        // A missing "date" argument becomes "", which the check below treats as "use today".
        date = getArguments().getString("date","");
        if(date.equals("")){
            // currentDate is only set on this branch; a date passed in is used as the string
            // directly.
            currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
            currentDateString = EasyDateUtils.formatDate(currentDate,"yyyy-MM-dd");
        }else{
            currentDateString = date;
        }


        picker = (LeaveDatePicker) parentView.findViewById(R.id.datePicker);

        picker.setDate(EasyDateUtils.getYear(new Date()), EasyDateUtils.getMonth(new Date()) + 1);
        picker.setTodayDisplay(true);
        picker.setFestivalDisplay(false);
        picker.setMode(DPMode.SINGLE);
        picker.setIsTemp(true);
        picker.setIsLeave(false);
        this.studentId = getArguments().getString("id");
        tv_tip = parentView.findViewById(R.id.tv_tip);
        this.listView = parentView.findViewById(R.id.listView);

        // Needed for onEventMainThread; paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        tv_tip.setText("高热>38.5℃,低热37.3∽38.4℃,正常36.0∽37.2℃,偏低34∽36℃");
        setEnableBarColor(false);
        // Starts with no rows; updateList fills the adapter once the presenter answers.
        adapter = new TemperatureAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        initChart();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // A token error only dismisses the waiting dialog; nothing is reloaded.
        if (EventUtils.REF_TOKEN_ERROR == event.eId) {

            onHideWait();
        } else if (EventUtils.UPDATE_DATA == event.eId) {
            // Reloads page 1 after a one second delay.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("----------------->刷新----------");
                    getTempChart(curIndex);
                    page = 1;
                    // Uses whatever month range is current when the delayed task runs, not the
                    // range from when the event arrived.
                    presenter.getTemperatureList(1, studentId, startDate, endDate);


                }
            }, 1000);

        }
    }

    @Override
    protected void initData() {
        // With no network this shows a toast and skips both loads, and nothing here retries them.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), getString(R.string.badnetwork));
            return;
        }
        isLoading = true;
        // The marker query derives its own range from currentDateString, so it can run before
        // startDate and endDate are set.
        getTempMonthDate();
        // The month bounds are computed inside this delayed task, so any list request made before
        // it fires uses empty bounds.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTempChart(curIndex);
                startDate = EasyDateUtils.getMinMonthDate(currentDateString);
                endDate = EasyDateUtils.getMaxMonthDate(currentDateString);
                presenter.getTemperatureList(page, studentId, startDate, endDate);


            }
        }, 200);


    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        System.out.println("----------------->刷新----------");
        // Re-applies temperature mode on the picker each time the fragment becomes visible, before
        // reloading page 1.
        picker.setIsTemp(true);
        getTempChart(curIndex);
        page = 1;
        presenter.getTemperatureList(page, studentId, startDate, endDate);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        System.out.println("----------------->刷新----------" + hidden);


    }

    /**
     * Both empty-state refresh and requestData always ask for page 1 of the current range.
     */
    @Override
    protected void onEmptyRefresh() {
        presenter.getTemperatureList(1, studentId, startDate, endDate);
    }

    @Override
    protected void requestData() {
        presenter.getTemperatureList(1, studentId, startDate, endDate);
    }


    @Override
    public void onDestroyView() {
        // Unregisters and clears the pending runnable before the base class tears the view down.
        EventBus.getDefault().unregister(this);
        getHandler().removeCallbacks(rReflesh);
        super.onDestroyView();
    }

    @Override
    protected void initListener() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        picker.setOnClickListener(new LeaveDatePicker.OnClickListener() {
            @Override
            public void onClickLeft(String date) {


                // Empties the list first so the previous month's rows disappear while the new
                // month loads.
                ArrayList<Temperature> data = new ArrayList<>();
                adapter.setData(data);
                // getDate has to run before the two requests because it sets currentDateString,
                // startDate and endDate, which they read.
                getDate(date);
                onHideWait();
                page = 1;
                getTempMonthDate();
                presenter.getTemperatureList(page, studentId, startDate, endDate);
            }

            @Override
            public void onClickRight(String date) {

                ArrayList<Temperature> data = new ArrayList<>();
                adapter.setData(data);
                getDate(date);
                onHideWait();
                page = 1;
                getTempMonthDate();
                presenter.getTemperatureList(page, studentId, startDate, endDate);

            }

            @Override
            public void onScollChange(String date) {

                ArrayList<Temperature> data = new ArrayList<>();
                adapter.setData(data);
                // The scroll variant runs the same reload later, from the handler queue, rather
                // than inside the picker's callback.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getDate(date);
                        onHideWait();
                        page = 1;
                        getTempMonthDate();
                        presenter.getTemperatureList(page, studentId, startDate, endDate);
                    }
                });

            }
        });
    }

    /**
     * 是否滑到底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // A null view counts as not at the bottom.
        if (recyclerView == null) return false;
        // At the bottom when the visible extent plus the offset reaches the total range, e.g.
        // extent 800 + offset 1200 >= range 2000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {
    }


    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int postion, Object data) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int postion, Object data) {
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
    public void updateList(int page, List<Temperature> data) {

        // Drops results that arrive after the view is gone or the fragment is detached.
        if (listView == null || isDetached()) {
            return;
        }
        // A null or empty result leaves the old rows in place and page unchanged, so the same page
        // is requested next time.
        if (data == null || data.size() <= 0) {
            return;
        }
        showDefaultVew();
        // Page 1 replaces the adapter's data; later pages are appended.
        if (1 == page) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }

        // Advances the field, not the parameter, so the next request asks for the following page.
        this.page++;
    }

    @Override
    public void updateRefreshView(boolean isRefresh) {
        onEmptyRefreshResult(isRefresh);
    }

    @Override
    public void updateBadRequest(int status, String msg) {
        showBadVew();
    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }


    /**
     * Marks only the tab at index as selected; views can hold at most three entries because
     * setTabItemView indexes three-element arrays.
     */
    private void initTab(int index) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            setTabItemView(i, view, i == index);
        }
    }

    /**
     * 设置子栏目视图
     */
    private void setTabItemView(int i, View view, boolean b) {
        // i selects both the background and the label, so it must be 0, 1 or 2.
        view.setBackgroundResource(mImageViewArray[i]);
        view.setSelected(b);
        TextView tv = view.findViewById(R.id.tv_time);
        if (b) {
            tv.setTextColor(getResources().getColor(R.color.C5W));
        } else {
            tv.setTextColor(getResources().getColor(R.color.C4));
        }
        tv.setText(mTextViewArray[i]);
    }

    public void getTempMonthDate() {

        // The marker query always covers the whole month that contains currentDateString.
        String minDate = EasyDateUtils.getMinMonthDate(currentDateString);
        String maxDate = EasyDateUtils.getMaxMonthDate(currentDateString);
        presenter.getTempMonthDate(studentId, minDate, maxDate, new onBaseResultListener<List<SleepMonthDateBean>>() {
            @Override
            public void onError(int status, String msg) {

            }

            @Override
            public void onSuccess(List<SleepMonthDateBean> list) {
                // tmp is refilled in the same order as list, which keeps the index pairing that
                // drawDecorBG depends on.
                tmp.clear();
                sleepMonthList.clear();
                // sleepMonthList now refers to the result list itself; the clear above only
                // emptied the previous list.
                sleepMonthList = list;

                picker.setSelectData(tmp);
                for (int i = 0; i < list.size(); i++) {

                    tmp.add(list.get(i).getDate());

                }
                // Called for each calendar cell; draws a coloured disc behind days that have a
                // marker.
                picker.setDPDecor(new DPDecor() {
                    @Override
                    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint, String date) {

                        // The parse/format round trip turns the cell's date into yyyy-MM-dd; if
                        // parsing fails, the raw string is kept and simply matches nothing.
                        String resultDate = date;
                        try {
                            Date strtodate = simpleDateFormat.parse(date);
                            resultDate = simpleDateFormat.format(strtodate);
                        } catch (Exception e) {
                        }
                        if (tmp.size() > 0) {
                            for (int i = 0; i < tmp.size(); i++) {
                                if (resultDate.equals(tmp.get(i))) {

                                    // Types 0, 2 and 1 each get their own colour, drawn as a 60 px
                                    // radius circle centred in the cell; any other type draws
                                    // nothing.
                                    if (sleepMonthList.get(i).getType() == 0) {
                                        // getResources needs the fragment to be attached, and the
                                        // picker may still draw after it has been detached.
                                        if( isAdded()){
                                            paint.setColor(getResources().getColor(R.color.color_09a2fa));
                                            canvas.drawCircle(rect.centerX(), rect.centerY(), 60, paint);
                                        }

                                    } else if (sleepMonthList.get(i).getType() == 2) {
                                        if( isAdded()){
                                            paint.setColor(getResources().getColor(R.color.color_f8537b));
                                            canvas.drawCircle(rect.centerX(), rect.centerY(), 60, paint);
                                        }

                                    } else if (sleepMonthList.get(i).getType() == 1) {
                                        if( isAdded()){
                                            paint.setColor(getResources().getColor(R.color.color_0ec9ab));
                                            canvas.drawCircle(rect.centerX(), rect.centerY(), 60, paint);
                                        }

                                    }

                                }
                            }
                        }


                        // Passes the normalised date on to the default decoration.
                        super.drawDecorBG(canvas, rect, paint, resultDate);
                    }
                });

            }
        });

    }

    /**
     * Expects picker text with the year before 年 and the month between 年 and 月. Text without 年
     * makes arry1[1] throw, and non-numeric parts make parseInt throw.
     */
    private void getDate(String dateAll) {
        String[] arry1 = dateAll.split("年");
        String year = arry1[0];
        String[] arry2 = arry1[1].split("月");
        String month = arry2[0];
        // Goes to the first day of that month, stores it as yyyy-MM-dd, then derives the request
        // bounds from it.
        Date time = EasyDateUtils.getSupportBeginDayofMonth(Integer.parseInt(year), Integer.parseInt(month));
        currentDateString = EasyDateUtils.formatDate(time, "yyyy-MM-dd");
        startDate = EasyDateUtils.getMinMonthDate(currentDateString);
        endDate = EasyDateUtils.getMaxMonthDate(currentDateString);
    }

    private void initChart() {

    }


    private void getTempChart(int index) {

    }
}
