/*
 * Shows one sleep device's data for a single day: its battery level, three line charts (heart,
 * breath, turnover) and the average for each. initView binds the views, reads the Device from the
 * arguments, starts on yesterday and draws empty charts. initData then requests the battery level,
 * the list of days that have data and the history for currentDate, and schedules statusPoller to
 * ask for the battery level again every 90 seconds. Network callbacks check isDetached() and post
 * their view updates through getHandler(). Pull-to-refresh and the date dialog rerun the same
 * requests, and onDestroyView unregisters from EventBus and removes all pending handler work.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DateAdatoer;
import com.calsalio.campus.api.SleepApi;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.MattressHistory;
import com.calsalio.campus.bean.response.MPowser;
import com.calsalio.campus.bean.response.TimeDate;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.model.iml.MattressModeImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.charts.DrawPeckLineChart;
import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Create it through newInstance so the Device travels in the arguments bundle; callers must pass a
 * non-null Device, because initView reads its fields directly.
 */
public class FragmentSleepDetection extends BaseFragment {

    /**
     * 返回按钮
     */
    GuideBar guideBar;
    /**
     * 显示日期
     */
    TextView tv_current_time;
    /**
     * 可用电量
     */
    View powerLayout;
    /**
     * Shown in place of powerLayout until a battery reading arrives, and again after an error that
     * FailureHandle does not intercept; the two views are always toggled as a pair.
     */
    TextView tvPowerStatus;

    /**
     * 可用电量百分比 100%
     */
    TextView tv_battery_percent;
    /**
     * Uses a 0 to 100 scale and is filled completely when the reading is outside that range.
     */
    ProgressBar batteryProgressBar;
    /**
     * 设备图标
     */
    ImageView iv_device;
    /**
     * 设备名称
     */
    TextView tv_device_name;
    /**
     * 心率
     */
    TextView tv_heart_rate_value;
    /**
     * 呼吸率
     */
    TextView tv_breathe_rate_value;
    /**
     * 翻转数
     */
    TextView tv_turnover_value;

    /**
     * The heart chart uses a 0 to 200 axis, while the breath and turnover charts use 0 to 40;
     * these limits are set again on every redraw.
     */
    DrawPeckLineChart chartHeart;
    DrawPeckLineChart chartBreath;
    DrawPeckLineChart chartTurnover;

    /**
     * 选择日期
     */
    LinearLayout btn_time;
    /**
     * 实时检测
     */
    TextView btn_real;

    /**
     * Serves the battery and history requests, while getHasDay calls SleepApi directly.
     */
    private MattressModeImpl mattressMode = new MattressModeImpl();

    /**
     * Read from the arguments in initView; its deviceId keys every request.
     */
    private Device mDevice;
    PullToRefreshView refresh;
    /**
     * The day being shown; it starts as yesterday and changes only when a picked date is not later
     * than now.
     */
    private Date currentDate;
    /**
     * Holds the dataTime strings of days that have data, filled by getHasDay and passed to the
     * date dialog; it is replaced only when a response is non-empty, so an empty reply keeps the
     * previous list.
     */
    List<String> hasDateTime;

