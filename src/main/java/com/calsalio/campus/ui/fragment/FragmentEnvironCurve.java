/*
 * Draws one day of an environment reading on a gradient line chart; the page index from the
 * arguments chooses axis range, limit lines and unit. initView reads the index and date, works out
 * the seasonal flag, sets up axis lines through addLine and shows a placeholder. initData then
 * calls getDate, which takes the stored student list, picks a student by a cached index and asks
 * ListPresenterIml for that day's values. The callback posts the redraw through getHandler().
 * update draws values passed in from outside the same way, and refleshChart moves to another date
 * and reloads.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DateAdatoer;
import com.calsalio.campus.bean.ChartItem;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.GradientUtils;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.charts.GradientLineChart;
import org.garlania.charts.MarkerCenter;

public class FragmentEnvironCurve extends BaseChartFragment {

    GradientLineChart gradientLineChart;

    /**
     * Page index from the arguments, default 0; it picks the axis range, limit lines, marker unit
     * and the index sent to the server.
     */
    int type;

    /**
     * The day being shown; it is replaced by refleshChart.
     */
    Date currentData;

    /**
     * Gradient colors from chart_line_t0..t3; they are applied again before each redraw with data.
     */
    int[] colors;

    ListPresenterIml listPresenterIml;

    //是否处于3月21日至9月23日之间
    boolean isSummer=false;

    /**
     * The date is stored as a Serializable, and initView needs it to be non-null because it reads
     * its time.
     */
    public static FragmentEnvironCurve newInstance(int index, Date currentData) {

        Bundle bundle = new Bundle();
        FragmentEnvironCurve fragment = new FragmentEnvironCurve();

        bundle.putInt("KEY_INDEX_PAGE",index);
        bundle.putSerializable("KEY_TIME",currentData);


        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain R.id.gradientLineChart, which initView casts to
        // GradientLineChart.
        return R.layout.fragment_curve_pm25;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setEnableBarColor(false);
        gradientLineChart = (GradientLineChart) parent.findViewById(R.id.gradientLineChart);
        type = getArguments().getInt("KEY_INDEX_PAGE",0);
        currentData=(Date)getArguments().getSerializable("KEY_TIME");

        colors = new int[]{getResources().getColor(R.color.chart_line_t0),
                getResources().getColor(R.color.chart_line_t1),
                getResources().getColor(R.color.chart_line_t2),
                getResources().getColor(R.color.chart_line_t3)};

        gradientLineChart.setGradientColorList(colors);

        // The flag is true when the date falls between the two fixed month-day boundaries of its
        // own year, both days included; it only changes the limit lines for types 2 and 3.
        final int year=EasyDateUtils.getYear(currentData);
        Date d1=EasyDateUtils.parseDateString(year+"-03-21","yyyy-MM-dd");
        Date d2=EasyDateUtils.parseDateString(year+"-09-23","yyyy-MM-dd");
        if(currentData.getTime()>=d1.getTime()&&currentData.getTime()<=d2.getTime()){
            isSummer=true;
        }else{
            isSummer=false;
        }

        // A value of -1 sets the axis range and limit lines without a circle color.
        addLine(-1);

        // Formats the marker from the point's y value: a bare number for type 0, a % suffix for
        // types 1 and 3 (0.08 gives "0.08%"), and ℃ for any other type (21.5 gives "21.5℃").
        gradientLineChart.setupMarkerView(new MarkerCenter.Formatter() {
            @Override
            public CharSequence format(Entry e) {

                String y = String.valueOf(e.getY());

                if (type == 0) {
                    return "" + y;
                } else if (type == 1 || type == 3) {
                    return y + "%";
                }

                return y + "℃";

            }
        });

        // Shows placeholder data with the line turned off until getDate or update supplies real
        // values.
        gradientLineChart.setupSingle(DateAdatoer.noneHeartChartDatas());
        gradientLineChart.setDrawLineDisable();

        listPresenterIml = new ListPresenterIml();

    }

    /**
     * Builds ten zero-valued items whose timestamps fall on one fixed day at hours 00 to 09,
     * because "0" + i gives two digits only for i below 10.
     */
    public List<ChartItem> createItem() {

        List<ChartItem> yVals = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            ChartItem item = new ChartItem();
            item.value = 0.0;
            item.date = "2017-05-20 0" + i + ":00:00";
            yVals.add(item);
        }
        return yVals;
    }


    private void adjustLine(List<ChartItem> list){

        if (type == 0) {
            gradientLineChart.setLeftAxisMax(DateAdatoer.getMaxChartTtem(80, list));
        }
    }

    // 按类型设置纵轴范围、参考线及单点时的圆点颜色
    private void addLine(float value){

        if (type == 0) {
            gradientLineChart.setLeftAxisMin(0);
            gradientLineChart.setLeftAxisMax(80f);
            ArrayList<LimitLine> limitLines = new ArrayList<>();
            LimitLine limitLine = new LimitLine(75f, "75");
            limitLines.add(limitLine);
            gradientLineChart.addLimitLine(limitLines);
            if (value > 0) {
                gradientLineChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 80, value));
            }
        } else if (1 == type) {
            // Type 1 uses a 0–0.2 scale with one limit line at 0.1, labelled as a percentage.
            gradientLineChart.setLeftAxisMin(0);
            gradientLineChart.setLeftAxisMax(0.2f);
            ArrayList<LimitLine> limitLines = new ArrayList<>();
            LimitLine limitLine = new LimitLine(0.1f, "0.1%");
            limitLines.add(limitLine);
            gradientLineChart.addLimitLine(limitLines);
            if (value > 0) {
                gradientLineChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 0.2f, value));
            }
        } else if (2 == type) {
            gradientLineChart.setLeftAxisMin(0);
            gradientLineChart.setLeftAxisMax(40f);
            ArrayList<LimitLine> limitLines = new ArrayList<>();
            LimitLine limitLine;
            LimitLine limitLine1;
            // Type 2 limits are 23 and 28 in the seasonal window and 18 and 25 outside it.
            if(isSummer){
                limitLine = new LimitLine(23f, "23");
                limitLine1  = new LimitLine(28f, "28");
            }else{
                limitLine = new LimitLine(18f, "18");
                limitLine1  = new LimitLine(25f, "25");
            }

            limitLines.add(limitLine);
            limitLines.add(limitLine1);
            gradientLineChart.addLimitLine(limitLines);
            if (value > 0) {
                gradientLineChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 40, value));
            }
        } else {
            gradientLineChart.setLeftAxisMin(0);
            gradientLineChart.setLeftAxisMax(80f);
            ArrayList<LimitLine> limitLines = new ArrayList<>();
            LimitLine limitLine;
            LimitLine limitLine1;
            // Type 3 keeps a lower limit of 30 in both cases, and the upper limit is 60 in the
            // window and 80 outside it.
            if(isSummer){
                limitLine = new LimitLine(30f, "30");
                limitLine1  = new LimitLine(60f, "60");
            }else{
                limitLine = new LimitLine(30f, "30");
                limitLine1  = new LimitLine(80f, "80");
            }

            limitLines.add(limitLine);
            limitLines.add(limitLine1);
            gradientLineChart.addLimitLine(limitLines);
            if (value > 0) {
                gradientLineChart.setCircleColor(GradientUtils.getGradient(getActivity(), false, 0, 80, value));
            }
        }
    }


    @Override
    protected void initData() {
        getDate(false);
    }

    @Override
    protected void initListener() {

    }


    private void getDate(final boolean isToast) {

        if (null == listPresenterIml || null == gradientLineChart) return;

        String data = SharePreferenceUtils.getInstance().getStudentData();

        final List<Student> studentList = new Gson().fromJson(data, new TypeToken<List<Student>>() {
        }.getType());

        if (null == studentList || studentList.size() <= 0) return;

        // The cached "student_number" is cast to Integer as the list index, and 0 is used when
        // nothing is cached.
        Student student = studentList.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (Integer) CacheManager.getInstance().getCache().getAsObject("student_number"));


        // The server index is one more than the page index, so type 0 asks for 1 and type 3 asks
        // for 4.
        listPresenterIml.getEnvironIndex("" + student.getStudentDataId(), EasyDateUtils.formatDate(currentData, "yyyy-MM-dd"), type+1, new onBaseResultListener<List<ChartItem>>() {
            @Override
            public void onSuccess(final List<ChartItem> data) {
                // Stops if the fragment is detached or the chart is gone; the drawing itself is
                // posted to the handler.
                if(isDetached() || null==gradientLineChart)return;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (data != null && data.size() > 0) {
                            gradientLineChart.setGradientColorList(colors);

                            // A single value is passed to addLine so its point is colored; with
                            // more points the line carries the gradient.
                            if (1 == data.size()) {
                                addLine((float)data.get(0).value);
                            } else {
                                addLine(-1);
                            }

                            adjustLine(data);

                            gradientLineChart.setupSingle(DateAdatoer.transEnvironChartDatas(data));
                            gradientLineChart.getLineData().setHighlightEnabled(true);

                        }else {
                            // Empty or null data resets the axis lines and shows the placeholder
                            // with the line turned off.
                            addLine(-1);
                            gradientLineChart.setupSingle(DateAdatoer.noneHeartChartDatas());
                            gradientLineChart.setDrawLineDisable();
                        }


                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                if(isDetached() || null==gradientLineChart)return;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!FailureHandle.intercept(getActivity(),errorCode) && isToast){
                            ToastUtils.show(getActivity(),errorCode,errorMsg);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void update(int type, List<ChartItem> items) {
        if (items==null || items.size()<=0) {
            addLine(-1);
            gradientLineChart.setupSingle(DateAdatoer.noneChartDatas(false, true));
            gradientLineChart.setDrawLineDisable();
            return;
        }

        gradientLineChart.setGradientColorList(colors);

        if (1 == items.size()) {
            addLine((float)items.get(0).value);
        } else {
            addLine(-1);
        }

        adjustLine(items);

        gradientLineChart.setupSingle(DateAdatoer.transEnvironChartDatas(items));
        gradientLineChart.getLineData().setHighlightEnabled(true);
    }

    @Override
    public void refleshChart(String date) {

        LogUtils.show("强制更新 type = " + type);
        try {
            currentData=EasyDateUtils.parseDateString(date,"yyyy-MM-dd");
            final int year=EasyDateUtils.getYear(currentData);
            Date d1=EasyDateUtils.parseDateString(year+"-03-21","yyyy-MM-dd");
            Date d2=EasyDateUtils.parseDateString(year+"-09-23","yyyy-MM-dd");
            if(currentData.getTime()>=d1.getTime()&&currentData.getTime()<=d2.getTime()){
                isSummer=true;
            }else{
                isSummer=false;
            }
        } catch (Exception e) {
            // If parsing fails the chart moves to the current time, and the seasonal flag keeps
            // its previous value.
            currentData=new Date();
        }
        getDate(false);
    }
}
