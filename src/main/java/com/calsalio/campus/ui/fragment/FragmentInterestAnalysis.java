/*
 * Shows one student's share of time per location as a pie chart plus a list of coloured rows, for
 * one day, one Monday-to-Sunday week or one calendar month. The mode lives in style and the period
 * in currentDateString, and getData sends both to the presenter, so every navigation path sets
 * those two fields first and calls getData last. The tabs reset to today and reload, the arrows
 * shift the period by one step, and the date dialog jumps to a picked date. Each path refuses
 * periods that start after today.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.AnalysisBean;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GuideBar;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 兴趣分析
 */
public class FragmentInterestAnalysis extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    GuideBar guideBar;
    LinearLayout add_layout, analysis_empty_layout;
    RelativeLayout btnSelectTime;
    DateSelectDialog dateSelectDialog;
    /**
     * Set only at startup, by a tab click or by the date dialog, never by the arrows; it is the
     * date the dialog opens on.
     */
    Date currentDate;
    TextView dayTv, monthTv, yearTv;
    ImageView nextIv, previousIv;
    private PieChart mPieChart;
    /**
     * Period parameter of each request; yyyy-MM-dd for days, the Monday of the week for weeks, and
     * year-month-01 with the month not zero-padded (for example 2024-3-01) for months.
     */
    String currentDateString;
    TextView tvCurrenttime;
    private SimpleDateFormat simpleDateFormat;
    //  1 天  2 周  3 月
    private int style = 1;
    /**
     * Arguments are an empty Bundle, so the fragment needs no input to start.
     */
    public static FragmentInterestAnalysis newInstance() {
        Bundle bundle = new Bundle();
        FragmentInterestAnalysis pFragment = new FragmentInterestAnalysis();
        pFragment.setArguments(bundle);
        return pFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.interest_analysis_layout;
    }


    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = container.findViewById(R.id.guideBar);
        simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
        btnSelectTime = container.findViewById(R.id.btnSelectTime);
        tvCurrenttime = container.findViewById(R.id.tv_time);
        // Adding zero days yields the current moment, so the first load is today in day mode,
        // matching dayTv being preselected below.
        currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
        currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        tvCurrenttime.setText(currentDateString);
        add_layout = container.findViewById(R.id.add_layout);
        analysis_empty_layout = container.findViewById(R.id.analysis_empty_layout);
        dayTv = container.findViewById(R.id.day_tv);
        dayTv.setSelected(true);
        monthTv = container.findViewById(R.id.month_tv);
        yearTv = container.findViewById(R.id.year_tv);
        previousIv = container.findViewById(R.id.previous_iv);
        nextIv = container.findViewById(R.id.next_iv);
        mPieChart = container.findViewById(R.id.mpiechart);
        initPiechart();
        // The first request goes out here, after the pie chart is set up and with style still 1,
        // so it asks for today's data.
        getData();
        // Passing 2 to the navigation helper moves one period forward; each helper checks the new
        // period against today before it changes any state.
        nextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (style) {
                    case 1:
                        getSpecifiedDay(currentDateString, 2);
                        break;
                    case 2:
                        getpreviousWeek(currentDateString, 2);

                        break;
                    case 3:
                        getmonth(currentDateString, 2);
                        break;
                }
            }
        });

        // Passing 3 to the navigation helper moves one period back; each helper checks the new
        // period against today before it changes any state.
        previousIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (style) {
                    case 1:
                        getSpecifiedDay(currentDateString, 3);
                        break;
                    case 2:
                        getpreviousWeek(currentDateString, 3);

                        break;
                    case 3:
                        getmonth(currentDateString, 3);

                        break;
                }
            }
        });

        // style is set before the helper runs because getData reads it for the request; type 1
        // reloads today without shifting.
        dayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                style = 1;
                dayTv.setSelected(true);
                monthTv.setSelected(false);
                yearTv.setSelected(false);
                currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
                currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
                getSpecifiedDay(currentDateString, 1);
            }
        });

        // Selects style 2, the week mode handled by getpreviousWeek; type 1 makes the label read
        // 本周 instead of a date range.
        monthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                style = 2;
                dayTv.setSelected(false);
                monthTv.setSelected(true);
                yearTv.setSelected(false);
                currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
                currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");

                getpreviousWeek(currentDateString, 1);
            }
        });

        // Selects style 3, the month mode; getmonth with type 1 keeps the current month and turns
        // the date into the first of that month.
        yearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                style = 3;
                dayTv.setSelected(false);
                monthTv.setSelected(false);
                yearTv.setSelected(true);
                currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
                currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
                getmonth(currentDateString, 1);
            }
        });

        tvCurrenttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectTime();
            }
        });
    }


    /**
     * Holes and the transparent circle share a 58 radius, so no translucent ring shows around the
     * hole; the built-in legend is turned off, and the rows added to add_layout carry the location
     * names and colours instead.
     */
    private void initPiechart() {

        // With percent values on, each slice is drawn as its share of the sum of all entry values,
        // not as its raw value.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.TRANSPARENT);
        mPieChart.setTransparentCircleColor(Color.TRANSPARENT);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(58f);
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);

        Legend l = mPieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);
    }

    @Override
    protected void initListener() {
        // The guide bar's left button leaves the screen by popping the fragment back stack.
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onShowWait(String msg) {

    }

    @Override
    public void onHideWait() {

    }

    /**
     * 选择时间
     *
     */
    public void onClickSelectTime() {
        // A new dialog is built on each tap, preset to currentDate, which can differ from the
        // period reached with the arrows.
        dateSelectDialog = new DateSelectDialog(getActivity());
        dateSelectDialog.setShowToday(false);
        dateSelectDialog.setSelectDate(currentDate);
        dateSelectDialog.setListener(new DatePicker.OnDatePickedListener() {
                                         @Override
                                         public void onDatePicked(String date) {
                                             if (tvCurrenttime != null && !isDetached()) {
                                                 // Nothing changes when offline; the toast is shown
                                                 // and the picked date is dropped.
                                                 if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                                                     ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                                                     return;
                                                 }

                                                 Date dateTemp = EasyDateUtils.parseDateString(date, "yyyy-MM-dd");
                                                 // The picked date parses to midnight, so today
                                                 // counts as not in the future. For example, a pick
                                                 // of today at any hour passes, while tomorrow shows
                                                 // the toast.
                                                 if (dateTemp.compareTo(new Date()) <= 0) {
                                                     currentDate = dateTemp;
                                                     currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
                                                     // The picked date is applied without a shift: days
                                                     // and months use type 1, and weeks use type 0 so the
                                                     // label shows the week's date range rather than 本周.
                                                     switch (style) {
                                                         case 1:
                                                             getSpecifiedDay(currentDateString, 1);
                                                             break;
                                                         case 2:
                                                             getpreviousWeek(currentDateString, 0);

                                                             break;
                                                         case 3:
                                                             getmonth(currentDateString, 1);
                                                             break;
                                                     }
                                                 } else {
                                                     ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                                                 }
                                             }
                                         }
                                     }, new DateSelectDialog.onDateChangeListener() {
                                         @Override
                                         public void onChange(String date) {

                                         }
                                     }
        );
        dateSelectDialog.showView(true);
    }


    /**
     * Turns any date into the Monday starting its week, stores that Monday as the period, sets the
     * label and reloads; it returns the text Monday-Sunday in yyyy-MM-dd form. Type 1 labels the
     * week 本周, and any other type labels it MM/dd-MM/dd.
     */
    public String getFirstAndLastOfWeek(String seletDate, int type) throws ParseException {

        System.out.println("---------------------->日期 getFirstAndLastOfWeek " + seletDate);
        currentDateString = seletDate;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(seletDate);
        calendar.setTime(date);
        //根据当前日期算出星期一
        calendar.add(Calendar.DATE, calendar.get(Calendar.DAY_OF_WEEK) == 1 ? -6 :
                (2 - calendar.get(Calendar.DAY_OF_WEEK)));

        // Example: for Wednesday 2024-05-15, DAY_OF_WEEK is 4, so the offset is 2-4=-2 and first
        // is 2024-05-13. For a Sunday, DAY_OF_WEEK is 1, so it goes back 6 days to the Monday
        // before.
        String first = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        currentDateString = first;
        String firstText = new SimpleDateFormat("MM/dd").format(calendar.getTime());
        // Six days after Monday is Sunday; the end label and return value are read from this moved
        // calendar.
        calendar.add(Calendar.DATE, 6);

        String end = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        System.out.println("日期--》"+first+"-"+end);
        if(type == 1){
            tvCurrenttime.setText("本周");
        }else{
            tvCurrenttime.setText(firstText+"-" + (new SimpleDateFormat("MM/dd").format(calendar.getTime())));
        }

        // Runs after currentDateString already holds the Monday, so the request asks for the whole
        // week.
        getData();
        //返回得到两个日期
        return first +"-" + end ;

    }

    /**
     * Steps a week forward (type 2) or back (type 3) from the Monday of the given date; other
     * types stay on that week. The move is refused with a toast when the resulting Monday falls
     * after today.
     */
    public void getpreviousWeek(String time , int type){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // With Monday as the first day, setting DAY_OF_WEEK to Monday on a Sunday lands on the
            // Monday six days earlier, not the next day.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.setTime(sdf.parse(time));
            // This moves to the week's Monday; the call below recomputes Monday itself, with
            // Sunday handled explicitly.
            calendar.set(Calendar.DAY_OF_WEEK, 2);
            if(type == 2){
                calendar.add(Calendar.DATE, 7);
            }else if(type == 3){
                calendar.add(Calendar.DATE, -7);
            }
            // The upper bound is today.
            if (compare_date(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()), EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd")) == 1) {
                ToastUtils.show(getActivity(), "不能选择未来时间");
                return;
            }
            // Only reached when the new Monday is today or earlier, so stepping forward from the
            // week holding today is always refused.
            getFirstAndLastOfWeek(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()),type);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     *  获得指定日期的前一天或后一天
     */
    public String getSpecifiedDay(String specifiedDay , int typte){
        // Shifts a yyyy-MM-dd date by one day, forward for type 2 and back for type 3, and keeps
        // it for other types. A future result returns "1" with a toast and leaves state untouched;
        // otherwise it updates the period and label and reloads.
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // The four-digit year of the input is read literally, because a "yy" pattern only
            // applies its century rule to exactly two digits.
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        if(typte == 2){
            // The calendar is lenient, so an out-of-range day rolls over. Example: 2024-01-31 set
            // to day 32 becomes 2024-02-01, and 2024-03-01 set to day 0 becomes 2024-02-29.
            c.set(Calendar.DATE, day + 1);
        }else if(typte == 3){
            c.set(Calendar.DATE, day - 1);
        }
        String dayAfter = new SimpleDateFormat("yyyy-MM-dd")
                .format(c.getTime());
        if (compare_date(dayAfter, EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd")) == 1) {
            ToastUtils.show(getActivity(), "不能选择未来时间");
            return "1";
        }
        // The label shows the same yyyy-MM-dd string that is sent to the server.
        currentDateString = dayAfter;
        tvCurrenttime.setText(currentDateString);
        getData();
        return dayAfter;
    }


    public String getmonth(String selecttime , int type){
        // Moves a month forward (type 2) or back (type 3), or keeps it for other types, then uses
        // the first of that month as the period. Only months whose first day is after today are
        // refused.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(selecttime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int mouth = 0;
        if(type == 2){
            // Month arithmetic clamps the day, so 2024-01-31 plus one month is 2024-02-29; only
            // year and month are used after this, so the day does not matter.
            c.add(Calendar.MONTH, +1);
        }else if(type == 3){
            c.add(Calendar.MONTH, -1);
        }
        System.out.println(c.getTime());

        // Calendar months count from 0, hence +1. Example: back from 2024-01-15 gives December
        // 2023, so the period is 2023-12-01 and the label is 2023年-12月.
        mouth = c.get(Calendar.MONTH) + 1;
        System.out.println("---------------------->日期 getmonth "+c.get(Calendar.YEAR)+"-"+mouth+"-01");
        // An unpadded month such as 2024-3-01 still parses under yyyy-MM-dd, because the width of
        // numeric fields is not enforced when parsing.
        if (compare_date(c.get(Calendar.YEAR)+"-"+mouth+"-01", EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd")) == 1) {
            ToastUtils.show(getActivity(), "不能选择未来时间");
            return "1";
        }
        currentDateString = c.get(Calendar.YEAR)+"-"+(mouth)+"-01";
        tvCurrenttime.setText(c.get(Calendar.YEAR)+"年" + "-"+ mouth + "月");
        getData();
        return c.get(Calendar.YEAR)+"-"+ mouth +"-01";
    }


    private void setData(ArrayList<PieEntry> list) {

        // Slice colours repeat the VORDIPLOM template by entry index, the same order the rows in
        // getData use, so row i and slice i match while no entries are merged.
        PieDataSet dataSet = new PieDataSet(list, "");

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        // Value text is drawn transparent, so the percent labels are set up but do not show on the
        // slices; the rows show the numbers instead.
        data.setValueTextColor(Color.TRANSPARENT);

        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }


    private void getData() {
        // Rows from the previous request are cleared first, so rows from several periods never
        // stack up.
        add_layout.removeAllViews();


        Gson gson = new Gson();
        // The student list is stored as JSON. The selected index comes from the cache key
        // student_number and falls back to 0 when nothing is cached.
        String list = SharePreferenceUtils.getInstance().getStudentData();
        Type type = new TypeToken<List<Student>>() {
        }.getType();
        List<Student> studentdata = gson.fromJson(list, type);
        Student student = studentdata.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ?
                0 : (int)CacheManager.getInstance().getCache().getAsObject("student_number"));
        // All three parameters are sent as strings: the student data id, the mode (1 day, 2 week,
        // 3 month) and the current period string.
        presenter.getInterestAnalysis("" + student.getStudentDataId(),
                 ""+style, currentDateString).subscribe(
                new Action1<ApiResult<List<AnalysisBean>>>() {
                    @Override
                    public void call(ApiResult<List<AnalysisBean>> result) {
                        View view;
                        TextView nameTv;
                        GradientDrawable gradientDrawable;
                        TextView timeTv;
                        List<AnalysisBean> analysisBeans = result.getData();
                        if (analysisBeans.size() > 0) {

                            analysis_empty_layout.setVisibility(View.GONE);

                            ArrayList<PieEntry> list = new ArrayList<>();

                            mPieChart.setVisibility(View.VISIBLE);
                            // At most nine slices are drawn. For example, with 12 entries, indices
                            // 0 to 7 become their own slices and the ninth slice sums indices 8 to
                            // 11. With exactly 9 entries, every entry keeps its own slice.
                            if (analysisBeans.size() > 9){
                                // entries from index 8 on are merged into one slice
                                float percent  = 0f;
                                // Only entries at index 8 or later with time of at least 60 add to
                                // the merged slice.
                                for (int i = 8; i < analysisBeans.size(); i++) {
                                    if(analysisBeans.get(i).getTime() >=60)
                                        percent += analysisBeans.get(i).getTimeProportion();
                                }
                                for (int i = 0; i < 9; i++) {
                                    if(i != 8){
                                        list.add(new PieEntry(analysisBeans.get(i).getTimeProportion(), ""));
                                    }else{
                                        list.add(new PieEntry(percent, ""));
                                    }
                                }
                            }else{
                                for (int i = 0; i < analysisBeans.size(); i++){
                                list.add(new PieEntry(analysisBeans.get(i).getTimeProportion(), ""));
                            }
                            }
                            for (int i = 0; i < analysisBeans.size(); i++) {

                                // Rows are built for every entry, not only the first nine, but an
                                // entry gets a row only when its time divided by 60 is not zero.
                                if (analysisBeans.get(i).getTime() / 60 != 0) {
                                    // Colour is cycled by the entry's index in the full list, so
                                    // after a merge the rows past index 8 keep distinct colours
                                    // while the pie shows them as one slice.
                                    int color = ColorTemplate.VORDIPLOM_COLORS[i % ColorTemplate.VORDIPLOM_COLORS.length];
                                    view = LayoutInflater.from(getActivity()).inflate(R.layout.analysis_add_layout, add_layout, false);
                                    nameTv = view.findViewById(R.id.locationName_tv);
                                    gradientDrawable = (GradientDrawable) view.findViewById(R.id.add_color_view).getBackground();
                                    gradientDrawable.setColor(color);
                                    nameTv.setText(analysisBeans.get(i).getLocationName());
                                    nameTv.setTextColor(color);
                                    timeTv = view.findViewById(R.id.time_tv);

                                    // The format receives the time divided by 60 and the raw
                                    // proportion, and the percent sign is appended after
                                    // formatting.
                                    timeTv.setText(String.format(getResources().getString(R.string.analysis_add), (analysisBeans.get(i).getTime() / 60), (analysisBeans.get(i).getTimeProportion())) + "%");
                                    add_layout.addView(view);

                                }
                            }

                            setData(list);
                        } else {
                            // An empty result hides the chart and shows the empty placeholder; the
                            // rows were already cleared at the start of getData.
                            analysis_empty_layout.setVisibility(View.VISIBLE);
                            mPieChart.setVisibility(View.GONE);
                        }

                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Offline failures get a generic network message; failures whose message
                        // is Socket closed or Canceled are ignored silently; any other error's
                        // message is shown as is.
                        if(!NetworkUtil.isNetworkAvailable(getActivity()) ){
                            ToastUtils.show(getActivity(), getResources().getString(R.string.network_error));
                        }else if("Socket closed".equals(throwable.getMessage())  || "Canceled".equals(throwable.getMessage())){
                            return;
                        }else{
                            ToastUtils.show(getActivity(), throwable.getMessage());

                        }

                    }
                });
    }

    /**
     * Compares two yyyy-MM-dd dates, returning 1 when date1 is later, -1 when it is earlier, and 0
     * when they are equal or when either fails to parse.
     */
    public static int compare_date(String date1, String date2) {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after a parse failure, so a bad string compares as equal and never blocks
        // navigation.
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts an UPDATE_DATA event with no payload on the default bus, so subscribers elsewhere
        // can refresh once this screen goes away.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA , null));
    }
}
