/*
 * Shows live readings for one device: heart rate, breathing rate and turnover count as three
 * charts with numeric labels, plus a state label and an elapsed-time clock. Two self-rescheduling
 * runnables on the fragment's handler drive the screen. One runs every 15 seconds, requests new
 * readings and status, and refreshes the labels from the charts; the other advances the clock
 * every second. Reply callbacks feed the chart data objects and toggle the offline overlay. The
 * overlay's visibility and the last status decide whether out-of-range values turn red.
 * onDestroyView, or an error that FailureHandle intercepts, stops the charts and removes both
 * runnables.
 */
package com.calsalio.campus.ui.fragment;

import alx.heartchart.ChartView;
import alx.heartchart.HeartLineRender;
import alx.heartchart.RectLineRender;
import alx.heartchart.SinLineRender;
import alx.heartchart.base.ChartData;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.Mattress;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.model.iml.MattressModeImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.widget.GuideBar;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 实时监测
 */
public class FragmentRealDetection extends BaseFragment {
    GuideBar guideBar;
    View offlineLayout;
    ChartView chartHeart;
    ChartView chartBreathe;
    ChartView chartTurnover;
    TextView tv_detect_time;
    TextView tv_detect_status;
    TextView tv_heart_rate_value;
    TextView tv_breathe_rate_value;
    TextView tv_turnover_value;
    private Device mDevice;
    /**
     * Seconds since the screen started, counted up by timeR.
     */
    private long sec = 0;
    /**
     * Last state code reported by the device. It is -1 until a status reply arrives, which keeps
     * the red highlighting off.
     */
    private int status = -1;

    /**
     * Point buffers bound to the charts in initData; requestMattressData appends to them.
     */
    private ChartData mHeartData = new ChartData();
    private ChartData mBreathData = new ChartData();
    private ChartData mTurnoverData = new ChartData();
    private MattressModeImpl mattressMode = new MattressModeImpl();
    /**
     * Issues a new request, then copies each chart's current value into its label. The labels
     * therefore show data already fed to the charts, not necessarily this request's reply. This
     * runs even when no device is set, and it reposts itself every 15 seconds until its callbacks
     * are removed.
     */
    Runnable mDataRequestHandle = new Runnable() {
        @Override
        public void run() {
            if (mDevice != null && tv_heart_rate_value != null) {
                requestMattressData(mDevice);
                System.out.println("--------------------->img_heart_rate_header_bg  " + chartHeart.getCurrentData());
                tv_heart_rate_value.setText(String.valueOf(chartHeart.getCurrentData()));
                // Heart rate turns red outside 50 to 100, but only while the device is shown
                // online and the status code is 0 to 9. Statuses 12 to 14 never trigger it.
                if ((chartHeart.getCurrentData() > 100 || chartHeart.getCurrentData() < 50) && View.GONE == offlineLayout.getVisibility() && status >= 0 && status < 10) {
                    tv_heart_rate_value.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_heart_rate_value.setTextColor(getResources().getColor(R.color.C5W));
                }

                tv_breathe_rate_value.setText(String.valueOf(chartBreathe.getCurrentData()));
                // The same rule applies to breathing, with 12 to 20 as the normal range.
                if ((chartBreathe.getCurrentData() > 20 || chartBreathe.getCurrentData() < 12) && View.GONE == offlineLayout.getVisibility() && status >= 0 && status < 10) {
                    tv_breathe_rate_value.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_breathe_rate_value.setTextColor(getResources().getColor(R.color.C5W));
                }
                tv_turnover_value.setText(String.valueOf(chartTurnover.getCurrentData()));
            }


            getHandler().postDelayed(mDataRequestHandle, 15000L);
        }
    };
    /**
     * Counts up one second per tick and reposts itself. The null check skips the text update once
     * onDestroyView has cleared the clock view.
     */
    Runnable timeR = new Runnable() {
        @Override
        public void run() {
            sec++;
            if (tv_detect_time != null) {
                tv_detect_time.setText(createTimeSec(sec));
            }

            getHandler().postDelayed(timeR, 1000);
        }
    };

