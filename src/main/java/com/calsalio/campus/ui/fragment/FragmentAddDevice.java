/*
 * Collects the Wi-Fi SSID and password a device should use, then opens the bind screen for that
 * device. The current SSID is read from the system. A per-SSID password map, cached under
 * "all_ssid", pre-fills the password field, and the Next button adds or drops the entry according
 * to the remember toggle. When no device has been set, Next scans for devices and keeps one whose
 * deviceTypeId is 6 before opening FragmentBindDevice. Tapping the SSID opens the system Wi-Fi
 * settings, and returning re-reads the SSID and the stored password. The right title button opens
 * the scan screen instead.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.model.iml.DeviceModelImpl;
import com.calsalio.campus.model.listener.onGetDevicesResultListener;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;

import java.util.HashMap;
import java.util.List;

/**
 * 添加设备
 */
public class FragmentAddDevice extends BaseFragment {

    GuideBar guideBar;
    LinearLayout btn_remember;
    ImageView ivRemember;
    TextView etWifiName;
    ImageView ivClose;
    EditText etWifiPassword;
    Button btn_next;
    View view;
    /**
     * Maps SSID to saved password; it is null when nothing has been cached yet and is written back
     * to the cache on every change.
     */
    private HashMap<String, String> allSSID;
    /**
     * Starts true; fillInPasswd also forces it back to true when a saved password is found.
     */
    private boolean isRemember = true;
    /**
     * Set only by getTypeData's scan result; while null, Next scans before it can move on.
     */
    private Device device;
    private final int WIFI_REQUEST = 1;
    /**
     * True while the password is shown in plain text.
     */
    private boolean isOpen = false;

    public static FragmentAddDevice newInstance() {

        Bundle args = new Bundle();
        FragmentAddDevice fragment = new FragmentAddDevice();
        fragment.setArguments(args);
        return fragment;
    }


