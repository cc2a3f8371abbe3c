/*
 * Runs a device firmware upgrade screen. It reads the device and firmware details from the
 * launching intent, hands them to the presenter, and shows the presenter's IDeviceUpgrade
 * callbacks (progress, success, failure) in the progress bar, the animation and the button. A
 * Handler message acts as a watchdog: it is armed when the upgrade starts, re-armed on each
 * progress report, and cancelled on success, failure or destroy. If it fires, the upgrade is
 * stopped and the page closes. The isUpgrade flag, set while an upgrade runs, blocks the title-bar
 * back arrow and makes the system back key need a second press. A full wake lock is held from
 * initView until onDestroy.
 */
package com.calsalio.device.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.ui.sdk.CommonToast;

public class DeviceFirewareUpgradeActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements IDeviceUpgrade, DeviceDetailContract.View {

    private ProgressBar upgrade_progress;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private ImageView xiaoc;
    private TextView device_mac;
    private TextView device_code;
    private Button upgrade_btn;
    private AnimationDrawable animationDrawableStatus;
    private DeviceBean deviceBean;
    private FirmwareUpdateBean firmwareUpdateBean;
    private boolean hasUpgradeSuccessFlag;
    /**
     * Watchdog timeout in milliseconds (120000 = 2 minutes) before the first progress report;
     * progress reports re-arm it with half this value.
     */
    private static final int DELAY_TIME = 120000;
    /**
     * What code of the watchdog message; each arm first removes any pending one, so at most one is
     * queued.
     */
    private static final int MSG = 1;

