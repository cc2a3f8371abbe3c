/*
 * Shows one device passed in through the arguments, plus the device user's name and icon, which
 * are read from shared preferences. initView fills the device name and icon once.
 * onFragmentVisible re-reads the user name and icon, so values changed in preferences since then
 * are shown when the fragment is visible again. The listeners open the associated-user screen with
 * the device's student id, device id and bind type, or the student list for the device.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.utils.CircleTransformation;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.GuideBar;

public class FragmentMyDevice extends BaseFragment {

    GuideBar guideBar;
    RelativeLayout userLayout;
    TextView userNameTv;
    ImageView userIconIv;
    TextView deviceNameTv;
    ImageView deviceIcon;
    TextView deviceEmpty;
    /**
     * Set from the "KEY_DEVICE" argument in initView; the listeners read its ids and bind type.
     */
    private Device mDevice;

    public static FragmentMyDevice newInstance(Device mDevice) {
        Bundle args = new Bundle();
        FragmentMyDevice fragment = new FragmentMyDevice();
        // A null device is not stored, so the argument is absent and getSerializable returns null.
        if (mDevice != null) {
            args.putSerializable("KEY_DEVICE", mDevice);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        userLayout = (RelativeLayout) container.findViewById(R.id.user_layout);
        userNameTv = (TextView) container.findViewById(R.id.user_name_tv);
        userIconIv = (ImageView) container.findViewById(R.id.user_icon_iv);
        deviceNameTv = (TextView) container.findViewById(R.id.device_name_tv);
        deviceIcon = (ImageView) container.findViewById(R.id.my_device_icon_tv);
        deviceEmpty = (TextView) container.findViewById(R.id.device_empty_textview);

        // initView and the listeners read the device's fields directly, so the fragment depends on
        // a device having been passed to newInstance.
        mDevice = (Device) getArguments().getSerializable("KEY_DEVICE");
        deviceNameTv.setText(mDevice.deviceName);
        userNameTv.setText(SharePreferenceUtils.getInstance().getDeviceUserName());
        // Bind type "111" uses a fixed local image. Any other type loads deviceIcon with Glide,
        // center-cropped, with the sleep_device image as placeholder and on error.
        if (mDevice.getBindType().equals("111")) {
            deviceIcon.setImageResource(R.mipmap.shouhuan);
        } else {
            Glide.with(getActivity())
                    .load(mDevice.deviceIcon)
                    .centerCrop()
                    .placeholder(R.mipmap.sleep_device)
                    .error(R.mipmap.sleep_device)
                    .into(deviceIcon);
        }
        // No stored icon sets the default image as the background. Otherwise Glide loads the
        // stored icon cropped into a circle, with the same default as placeholder and on error.
        if (TextUtils.isEmpty(SharePreferenceUtils.getInstance().getDeviceUserIcon())) {
            userIconIv.setBackgroundResource(R.mipmap.bb_mr);
        } else {
            userIconIv.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(SharePreferenceUtils.getInstance().getDeviceUserIcon())
                    .centerCrop()
                    .placeholder(R.mipmap.bb_mr)
                    .bitmapTransform(new CircleTransformation(getActivity()))
                    .error(R.mipmap.bb_mr)
                    .into(userIconIv);
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        userNameTv.setText(SharePreferenceUtils.getInstance().getDeviceUserName());
        if (TextUtils.isEmpty(SharePreferenceUtils.getInstance().getDeviceUserIcon())) {
            userIconIv.setBackgroundResource(R.mipmap.bb_mr);
        } else {
            userIconIv.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(SharePreferenceUtils.getInstance().getDeviceUserIcon())
                    .centerCrop()
                    .placeholder(R.mipmap.bb_mr)
                    .bitmapTransform(new CircleTransformation(getActivity()))
                    .error(R.mipmap.bb_mr)
                    .into(userIconIv);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        deviceEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the device's studentDataId, deviceId and bind type to the associated-user
                // screen.
                FragmentManagerHelper.getInstance().addFragment(FragmentMyDevice.this, FragmentAssociatedUser.newInstance(mDevice.studentDataId, mDevice.deviceId, mDevice.getBindType()), FragmentAssociatedUser.class.getCanonicalName());
            }
        });
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the student list for this device's id, added on top of this fragment.
                FragmentManagerHelper.getInstance().addFragment(FragmentMyDevice.this, StudentListFragment.newInstance(mDevice.deviceId), StudentListFragment.class.getCanonicalName());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_device;
    }
}
