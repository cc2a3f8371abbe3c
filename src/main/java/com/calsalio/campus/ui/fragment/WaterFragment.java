/*
 * Shows one student's water intake for a month as a horizontally scrolling bar chart, and for a
 * chosen day as a time-of-day line chart, along with intake text, a tip and a state image.
 * newInstance stores the student id and month in the arguments, and onCreate reads them back.
 * onCreateView then asks the callback for the month's data. The presenter answers through
 * setWaterDayOfMonth, and tapping a bar asks for that day, which comes back through
 * setWaterTimeOfDay. onCreateView calls mCallback without a null check, so setActionCallback has
 * to run before the view is created.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.WaterAtTime;
import com.calsalio.campus.bean.WaterAtTimes;
import com.calsalio.campus.bean.WaterTimeOfDay;
import com.calsalio.campus.presenter.iml.WaterPresenterImpl;
import com.calsalio.campus.ui.iView.IWaterView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.widget.GuideBar;
import com.junkchen.chartdemo.widget.WaterLineChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 喝水戳
 */
public class WaterFragment extends BasePresenterFragment<WaterPresenterImpl> implements IWaterView {

    /**
     * Bundle keys shared by newInstance and onCreate for passing the student id and the yyyy-MM
     * month.
     */
    private static final String ARG_STUDENT_ID = "arg_student_id";

    private static final String ARG_DATE = "arg_date";

    private GuideBar guideBar;

    private TextView tv_intake;
    private TextView tv_intake_unit;
    private TextView tv_water_tip;
    private ImageView iv_water_state;

    private BarChart bar_water;

    private LineChart line_water;

    private WaterLineChart line_waters;

    /**
     * Offset added to every bar's height so that a zero-intake day still draws a visible bar. It
     * is recomputed as 5% of the chart maximum on each monthly load and subtracted again wherever
     * a real amount is shown.
     */
    private float barBaseY = 0;

    private String mStudentID;
    private String mDate;

    /**
     * Position i in this list is the bar whose x value is i, which is how a tapped bar is mapped
     * back to its day.
     */
    private List<WaterAtTime> waterOnMonth;

    private WaterTimeOfDay waterInDay;

    private IWaterView.ActionCallback mCallback;

    /**
     * Used only by the one-argument dateConvert to turn the yyyy-MM-dd day strings into M/dd bar
     * labels.
     */
    private final SimpleDateFormat srcSdf = new SimpleDateFormat("yyyy-MM-dd");

    private final SimpleDateFormat desSdf = new SimpleDateFormat("M/dd");

    public WaterFragment() {
        // Required empty public constructor
    }

    public static WaterFragment newInstance(String studentId) {
        // Defaults the month to the current one, formatted as yyyy-MM.
        String today = EasyDateUtils.formatDate(new Date(), "yyyy-MM");
        return newInstance(studentId, today);
    }