    // 升级超时：停止升级，提示失败后关闭页面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.removeMessages(MSG);
            mPresenter.stopUpgrade();
            CommonToast.showShortToast(DeviceFirewareUpgradeActivity.this, getString(R.string.device_fireware_upgrade_failed));
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    };
    private PowerManager.WakeLock wakeLock;

    @Override
    public void initView() {
        super.initView();
        initPowerManager();
        setTopTitle(getString(R.string.device_fireware_top_title));
        // While an upgrade is running the title-bar back arrow does nothing, so the page cannot be
        // left this way mid-upgrade.
        tophead.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpgrade) {
                    return;
                }
                finish();
            }
        });

        // Both beans come from intent extras under these keys; the version text and the presenter
        // setup below run only when a DeviceBean was passed.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        firmwareUpdateBean = (FirmwareUpdateBean) getIntent().getSerializableExtra("FirewareUpdateBean");
        device_mac = (TextView) findViewById(R.id.device_prodect_mac);
        device_code = (TextView) findViewById(R.id.device_prodect_code);
        upgrade_progress = (ProgressBar) findViewById(R.id.upgrade_progress);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        xiaoc = (ImageView) findViewById(R.id.xiaoc);
        upgrade_btn = (Button) findViewById(R.id.device_upgrade_btn);
        if (deviceBean != null) {
            String msg = String.format(getResources().getString(R.string.device_upgrade_text2), extraDisplayVersion(firmwareUpdateBean));
            text2.setText(msg);
            device_mac.setText(deviceBean.getMacAddress());
            device_code.setText(deviceBean.getProductCode());
            // If the presenter cannot prepare the upgrade, the error message is shown and
            // upgradeFailed closes the page.
            try {
                mPresenter.initUiUpgrade(this, this, deviceBean.getModuleId());
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
                upgradeFailed(e);
            }
        }
    }

    /**
     * 获取 wakelock，保持屏幕常亮
     */
    private void initPowerManager() {
        // A full wake lock keeps the screen and CPU on for the whole upgrade page; it is released
        // in onDestroy.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();

    }

    @Override
    public int getLayoutId() {
        return R.layout.device_fireware_upgrade_activity;
    }

    @Override
    protected void onDestroy() {
        // The watchdog is cancelled before the upgrade is stopped, so a pending timeout cannot
        // fire after the page is destroyed.
        handler.removeMessages(MSG);
        mPresenter.stopUpgrade();
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * The same button both starts the upgrade and, once hasUpgradeSuccessFlag is set (its text is
     * then the confirm label), closes the page.
     */
    public void onUpgradeClick(View view) {
        if (hasUpgradeSuccessFlag) {
            closeActivity();
            return;
        }
        try {
            // The watchdog is armed before the presenter call; if that call throws, upgradeFailed
            // removes it again and finishes the page.
            handler.removeMessages(MSG);
            handler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
            hasUpgradeSuccessFlag = false;
            isUpgrade = true;
            mPresenter.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
            text1.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
            upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
            upgrade_btn.setEnabled(false);
            startUpgradeAnim();
        } catch (Exception e) {
            isUpgrade = false;
            e.printStackTrace();
            tips(e.getMessage());
            upgradeFailed(e);
        }
    }

    private void startUpgradeAnim() {
        // The animation resource is set on the image and its drawable is read back into a field,
        // which stopUpgradeAnim later uses to stop it.
        xiaoc.setImageResource(R.drawable.device_upgrde_anim);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning()) {
            animationDrawableStatus.start();
        }
    }

    private void stopUpgradeAnim() {
        if (animationDrawableStatus != null) {
            animationDrawableStatus.stop();
        }
        // Re-enabling the button here is what lets the confirm click after success reach
        // closeActivity.
        upgrade_btn.setEnabled(true);
    }

    @Override
    public void upgradeProgress(int progress) {
        // Each progress report pushes the watchdog back to 60000 ms (DELAY_TIME / 2), so a gap of
        // one minute between reports counts as a failure.
        handler.removeMessages(MSG);
        handler.sendEmptyMessageDelayed(MSG, DELAY_TIME / 2);

        upgrade_progress.setProgress(progress);
    }

    @Override
    public void upgradeSuccess() {
        // Cancelling the watchdog and setting hasUpgradeSuccessFlag makes the next button click
        // close the page instead of starting another upgrade.
        handler.removeMessages(MSG);
        hasUpgradeSuccessFlag = true;
        isUpgrade = false;
        stopUpgradeAnim();
        xiaoc.setImageResource(R.drawable.device_upgrade_sucess);
        text1.setText(getResources().getString(R.string.device_fireware_upgrade_sucess));
        if (upgrade_btn != null) {
            upgrade_btn.setText(getResources().getString(R.string.device_fireware_sure));
        }

        if (text2 != null) {
            text2.setText(getResources().getString(R.string.device_fireware_upgrade_sucess_message));
        }

    }

    @Override
    public void upgradeFailed(Throwable e) {
        // The flags are cleared at once, while the UI work is posted with runOnUiThread so the
        // callback can arrive from any thread. It is also reached from the exception paths in
        // initView and onUpgradeClick, and it always ends by finishing the page.
        hasUpgradeSuccessFlag = false;
        isUpgrade = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopUpgradeAnim();
                xiaoc.setImageResource(R.drawable.device_upgrade_failed);
                handler.removeMessages(MSG);
                mPresenter.stopUpgrade();
                CommonToast.showShortToast(DeviceFirewareUpgradeActivity.this, getString(R.string.device_fireware_upgrade_failed));
                finish();
            }
        });

    }

    /**
     * True from the start click until success or failure; read by the title-bar back arrow and by
     * onBackPressed.
     */
    private boolean isUpgrade;

    /**
     * Time of the last back press that showed the exit hint; the start value 0 makes the first
     * press during an upgrade always show it.
     */
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();//获取当前按键时间
        // During an upgrade, a press more than 2000 ms after the last hint only shows the hint,
        // and a second press within 2000 ms goes to the default back handling. Outside an upgrade
        // every press goes straight through.
        if ((mNowTime - mPressedTime) > 2000 && isUpgrade) {
            Toast.makeText(this, "再按一次退出固件升级", Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 提取要显示的版本号：两个升级文件都有时返回完整版本；
     * 只有 PCB 文件时取第一个"("之前的部分；否则取括号内的部分
     */
    private String extraDisplayVersion(FirmwareUpdateBean bean) {
        String des = bean.getNewDeviceVersion();
        if (des == null) {
            des = "";
        }
        // The brackets are parsed only when at most one of the two file paths is set. Example with
        // "1.2(3.4)": only the PCB path set gives "1.2"; only the other path set, or neither,
        // gives "3.4"; both set gives "1.2(3.4)".
        if ((bean.getFilePath() == null || bean.getPcbFilePath() == null)) {
            try {
                if (bean.getPcbFilePath() != null) {
                    return des.contains("(") ? des.substring(0, des.indexOf("(")) : des;
                } else {
                    // When ")" is missing or comes before "(", substring throws, and the catch
                    // lets the whole string be returned.
                    return des.substring(des.indexOf("(") + 1, des.indexOf(")"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return des;
    }

}
