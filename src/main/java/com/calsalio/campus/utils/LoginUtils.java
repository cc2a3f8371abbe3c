/*
 * Logs a user in and then sets up per-user state: it saves the open id to preferences, binds the
 * user cache, sets the user on UserManager, resets "student_number" to 0, clears the token-out
 * flag and dismisses the waiting dialog. onLogin does this right after login and then either
 * restarts at HomeActivity or posts REF_LOGIN_SUCCESS. The longer path is skipLogin → onLoginLong
 * → getBindDevices → getHealthData → saveUserSuccess, where each step starts the next from its
 * callback. Every end of that chain dismisses the dialog and removes the static loginOut runnable
 * from the activity's handler. The static mContext and loginOut are shared by all calls and are
 * replaced on each skipLogin.
 */
package com.calsalio.campus.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.HomeHealthInfo;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.model.iml.DeviceModelImpl;
import com.calsalio.campus.model.iml.HomeModelImpl;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.activity.BaseActivity;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class LoginUtils {

    /**
     * Context from the latest skipLogin call; saveUserSuccess casts this one, not its own
     * parameter, to BaseActivity.
     */
    private static Context mContext;
    /**
     * Built by skipLogin: it shows a server-error toast, dismisses the dialog and clears the open
     * id. Every end of the onLoginLong chain removes it from the activity handler.
     */
    private static Runnable loginOut;
    /**
     * Parses the stored student JSON as a List<Student>. A swallowed IllegalArgumentException, a
     * null result or an empty list all give false.
     */
    public static boolean isBinded() {
        String studentData = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> students = null;
        try {
            students = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
            }.getType());
        } catch (IllegalArgumentException e) {
        }
        if (students == null) {
            return false;
        } else {
            return students.size() > 0;
        }
    }

    /**
     * Both checks must pass, so a saved open id with no user loaded in UserManager still counts as
     * logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SharePreferenceUtils.getInstance()
                .getOpenId()) && UserManager.getInstance().getUser() != null;
    }

    /**
     * With no network this only shows a toast and starts no login.
     */
    public static void skipLogin(Context context) {
        mContext = context;
        if (DeviceUtils.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "请先登录");
            loginOut = new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(mContext,"登录失败，服务器异常");
                    WaittingDialog.dismiss();
                    // Clearing the open id makes isLogin return false afterwards.
                    SharePreferenceUtils.getInstance().saveOpenId("");
                }
            };
            onLoginLong(mContext);
        }else{
            ToastUtils.show(mContext, "网络异常，请检查网络");
        }

    }

    /**
     * Short path that fetches no devices or health data. isSkip chooses between navigating and
     * posting an event, and the event carries the User here, while saveUserSuccess posts a
     * HomeHealthInfo.
     */
    public static void onLogin(final Context context, final boolean isSkip) {
        LoginUtils loginUtils = new LoginUtils();
        loginUtils.Login(context, new onBaseResultListener<User>() {
            @Override
            public void onSuccess(User result) {
                // A null user skips every step below.
                if (result != null) {
                    SharePreferenceUtils.getInstance().saveOpenId(result.id);
                    // The order is init, then bind to result.id, then the put into getCache().
                    CacheManager.init(MyApplication.getApplication());
                    CacheManager.getInstance().bindUserCache(result.id);
                    UserManager.init();
                    UserManager.getInstance().setUser(result);
                    int number = 0;
                    CacheManager.getInstance().getCache().put("student_number", number);
                    MyApplication.getApplication().setTokenOut(false);
                    ToastUtils.show(context, "登录成功");
                    WaittingDialog.dismiss();
                    if (isSkip) {
                        Intent intent = new Intent(MyApplication.getApplication(), HomeActivity.class);
                        // NEW_TASK is needed because the start comes from the Application context,
                        // and CLEAR_TASK leaves HomeActivity as the only activity in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyApplication.getApplication().startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new BaseEvent(EventUtils.REF_LOGIN_SUCCESS, result));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.show(context, errorCode, errorMsg);
                WaittingDialog.dismiss();

            }
        });

    }




    /**
     * A non-null user moves on to the device fetch. A null user or an error ends the chain here,
     * and the context must be a BaseActivity for the handler cast.
     */
    public static void onLoginLong(final Context context) {
        LoginUtils loginUtils = new LoginUtils();
        loginUtils.Login(context, new onBaseResultListener<User>() {
            @Override
            public void onSuccess(final User result) {
                if (result != null) {
                    getBindDevices(context, result);
                } else {
                    ToastUtils.show(context, -99, "获取用户信息失败，请重试");
                    WaittingDialog.dismiss();
                    ((BaseActivity)context).getHandler().removeCallbacks(loginOut);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                WaittingDialog.dismiss();
                ((BaseActivity)context).getHandler().removeCallbacks(loginOut);

            }
        });

    }

    /**
     * Subscribes with separate success and error actions, and both of them continue to the health
     * step or to saveUserSuccess.
     */
    private static void getBindDevices(final Context context, final User result) {
        DeviceModelImpl.newInstance().getBindedDevices().subscribe(new Action1<ApiResult<List<Device>>>() {
            @Override
            public void call(ApiResult<List<Device>> listApiResult) {
                List<Device> devices = listApiResult.getData();
                String deviceId;
                // The first device is cached as "bind_device" and a full ArrayList copy as
                // "ALL_device". A null or empty list removes both keys, so no device entries
                // remain from before.
                if (devices != null && devices.size() > 0) {
                    deviceId = devices.get(0).deviceId;
                    CacheManager.getInstance().getCache().put("bind_device", devices.get(0));
                    ArrayList<Device> alldevices = new ArrayList<Device>();
                    alldevices.addAll(devices);
                    CacheManager.getInstance().getCache().put("ALL_device", alldevices);
                } else {
                    CacheManager.getInstance().getCache().remove("bind_device");
                    CacheManager.getInstance().getCache().remove("ALL_device");
                }
                if (result.student != null) {
                    // Uses only the first student's id, turned into text; for example, id 12
                    // becomes "12".
                    getHealthData(context, result, result.student.get(0).getStudentDataId() + "");
                } else {
                    saveUserSuccess(context, result, null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (result.student != null) {
                    // The student path is still taken when the device request fails, but with a
                    // null student id.
                    getHealthData(context, result, null);
                } else {
                    saveUserSuccess(context, result, null);
                }
            }
        });
    }


    /**
     * Non-null info finishes the login through saveUserSuccess. Null info or any error ends the
     * chain with a toast.
     */
    private static void getHealthData(final Context context, final User result, String studentDataId) {
        new HomeModelImpl().getGrowHealthIndex(studentDataId, new onBaseResultListener<HomeHealthInfo>() {
            @Override
            public void onSuccess(HomeHealthInfo info) {

                if (info != null) {
                    saveUserSuccess(context, result, info);
                } else {
                    ToastUtils.show(context, "获取数据失败，请重试");
                    WaittingDialog.dismiss();
                    ((BaseActivity)context).getHandler().removeCallbacks(loginOut);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The three token, authority and login codes get a toast that includes the code.
                // All other codes get the generic data-failure toast.
                if (errorCode == FailureHandle.ProtocolStatus.ERROR_ACCESS_TOKEN || errorCode == FailureHandle.ProtocolStatus.ERROR_AUTHORY || errorCode == FailureHandle.ProtocolStatus.ERROR_LOGIN){
                    ToastUtils.show(context, errorCode, "登录失败,请重试");
                    WaittingDialog.dismiss();
                    ((BaseActivity)context).getHandler().removeCallbacks(loginOut);
                }else{
                    ToastUtils.show(context, "获取数据失败，请重试");
                    WaittingDialog.dismiss();
                    ((BaseActivity)context).getHandler().removeCallbacks(loginOut);
                }

            }
        });
    }

    /**
     * Repeats onLogin's state setup but never navigates, and always posts the event with the
     * health info, which is null when the user has no student.
     */
    private static void saveUserSuccess(Context context, User result, HomeHealthInfo obj) {
        SharePreferenceUtils.getInstance().saveOpenId(result.id);
        CacheManager.init(MyApplication.getApplication());
        CacheManager.getInstance().bindUserCache(result.id);
        UserManager.init();
        UserManager.getInstance().setUser(result);
        int number = 0;
        CacheManager.getInstance().getCache().put("student_number", number);
        MyApplication.getApplication().setTokenOut(false);
        ToastUtils.show(context, "登录成功");
        WaittingDialog.dismiss();
        ((BaseActivity)mContext).getHandler().removeCallbacks(loginOut);
        EventBus.getDefault().post(new BaseEvent(EventUtils.REF_LOGIN_SUCCESS, obj));
    }

    public void Login(Context mContext, final onBaseResultListener<User> listener) {
    }

    public void getUser(String openId, final onBaseResultListener<User> listener) {
    }

    public void getBindStudent(final User user, final onBaseResultListener<User> listener) {
    }

    public void getSchoolInfo(final User user, final onBaseResultListener<User> listener) {
    }

}
