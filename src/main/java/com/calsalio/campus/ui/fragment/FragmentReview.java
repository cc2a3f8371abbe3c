/*
 * Shows a student's daily review as a radar chart across six areas, with a text line for each
 * area, for one date at a time. initView binds the views, styles the chart and sets the displayed
 * date to yesterday. initData then calls getData(String), which picks the current student from
 * stored JSON, requests the analysis through the presenter and passes the result to setData, which
 * fills the texts and redraws the chart. The previous and next arrows and the date dialog change
 * currentDateString and call getData again, and dates after today are refused. Each request's
 * subscription is held in analysisRequests until onDestroyView clears it.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.RadarBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.MyMarkerView;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GuideBar;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 回顾
 */
public class FragmentReview extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    private RadarChart mChart;
    private RadarBean radarBean;
    /**
     * Axis labels by index. setData copies the first seven into xVals, and the axis formatter
     * turns an axis value into one of these labels by casting it to an int index.
     */
    private String[] mParties = new String[]{
            "发育", "睡眠", "运动", "饮食", "体征", "学习", "学习"
    };
    private TextView grow_tv;
    private TextView sleep_tv;
    private TextView sport_tv;
    private TextView diet_tv;
    private TextView body_tv;
    private TextView study_tv;
    private LinearLayout review_layout;

    /**
     * Set once in initView to today and never moved by the arrows, so the next arrow checks every
     * step against it as the upper bound.
     */
    Date currentDate;
    DateSelectDialog dateSelectDialog;
    // The analysis requests in flight, cancelled when the view goes.
    private final CompositeSubscription analysisRequests = new CompositeSubscription();
    /**
     * Only used to parse both dates in the next-arrow check, where both strings are in the same
     * day-only pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Puts the bean into the arguments as a Serializable; initView reads it back under the same
     * "bean" key.
     */
    public static FragmentReview newInstance(RadarBean bean) {
        Bundle bundle = new Bundle();
        FragmentReview fragmentReveiw = new FragmentReview();
        bundle.putSerializable("bean",bean);
        fragmentReveiw.setArguments(bundle);
        return fragmentReveiw;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle mSaveInstanceState) {
        review_layout=(LinearLayout)rootView.findViewById(R.id.review_layout);

        // Adding zero days gives today, and the displayed date then starts one day earlier, so the
        // first request is for yesterday.
        currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
        currentDateString=EasyDateUtils.formatDate(currentDate,"yyyy-MM-dd");
        currentDateString=EasyDateUtils.getSpecifiedDayBefore(currentDateString);
        tvCurrenttime = (TextView) rootView.findViewById(R.id.tv_time);
        tvCurrenttime.setText(currentDateString);
        previousIv = (ImageView) rootView.findViewById(R.id.previous_iv);
        nextIv = (ImageView) rootView.findViewById(R.id.next_iv);

        guideBar = (GuideBar) rootView.findViewById(R.id.guideBar);
        mChart = (RadarChart) rootView.findViewById(R.id.chart1);
        // The chart is filled from the network result passed to setData, whose parameter shadows
        // this field.
        radarBean=(RadarBean)getArguments().get("bean");

        grow_tv=(TextView) rootView.findViewById(R.id.grow_tv);
        sleep_tv=(TextView) rootView.findViewById(R.id.sleep_tv);
        sport_tv=(TextView) rootView.findViewById(R.id.sport_tv);
        diet_tv=(TextView) rootView.findViewById(R.id.diet_tv);
        body_tv=(TextView) rootView.findViewById(R.id.body_tv);
        study_tv=(TextView) rootView.findViewById(R.id.study_tv);

        // An empty description keeps the chart from drawing description text.
        Description description=new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setWebLineWidth(1f);
        mChart.setWebLineWidthInner(1f);
        mChart.setWebAlpha(100);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mChart.setMarkerView(mv);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);

        // The value axis runs from 0 to a fixed 5 with six forced label positions, so the web
        // rings sit at 0, 1, 2, 3, 4 and 5; the labels themselves are hidden.
        YAxis yAxis = mChart.getYAxis();
        yAxis.setAxisMaxValue(5f);
        yAxis.setLabelCount(6, true);
        yAxis.setTextSize(15f);
        yAxis.setDrawLabels(false);
        yAxis.setStartAtZero(true);

        mChart.getLegend().setEnabled(false);

        mChart.setRotationEnabled(false);
        mChart.setWebColorInner(getResources().getColor(R.color.C7));
        mChart.setWebColor(getResources().getColor(R.color.C7));
    }

    @Override
    protected void initData() {
        // Loads the date set in initView, which is yesterday.
        getData(currentDateString);
    }

    @Override
    protected void initListener() {
        review_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止穿透点击，不需要处理
            }
        });
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        previousIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the displayed date back one day, with no lower bound, and reloads.
                currentDateString=EasyDateUtils.getSpecifiedDayBefore(currentDateString);
                tvCurrenttime.setText(currentDateString);
                getData(currentDateString);
            }
        });
        nextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both sides are parsed from day-only strings, so the check is by day: it
                    // refuses when today is before the day after the displayed one. If today is
                    // day D, moving from D-1 to D passes and moving from D to D+1 shows the toast.
                    if (sdf.parse(EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd")).compareTo(sdf.parse(EasyDateUtils.getSpecifiedDayAfter(currentDateString))) == -1) {
                        ToastUtils.show(getActivity(), "不能选择未来时间");
                        return;
                    };
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                currentDateString=EasyDateUtils.getSpecifiedDayAfter(currentDateString);
                tvCurrenttime.setText(currentDateString);
                getData(currentDateString);
            }
        });
        tvCurrenttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectTime();
            }
        });
    }

    TextView tvCurrenttime;
    ImageView previousIv;
    ImageView nextIv;
    String currentDateString;
    private GuideBar guideBar;
    /**
     * Opens a date dialog preselected on currentDate, the day the view was built. A picked date is
     * taken only when the view is still usable, the network is up and the date is not after now;
     * it then becomes the displayed date and is loaded.
     */
    public void onClickSelectTime() {
        dateSelectDialog = new DateSelectDialog(getActivity());
        dateSelectDialog.setShowToday(false);//不选中当前时间
        dateSelectDialog.setSelectDate(currentDate);
        dateSelectDialog.setListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The dialog can call back after the fragment is detached or before the views
                // exist, and such picks are ignored.
                if (tvCurrenttime == null || isDetached()) {
                    return;
                }
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                    return;
                }

                Date date1 = EasyDateUtils.parseDateString(date, "yyyy-MM-dd");
                // A date equal to or before the current moment is loaded; any later date only
                // shows a toast.
                if (date1.compareTo(new Date()) <= 0) {
                    currentDateString = EasyDateUtils.formatDate(date1, "yyyy-MM-dd");
                    tvCurrenttime.setText(currentDateString);
                    getData(currentDateString);
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                }
            }
        }, new DateSelectDialog.onDateChangeListener() {
            @Override
            public void onChange(String date) {
            }
        });
        dateSelectDialog.showView(true);
    }

    /**
     * With isLoading true, all six texts are hidden and entries1 stays empty, so only the fixed
     * reference shape is drawn; getData(String) passes true when the response has no data.
     * Otherwise each text shows its area's detail, or is hidden when that detail is empty, and
     * each proportion is plotted.
     */
    public void setData(RadarBean radarBean,boolean isLoading) {

        if(isLoading){
            grow_tv.setVisibility(View.GONE);
            sleep_tv.setVisibility(View.GONE);
            sport_tv.setVisibility(View.GONE);
            diet_tv.setVisibility(View.GONE);
            body_tv.setVisibility(View.GONE);
            study_tv.setVisibility(View.GONE);
        }else {
            if(!radarBean.getGrowth().getDetail().equals("")){
                grow_tv.setVisibility(View.VISIBLE);
                grow_tv.setText(radarBean.getGrowth().getDetail());
            }else{
                grow_tv.setVisibility(View.GONE);
            }

            if(!radarBean.getSleep().getDetail().equals("")){
                sleep_tv.setVisibility(View.VISIBLE);
                sleep_tv.setText(radarBean.getSleep().getDetail());
            }else{
                sleep_tv.setVisibility(View.GONE);
            }

            if(!radarBean.getSport().getDetail().equals("")){
                sport_tv.setVisibility(View.VISIBLE);
                sport_tv.setText(radarBean.getSport().getDetail());
            }else{
                sport_tv.setVisibility(View.GONE);
            }

            if(!radarBean.getDiet().getDetail().equals("")){
                diet_tv.setVisibility(View.VISIBLE);
                diet_tv.setText(radarBean.getDiet().getDetail());
            }else{
                diet_tv.setVisibility(View.GONE);
            }


            if(!radarBean.getBody().getDetail().equals("")){
                body_tv.setVisibility(View.VISIBLE);
                body_tv.setText(radarBean.getBody().getDetail());
            }else{
                body_tv.setVisibility(View.GONE);
            }

            if(!radarBean.getStudy().getDetail().equals("")){
                study_tv.setVisibility(View.VISIBLE);
                study_tv.setText(radarBean.getStudy().getDetail());
            }else{
                study_tv.setVisibility(View.GONE);
            }
        }


        // entries1 holds the student's values; entries2 holds a constant reference ring at 3.51 on
        // all six axes.
        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        ArrayList<RadarEntry> entries2 = new ArrayList<>();

        if (!isLoading) {
            // Each proportion is divided by 20 to fit the 0 to 5 axis, so 100 lands on 5. An exact
            // 3.5, from a proportion of 70, is replaced by 3.4, which puts it below the 3.51
            // reference ring. The result is then rounded to one decimal by getData(float); a
            // proportion of 66 gives 3.3.
            entries1.add(new RadarEntry(getData(radarBean.getGrowth().getProportion()/20f==3.5f?3.4f:radarBean.getGrowth().getProportion()/20f), 0));
            entries1.add(new RadarEntry(getData(radarBean.getSleep().getProportion()/20f==3.5f?3.4f:radarBean.getSleep().getProportion()/20f), 1));
            entries1.add(new RadarEntry(getData(radarBean.getSport().getProportion()/20f==3.5f?3.4f:radarBean.getSport().getProportion()/20f), 2));
            entries1.add(new RadarEntry(getData(radarBean.getDiet().getProportion()/20f==3.5f?3.4f:radarBean.getDiet().getProportion()/20f), 3));
            entries1.add(new RadarEntry(getData(radarBean.getBody().getProportion()/20f==3.5f?3.4f:radarBean.getBody().getProportion()/20f), 4));
            entries1.add(new RadarEntry(getData(radarBean.getStudy().getProportion()/20f==3.5f?3.4f:radarBean.getStudy().getProportion()/20f), 5));
        }

        // One entry per area, at indexes 0 to 5, matching the indexes used in entries1.
        for (int i = 0; i < 6; i++) {
            entries2.add(new RadarEntry(3.51f, i));
        }

        final ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            xVals.add(mParties[i]);

        // The student's line: red, unfilled, with no value labels and a highlight colour of 0.
        RadarDataSet set1 = new RadarDataSet(entries1, "");
        set1.setColor(Color.RED);
        set1.setFillColor(0);
        set1.setDrawFilled(false);
        set1.setDrawValues(false);
        set1.setLineWidth(2f);
        set1.setHighLightColor(0);

        // The filled reference shape. Highlighting is off, so touches only highlight the student's
        // line.
        RadarDataSet set2 = new RadarDataSet(entries2, "Set 2");
        set2.setColor(getActivity().getResources().getColor(R.color.C5P));
        set2.setFillColor(getActivity().getResources().getColor(R.color.C5P));
        set2.setDrawFilled(true);
        set2.setDrawValues(false);
        set2.setLineWidth(1f);
        set2.setHighlightEnabled(false);

        // set2 is passed first so that it is drawn under set1.
        RadarData data = new RadarData(set2, set1);
        data.setValueTextSize(8f);

        // Casts the axis value to an index into xVals, so index 2 shows the third label.
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xVals.get((int) value);
            }
        });

        mChart.setData(data);
        // Forces a redraw with the new data.
        mChart.invalidate();
    }


    /**
     * Reads the student list as JSON from shared preferences and takes the entry at the cached
     * "student_number" index, or index 0 when nothing is cached. That student's data id and the
     * date go to studentAnalysis. A null data payload is drawn as the loading state with an empty
     * bean, and an error shows its message as a toast.
     */
    private void getData(String date){
        String sStudent = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        List<Student> studentList = gson.fromJson(sStudent, new TypeToken<List<Student>>() {
        }.getType());
        int studentIndex = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
        Student student = studentList.get(studentIndex);

        // Adding the subscription here lets onDestroyView cancel it, so the callbacks do not reach
        // views that are gone.
        analysisRequests.add(presenter.studentAnalysis(""+student.getStudentDataId(), date).subscribe(new Action1<ApiResult<RadarBean>>() {
            @Override
            public void call(ApiResult<RadarBean> radarBeanApiResult) {

                RadarBean radarBean=radarBeanApiResult.getData();
                if(radarBean == null){
                    RadarBean radarBean1=new RadarBean();
                    setData(radarBean1,true);
                }else {
                    setData(radarBean,false);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // clear() unsubscribes pending requests but leaves the composite open, so a recreated view
        // can add new ones.
        analysisRequests.clear();
        super.onDestroyView();
    }
    @Override
    public void onShowWait(String msg) {

    }

    @Override
    public void onHideWait() {

    }


    /**
     * Rounds half up to one decimal through BigDecimal, which takes the float's exact binary
     * value: 3.44f gives 3.4 and 3.46f gives 3.5. Overloads getData(String), which loads data
     * instead.
     */
    public float getData(float num){
        BigDecimal   b   =   new   BigDecimal(num);
        float   f1   =   b.setScale(1,   BigDecimal.ROUND_HALF_UP).floatValue();
        return f1;
    }



}
