/*
 * Runs the device-binding screen. It reads the Device passed in the arguments and starts a bind
 * through DeviceModelImpl, then switches among the scan, binding and result panels as the model
 * reports status, progress, success or failure through the listener field. Each UI change is
 * posted to the fragment's handler and checks attachment and views first. On success the screen
 * shows the result and, 1200 ms later, pops the back stack through FragmentAddDevice; back and the
 * guide bar's left button do that pop early once success is set.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.model.WifiDeviceState;
import com.calsalio.campus.model.iml.DeviceModelImpl;
import com.calsalio.campus.model.listener.onBindDeviceProcessListener;
import com.calsalio.campus.ui.activity.BaseFragmentsActivity;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.widget.DeviceCheckDialog;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.ScanPercent;
import com.calsalio.campus.widget.TimerImage;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the activity's back listener so that, after success, back can unwind past the
 * add-device screen instead of only this fragment.
 */
public class FragmentBindDevice extends BaseFragment implements BaseFragmentsActivity.onBackPressedListener {

    GuideBar guideBar;

    RelativeLayout bindingLayout;

    RelativeLayout resultLayout;

    TextView tvTitle;

    TimerImage ivTimer;

    TextView tvContent;

    TextView tvBindResult;

    ImageView ivResult;

    ImageView ivScan;
    ScanPercent scanPercent;
    LinearLayout scanLayout;

    Device device;
    private DeviceCheckDialog deviceCheckDialog;
    /**
     * Set true when the scan or binding panel is shown, and false on a result, the failure dialog
     * or view destruction.
     */
    boolean isBinding = true;
    /**
     * Set only by onBindDeviceSuccess and never reset here; it decides between popping one entry
     * and popping through FragmentAddDevice.
     */
    boolean isBindSuccess = false;

    DeviceModelImpl mMode = DeviceModelImpl.newInstance();

    public FragmentBindDevice() {
    }

