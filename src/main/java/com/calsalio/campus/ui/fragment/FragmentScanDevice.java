/*
 * Shows a timed progress screen, fetches a device list from DeviceModelImpl once per pass, and
 * lets the user open a bind screen for a listed device. scanRunnable ticks every 500 ms, raising
 * the bar by one point, and calls getTypeData when time reaches the random scanTarget. A non-empty
 * result stops the runnable and swaps the animation for the list. An error or empty result lets
 * the bar run on to a retry-or-leave dialog. The data field backs both the adapter and item
 * clicks.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.ScanDeviceAdapter;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.model.iml.DeviceModelImpl;
import com.calsalio.campus.model.listener.onGetDevicesResultListener;
import com.calsalio.campus.widget.DeviceCheckDialog;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.ScanPercent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备列表
 */
public class FragmentScanDevice extends BaseFragment implements  OnItemClickListener {


    public List<Device> data = new ArrayList<>();
    GuideBar guideBar;

    ImageView ivScan;
    ScanPercent scanPercent;
    RecyclerView mRecyclerView;
    LinearLayout scanLayout;
    private ScanDeviceAdapter adapter;
    private DeviceCheckDialog deviceCheckDialog;

    DeviceModelImpl mDeviceModel = DeviceModelImpl.newInstance();
    /**
     * The given device is stored in the fragment arguments under KEY_DEVICE.
     */
    public static FragmentScanDevice  newInstance(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_DEVICE", device);
        FragmentScanDevice mFragmentScanDevice = new FragmentScanDevice();
        mFragmentScanDevice.setArguments(bundle);
        return mFragmentScanDevice;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        ivScan = (ImageView) container.findViewById(R.id.iv_scan);
        scanPercent = (ScanPercent) container.findViewById(R.id.scan_percent);
        scanLayout = (LinearLayout) container.findViewById(R.id.scan_layout);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ScanDeviceAdapter(getActivity(),null,null,this);
        mRecyclerView.setAdapter(adapter);
        // No permission or Bluetooth check happens here; the timed loop starts as soon as the
        // views exist.
        startScanView();
    }

    private void startScanView() {
        scanLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.waiting_dialog_anim);
        ivScan.startAnimation(anim);
        time = 0;
        // scanTarget is a random int from 2 to 10, the tick on which the device list is requested.
        scanTarget = (int)(Math.random()*9+2);
        scanPercent.setPercent(0);
        getHandler().postDelayed(scanRunnable,500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_device;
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


    @Override
    public void onDestroyView() {
        // Cancels scanRunnable and any other pending post on the handler, so no tick touches views
        // after they are gone.
        getHandler().removeCallbacksAndMessages(null);
        mDeviceModel.stopBind();
        if (ivScan!=null) {
            ivScan.clearAnimation();
        }
        super.onDestroyView();
    }








    // 进度到达该值时请求设备列表
    int scanTarget = 0;
    /**
     * Counts ticks; the bar shows the value before it is incremented, so it displays 0 to 100.
     */
    int time = 0;
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanPercent ==null){
                return;
            }
            scanPercent.setPercent(time);
            time ++;
            // The equality test fires once per pass: tick k shows k-1 and sets time to k, so with
            // scanTarget 4 getTypeData runs on the fourth tick, about 2 s in.
            if (time == scanTarget) {
                getTypeData();
            }
            // Reaching 101 means 100 was shown and no list arrived; at 500 ms per tick that is
            // about 50 s.
            if (time>= 101){
                time = 0;
                getHandler().removeCallbacks(scanRunnable);
                stopScanView();
                showScanFailureDialog("没有搜索到设备");
            }else {
                getHandler().postDelayed(scanRunnable,500);
            }
        }
    };

    private void showScanFailureDialog(String string) {
        deviceCheckDialog = new DeviceCheckDialog(getActivity());
        deviceCheckDialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry picks a new scanTarget through startScanView, so the list is requested
                // again on the next pass.
                mDeviceModel.stopBind();
                startScanView();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        deviceCheckDialog.showView();
        TextView msgView = (TextView) deviceCheckDialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(string) && msgView!=null) {
            msgView.setText(string);
        }
    }


    private void showScanDeviceResult() {
        if (scanLayout!=null) {
            adapter.clearData();
            adapter.addData(data);
            scanLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    private void stopScanView() {
        if (ivScan!=null) {
            ivScan.clearAnimation();
        }

    }


    private void getTypeData(){
        mDeviceModel.scanDevice(new onGetDevicesResultListener(){

            @Override
            public void onError(int code, String errMsg) {

            }

            @Override
            public void onSuccess(List<Device> devices) {
                // A null or empty list is ignored, leaving the progress loop running toward the
                // failure dialog; onError, being empty, has the same effect.
                if(devices==null||devices.isEmpty()){
                    return;
                }
                data.clear();
                data.addAll(devices);
                // Stopping the runnable first keeps the failure dialog from appearing after
                // results arrived.
                getHandler().removeCallbacks(scanRunnable);
                if (FragmentScanDevice.this!=null&&!FragmentScanDevice.this.isDetached()) {
                    stopScanView();
                    showScanDeviceResult();
                }
            }
        });

    }


    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {
        // this.data is needed because the parameter named data hides the field; the field holds
        // the listed devices, indexed by position.
        FragmentManagerHelper.getInstance().addFragment(this, FragmentBindDevice.newInstance(this.data.get(position)), FragmentBindDevice.class.getCanonicalName());
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {

    }
}
