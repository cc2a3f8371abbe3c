/*
 * Runs a two-phase Bluetooth bracelet search screen and binds the chosen bracelet through the
 * presenter. A handler-driven runnable advances a progress bar and starts the BleManager scan on
 * its first tick. While isScan is true, each SCAN_DEVICE bus event adds a new device id to
 * deviceList with empty broadcast data. Once progress hits 100 the list is shown, and later events
 * instead copy the last six broadcast bytes, as hex, onto the matching listed device. An item
 * click binds only a device holding such hex data, and onDestroy ends both the scan and the bus
 * registration.
 */
package com.calsalio.campus.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.campus.BleDeviceBean;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.ScanBleDeviceAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.BleBean;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.ble.BleManager;
import com.calsalio.campus.model.iml.DeviceModelImpl;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.Base64Ble;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DeviceCheckDialog;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.ScanPercent;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 添加设备列表
 */
public class FragmentScanBleDevice extends BasePresenterFragment<InputPresenterIml> implements BaseView, OnItemClickListener {


    public List<Device> data = new ArrayList<>();
    private GuideBar guideBar;

    private ImageView ivScan;
    private ScanPercent scanPercent;
    private RecyclerView mRecyclerView;
    private LinearLayout scanLayout;
    private ScanBleDeviceAdapter adapter;
    private DeviceCheckDialog deviceCheckDialog;
    private TextView tv_tip;
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult to
     * recognise this fragment's location request.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private DeviceModelImpl mDeviceModel = DeviceModelImpl.newInstance();
    /**
     * Devices found during the scan phase, one entry per device id, since the event handler never
     * adds an id already present; the adapter is filled from this list and item positions index
     * into it.
     */
    public List<BleBean> deviceList = new ArrayList<>();
    public boolean isScan = true;//是否处于扫描阶段

    private WebView webView =null;

