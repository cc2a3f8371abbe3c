/*
 * Shows one student's sleep results for a chosen day and marks, on a month calendar, the days that
 * have sleep records. newInstance passes the student id and an optional starting day. initView
 * binds the views, configures the LeaveDatePicker and registers with EventBus, and initData then
 * asks the SleepPresenter for the month's record days and for the current day's details. The field
 * currentDateString drives both requests: picking a day sets it to that day, while paging the
 * calendar sets it to the first day of the shown month and reloads the marks. getStudentSleep
 * fills a moon section (the aft_ views), a night section and an age-based suggestion, hiding each
 * part the response lacks.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.SleepChartData;
import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.StudentSleepBean;
import com.calsalio.campus.bean.response.TimeDate;
import com.calsalio.campus.datepicker.bizs.decors.DPDecor;
import com.calsalio.campus.datepicker.cons.DPMode;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.datepicker.views.LeaveDatePicker;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SleepPresenter;
import com.calsalio.campus.presenter.iml.SleepPresenterIml;
import com.calsalio.campus.ui.iView.SleepView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.WaittingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSleep extends BasePresenterFragment<SleepPresenter> implements SleepView {
    private TextView sleep_time, suggest_sleep_time, get_up_time;
    private TextView aft_sleep_time, aft_suggest_sleep_time, aft_get_up_time;
    private TextView sleep_quality, aft_sleep_quality;
    private RelativeLayout aft_sleep_layout, sleep_layout;
    private TextView sleep_suggest_tv;
    private View sleep_layout_line, aft_sleep_layout_line;

    /**
     * Read from the "id" argument in initView and sent with both presenter requests.
     */
    private String studentId;//学生id
    private LeaveDatePicker picker;
    private DatePicker.OnDatePickedListener onDatePickedListener;

    Device device;
    Date currentDate;
    String currentDateString;
    /**
     * Today as yyyy-MM-dd, fixed when the view is built; picking this day always loads details
     * without checking tmp.
     */
    private String todayDate;
    /**
     * The "date" argument, or "" when none was given, in which case the fragment starts on today.
     */
    private String date;
    DateSelectDialog dateSelectDialog;
    /**
     * yyyy-MM-dd strings of the days with records in the loaded month; entry i always comes from
     * sleepMonthList entry i, because both are filled from the same result in order.
     */
    List<String> tmp = new ArrayList<>();
    List<SleepMonthDateBean> sleepMonthList = new ArrayList<>();

    /**
     * Both values travel in the arguments Bundle, so initView can read them back after the
     * fragment is recreated.
     */
    public static FragmentSleep newInstance(String id, String date) {

        Bundle args = new Bundle();
        FragmentSleep fragment = new FragmentSleep();
        args.putString("id", id);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        studentId = getArguments().getString("id");
        // The "" default keeps date non-null, so the equals check below works when no day was
        // passed.
        date = getArguments().getString("date","");
        // A zero-day offset, so currentDate is the current moment.
        currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
        if (!date.equals("")) {
            currentDateString = date;
        } else {
            currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        }
        aft_sleep_time = (TextView) container.findViewById(R.id.aft_sleep_time);
        aft_suggest_sleep_time = (TextView) container.findViewById(R.id.aft_suggest_sleep_time);
        aft_get_up_time = (TextView) container.findViewById(R.id.aft_get_up_time);
        sleep_time = (TextView) container.findViewById(R.id.sleep_time);
        suggest_sleep_time = (TextView) container.findViewById(R.id.suggest_sleep_time);
        get_up_time = (TextView) container.findViewById(R.id.get_up_time);
        aft_sleep_quality = (TextView) container.findViewById(R.id.aft_sleep_quality);
        sleep_quality = (TextView) container.findViewById(R.id.sleep_quality);
        sleep_suggest_tv = (TextView) container.findViewById(R.id.sleep_suggest_tv);
        aft_sleep_layout = (RelativeLayout) container.findViewById(R.id.aft_sleep_layout);
        sleep_layout = (RelativeLayout) container.findViewById(R.id.sleep_layout);
        sleep_layout_line = container.findViewById(R.id.sleep_layout_line);
        aft_sleep_layout_line = container.findViewById(R.id.aft_sleep_layout_line);


        todayDate = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        picker = (LeaveDatePicker) container.findViewById(R.id.datePicker);
        picker.setDate(EasyDateUtils.getYear(new Date()), EasyDateUtils.getMonth(new Date()) + 1);
        picker.setFestivalDisplay(false);//是否显示节假日
        picker.setMode(DPMode.SINGLE);
        picker.setIsLeave(false);    //获取月份中是否有请假的数据
        picker.setIsTemp(false);   //获取月份中是否有顶岗的数据

        picker.setOnClickListener(new LeaveDatePicker.OnClickListener() {
            @Override
            public void onClickLeft(String date) {
                onHideWait();
            }

            @Override
            public void onClickRight(String date) {
                onHideWait();
            }

            @Override
            public void onScollChange(String date) {
                onHideWait();
            }
        });

        picker.setOnDatePickedListener(new LeaveDatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {

                // Parsing and reformatting normalises the picked string to zero-padded yyyy-MM-dd,
                // so a day written as year-3-5 becomes year-03-05 and can match todayDate and the
                // entries in tmp.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date convertResult = sdf.parse(date);
                    currentDateString = sdf.format(convertResult);
                    // Today skips the record check and is always requested; any other day is
                    // requested only when it is listed in tmp.
                    if (todayDate.equals(currentDateString)) {
                        getStudentSleep();
                    } else {
                        boolean flag = false;
                        // The loop does not stop at a match, so a day listed twice in tmp would
                        // send two requests.
                        for (int i = 0; i < tmp.size(); i++) {
                            if (tmp.get(i).equals(currentDateString)) {
                                getStudentSleep();
                                flag = true;
                            }
                        }
                        // With no record for the day, a toast is shown and every result section
                        // and divider is hidden, so nothing from an earlier day stays on screen.
                        if (flag == false) {
                            ToastUtil.showShortToast(getActivity(), "当天没有睡眠数据");
                            aft_sleep_layout.setVisibility(View.GONE);
                            aft_sleep_layout_line.setVisibility(View.GONE);
                            sleep_layout.setVisibility(View.GONE);
                            sleep_layout_line.setVisibility(View.GONE);
                            sleep_suggest_tv.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Registration here pairs with the unregister in onDestroyView; without it,
        // onEventMainThread would never receive events.
        EventBus.getDefault().register(this);
        device = (Device) CacheManager.getInstance().getCache().getAsObject("bind_device");
    }

    /**
     * On a token error, only the waiting dialog is dismissed, so it does not stay up after a
     * request that cannot finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        //Token失效
        if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            onHideWait();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Builds ten heart, breath and turnover points per list, one per day going back from now, with
     * random values. Each turnover item is also added to the breath list, so the two lists share
     * the same objects.
     */
    SleepChartData createSleepChartData() {
        SleepChartData chartData = new SleepChartData();
        List<SleepChartData.SleepItem> heartList = new ArrayList<>();
        List<SleepChartData.SleepItem> breathList = new ArrayList<>();
        List<SleepChartData.SleepItem> trunList = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            SleepChartData.SleepItem item = new SleepChartData.SleepItem();
            item.key = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), 0 - i), "yyyy-MM-dd HH:mm:ss");
            // nextInt(10) + 20 yields 20 to 29; the heart values below use nextInt(50) + 100,
            // giving 100 to 149.
            item.value = String.valueOf(random.nextInt(10) + 20);
            trunList.add(item);
            breathList.add(item);
        }
        for (int i = 0; i < 10; i++) {
            SleepChartData.SleepItem item = new SleepChartData.SleepItem();
            item.key = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), 0 - i), "yyyy-MM-dd HH:mm:ss");
            item.value = String.valueOf(random.nextInt(50) + 100);
            heartList.add(item);
        }
        chartData.breathRateList = breathList;
        chartData.heartRateList = heartList;
        chartData.turnOverList = trunList;

        return chartData;
    }

    public SleepReportData createDataReport() {
        SleepReportData reportData = new SleepReportData();

        reportData.sleepStatusList = createData();
        return reportData;
    }

    /**
     * Builds 25 items, one per day counting back from now, with grade cycling i % 5. The status
     * depends on the range i falls in. For example, i = 7 gives grade 2, status 3 and a start time
     * seven days ago. i = 0 matches no branch, so it keeps the default status.
     */
    List<SleepReportData.SleepReportItem> createData() {
        List<SleepReportData.SleepReportItem> reportItemList = new ArrayList<>();
        for (int i = 0; i < 25; i++) {


            SleepReportData.SleepReportItem reportItem = new SleepReportData.SleepReportItem();
            reportItem.grade = i % 5;
            reportItem.startTime = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), 0 - i), "yyyy-MM-dd HH:mm:ss");
            if (i > 0 && i < 5) {
                reportItem.status = 1;
            } else if (i >= 5 && i < 10) {
                reportItem.status = 3;
            } else if (i >= 10 && i < 15) {
                reportItem.status = 4;
            } else if (i >= 15 && i < 20) {
                reportItem.status = 3;
            } else if (i >= 20 && i < 25) {
                reportItem.status = 1;
            }
            reportItemList.add(reportItem);
        }
        return reportItemList;

    }

    @Override
    public void updateHasDataTime(List<TimeDate> hasDataTime) {

    }

    @Override
    protected void initData() {
        getSleepMonthDate();
        getStudentSleep();
    }


    @Override
    protected void initListener() {
        picker.setOnClickListener(new LeaveDatePicker.OnClickListener() {
            @Override
            public void onClickLeft(String date) {
                getDate(date);
                onHideWait();
                getSleepMonthDate();
            }

            @Override
            public void onClickRight(String date) {
                getDate(date);
                onHideWait();
                getSleepMonthDate();
            }

            @Override
            public void onScollChange(String date) {
                getDate(date);
                onHideWait();
                getSleepMonthDate();
            }
        });
    }

    @Override
    public void updateRefleshView() {

    }

    @Override
    public void updateSleepData(SleepChartData data) {

    }

    @Override
    public void updateSleepReport(SleepReportData data) {

    }


    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void onShowWait(String msg) {

    }

    @Override
    protected SleepPresenter getPresenter() {
        return new SleepPresenterIml();
    }

    /**
     * Runs only when the logged-in user has a student. It requests the record days between the
     * first and last day of the month containing currentDateString, then rebuilds tmp and the
     * calendar decoration from the result.
     */
    private void getSleepMonthDate() {
        if(null != UserManager.getInstance().getUser().student){
        String minDate = EasyDateUtils.getMinMonthDate(currentDateString);
        String maxDate = EasyDateUtils.getMaxMonthDate(currentDateString);
        presenter.getSleepMonthDate(studentId, minDate, maxDate, new onBaseResultListener<List<SleepMonthDateBean>>() {
            @Override
            public void onSuccess(List<SleepMonthDateBean> result) {
                // tmp is the same list object read by the decoration and by onDatePicked, so it is
                // cleared and refilled in place rather than replaced.
                tmp.clear();
                sleepMonthList = result;
                picker.setSelectData(tmp);
                for (int i = 0; i < result.size(); i++) {
                    tmp.add(result.get(i).getDate());
                }
                picker.setSelectData(tmp);
                // The decoration is called for each calendar cell with that cell's date, and it
                // draws a coloured circle of radius 60 behind the days listed in tmp.
                picker.setDPDecor(new DPDecor() {
                    @Override
                    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint, String date) {
                        // The text size is set on the shared paint before any drawing, so it also
                        // applies to the super call below.
                        paint.setTextSize(35);

                        // The cell's date is normalised like the picked date; if parsing fails,
                        // the original string is compared unchanged.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date convertResult = sdf.parse(date);
                            date = sdf.format(convertResult);
                        } catch (Exception e) {
                        }
                        if (tmp.size() > 0) {
                            for (int i = 0; i < tmp.size(); i++) {
                                if (date.equals(tmp.get(i))) {
                                    // rect.centerX(),rect.centerY()就是中心点的坐标
                                    if (sleepMonthList.get(i).getType() == 1 || sleepMonthList.get(i).getType() == 2) {
                                        paint.setColor(getResources().getColor(R.color.color_f8537b));
                                        canvas.drawCircle(rect.centerX(), rect.centerY(), 60, paint);
                                    } else if (sleepMonthList.get(i).getType() == 3 || sleepMonthList.get(i).getType() == 4) {

                                        // getResources needs the fragment to be attached to an
                                        // activity, so drawing is skipped while isAdded is false.
                                        if (isAdded()) {
                                            paint.setColor(getResources().getColor(R.color.color_0ec9ab));
                                            canvas.drawCircle(rect.centerX(), rect.centerY(), 60, paint);
                                        }
                                    } else if (sleepMonthList.get(i).getType() == 5) {

                                        if (isAdded()) {
                                            paint.setColor(getResources().getColor(R.color.color_79D7F9));
                                            canvas.drawCircle(rect.centerX(), rect.centerY(), 60, paint);
                                        }
                                    }
                                }
                            }
                        }
                        // The base decoration is drawn after the circle, so it lands on top, and
                        // it receives the normalised date.
                        super.drawDecorBG(canvas, rect, paint, date);
                    }
                });
                // Forces the month view to redraw so the new marks show without waiting for
                // another paging event.
                picker.mouthViewInvalidate();

            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
    }

    }

    /**
     * Parses a month title in the form "<year>年<month>月". For example, a title ending in "3年7月"
     * splits on 年 into the year text and "7月", then on 月 into "7". currentDateString becomes the
     * first day of that month. A title without both characters, or with non-numeric parts, throws
     * here.
     */
    private void getDate(String date) {

        String[] ss = date.split("年");
        String year = ss[0];
        String month = ss[1].split("月")[0];
        currentDateString = EasyDateUtils.formatDate(EasyDateUtils.getSupportBeginDayofMonth(Integer.parseInt(year), Integer.parseInt(month)), "yyyy-MM-dd");
    }

    /**
     * Requests the student's sleep for currentDateString. Each section is shown only when its part
     * of the response is non-null, and any request error hides every section.
     */
    private void getStudentSleep() {
        presenter.getStudentSleep(currentDateString, studentId, new onBaseResultListener<StudentSleepBean>() {
            @Override
            public void onSuccess(StudentSleepBean result) {
                if (result.getMoon() == null) {
                    aft_sleep_layout.setVisibility(View.GONE);
                    aft_sleep_layout_line.setVisibility(View.GONE);
                } else {
                    aft_sleep_layout.setVisibility(View.VISIBLE);
                    aft_sleep_layout_line.setVisibility(View.VISIBLE);
                    // The moon time is in seconds and is formatted through change; a null time is
                    // treated as "0" and shows "0秒". Suggested length and wake-up time are placed
                    // into their string resources as received.
                    String aft_sleep_time_str = String.format(getActivity().getResources().getString(R.string.sleep_time_tv), change(Integer.parseInt(result.getMoon().getTime() == null ? "0" : result.getMoon().getTime())));
                    String aft_suggest_sleep_time_str = String.format(getActivity().getResources().getString(R.string.suggest_sleep_time), result.getMoon().getSuggesLength());
                    String aft_get_up_time_str = String.format(getActivity().getResources().getString(R.string.get_up_time), result.getMoon().getSleepTime());

                    aft_sleep_time.setText(aft_sleep_time_str);
                    aft_suggest_sleep_time.setText(aft_suggest_sleep_time_str);
                    aft_get_up_time.setText(aft_get_up_time_str);
                    if (result.getMoon().getType() == null) {
                        aft_sleep_quality.setVisibility(View.GONE);
                    } else {
                        aft_sleep_quality.setVisibility(View.VISIBLE);
                        // The quality label follows the type: "1" or "2" means 偏少, "3" or "4"
                        // means 适当, and any other non-null value means 偏多. Each label sets its own
                        // matching background drawable.
                        if (result.getMoon().getType().equals("1") || result.getMoon().getType().equals("2")) {
                            aft_sleep_quality.setText("偏少");
                            aft_sleep_quality.setBackgroundResource(R.drawable.sleep_text_litter);
                        } else if (result.getMoon().getType().equals("3") || result.getMoon().getType().equals("4")) {
                            aft_sleep_quality.setText("适当");
                            aft_sleep_quality.setBackgroundResource(R.drawable.sleep_text_ok);
                        } else {
                            aft_sleep_quality.setText("偏多");
                            aft_sleep_quality.setBackgroundResource(R.drawable.sleep_text_mouch);
                        }
                    }
                }
                if (result.getNight() == null) {
                    sleep_layout.setVisibility(View.GONE);
                    sleep_layout_line.setVisibility(View.GONE);
                } else {
                    sleep_layout.setVisibility(View.VISIBLE);
                    sleep_layout_line.setVisibility(View.VISIBLE);
                    // The night section follows the same rules as the moon section above, using
                    // the night object and the non-aft_ views.
                    String sleep_time_str = String.format(getActivity().getResources().getString(R.string.sleep_time_tv), change(Integer.parseInt(result.getNight().getTime() == null ? "0" : result.getNight().getTime())));
                    String suggest_sleep_time_str = String.format(getActivity().getResources().getString(R.string.suggest_sleep_time), result.getNight().getSuggesLength());
                    String get_up_time_str = String.format(getActivity().getResources().getString(R.string.get_up_time), result.getNight().getSleepTime());

                    sleep_time.setText(sleep_time_str);
                    suggest_sleep_time.setText(suggest_sleep_time_str);
                    get_up_time.setText(get_up_time_str);
                    if (result.getNight().getType() == null) {
                        sleep_quality.setVisibility(View.GONE);
                    } else {
                        sleep_quality.setVisibility(View.VISIBLE);
                        if (result.getNight().getType().equals("1") || result.getNight().getType().equals("2")) {
                            sleep_quality.setText("偏少");
                            sleep_quality.setBackgroundResource(R.drawable.sleep_text_litter);
                        } else if (result.getNight().getType().equals("3") || result.getNight().getType().equals("4")) {
                            sleep_quality.setText("适当");
                            sleep_quality.setBackgroundResource(R.drawable.sleep_text_ok);
                        } else {
                            sleep_quality.setText("偏多");
                            sleep_quality.setBackgroundResource(R.drawable.sleep_text_mouch);
                        }
                    }
                }
                // The suggestion line needs an age range; its text combines the age range with the
                // standard value.
                if (result.getAgeRang() == null) {
                    sleep_suggest_tv.setVisibility(View.GONE);
                } else {
                    String sleep_suggest_tv_str = String.format(getActivity().getResources().getString(R.string.sleep_suggest_tv), result.getAgeRang(), result.getStandard());
                    sleep_suggest_tv.setVisibility(View.VISIBLE);
                    sleep_suggest_tv.setText(sleep_suggest_tv_str);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure, all three sections and both dividers are hidden rather than keeping
                // the previous day's results.
                aft_sleep_layout.setVisibility(View.GONE);
                aft_sleep_layout_line.setVisibility(View.GONE);
                sleep_layout.setVisibility(View.GONE);
                sleep_layout_line.setVisibility(View.GONE);
                sleep_suggest_tv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 将秒数转换为  xx小时xx分钟，不足60秒时为 xx秒
     */
    public String change(int second) {

        // Under 60 the seconds are shown alone, e.g. 45 gives "45秒".
        if (second < 60) {
            return second + "秒";
        }
        // Above that, whole hours come first and the rest is converted to whole minutes, dropping
        // leftover seconds. For example, 3725 gives 1 hour, leaves 125, and 125 / 60 gives 2, so
        // the result is "1小时2分钟".
        int minute = second / 3600;// 小时
        second = second - minute * 3600;
        int se = second / 60;

        return minute + "小时" + se + "分钟";
    }
}
