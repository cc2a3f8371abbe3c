/*
 * Decides whether a server status code should end the local session, and if so clears the session
 * once for all threads. Token and app-id codes, plus -999, reset the saved open id, cache and user
 * state and post a logout event straight away. The not-logged-in code does the same reset, also
 * pops the back stack and shows a dialog, and posts the logout event only when that dialog is
 * dismissed. The application's token-out flag, checked and set under a class-wide lock, keeps
 * concurrent failures from repeating the reset.
 */
package com.calsalio.campus.http;

import android.content.Context;
import android.view.View;

import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.NormalOneDialog;

import org.greenrobot.eventbus.EventBus;

public class FailureHandle {


    /**
     * 协议状态 定义
     */
    public interface ProtocolStatus {
        int ERROR_AUTHORY = 100010100;// 参数错误
        int ERROR_ACCESS_TOKEN = 100010101;// accessToken验证失败
        int ERROR_REFLESH_TOKEN = 100010102;// refreshToken验证失败
        int ERROR_APPID = 100010103;// APPID不正确
        int ERROR_LOGIN = 100021006;//用户未登陆
        int ERROR_DEVICE_OFFLINE = 100022006; //设备离线
    }

    /*** 拦截  true  ,false  不拦截 */
    public static boolean intercept(final Context context,int httpStatus) {
        // Returns true for every handled code, including when another thread already ended the
        // session; any other code returns false.
        switch (httpStatus) {
            case FailureHandle.ProtocolStatus.ERROR_AUTHORY:
            case FailureHandle.ProtocolStatus.ERROR_APPID:
            case FailureHandle.ProtocolStatus.ERROR_ACCESS_TOKEN:
            case FailureHandle.ProtocolStatus.ERROR_REFLESH_TOKEN:
            // -999 is handled exactly like the token and app-id codes.
            case -999:{
                // Locking on the class makes the check of the token-out flag and the setting of it
                // one step, so only the first failing request resets state.
                synchronized (FailureHandle.class) {
                    if (MyApplication.getApplication().isTokenOut()) {
                        // This break leaves the switch, so the method still returns true without
                        // redoing the reset.
                        break;
                    }
                    // The flag is set before the reset so that later callers waiting on the lock
                    // see it and skip.
                    MyApplication.getApplication().setTokenOut(true);
                    SharePreferenceUtils.getInstance().saveOpenId("");
                    CacheManager.getInstance().reset();
                    CacheManager.init(MyApplication.getApplication());
                    UserManager.init();
                    // Listeners learn of the logout at once here, with no dialog.
                    EventBus.getDefault().post(new BaseEvent(EventUtils.REF_LOGOUT_SUCCESS, null));
                }
                break;
            }
            case ProtocolStatus.ERROR_LOGIN: {
                synchronized (FailureHandle.class){
                    if (MyApplication.getApplication().isTokenOut()){
                        System.out.println("@@@@@@@@@@@@@@1111111111111111");
                        return true;
                    }
                    System.out.println("@@@@@@@@@@@@@@");
                    MyApplication.getApplication().setTokenOut(true);
                    SharePreferenceUtils.getInstance().saveOpenId("");
                    CacheManager.getInstance().reset();
                    CacheManager.init(MyApplication.getApplication());
                    UserManager.init();

                    // Leaves the current fragment before the dialog opens on the given context.
                    FragmentManagerHelper.getInstance().getFragmentManager().popBackStack();

                    final NormalOneDialog dialog = new NormalOneDialog(context);
                    dialog.setTitile("账号在其他手机已登录");
                    dialog.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            dialog.dismiss();
                            // In this branch the logout event waits until the user dismisses the
                            // dialog.
                            EventBus.getDefault().post(new BaseEvent(EventUtils.REF_LOGOUT_SUCCESS, null));

                        }
                    });
                    dialog.showView(false);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }



}