    public static FragmentScanBleDevice newInstance() {

        FragmentScanBleDevice mFragmentScanBleDevice = new FragmentScanBleDevice();

        return mFragmentScanBleDevice;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registering here is what lets onEventMainThread receive scan results; the matching
        // unregister is in onDestroy, not onDestroyView.
        EventBus.getDefault().register(this);
        webView = (WebView) container.findViewById(R.id.web);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        ivScan = (ImageView) container.findViewById(R.id.iv_scan);
        scanPercent = (ScanPercent) container.findViewById(R.id.scan_percent);
        scanLayout = (LinearLayout) container.findViewById(R.id.scan_layout);
        tv_tip = (TextView) container.findViewById(R.id.tv_tip);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ScanBleDeviceAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(adapter);
        if (!BleUtil.isBleEnable(getContext())) {
            BleUtil.enableBluetooth(getActivity());
        }
        // BleManager gets the web view and activity here, ahead of the first startScan call made
        // by scanRunnable.
        BleManager.getInstance().init(webView, getActivity());
        // Runtime location permission exists only from Android M; below that, or when it is
        // already granted, the scan animation starts at once, otherwise it waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (check != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_COARSE_LOCATION);
            } else {
                startScanView();
            }
        } else {
            startScanView();
        }
    }

    private void startScanView() {
        scanLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.waiting_dialog_anim);
        ivScan.startAnimation(anim);
        // time at zero is the runnable's cue to call startScan; the first tick runs 500 ms after
        // the animation begins.
        time = 0;
        scanTarget = (int) (Math.random() * 9 + 2);
        scanPercent.setPercent(0);
        getHandler().postDelayed(scanRunnable, 500);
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
        // Drops every pending post on the shared handler, which stops scanRunnable when the view
        // goes away; the BLE scan and bus registration are left to onDestroy.
        getHandler().removeCallbacksAndMessages(null);
        mDeviceModel.stopBind();
        if (ivScan != null) {
            ivScan.clearAnimation();
        }
        super.onDestroyView();
    }


    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }


    int scanTarget = 0;
    /**
     * Progress percent from 0 to 100; zero or below means the scan has not yet been started in
     * this pass.
     */
    int time = 0;
    private Random random = new Random();
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop when the view was never bound.
            if (scanPercent == null) {
                return;
            }
            if (time <= 0) {
                BleManager.getInstance().startScan();
            }
            // random.nextInt(8) yields 0 to 7, so each tick adds 5 to 12 points; a pass needs at
            // least 9 ticks (9 × 12 = 108, capped to 100) and at most 20 (20 × 5 = 100), at 300 ms
            // apiece.
            time = time + random.nextInt(8) + 5;
            if (time >= 100) {
                time = 100;
            }
            scanPercent.setPercent(time);
            if (time >= 100) {
                // Resetting time lets a retry start the scan again. Clearing isScan makes the
                // event handler stop collecting devices and start updating broadcast data, so the
                // scan keeps running (onDestroy stops it) to hear a pressed bracelet.
                time = 0;
                isScan = false;
                stopScanView();
                // An empty list here means no SCAN_DEVICE event arrived while isScan was true, so
                // the retry-or-leave dialog is shown instead of the list.
                if (deviceList.size()>0){
                    showScanDeviceResult();
                    tv_tip.setVisibility(View.VISIBLE);
                }else {
                    showScanFailureDialog("没有搜索到设备");
                }
                // Clears any still-pending copy of the runnable so the loop stays stopped until
                // startScanView posts it again.
                getHandler().removeCallbacks(scanRunnable);
            } else {
                getHandler().postDelayed(scanRunnable, 300);
            }
        }
    };

    private void showScanFailureDialog(String string) {
        deviceCheckDialog = new DeviceCheckDialog(getActivity());
        // The first listener restarts the search, emptying deviceList and setting isScan back to
        // true so events are collected again; all of this runs on the main thread before any
        // further event is handled. The second listener leaves the screen.
        deviceCheckDialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceModel.stopBind();
                deviceList.clear();
                startScanView();
                isScan =true;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        deviceCheckDialog.showView();
        // The title view is looked up only after showView; a missing view or empty text leaves the
        // dialog's own title in place.
        TextView msgView = (TextView) deviceCheckDialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(string) && msgView != null) {
            msgView.setText(string);
        }
    }


    private void showScanDeviceResult() {
        if (scanLayout != null) {
            // Replaces rather than appends to the adapter contents, so a repeated pass does not
            // show entries twice.
            adapter.clearData();
            adapter.addData(deviceList);
            scanLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    private void stopScanView() {
        if (ivScan != null) {
            ivScan.clearAnimation();
        }

    }


    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {

        // Broadcast data stays empty until the post-scan phase hears this device, and the event
        // handler blanks it on every other device each time one is heard, so only the bracelet
        // heard most recently can be bound.
        if (deviceList.get(position).getBase64BroadcastData().equals("")){
            ToastUtils.show(getActivity(),"请先长按手环中心");
                return;
        }

        onShowWait("正在绑定");
        // Model code sent to the server: "1" for a device model of exactly "CoCo", "2" for
        // anything else.
        String devicemodel = "1";
        if (deviceList.get(position).getDevicemodel().equals("CoCo")){
            devicemodel =  "1";
        }else {
            devicemodel = "2";
        }
        // The 12-character hex string from the broadcast goes to the server with the device id; on
        // code 0 the screen closes and a REF_NEW_DEVICE event carrying an empty Device is posted,
        // otherwise the server message is shown.
        presenter.bindForBracelet("", deviceList.get(position).getDeviceid(), "1",  deviceList.get(position).getBase64BroadcastData(),
                devicemodel).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {

                onHideWait();
                if (stringApiResult.getCode() == 0){
                    getFragmentManager().popBackStack();
                    EventBus.getDefault().post(new BaseEvent(EventUtils.REF_NEW_DEVICE, new Device()));

                }else {
                    ToastUtils.show(getActivity(),stringApiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                ToastUtils.show(getActivity(),throwable.getMessage());
            }
        });

    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops the BLE scan, which runs as long as the screen. It also undoes the bus
        // registration made in initView.
        BleManager.getInstance().stopScan();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread, so it never overlaps the runnable or click handlers that read
     * deviceList. event.date holds a JSON string of a BleDeviceBean, and only its first device is
     * used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {

        if (EventUtils.SCAN_DEVICE == event.eId) {
            String devices = (String) event.date;
            Gson gson = new Gson();
            BleDeviceBean dataList = gson.fromJson(devices, new TypeToken<BleDeviceBean>() {
            }.getType());
            // During the scan phase broadcast data is blanked, so no device can be bound from the
            // discovery pass alone.
            if (isScan){
                dataList.getDevices().get(0).setBase64BroadcastData("");
            }else {

                if(dataList.getDevices().get(0).getBase64BroadcastData() == null){
                    return;
                }

                /* 取广播数据的最后6个字节，转为十六进制字符串 */
                byte[] bytes = Base64Ble.decode(dataList.getDevices().get(0).getBase64BroadcastData());
                // Fewer than six decoded bytes cannot fill the six-byte value, so the event is
                // dropped.
                if (bytes.length < 6) {
                    return;
                }

                String str = "";
                int[] mac = new int[6];
                for (int i = (bytes.length - 6), arrayIndex = 0; i < bytes.length; i++) {
                    // Masking with 0xFF turns signed bytes into 0 to 255; for example byte -1
                    // becomes 255.
                    mac[arrayIndex++] = (bytes[i] & 0x000000FF);
                }

                for (int i = 0; i < mac.length; i++) {
                    String hex = Integer.toHexString(mac[i]);
                    // Single-digit hex gets a leading zero so each byte gives exactly two
                    // characters: 10 becomes "a", then "0a", and 255 gives "ff", for a
                    // 12-character result.
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }

                    str += hex;
                }

                dataList.getDevices().get(0).setBase64BroadcastData(str);
            }

            if (!isScan){
                // Every device's broadcast data is blanked first, so after this block only the
                // device matching this event holds data.
                for (int i =0 ;i<deviceList.size();i++){
                    deviceList.get(i).setBase64BroadcastData("");
                }
                // The matching entry is replaced wholesale by the freshly parsed device; an id not
                // already listed is ignored in this phase.
                for (int i =0 ;i<deviceList.size();i++){
                    if (deviceList.get(i).getDeviceid().equals(dataList.getDevices().get(0).getDeviceid())){
                        deviceList.set(i,dataList.getDevices().get(0));
                        adapter.setData(deviceList);
                        break;
                    }
                }
                return;
            }
            // Scan phase: an id already in the list is skipped, so each bracelet appears once.
            for (int i =0 ;i<deviceList.size();i++){
                if (deviceList.get(i).getDeviceid().equals(dataList.getDevices().get(0).getDeviceid())){
                    return;
                }
            }
            deviceList.add(dataList.getDevices().get(0));
        }

    }

    @Override
    public void onShowWait(String text) {
        WaittingDialog.showDialog(getActivity(), text, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    /**
     * Asks for Bluetooth and, from Android M, location through RxPermissions; a refusal stops the
     * progress loop, resets the bar to zero and stops the animation.
     */
    public void getPermissions() {

        BleUtil.enableBluetooth(getActivity());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /*获得android.Manifest.permission.ACCESS_COARSE_LOCATION权限*/
            RxPermissions.getInstance(getActivity())
                    .request(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean == false) {
                                getHandler().removeCallbacks(scanRunnable);
                                scanPercent.setPercent(0);
                                stopScanView();
                                ToastUtils.show(getActivity(),"请开启位置权限，否则看不到宝宝手环数据信息");
                            }
                        }
                    });
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant starts BleManager and the scan view only while the application-wide service flag
        // is still false, and sets that flag so a later grant does not repeat it. A refusal only
        // resets the bar, since initView started no scan view on this path.
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!MyApplication.isIsStartService()) {
                    MyApplication.setIsStartService(true);
                    BleManager.getInstance().init(webView, getActivity());
                    startScanView();
                }
            } else {
                scanPercent.setPercent(0);
                ToastUtils.show(getActivity(),"请打开蓝牙和位置权限");
            }
        }
    }
}