    /**
     * Stores the device under KEY_DEVICE; with a null device the bundle stays empty and initView
     * reads null.
     */
    public static FragmentSleepDetection newInstance(Device device) {
        Bundle bundle = new Bundle();
        FragmentSleepDetection fragment = new FragmentSleepDetection();
        if (null != device) {
            bundle.putSerializable("KEY_DEVICE", device);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only REF_TOKEN_ERROR is handled: a pull-to-refresh still in progress is ended with a failure
     * label, so the indicator does not keep spinning when the token refresh fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            if (refresh != null && refresh.isRefreshing() && !isDetached()) {
                refresh.setRefreshing(false);
                refresh.setTextEndOfRefreshing("刷新失败");
            }
        }
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in container, the view that BaseFragment passes to initView.
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        tv_current_time = (TextView) container.findViewById(R.id.tv_current_time);
        tvPowerStatus = (TextView) container.findViewById(R.id.tv_power_status);
        powerLayout = container.findViewById(R.id.powerLayout);
        tv_battery_percent = (TextView) container.findViewById(R.id.tv_battery_percent);
        iv_device = (ImageView) container.findViewById(R.id.iv_device);
        tv_device_name = (TextView) container.findViewById(R.id.tv_device_name);
        batteryProgressBar = (ProgressBar) container.findViewById(R.id.progressBar);
        tv_heart_rate_value = (TextView) container.findViewById(R.id.tv_heart_rate_value);
        tv_breathe_rate_value = (TextView) container.findViewById(R.id.tv_breathe_rate_value);
        tv_turnover_value = (TextView) container.findViewById(R.id.tv_turnover_value);
        chartHeart = (DrawPeckLineChart) container.findViewById(R.id.chart_heart);
        chartBreath = (DrawPeckLineChart) container.findViewById(R.id.chart_breath);
        chartTurnover = (DrawPeckLineChart) container.findViewById(R.id.chart_turnover);
        refresh = (PullToRefreshView) container.findViewById(R.id.refresh);
        btn_time = (LinearLayout) container.findViewById(R.id.btn_time);
        btn_real = (TextView) container.findViewById(R.id.btn_real);

        btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSelectTime();
            }
        });

        btn_real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReal();
            }
        });

        // Registered here and unregistered in onDestroyView, so each creation of the view is
        // paired with exactly one unregister.
        EventBus.getDefault().register(this);
        mDevice = (Device) getArguments().getSerializable("KEY_DEVICE");

        // Starts on the day before today; opened on the 15th, the fragment shows the 14th.
        currentDate = EasyDateUtils.addDayOfYear(new Date(), -1);
        hasDateTime = new ArrayList<>();


        tv_current_time.setText(EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd") + " " + EasyDateUtils.getLongWeekDay(currentDate));
        tv_device_name.setText(TextUtils.isEmpty(mDevice.deviceName) ? "" : mDevice.deviceName);
        Glide.with(getActivity()).load(mDevice.productIcon)
                .placeholder(R.mipmap.sleep_device)
                .error(R.mipmap.sleep_device)
                .into(iv_device);
        // Until getDeviceStatus succeeds, the status text is shown and the battery block is
        // hidden; the 100% values are the defaults behind it.
        tvPowerStatus.setVisibility(View.VISIBLE);
        powerLayout.setVisibility(View.GONE);
        tv_battery_percent.setText("100%");
        batteryProgressBar.setProgress(100);
        batteryProgressBar.setMax(100);

        // The averages show "--" until a history response arrives.
        tv_heart_rate_value.setText("--");
        tv_breathe_rate_value.setText("--");
        tv_turnover_value.setText("--");

        // Each chart starts with the empty dataset from noneSleepChartDatas and its line turned
        // off, the same state getHistoryData restores when a series is empty.
        chartHeart.setLeftAxisMax(200f);
        chartHeart.setLeftAxisMin(0f);
        chartHeart.setShowPeckCircle(false);
        chartHeart.setShowPeckValues(false);
        chartHeart.setDrawTopGridLineEnable(false);
        chartHeart.setup(DateAdatoer.noneSleepChartDatas());
        chartHeart.setDrawLineDisable();

        chartBreath.setLeftAxisMax(40f);
        chartBreath.setLeftAxisMin(0.f);
        chartBreath.setDrawTopGridLineEnable(false);
        chartBreath.setShowPeckCircle(false);
        chartBreath.setShowPeckValues(false);
        chartBreath.setup(DateAdatoer.noneSleepChartDatas());
        chartBreath.setDrawLineDisable();

        chartTurnover.setLeftAxisMax(40f);
        chartTurnover.setLeftAxisMin(0);
        chartTurnover.setShowPeckCircle(false);
        chartTurnover.setShowPeckValues(false);
        chartTurnover.setDrawTopGridLineEnable(false);
        chartTurnover.setup(DateAdatoer.noneSleepChartDatas());
        chartTurnover.setDrawLineDisable();
    }

    @Override
    protected void initData() {

        // 获取睡眠设备电量
        getDeviceStatus();

        // Both requests use the initial day, and the date dialog may be opened before either reply
        // arrives.
        getHasDay(currentDate);
        getHistoryData(currentDate);

        // The first poll runs after 90 seconds (1000 * 90 ms); statusPoller then schedules itself
        // again.
        getHandler().postDelayed(statusPoller, 1000 * 90);
    }

    /**
     * Asks SleepApi for the days that have data for the given date and stores their dataTime
     * strings; if the date dialog is showing and the fragment is attached, the dialog's marked
     * days are updated too.
     */
    void getHasDay(Date date) {


        SleepApi.getInstance().getSleepDateDay(mDevice.deviceId,
                EasyDateUtils.formatDate(date, "yyyy-MM-dd"))
                .subscribe(new Action1<ApiResult<List<TimeDate>>>() {
                    @Override
                    public void call(final ApiResult<List<TimeDate>> listApiResult) {
                        // The response is handled inside a Runnable posted through getHandler(),
                        // and that is where hasDateTime and the dialog are touched.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    new TypeToken<List<TimeDate>>() {
                                    }.getType();
                                    List<TimeDate> toDate = listApiResult.getData();
                                    // Null or empty data leaves hasDateTime unchanged instead of
                                    // clearing it.
                                    if (null != toDate && toDate.size() > 0) {
                                        hasDateTime.clear();
                                        for (TimeDate time : toDate) {
                                            hasDateTime.add(time.dataTime);
                                        }
                                    }

                                    // dateSelectDialog stays null until onSelectTime first runs.
                                    if (null != dateSelectDialog) {
                                        if (dateSelectDialog.isShowing() && !isDetached()) {
                                            dateSelectDialog.updataHasDate(hasDateTime);
                                        }
                                    }
                                } catch (JsonSyntaxException e) {
                                    // A JsonSyntaxException raised while the data is read shows a
                                    // toast instead of ending the callback with an uncaught
                                    // exception.
                                    ToastUtils.show(getActivity(), "数据解析异常");
                                }
                            }
                        });


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });


    }


    /**
     * Requests the battery level and, on success, swaps the status text for the battery block; it
     * is called at start, by statusPoller and on pull-to-refresh.
     */
    private void getDeviceStatus() {
        mattressMode.getPower(mDevice.deviceId, new onBaseResultListener<MPowser>() {
            @Override
            public void onSuccess(final MPowser powerInfo) {
                // Checked before posting and again inside the Runnable, because the fragment can
                // detach between the two.
                if (isDetached()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (tv_battery_percent != null && !isDetached()) {

                            int batteryPower = powerInfo.P3BatteryPower;
                            tvPowerStatus.setVisibility(View.GONE);
                            powerLayout.setVisibility(View.VISIBLE);

                            // Readings from 0 to 100 are shown as a percentage, so 57 shows 57%
                            // and a bar at 57; any other value, such as -1 or 101, shows the
                            // charging text with a full bar.
                            if (batteryPower >= 0 && batteryPower <= 100) {
                                tv_battery_percent.setText(batteryPower + "%");
                                batteryProgressBar.setProgress(batteryPower);
                            } else {
                                tv_battery_percent.setText("充电中");
                                batteryProgressBar.setProgress(100);
                            }

                        }

                    }
                });
            }

            @Override
            public void onError(final int code, String errorMsg) {
                if (isDetached()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (!isDetached() && powerLayout != null) {
                            // When FailureHandle.intercept accepts the code, all pending handler
                            // work, statusPoller included, is removed and polling stops; otherwise
                            // the battery block is hidden and the status text is shown again.
                            if (FailureHandle.intercept(getActivity(), code)) {
                                getHandler().removeCallbacks(statusPoller);
                                getHandler().removeCallbacksAndMessages(null);
                            } else {
                                tvPowerStatus.setVisibility(View.VISIBLE);
                                powerLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * Reschedules itself 90 seconds after each run, so it stops only when it is removed from the
     * handler, which onDestroyView and an intercepted power error both do.
     */
    Runnable statusPoller = new Runnable() {

        @Override
        public void run() {

            getDeviceStatus();

            getHandler().postDelayed(this, 1000 * 90);

        }
    };

    /**
     * Loads one day's history and converts it into three chart series and three average strings,
     * with index 0 for heart, 1 for breath and 2 for turnover; the conversion runs in the callback
     * and only the view updates are posted.
     */
    private void getHistoryData(Date date) {

        mattressMode.getDateHistoryMattressDataSet(EasyDateUtils.formatDate(date, "yyyy-MM-dd"), mDevice.deviceId, new onBaseResultListener<MattressHistory>() {
            @Override
            public void onSuccess(MattressHistory data) {

                final List dataHeart = DateAdatoer.transDeviceData(0, data);
                final List dataBreath = DateAdatoer.transDeviceData(1, data);
                final List dataTurnover = DateAdatoer.transDeviceData(2, data);

                final String heartAverage = DateAdatoer.transDeviceDataReport(0, data);
                final String breathAverage = DateAdatoer.transDeviceDataReport(1, data);
                final String trunoverAverage = DateAdatoer.transDeviceDataReport(2, data);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // A null chart or a detached fragment means the views are gone, so the
                        // whole update is skipped, refresh indicator included.
                        if (chartHeart == null || isDetached()) {
                            return;
                        }
                        // Ends a pull-to-refresh that started this load, using a success label.
                        if (refresh != null && refresh.isRefreshing()) {
                            refresh.setTextEndOfRefreshing("刷新成功");
                            refresh.setRefreshing(false);
                        }
                        // A non-empty series turns on the point circles and values, while a null
                        // or empty one draws the empty dataset with the line off; the axis limits
                        // are set in both branches, so each chart keeps its fixed range.
                        if (dataHeart != null && dataHeart.size() > 0) {
                            chartHeart.setLeftAxisMax(200f);
                            chartHeart.setLeftAxisMin(0f);
                            chartHeart.setShowPeckCircle(true);
                            chartHeart.setShowPeckValues(true);
                            chartHeart.setup(dataHeart);
                        } else {
                            chartHeart.setLeftAxisMax(200f);
                            chartHeart.setLeftAxisMin(0f);
                            chartHeart.setShowPeckCircle(false);
                            chartHeart.setShowPeckValues(false);
                            chartHeart.setup(DateAdatoer.noneSleepChartDatas());
                            chartHeart.setDrawLineDisable();
                        }

                        // The breath chart follows the same rule on its 0 to 40 axis.
                        if (dataBreath != null && dataBreath.size() > 0) {
                            chartBreath.setLeftAxisMax(40f);
                            chartBreath.setLeftAxisMin(0);
                            chartBreath.setShowPeckCircle(true);
                            chartBreath.setShowPeckValues(true);
                            chartBreath.setup(dataBreath);
                        } else {
                            chartBreath.setLeftAxisMax(40f);
                            chartBreath.setLeftAxisMin(0);
                            chartBreath.setShowPeckCircle(false);
                            chartBreath.setShowPeckValues(false);
                            chartBreath.setup(DateAdatoer.noneSleepChartDatas());
                            chartBreath.setDrawLineDisable();
                        }

                        if (dataTurnover != null && dataTurnover.size() > 0) {

                            chartTurnover.setLeftAxisMax(40f);
                            chartTurnover.setLeftAxisMin(0);
                            chartTurnover.setShowPeckCircle(true);
                            chartTurnover.setShowPeckValues(true);
                            chartTurnover.setup(dataTurnover);
                        } else {

                            chartTurnover.setLeftAxisMax(40f);
                            chartTurnover.setLeftAxisMin(0);
                            chartTurnover.setShowPeckCircle(false);
                            chartTurnover.setShowPeckValues(false);
                            chartTurnover.setup(DateAdatoer.noneSleepChartDatas());
                            chartTurnover.setDrawLineDisable();
                        }
                        //心率 平均值
                        tv_heart_rate_value.setText(heartAverage);
                        //呼吸率 平均值
                        tv_breathe_rate_value.setText(breathAverage);
                        //翻转数 平均值
                        tv_turnover_value.setText(trunoverAverage);
                    }
                });


            }

            @Override
            public void onError(int code, String errorMsg) {
                // On error only the refresh indicator is reset, and the charts and averages keep
                // whatever they showed last.
                if (isDetached()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh != null && refresh.isRefreshing()) {
                            refresh.setTextEndOfRefreshing("刷新失败");
                            refresh.setRefreshing(false);
                        }
                    }
                });

            }
        });

    }

    @Override
    protected void initListener() {

        // The back arrow pops the fragment back stack.
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });


        refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Waits 1.5 seconds (1500 ms) and then runs the same three requests as initData
                // for currentDate; the indicator is closed by getHistoryData's callbacks or by the
                // token-error event.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDeviceStatus();
                        getHasDay(currentDate);
                        getHistoryData(currentDate);
                    }
                }, 1500);


            }
        });
    }


    //<editor-fold desc="日期选择">
    DateSelectDialog dateSelectDialog;

    /**
     * 选择日期
     */
    public void onSelectTime() {

        // A new dialog is built each time it opens and replaces the field, so getHasDay updates
        // only the most recent one.
        dateSelectDialog = new DateSelectDialog(getActivity());
        dateSelectDialog.setShowToday(false);
        dateSelectDialog.setSelectDate(currentDate);
        // Known days are passed only when the list is non-empty.
        if (null != hasDateTime && hasDateTime.size() > 0) {
            dateSelectDialog.setHasDateTime(hasDateTime);
        }
        dateSelectDialog.setListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String time) {
                if (isDetached() || tv_current_time == null) {
                    return;
                }
                // Without a network the pick is dropped with a toast, and currentDate stays as it
                // was.
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                    return;
                }
                Date datNew = EasyDateUtils.parseDateString(time, "yyyy-MM-dd");
                // Dates up to now are accepted, and a future date shows a toast instead; only the
                // history is reloaded here, not the list of days that have data.
                if (datNew.compareTo(new Date()) <= 0) {

                    currentDate = datNew;
                    tv_current_time.setText(EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd") + " " + EasyDateUtils.getLongWeekDay(currentDate));
                    getHistoryData(currentDate);
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                }
            }
        }, new DateSelectDialog.onDateChangeListener() {
            @Override
            public void onChange(String time) {

                // Month changes are ignored while there is no network.
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    return;
                }

                // Day 01 is appended to the month string from the dialog so it parses to the first
                // day of that month; the list of days is requested only if that day is not later
                // than now and the string parsed.
                Date dateNow = EasyDateUtils.parseDateString(time + "01\u65e5", "yyyy\u5e74MM\u6708dd\u65e5");
                if (dateNow != null && dateNow.compareTo(new Date()) <= 0) {
                    getHasDay(dateNow);
                }
            }
        });

        dateSelectDialog.showView(true);
    }
    //</editor-fold>


    /**
     * 实时检测
     */
    public void onClickReal() {

        // Opens the live view for the same device, added on top of this fragment with its class's
        // canonical name as the tag.
        FragmentManagerHelper.getInstance().addFragment(this, FragmentRealDetection.newInstance(mDevice),
                FragmentRealDetection.class.getCanonicalName());

    }


    @Override
    public void onDestroyView() {
        // Unregistering and removing every pending callback here stops the poller, a delayed
        // refresh and any posted result from touching views that have been destroyed.
        EventBus.getDefault().unregister(this);
        getHandler().removeCallbacks(statusPoller);
        getHandler().removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep_detection;
    }
}