    /**
     * Stores the device under "KEY_DEVICE", the same key initView reads, so the arguments must
     * come from here or device.productId will fail on a missing Device.
     */
    public static FragmentBindDevice newInstance(Device device) {
        //Create a new fragment instance
        Bundle args = new Bundle();
        args.putSerializable("KEY_DEVICE", device);
        FragmentBindDevice fragment = new FragmentBindDevice();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views are looked up on container, not on an inflated root. The bind starts at once with the
     * product id as text plus SSID and password, so listener callbacks can arrive any time after
     * this.
     */
    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //bind view
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        bindingLayout = (RelativeLayout) container.findViewById(R.id.binding_layout);
        resultLayout = (RelativeLayout) container.findViewById(R.id.result_layout);
        tvTitle = (TextView) container.findViewById(R.id.tv_title);
        ivTimer = (TimerImage) container.findViewById(R.id.iv_timer);
        tvContent = (TextView) container.findViewById(R.id.tv_content);
        tvBindResult = (TextView) container.findViewById(R.id.tv_bind_result);
        ivResult = (ImageView) container.findViewById(R.id.iv_result);
        ivScan = (ImageView) container.findViewById(R.id.iv_scan);
        scanPercent = (ScanPercent) container.findViewById(R.id.scan_percent);
        scanLayout = (LinearLayout) container.findViewById(R.id.scan_layout);
        device = (Device) getArguments().getSerializable("KEY_DEVICE");
        mMode.bindDevice(onBindDeviceProcessListener, String.valueOf(device.productId), device.ssid, device.password);
    }
    private void startScanView(){
        // Returns early when detached or unbound. Otherwise it shows only the scan panel, stops
        // the timer, spins the scan icon and resets the percent to 0; START_SCAN and the retry
        // button both call it.
        if(isDetached()||scanLayout==null)return;
        scanLayout.setVisibility(View.VISIBLE);
        bindingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        ivTimer.setStop();

        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.waiting_dialog_anim);
        ivScan.startAnimation(rotate); // 开始动画
        scanPercent.setPercent(0);
        isBinding=true;
    }

    /*扫描进度*/
    private void onScanProgress(final int progress){
        // A progress of 100 or more counts as a failed scan: for example value 100 sets the bar,
        // stops the spin, resets to 0 and opens the failure dialog.
        if(isDetached()||scanPercent==null)return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (scanPercent == null)return;
                scanPercent.setPercent(progress);
                if(progress>=100){//扫描进度100（失败）
                    stopScanView();
                    showScanFailureDialog();
                }
            }
        });

    }
    private void stopScanView(){
        // Only ivScan is checked, since scanPercent is bound in the same initView pass.
        if(ivScan!=null){
            ivScan.clearAnimation();
            scanPercent.setPercent(0);
        }
    }
    private void showScanFailureDialog(){
        // Skips when a dialog is already showing, so repeated 100% reports do not stack dialogs.
        if(deviceCheckDialog!=null&&deviceCheckDialog.isShowing())return;
        deviceCheckDialog=new DeviceCheckDialog(getActivity());
        deviceCheckDialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//重新扫描
                // Retry stops the running bind before restarting the scan view and a new bind with
                // the same device, SSID and password.
                mMode.stopBind();
                startScanView();
                mMode.bindDevice(onBindDeviceProcessListener, String.valueOf(device.productId), device.ssid, device.password);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消
                // Cancel pops only this fragment.
                getFragmentManager().popBackStack();
            }
        });
        deviceCheckDialog.showView();
        isBinding=false;
    }
    private void startBind(){//开始绑定
        // The guard runs before posting; the posted work does not recheck the views.
        if(isDetached()||bindingLayout==null)return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                bindingLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.GONE);
                stopScanView();
                tvTitle.setText(device.productName);
                tvContent.setText(device.productCode);
                ivTimer.start();
                isBinding=true;
            }
        });

    }

    private void onBindDeviceSuccess(){
        // Both flags are set before the attachment check, so back handling knows about success
        // even when the view is already gone.
        isBindSuccess = true;
        isBinding = false;
        if (isDetached()||bindingLayout==null)return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bindingLayout == null)return;
                bindingLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                ivTimer.setStop();
                ivResult.setBackgroundResource(R.mipmap.bind_ok);
                tvBindResult.setText("绑定成功");
                // The automatic exit is scheduled only after the result panel is visible;
                // onDestroyView, back and the left button remove it.
                getHandler().postDelayed(rskip,1200);
            }
        });
    }

    /**
     * Shows the failure panel and stops the timer; isBindSuccess stays false, so back or the left
     * button pops only this fragment.
     */
    private void onBindFailue(){
        if(isDetached()||bindingLayout==null)return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bindingLayout == null)return;
                bindingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                tvBindResult.setText("绑定失败,请检查设备和WIFI密码");
                ivResult.setBackgroundResource(R.mipmap.bind_close);
                ivTimer.setStop();
                isBinding=false;
            }
        });
    }
    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        // Removes every pending runnable, including rskip and queued panel updates, before the
        // views go away.
        getHandler().removeCallbacksAndMessages(null);
        if (ivScan!=null){
            ivScan.clearAnimation();
        }
        mMode.stopBind();
        ivTimer.setStop();
        isBinding=false;
        // Nulling bindingLayout makes the guards in startBind, onBindDeviceSuccess and
        // onBindFailue return early afterwards.
        bindingLayout = null;
        ((BaseFragmentsActivity) getActivity()).unRegisteronBackPressListener(this);
        super.onDestroyView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_device;
    }

    @Override
    protected void initListener() {
        ((BaseFragmentsActivity) getActivity()).registerOnBackPressListener(this);
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBindSuccess) {
                    getHandler().removeCallbacks(rskip);
                    // Cancels the pending auto exit, then pops every entry down to and including
                    // the one tagged with FragmentAddDevice's canonical name.
                    getFragmentManager().popBackStack(FragmentAddDevice.class.getCanonicalName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else getFragmentManager().popBackStack();
            }
        });
    }


    Runnable rskip=new Runnable() {
        @Override
        public void run() {
            // Runs 1200 ms after the success panel and does nothing if the fragment is detached by
            // then.
            if(!isDetached())
            getFragmentManager().popBackStack(FragmentAddDevice.class.getCanonicalName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
    };

    /*设备绑定回掉*/
    onBindDeviceProcessListener onBindDeviceProcessListener =new onBindDeviceProcessListener(){

        @Override
        public void onStatus(final WifiDeviceState state, final String msg) {
            // Status handling is posted to the handler. ERROR passes the state's ordinal to
            // onFailed, which reacts only to 10004. START_BIND and START_SCAN switch panels, and
            // the other states change nothing on screen.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    String errorInfo = "(" + state.name();
                    switch (state) {
                        case NONE:
                            errorInfo += ")即将初始化";
                            break;
                        case ERROR:
                            errorInfo += ")未知错误";
                            onFailed(state.ordinal(), msg);
                            break;
                        case START_BIND:
                            startBind();
                            break;
                        case START_SCAN:
                            startScanView();
                            break;
                        case BIND_SUCCESS:
                            errorInfo += ")该设备已经绑定过";
                            break;

                        default:
                            errorInfo += ")";
                            break;
                    }
                }
            });
        }

        @Override
        public void onFailed(int errorCode, String error) {
            // Only code 10004 shows the failure panel; other codes are ignored here.
            if (10004==errorCode){// 绑定失败
                onBindFailue();
            }
        }

        @Override
        public void onSuccess(Device device) {
            // The event carries the device returned by the model, not the argument device, with
            // EventUtils.REF_NEW_DEVICE as its type.
            EventBus.getDefault().post(new BaseEvent(EventUtils.REF_NEW_DEVICE, device));
            onBindDeviceSuccess();
        }

        @Override
        public void onProgress(final int arg1, int value) { //扫描进度
            // Every report is logged, but only arg1 == 1 is treated as scan progress and
            // forwarded.
            LogUtils.show(arg1+" ,value = "+value);
            if (1==arg1){
                onScanProgress(value);
            }
        }
    };



    @Override
    public boolean onBackPressed() {
        // After success, consumes back and cancels rskip so the same pop cannot run twice.
        // Returning false leaves the back press to the activity.
        if (isBindSuccess){
            getHandler().removeCallbacks(rskip);
            getFragmentManager().popBackStack(FragmentAddDevice.class.getCanonicalName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }
}