    /**
     * The device is passed as a Serializable argument and read back in initData.
     */
    public static FragmentRealDetection newInstance(Device device) {
        Bundle b = new Bundle();
        b.putSerializable("KEY_DEVICE", device);
        FragmentRealDetection f = new FragmentRealDetection();
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_detection;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        guideBar = (GuideBar) rootView.findViewById(R.id.guideBar);
        tv_detect_time = (TextView) rootView.findViewById(R.id.tv_detect_time);
        tv_detect_status = (TextView) rootView.findViewById(R.id.tv_detect_status);
        tv_heart_rate_value = (TextView) rootView.findViewById(R.id.tv_heart_rate_value);
        tv_breathe_rate_value = (TextView) rootView.findViewById(R.id.tv_breathe_rate_value);
        tv_turnover_value = (TextView) rootView.findViewById(R.id.tv_turnover_value);

        chartHeart = (ChartView) rootView.findViewById(R.id.heart_chart);
        chartBreathe = (ChartView) rootView.findViewById(R.id.breathe_chart);
        chartTurnover = (ChartView) rootView.findViewById(R.id.turnover_chart);

        offlineLayout = rootView.findViewById(R.id.offlineLayout);

        tv_detect_time.setText("00:00:00");

        tv_detect_status.setText(getString(R.string.index_none_value));
        tv_heart_rate_value.setText("--");
        tv_breathe_rate_value.setText("--");
        tv_turnover_value.setText("--");
        // Each chart gets a different render style from the chart library before it is started.
        chartHeart.setRender(new HeartLineRender(chartHeart.getViewPortHandler()));
        chartBreathe.setRender(new SinLineRender(chartBreathe.getViewPortHandler()));
        chartTurnover.setRender(new RectLineRender(chartTurnover.getViewPortHandler()));
        chartHeart.start();
        chartBreathe.start();
        chartTurnover.start();
    }

    @Override
    protected void initData() {
        mDevice = (Device) getArguments().getSerializable("KEY_DEVICE");
        mHeartData.setPeriod(5000);
        mBreathData.setPeriod(5000);
        mTurnoverData.setPeriod(5000);

        mHeartData.setDataPeriod(5000);
        mBreathData.setDataPeriod(5000);
        mTurnoverData.setDataPeriod(5000);

        chartHeart.setDrawGridEnable(false);
        chartHeart.setData(mHeartData);
        chartBreathe.setData(mBreathData);
        chartBreathe.setDrawGridEnable(false);
        chartTurnover.setData(mTurnoverData);
        chartTurnover.setDrawGridEnable(false);
        // The overlay is hidden when no device was passed or its onlineStatus is 1; any other
        // status shows it from the start.
        if (mDevice == null || mDevice.onlineStatus == 1) {
            offlineLayout.setVisibility(View.GONE);
        } else {
            offlineLayout.setVisibility(View.VISIBLE);
        }

        // Both runnables are posted rather than delayed, so the first request and the first clock
        // tick happen on the next handler turn.
        getHandler().post(mDataRequestHandle);
        getHandler().post(timeR);
    }

    /**
     * Sends two independent requests for the device. The run-data request feeds the charts and the
     * overlay, and the status request sets the state label.
     */
    public void requestMattressData(Device device) {
        mattressMode.getRunData(device.deviceId, new onBaseResultListener<List<Mattress>>() {
            @Override
            public void onSuccess(final List<Mattress> data) {
                // Replies that arrive after the fragment is detached are dropped, because the work
                // that follows uses the handler, the activity and the views.
                if (!isAdded()) {
                    return;
                }
                // Any successful reply, even an empty one, hides the overlay. The view change is
                // posted to the handler.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (offlineLayout != null && offlineLayout.getVisibility() == View.VISIBLE) {
                            offlineLayout.setVisibility(View.GONE);
                        }
                    }
                });

                if (data.isEmpty()) {
                    return;
                }


