package com.calsalio.device.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

/**
 * Shares a device (extra "DeviceBean") with another user: the user's account (phone number or
 * e-mail) is entered and sent to the cloud; on success the page closes, otherwise the cloud's
 * message is shown. Opened from DevicePermissionListActivity.
 */
public class DeviceShareActivity extends BaseDeviceActivity {

    private DeviceBean deviceBean;
    private EditText accountInput;
    private Button submit;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_page;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_share_title));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        accountInput = (EditText) findViewById(R.id.device_share_account);
        submit = (Button) findViewById(R.id.device_share_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            tips(getString(R.string.device_share_empty));
            return;
        }
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDeviceId())) {
            return;
        }
        // One request at a time: the button comes back when the reply (or a failure) arrives.
        submit.setEnabled(false);
        DeviceApi.getApi().invite(deviceBean.getDeviceId(), account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                submit.setEnabled(true);
                if (apiResult != null && apiResult.getCode() == 0) {
                    tips(getString(R.string.device_share_success));
                    setResult(RESULT_OK);
                    finish();
                } else if (apiResult != null) {
                    tips(apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                submit.setEnabled(true);
                tips(throwable.getMessage());
            }
        });
    }
}