    /**
     * @param studentID 学生id
     * @param date      月份（yyyy-MM）
     */
    public static WaterFragment newInstance(@NonNull String studentID, @NonNull String date) {
        WaterFragment fragment = new WaterFragment();
        // Keeping the values in the arguments Bundle lets them be read back in onCreate after the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString(ARG_STUDENT_ID, studentID);
        args.putString(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null and are passed on as null to the monthly
        // request.
        if (getArguments() != null) {
            mStudentID = getArguments().getString(ARG_STUDENT_ID);
            mDate = getArguments().getString(ARG_DATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout, and the monthly request is sent only after that, so
        // its answer finds the charts already configured.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mCallback.actionGetWaterByMonth(mStudentID, mDate);
        return view;
    }


    @Override
    public void onShowWait(String message) {

    }

    @Override
    public void onHideWait() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_water;
    }

    @Override
    protected WaterPresenterImpl getPresenter() {
        return new WaterPresenterImpl();
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        bar_water = (BarChart) container.findViewById(R.id.bar_water);
        iv_water_state = (ImageView) container.findViewById(R.id.iv_water_state);
        tv_intake = (TextView) container.findViewById(R.id.tv_intake);
        tv_intake_unit = (TextView) container.findViewById(R.id.tv_intake_unit);
        tv_water_tip = (TextView) container.findViewById(R.id.tv_water_tip);
        line_water = (LineChart) container.findViewById(R.id.line_water);
        line_waters = (WaterLineChart) container.findViewById(R.id.line_waters);
        // Charts are styled once here, before any data arrives, and the data setters later only
        // replace their contents.
        setBarWater();
        setLineWater();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide bar's left button leaves this screen by popping the back stack.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void setActionCallback(IWaterView.ActionCallback cb) {
        mCallback = cb;
    }

    // 显示某个月的水戳
    @Override
    public void setWaterDayOfMonth(WaterAtTimes waters) {
        // setDataForBarWater assigns this list again, and when the list is empty it returns early,
        // so the earlier bars stay on screen.
        this.waterOnMonth = waters.getList();
        setDataForBarWater(waters);
    }

    // 显示某天的水戳
    @Override
    public void setWaterTimeOfDay(WaterTimeOfDay waters) {
        this.waterInDay = waters;
        // The day list is passed unchecked, because setDataForLineWater treats a null or empty
        // list as no points.
        setDataForLineWater(waterInDay.getList());
    }

    @Override
    public void setWaterSate(int imageRes) {
        iv_water_state.setImageResource(imageRes);
    }

    @Override
    public void setWaterIntake(String intake) {
        tv_intake.setText(intake);
    }

    @Override
    public void setTextColor(int color) {
        tv_intake.setTextColor(color);
        tv_intake_unit.setTextColor(color);
    }

    @Override
    public void setWaterTip(String tip) {
        tv_water_tip.setText(tip);
    }

    private void setBarWater() {

        // The left Y axis is kept only to fix the value range and hold the limit line; its line,
        // grid and labels are hidden.
        bar_water.getAxisRight().setEnabled(false); // 隐藏右侧Y轴
        bar_water.setDescription(null);
        bar_water.setDrawValueAboveBar(true);
        bar_water.setClipValuesToContent(true);// 自动裁剪ValueText避免超出显示范围
        bar_water.getLegend().setEnabled(false); // 隐藏Legend

        // Zoom is disabled, but dragging stays on so the widened month, with roughly 7.5 bars on
        // screen, can be scrolled sideways.
        bar_water.setScaleEnabled(false);       // 设置为false禁止缩放
        bar_water.setDragEnabled(true);         // 允许拖动


        bar_water.setNoDataText("暂无数据");
        bar_water.setNoDataTextColor(Color.WHITE);

        YAxis yAxisLeft = bar_water.getAxisLeft();
        yAxisLeft.setDrawGridLines(false);  // 去除横线
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawLabels(false);     // 不显示坐标轴label

        XAxis xAxis = bar_water.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);          //设置是否显示文字
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.WHITE);//设置轴线颜色
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(10);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));

        bar_water.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Each bar's x is its list index, so the truncated x picks the matching day, and
                // that day's cdate string is sent as the day request.
                int index = (int) e.getX();
                WaterAtTime item = waterOnMonth.get(index);
                if (mCallback != null) {
                    mCallback.actionGetWaterByDay(mStudentID, item.getCdate());
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    private void setLineWater() {

        line_water.setDescription(null);  // right bottom 标签
        line_water.getLegend().setEnabled(false); // 不显示图例
        line_water.getAxisRight().setEnabled(false); // 不显示侧边坐标轴

        line_water.setPinchZoom(false);
        line_water.setHighlightPerTapEnabled(false);// 点击图表线时是否高亮

        XAxis xl = line_water.getXAxis();
        xl.setLabelCount(5);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = line_water.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setLabelCount(3);
        leftAxis.setDrawGridLines(false);
        // Starts the custom line chart with an empty list until a day is selected.
        setDataForLineWater(null);

        line_waters.setChartBackgroundColor(Color.parseColor("#F1FBFE"));
        line_waters.setLineColor(Color.parseColor("#79D7F9"));
        line_waters.setAxisValueColor(Color.parseColor("#B2B2B2"));
        line_waters.setAxisGridColor(Color.parseColor("#D9E5E8"));
        line_waters.setHighlighterBackgroundColor(Color.parseColor("#79D7F9"));
        line_waters.setAxisTextSize(10f);
        line_waters.setHighlighterTextSize(12f);

    }

    /**
     * 把 yyyy-MM-dd 格式转换成 M/dd
     */
    private String dateConvert(String srcDate) {
        try {
            // On a parse failure this returns null, and that day's bar then has no axis label.
            Date date = srcSdf.parse(srcDate);
            return desSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds new formatters on every call, so any pair of patterns can be used. It returns null
     * when srcDate does not match oldDateFormat.
     */
    private String dateConvert(String srcDate, String oldDateFormat, String newDateFormat) {
        SimpleDateFormat oldFormat = new SimpleDateFormat(oldDateFormat);
        SimpleDateFormat newFormat = new SimpleDateFormat(newDateFormat);
        try {
            Date date = oldFormat.parse(srcDate);
            return newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives minutes since midnight, for example 08:30:00 gives 8*60+30 = 510. Unparseable input
     * returns 0, which places the point at midnight.
     */
    private int dateConvertMinutes(String srcDate, String srcFormat) {
        SimpleDateFormat format = new SimpleDateFormat(srcFormat);
        try {
            Date date = format.parse(srcDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            return hour * 60 + minute;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 设置水戳数据
     */
    private void setDataForBarWater(WaterAtTimes waters) {
        // A null or empty month returns without touching the chart, so the previous data and axis
        // stay.
        if (waters == null || waters.getList().size() <= 0) {

            return;
        }

        float baseInTake = waters.getBaseLine();

        List<BarEntry> waterData = new ArrayList();
        waterOnMonth = waters.getList();
        // The maximum covers the baseline as well as the daily counts, so the limit line always
        // fits. For example, baseline 1500 with counts up to 1200 gives max 1500, barBaseY 75,
        // axis top 1800, and a line at 1575 labelled 1500ml.
        float max = baseInTake;
        for (WaterAtTime item : waterOnMonth) {
            float v = item.getWaterCount();
            max = max < v ? v : max;

        }
        barBaseY = max * 0.05f;
        // 设置Y轴
        YAxis yAxis = bar_water.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(max * 1.20f);

        // 设置Y轴限制线
        float limitY = baseInTake + barBaseY;
        // The line is shifted up by barBaseY like the bars so it stays level with them, while the
        // label subtracts the offset again to show the real baseline.
        LimitLine limitLine = new LimitLine(limitY, (int) (limitY - barBaseY) + "ml");
        limitLine.setLineColor(Color.parseColor("#47B4DC"));
        limitLine.setTextColor(Color.parseColor("#47B4DC"));
        limitLine.enableDashedLine(10f, 10f, 0f);
        yAxis.removeAllLimitLines();
        yAxis.addLimitLine(limitLine);

        for (int i = 0; i < waterOnMonth.size(); i++) {

            WaterAtTime item = waterOnMonth.get(i);
            float count = item.getWaterCount();
            // Bar height includes the offset, and the M/dd label rides along as the entry's data
            // for the X-axis formatter.
            waterData.add(new BarEntry(i, count + barBaseY, dateConvert(item.getCdate())));
        }

        BarDataSet waterSet = new BarDataSet(waterData, "label");
        waterSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Removes the offset so the value above a bar shows the real amount, truncated to
                // whole millilitres.
                float v = entry.getY() - barBaseY;

                return (int) v + "ml";
            }
        });
        waterSet.setColor(Color.parseColor("#FFBCEBFC"));
        waterSet.setValueTextColor(Color.parseColor("#D7F4FF"));
        waterSet.setHighLightColor(Color.parseColor("#FFFFFFFF"));
        waterSet.setValueTextSize(12);
        waterSet.setHighLightAlpha(255);

        BarData waterData1 = new BarData(waterSet);
        waterData1.setBarWidth(0.666f); // set custom bar width

        bar_water.setData(waterData1);
        // Preselects the last bar in data set 0, the latest day in the list.
        bar_water.highlightValue(waterData.size() - 1, 0);
        bar_water.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis positions past the last entry get no label. Otherwise the index is
                // truncated and that entry's M/dd string is returned.
                if ((value + 1) > waterData.size()) {
                    return null;
                }
                return (String) waterData.get((int) value).getData();
            }
        });

        ViewPortHandler viewPortHandler = bar_water.getViewPortHandler();
        // Scaling by size/7.5 leaves about 7.5 bars visible; 30 days gives a scale of 4, for
        // example. Setting the maximum scale to the same factor keeps it from being enlarged
        // further.
        viewPortHandler.setMaximumScaleX(waterData.size() * 1f / 7.5f);
        Matrix touchMatrix = viewPortHandler.getMatrixTouch();
        // The zoom is applied straight to the touch matrix, and moveViewToX then scrolls to the
        // right end so the newest days show first.
        touchMatrix.postScale(waterData.size() * 1f / 7.5f, 1f);
        bar_water.moveViewToX(waterData.size());

    }

    private void setDataForLineWater(List<WaterAtTime> waters) {
        Random rand = new Random();
        List<WaterLineChart.LineData> lineDatas = new ArrayList<>();
        if (waters != null && waters.size() > 0) {
            for (int i = 0; i < waters.size(); i++) {
                WaterAtTime item = waters.get(i);
                String timeStr = item.getCdate();
                // Each point uses minutes since midnight as x, the amount as y, and an HH:mm
                // label, all taken from the same timestamp string.
                int m = dateConvertMinutes(timeStr, "yyyy-MM-dd HH:mm:ss");
                WaterLineChart.LineData lineData = new WaterLineChart.LineData(m, item.getWaterCount(),
                        dateConvert(timeStr, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                lineDatas.add(lineData);
            }

        }
        // A null or empty day list still reaches the chart, as an empty list, which clears the
        // previous points.
        line_waters.setLineDataSet(lineDatas);

    }

}