                // Each record adds one point to each of the three buffers, in reply order.
                for (Mattress mattress : data) {
                    mHeartData.addData(mattress.HeartRate);
                    mBreathData.addData(mattress.BreathRate);
                    mTurnoverData.addData(mattress.TurnOverTimes);
                }
            }

            @Override
            public void onError(final int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An intercepted code ends monitoring: the charts stop and neither
                        // runnable fires again. Otherwise only the device-offline code changes
                        // anything, and it shows the overlay if it is hidden.
                        if (FailureHandle.intercept(getActivity(), code)) {
                            chartHeart.stop();
                            chartBreathe.stop();
                            chartTurnover.stop();
                            getHandler().removeCallbacks(mDataRequestHandle);
                            getHandler().removeCallbacks(timeR);

                        } else if (code == FailureHandle.ProtocolStatus.ERROR_DEVICE_OFFLINE
                                    && null != offlineLayout && View.GONE == offlineLayout.getVisibility()) {
                            offlineLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        mattressMode.getDeviceRealStatus(device.deviceId, new onBaseResultListener<SleepReportData.SleepReportItem>() {
            @Override
            public void onSuccess(SleepReportData.SleepReportItem data) {
                if (data == null) {
                    return;
                }
                // While the overlay is shown, the label shows the empty placeholder and status
                // keeps its previous value.
                if (null != offlineLayout && View.VISIBLE == offlineLayout.getVisibility()) {
                    tv_detect_status.setText(getString(R.string.index_none_value));
                    return;
                }
                // status is stored before the switch. Codes with no label, such as 10 or 11, leave
                // the old label in place but still feed the red-highlight test.
                status = data.status;
                switch (data.status) {
                    case 1:
                        tv_detect_status.setText("上床");
                        break;
                    case 6:
                        tv_detect_status.setText("懒床");
                        break;
                    case 7:
                        tv_detect_status.setText("起床");
                        break;
                    case 8:
                        tv_detect_status.setText("回床");
                        break;
                    case 0:
                        tv_detect_status.setText("清醒");
                        break;
                    case 2:
                        tv_detect_status.setText("入睡");
                        break;
                    case 3:
                        tv_detect_status.setText("浅睡");
                        break;
                    case 4:
                        tv_detect_status.setText("深睡");
                        break;
                    case 12:
                        tv_detect_status.setText("轻度失眠");
                        break;
                    case 13:
                        tv_detect_status.setText("重度失眠");
                        break;
                    case 5:
                        tv_detect_status.setText("觉醒");
                        break;
                    case 9:
                        tv_detect_status.setText("夜起");
                        break;
                    case 14:
                        tv_detect_status.setText("第一次深睡");
                        break;
                }
            }

            // Status errors are ignored, so the previous label and status remain.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Formats a count of seconds as HH:MM:SS with two-digit fields. Example: 3725 gives 3725 /
     * 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, so "01:02:05".
     * Fields that are zero keep their "00" default, and 100 or more hours print with all their
     * digits.
     */
    public String createTimeSec(long timeStamp) {
        String strMin = "00";
        String strSec = "00";
        String strHour = "00";
        DecimalFormat fm = (DecimalFormat) DecimalFormat.getInstance();
        fm.applyPattern("00");
        long hour = timeStamp / 3600;
        if (hour > 0) {
            strHour = fm.format(hour);
        }
        strHour += ":";
        long min = timeStamp % 3600;
        min /= 60;

        if (min > 0) {
            strMin = fm.format(min);
        }

        strMin += ":";
        // This local sec shadows the field and holds only the seconds part.
        long sec = timeStamp % 60;
        if (sec > 0) {
            strSec = fm.format(sec);
        }

        return strHour + strMin + strSec;

    }


    @Override
    public void onDestroyView() {
        // Stopping the charts and removing both runnables keeps the handler from running view code
        // after the view is gone. Clearing tv_detect_time lets timeR's null check skip the text
        // update.
        chartHeart.stop();
        chartBreathe.stop();
        chartTurnover.stop();
        getHandler().removeCallbacks(mDataRequestHandle);
        getHandler().removeCallbacks(timeR);
        tv_detect_time = null;
        super.onDestroyView();
    }
}
