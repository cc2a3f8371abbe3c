/*
 * Launch screen. initView clears the advert_click flag and starts the start-page ad request in the
 * background. Once storage permission is held, it shows either a three-page guide on first install
 * or the splash. On the splash, a user with a token and a user model has their bound students and
 * school fetched, and goHome then waits until at least 1800 ms have passed since startTime. After
 * that it opens AdvertisementActivity if ad data has arrived, otherwise HomeActivity. An 8000 ms
 * advertOrHomeRunnable is the fallback if the requests hang. Without a login, the same choice is
 * made after 1800 ms. The guide leads home on a page tap or 1800 ms after the last page is shown.
 */
package com.calsalio.campus.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.api.ListApi;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.StartPageBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.model.iml.LoginModelImpl;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.fragment.BaseFragment;
import com.calsalio.campus.ui.fragment.FragmentStart;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

import java.util.List;

import rx.functions.Action1;

public class StartActivity extends BaseFragmentsActivity {
    ViewPager vpGuide;
    View startLayout;
    boolean firstInstall;
    LoginModelImpl model;
    /**
     * Set only by the getStartData callback when the code is 0. Whichever timer or reply decides
     * the destination reads it at that moment, so ad data that arrives later is ignored.
     */
    private StartPageBean startPageBean;
    /**
     * Set only on the logged-in splash path, where goHome measures elapsed time from it.
     */
    private long startTime = 0;
    private final long maxTime = 3 * 600;
    private static final String TAG = StartActivity.class.getCanonicalName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Clears the flag that AdvertisementActivity.addCount sets to true when the ad image is
        // tapped.
        SharePreferencesUtil.putBoolean(this, "advert_click", false);
        startLayout = findViewById(R.id.startLayout);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        startLayout.setVisibility(View.VISIBLE);
        vpGuide.setVisibility(View.GONE);
        model = new LoginModelImpl();
        firstInstall = SharePreferenceUtils.getInstance().getFirstInstall();
        lastVersion = SharePreferenceUtils.getInstance().getAPPVersion();
        // Starts before the permission check, so the ad request runs alongside the permission
        // prompt and the splash timers.
        getStartData();
        if (SystemUtils.checkStoragePermission(this)) {
            initCache();
        } else {
            SystemUtils.getStoragePermission(this);
        }
        // Requested on KitKat and later whether or not storage permission was granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BleUtil.enableBluetooth(MyApplication.getApplication());
        }
    }

    private void initCache() {
        // A first install shows the three guide pages, which lead home; later starts show the splash.
        if (firstInstall) {
            showGuide();
        } else {
            initStartView();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        private View.OnClickListener pageClickListener;
        private SparseArray<BaseFragment> mListViews = new SparseArray<>();

        FragmentAdapter(FragmentManager fm, View.OnClickListener pageClickListener) {
            super(fm);
            this.pageClickListener = pageClickListener;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page is made once and cached by position, so getItem returns the same fragment
            // on later calls. All three pages share the listener that goes home.
            BaseFragment f = mListViews.get(position, null);
            if (f == null) {
                f = FragmentStart.newInstance(position, pageClickListener);
                mListViews.put(position, f);
            }
            return f;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Fixed at three pages; index 2 is the last, which onPageSelected watches for.
            return 3;
        }
    }


    int lastVersion = 1;

    private void showGuide() {
        startLayout.setVisibility(View.GONE);
        vpGuide.setVisibility(View.VISIBLE);
        vpGuide.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipToHome();
                    }
                }));
        // A limit of 3 keeps all three guide pages alive while swiping.
        vpGuide.setOffscreenPageLimit(3);
        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each visit to the last page posts another skip. The first one to run goes
                // through skipToHome, which removes any others still queued.
                if (position == 2) {
                    getHandler().postDelayed(skipHomeRunnable, 1800);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    Runnable skipHomeRunnable = new Runnable() {
        @Override
        public void run() {
            skipToHome();
        }
    };

    private void skipToHome() {
        // Clears the saved open id and any pending auto-skip, so a tap followed by the timer does
        // not open home twice.
        SharePreferenceUtils.getInstance().saveOpenId("");
        getHandler().removeCallbacks(skipHomeRunnable);
        CacheManager.init(getApplication());
        UserManager.init();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }


    private void initStartView() {
        vpGuide.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        // Both a token and a user model are required. Otherwise the not-logged-in 1800 ms timer is
        // used.
        if (TokenManager.getInstance().isLogin()&&HetUserManager.getInstance().getUserModel()!=null){
            startTime = System.currentTimeMillis();
            // Fallback in case the student or school requests never answer. goHome later checks
            // isFinishing, so a late reply does not navigate a second time.
            getHandler().postDelayed(advertOrHomeRunnable, 8000);
            HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
            final User user = new User();
            user.birthday = userModel.getBirthday();
            user.avatar = userModel.getAvatar();
            user.city = userModel.getCity();
            user.email = userModel.getEmail();
            user.height = userModel.getHeight();
            user.id = userModel.getUserId();
            user.name = userModel.getUserName();
            user.phone = userModel.getPhone();
            user.sex = userModel.getSex();
            user.weight = userModel.getWeight();
            // Keeps the cached student list when the stored user has the same id. A successful
            // getBindStudent reply overwrites it.
            if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().id.equals(user.id)) {
                user.student = UserManager.getInstance().getUser().student;
            }
            model.getBindStudent(user).subscribe(new Action1<ApiResult<List<Student>>>() {
                @Override
                public void call(ApiResult<List<Student>> listApiResult) {
                    user.student = listApiResult.getData();
                    // Once students arrive, the fallback is cancelled, the cache is bound to the
                    // user id and student_number is reset to 0 before the school request. A school
                    // failure still goes home, just without user.school.
                    getHandler().removeCallbacks(advertOrHomeRunnable);
                    CacheManager.init(getApplication());
                    CacheManager.getInstance().bindUserCache(user.id);
                    CacheManager.getInstance().getCache().put("student_number", 0);
                    ListApi.getInstance().getSchoolInfo(user)
                            .subscribe(new Action1<ApiResult<School>>() {
                                @Override
                                public void call(ApiResult<School> schoolApiResult) {
                                    user.school = schoolApiResult.getData();
                                    goHome(user);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    goHome(user);
                                }
                            });

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure, student_number is reset, the fallback is cancelled, the open id
                    // is cleared, and the user goes home with the fields copied above.
                    CacheManager.getInstance().getCache().put("student_number", 0);
                    getHandler().removeCallbacks(advertOrHomeRunnable);
                    SharePreferenceUtils.getInstance().saveOpenId("");
                    goHome(user);
                }
            });
        }else {
            getHandler().postDelayed(advertOrHomeRunnable, 3 * 600);
        }
    }

    Runnable advertOrHomeRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != startPageBean) {
                getHandler().removeCallbacks(advertOrHomeRunnable);
                goAdvertisementActivity();
            } else {
                startActivity(new Intent(StartActivity.this, HomeActivity.class));
                finish();
            }
        }
    };

    private void goHome(User user) {
        UserManager.getInstance().setUser(user);
        // The 8000 ms fallback may have left already; a late reply then only stores the user.
        if (isFinishing()) {
            return;
        }
        // Worked example: a reply 500 ms after startTime gives useTime 500, below 1800, so
        // advertOrHomeRunnable is posted in 1300 ms. A reply at 2500 ms navigates at once.
        long useTime = System.currentTimeMillis() - startTime;
        if (useTime >= 3 * 600) {
            if (null != startPageBean) {
                getHandler().removeCallbacks(advertOrHomeRunnable);
                goAdvertisementActivity();
            } else {
                startActivity(new Intent(StartActivity.this, HomeActivity.class));
                finish();
            }

        } else {
            getHandler().postDelayed(advertOrHomeRunnable, (3 * 600 - useTime));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // storage permission request
            case 132: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // On grant, the guide or splash flow starts here. On denial, no timer is ever
                    // posted and the splash stays up.
                    initCache();
                } else {
                    ToastUtils.show(this, "请允许该权限");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /**
     * Enables Bluetooth and, on Android M and later, requests coarse location through
     * RxPermissions, ignoring whether it is granted.
     */
    public void getPermissions() {
        BleUtil.enableBluetooth(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this).request(android.Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                }
            });
        }

    }

    public void getStartData() {
        model.getstartPageList().subscribe(new Action1<ApiResult<StartPageBean>>() {
            @Override
            public void call(ApiResult<StartPageBean> apiResult) {
                // Any other code, and any error, leaves startPageBean null, which means no ad is
                // shown.
                if (apiResult.getCode() == 0)
                    startPageBean = apiResult.getData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Passes the bean under "bean", the extra AdvertisementActivity.onCreate reads directly.
     */
    public void goAdvertisementActivity() {
        Intent intent = new Intent(this, AdvertisementActivity.class);
        intent.putExtra("bean", startPageBean);
        startActivity(intent);
        finish();
    }
}
