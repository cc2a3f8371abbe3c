/*
 * Acts as the main screen: it hosts the home fragment, routes back presses, exits the app on a
 * second press within one second, asks for coarse location, and restores the signed-in user after
 * the process is recreated. initView sets things up in a fixed order: the login-success
 * subscription, the permission request, restoring the user from the bundle written by
 * onSaveInstanceState, share setup, and then fragment setup, which assigns the fragment manager
 * that back handling needs. Login and logout signals from RxManage and RxBus are posted again as
 * BaseEvent messages on EventBus. Three ShareManager fields each drive their own share dialog.
 */
package com.calsalio.campus.ui;

import fentania.android.buletooth.DeviceCollectService;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.ShareWebPageModel;
import com.calsalio.campus.bean.StartPageBean;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.ble.BleManager;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.manager.ShareManager;
import com.calsalio.campus.ui.activity.BaseFragmentsActivity;
import com.calsalio.campus.ui.activity.HomeDialogWebViewActivity;
import com.calsalio.campus.ui.fragment.BasePresenterFragment;
import com.calsalio.campus.ui.fragment.FragmentHome;
import com.calsalio.campus.ui.fragment.FragmentMessage;
import com.calsalio.campus.ui.fragment.FragmentMine;
import com.calsalio.campus.utils.BackHandlerHelper;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.share.manager.CommonSharePlatform;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class HomeActivity extends BaseFragmentsActivity {

    /**
     * Tag for the log line written when the login-success signal arrives.
     */
    private static final String TAG = HomeActivity.class.getCanonicalName();
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint, because the current time minus 0 is far above 1000.
     */
    private long exitTime = 0;
    /**
     * Assigned in initFragments. onMyBackPressed reads it, so it is only usable after initView has
     * run.
     */
    private FragmentManager fm;
    /**
     * 分享管理类
     */
    public ShareManager shareManager,monthReportShareManger;
    /**
     * Stays null until initWebShare runs, and each call replaces it with a new manager.
     * monthReportShareManger is likewise null until initMonthReportManager runs.
     */
    public ShareManager webShareManager;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the location prompt.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    private BasePresenterFragment mBackHandedFragment;
    @Override
    protected void onMyBackPressed() {

        if (BackHandlerHelper.handleBackPress(this)) {
            return;
        }else{
            if (fm.getBackStackEntryCount() !=0 ){
               fm.popBackStack();
            }else{
                // A hint is shown if more than 1000 ms have passed since the last hint. For
                // example, a hint at t=5000 and a press at 5600 (600 ms) exits, while a press at
                // 6200 (1200 ms) shows the hint again and resets exitTime.
                if((System.currentTimeMillis() - exitTime) > 1000){
                    exitTime = System.currentTimeMillis();
                    ToastUtils.show(HomeActivity.this, "再按一次退出!");
                } else {
                    // The BLE manager is released and DeviceCollectService is stopped before
                    // finish, so neither keeps running once System.exit ends the process.
                    BleManager.getInstance().release();
                    System.out.println("------------->清除服务");
                    this.stopService(new Intent(HomeActivity.this, DeviceCollectService.class));
                    finish();
                    System.exit(0);
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragments;
    }


    @Override
    protected void initListener() {


        // On a "loginout" signal, REF_TOKEN_ERROR is posted to EventBus subscribers at once. The
        // login-error handling in FailureHandle runs only 300 ms later on the activity's handler.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                EventBus.getDefault().post(new BaseEvent(EventUtils.REF_TOKEN_ERROR, null));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FailureHandle.intercept(HomeActivity.this,FailureHandle.ProtocolStatus.ERROR_LOGIN);
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRxManager();

        // Runtime permission checks exist only from API 23; older versions grant manifest
        // permissions at install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_COARSE_LOCATION);
            }
        }

        // Rebuilds user state only when the bundle holds a user with a non-empty id. The cache is
        // bound to that id before UserManager receives the user, and preferences are set up again
        // last.
        if(savedInstanceState!=null){
            User user = (User)savedInstanceState.getSerializable("user");
            if (user!=null){
                if (!TextUtils.isEmpty(user.id)){
                    CacheManager.init(getApplication());
                    CacheManager.getInstance().bindUserCache(user.id);
                    UserManager.init();
                    UserManager.getInstance().setUser(user);
                    SharePreferenceUtils.getInstance().init(getApplication());
                }
            }
        }
        // 初始化分享
        initShare();
        initFragments();
        // 初始化版本号
        SharePreferenceUtils.getInstance().saveAPPVersion(SystemUtils.getVersionCode(this));
        SharePreferenceUtils.getInstance().saveFistInstall(false);
        Intent intent = getIntent();
        // A StartPageBean passed under "bean" in the launch intent opens
        // HomeDialogWebViewActivity. Its content detail is sent as both "url" and "detail".
        StartPageBean serializableExtra = (StartPageBean) intent.getSerializableExtra("bean");
        if (serializableExtra!=null){
            Intent intent1 = new Intent(this, HomeDialogWebViewActivity.class);
            intent1.putExtra("url",serializableExtra.getContentDetail());
            intent1.putExtra("type",serializableExtra.getContentType());
            intent1.putExtra("detail",serializableExtra.getContentDetail());
            startActivity(intent1);
        }
    }

    /**
     * 初始化fragments
     */
    private void initFragments() {
        // The token-out flag is cleared, this activity is registered with FragmentManagerHelper,
        // and the container's content is replaced (not added to) with a FragmentHome tagged by its
        // canonical class name.
        MyApplication.getApplication().setTokenOut(false);
        FragmentManagerHelper.init(this);
        fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragments_content, new FragmentHome(), FragmentHome.class.getCanonicalName()).commit();
    }

    private void initRxManager() {
        // When the "login_success" signal arrives, the token-out flag is cleared and
        // REF_LOGIN_SUCCESS is broadcast on EventBus.
        RxManage.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                Log.i(TAG, "call: 登录成功");
                MyApplication.getApplication().setTokenOut(false);
                EventBus.getDefault().post(new BaseEvent(EventUtils.REF_LOGIN_SUCCESS, null));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a stored "message" value of "1" triggers anything. When not logged in, the login
        // screen opens and the flag is kept, so a later new intent tries again. When logged in,
        // the flag is cleared and the message fragment is added through FragmentManagerHelper.
        String message = SharePreferencesUtil.getString(this, "message");

        if (message != null && message.equals("1")) {
            if (!TokenManager.getInstance().isLogin()) {
                HetLoginActivity.startHetLoginActy(HomeActivity.this, null, null, 0);
            }else{
                SharePreferencesUtil.putString(HomeActivity.this, "message", null);
                FragmentManagerHelper.getInstance().addFragment(new FragmentMine(), FragmentMessage.newInstance(), FragmentMessage.class.getCanonicalName());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The null guard makes sure the bundle handed to super carries the user entry.
        if (outState==null){
            outState = new Bundle();
        }
        // This is the "user" entry that initView reads back to rebuild the user state.
        outState.putSerializable("user", UserManager.getInstance().getUser());
        super.onSaveInstanceState(outState);
    }


    /**
     * Builds the app-wide share content with a fixed title, description, link and image. Success
     * and failure callbacks move to the UI thread to hide the dialog and toast the message. Cancel
     * hides the dialog on whatever thread calls it.
     */
    private void initShare() {
        shareManager = new ShareManager(this);
        ShareWebPageModel shareModel = new ShareWebPageModel(getString(R.string.app_name),
                "助你随时随地掌握 宝宝 健康状况", getString(R.string.app_name)
                , "http://www.campus-app.example/share/healthy.html",
                "http://www.campus-app.example/share/healthy.html", "http://img2.imgtn.bdimg.com/it/u=3588772980,2454248748&fm=27&gp=0.jpg");

        shareManager.init(new ShareManager.OnShareListener() {
            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareManager.hideShareDialog();
                        ToastUtils.show(HomeActivity.this, s);
                    }
                });
            }

            @Override
            public void onShareFailure(CommonSharePlatform sharePlatform, final String s) {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareManager.hideShareDialog();
                        ToastUtils.show(HomeActivity.this, s);
                    }
                });
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String s) {
                shareManager.hideShareDialog();
            }
        }, shareModel);
    }

    /**
     * Each call builds a new manager around the given content and image. The url fills both link
     * fields of the model.
     */
    public void initWebShare(String url, String content, String imgUrl) {

        webShareManager = new ShareManager(this);
        ShareWebPageModel shareModel = new ShareWebPageModel(getString(R.string.app_name),
                content, getString(R.string.app_name)
                , url, url, imgUrl);

        webShareManager.init(new ShareManager.OnShareListener() {
            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, final String s) {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webShareManager.hideShareDialog();
                        ToastUtils.show(HomeActivity.this, s);
                    }
                });
            }

            @Override
            public void onShareFailure(CommonSharePlatform sharePlatform, final String s) {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webShareManager.hideShareDialog();
                        ToastUtils.show(HomeActivity.this, s);
                    }
                });
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String s) {
                webShareManager.hideShareDialog();
            }
        }, shareModel);

    }
    /**
     * The title comes from the caller, while the description and image are fixed. The url fills
     * both link fields.
     */
    public void initMonthReportManager(String url, String content, String imgUrl,String title) {

        monthReportShareManger = new ShareManager(this);
        ShareWebPageModel shareModel = new ShareWebPageModel(title,
                "请及时查看宝宝健康月报", getString(R.string.app_name)
                , url, url, "http://img2.imgtn.bdimg.com/it/u=3588772980,2454248748&fm=27&gp=0.jpg");

        monthReportShareManger.init(new ShareManager.OnShareListener() {
            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, final String s) {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        monthReportShareManger.hideShareDialog();
                        ToastUtils.show(HomeActivity.this, s);
                    }
                });
            }

            @Override
            public void onShareFailure(CommonSharePlatform sharePlatform, final String s) {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        monthReportShareManger.hideShareDialog();
                        ToastUtils.show(HomeActivity.this, s);
                    }
                });
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String s) {
                monthReportShareManger.hideShareDialog();
            }
        }, shareModel);

    }

    /**
     * Only shareManager receives activity results here. The web and month-report managers are not
     * passed them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every call resets the configuration to its defaults before returning the resources. As a
     * result, the default font scale of 1 is used whatever the system font size is.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty result array means the prompt was cancelled, so nothing happens. A denial shows
        // a toast saying the band data needs location. Other request codes go to super.
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                if (grantResults.length == 0) {
                    return;
                }
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(this, "请开启位置权限，否则看不到宝宝手环数据信息");
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