    DeviceModelImpl mMode = DeviceModelImpl.newInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_device;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        // Reads the saved map before any view is filled, so fillInPasswd at the end of initView
        // can use it.
        allSSID = (HashMap) CacheManager.getInstance().getCache().getAsObject("all_ssid");
        guideBar = (GuideBar) rootView.findViewById(R.id.guideBar);
        ivRemember = (ImageView) rootView.findViewById(R.id.iv_icon);
        etWifiName = (TextView) rootView.findViewById(R.id.et_wifi_name);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_wifi_passwd);
        etWifiPassword = (EditText) rootView.findViewById(R.id.et_wifi_password);
        view = rootView.findViewById(R.id.parent_content);
        btn_remember = (LinearLayout) rootView.findViewById(R.id.btn_remember);
        btn_remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the icon first, then the flag, so the icon always shows the new state.
                if (isRemember) {
                    ivRemember.setBackgroundResource(R.mipmap.jzmm_n);
                } else {
                    ivRemember.setBackgroundResource(R.mipmap.jzmm);
                }
                isRemember = !isRemember;
            }
        });
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation order: an empty SSID shows a toast; an empty password shows a toast
                // and stops; only then is the map updated.
                if (TextUtils.isEmpty(etWifiName.getText())) {

                    ToastUtils.show(getActivity(), "请设置WiFi");

                } else {
                    final String wifiName = etWifiName.getText().toString();
                    final String wifiPassword = etWifiPassword.getText().toString();
                    if (TextUtils.isEmpty(etWifiPassword.getText())) {
                        ToastUtils.show(getActivity(), "请输入WiFi密码");
                        return;
                    } else {
                        // Remembering stores or overwrites the password for this SSID; not
                        // remembering removes any stored entry and rewrites the cache only if one
                        // existed.
                        if (isRemember) {
                            if (allSSID == null) {
                                allSSID = new HashMap<String, String>();
                            }
                            allSSID.put(wifiName, wifiPassword);
                            CacheManager.getInstance().getCache().put("all_ssid", allSSID);
                        } else {
                            if (allSSID != null) {
                                if (allSSID.containsKey(wifiName)) {
                                    allSSID.remove(wifiName);
                                    CacheManager.getInstance().getCache().put("all_ssid", allSSID);
                                }
                            }
                        }

                    }
                    // A device found by an earlier scan is reused directly; otherwise getTypeData
                    // scans and navigates once the scan succeeds.
                    if (device != null) {
                        device.ssid = wifiName;
                        device.password = wifiPassword;
                        FragmentManagerHelper.getInstance().addFragment(FragmentAddDevice.this,
                                FragmentBindDevice.newInstance(device), FragmentBindDevice.class.getCanonicalName());
                    } else {
                        getTypeData(wifiName, wifiPassword);
                    }
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the password and the plain-text transformation, and moves the
                // cursor to the end of any existing text afterwards.
                if (isOpen) {
                    isOpen = false;
                    etWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivClose.setBackgroundResource(R.mipmap.iv_close);
                    if (!TextUtils.isEmpty(etWifiPassword.getText())) {
                        etWifiPassword.setSelection(etWifiPassword.getText().length());
                    }
                } else {
                    isOpen = true;
                    etWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivClose.setBackgroundResource(R.mipmap.iv_open);
                    if (!TextUtils.isEmpty(etWifiPassword.getText())) {
                        etWifiPassword.setSelection(etWifiPassword.getText().length());
                    }
                }
            }
        });
        if (isRemember) {
            ivRemember.setBackgroundResource(R.mipmap.jzmm);
        } else {
            ivRemember.setBackgroundResource(R.mipmap.jzmm_n);
        }
        ivClose.setBackgroundResource(R.mipmap.iv_close);
        String ssid = SystemUtils.getWifiName(getActivity());
        etWifiName.setText(TextUtils.isEmpty(ssid) ? "" : ssid);
        fillInPasswd(ssid);
    }

    /**
     * 设置密码
     *
     * @param ssid
     */
    private void fillInPasswd(String ssid) {
        // Fills the field only when the view exists, the fragment is not detached, the SSID is
        // non-empty and a saved entry exists; an empty saved password leaves the field unchanged.
        if (etWifiPassword != null && !this.isDetached() && !TextUtils.isEmpty(ssid)
                && allSSID != null && allSSID.size() > 0 && allSSID.containsKey(ssid)) {
            String passwd = allSSID.get(ssid);
            if (!TextUtils.isEmpty(passwd)) {
                etWifiPassword.setText(TextUtils.isEmpty(passwd) ? "" : passwd);
                isRemember = true;
                ivRemember.setBackgroundResource(R.mipmap.jzmm);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideKeybord(getActivity(), etWifiPassword);
                getFragmentManager().popBackStack();
            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManagerHelper.getInstance().addFragment(FragmentAddDevice.this,
                        FragmentScanDevice.newInstance(device), FragmentScanDevice.class.getCanonicalName());
            }
        });
        etWifiName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi settings; onActivityResult refreshes the SSID when the
                // user comes back.
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivityForResult(wifiSettingsIntent, WIFI_REQUEST);
            }
        });
        // Hides the keyboard on any touch of the content area; returning false leaves the touch
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SystemUtils.hideKeybord(getActivity(), etWifiPassword);
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, so the SSID is re-read however the settings screen was left.
        if (WIFI_REQUEST == requestCode) {
            String ssid = SystemUtils.getWifiName(getActivity());
            etWifiName.setText(TextUtils.isEmpty(ssid) ? "" : ssid);
            fillInPasswd(ssid);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans for devices and opens the bind screen with the chosen device, filled in with the
     * entered credentials.
     */
    private void getTypeData(final String wifi, final String passwd) {

        mMode.scanDevice(new onGetDevicesResultListener() {
            @Override
            public void onSuccess(List<Device> list) {
                // An empty or null result returns without any message to the user.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Every device is checked, so the last one with deviceTypeId 6 is kept; if none
                // match, the field keeps its earlier value.
                for (Device device : list) {
                    if (6 == device.deviceTypeId) {
                        FragmentAddDevice.this.device = device;
                    }
                }
                if (FragmentAddDevice.this != null && !FragmentAddDevice.this.isDetached()) {
                    // Navigation and toasts are posted through the fragment's handler rather than
                    // run inside the scan callback.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (device != null) {
                                device.ssid = wifi;
                                device.password = passwd;
                                FragmentManagerHelper.getInstance().addFragment(FragmentAddDevice.this,
                                        FragmentBindDevice.newInstance(device), FragmentBindDevice.class.getCanonicalName());
                            } else {
                                ToastUtils.show(getActivity(), "获取设备类型失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
                // Any scan error, whatever its code or message, shows the same failure toast.
                if (FragmentAddDevice.this != null && !FragmentAddDevice.this.isDetached()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getActivity(), "获取设备类型失败");
                        }
                    });
                }
            }
        });
    }
}
