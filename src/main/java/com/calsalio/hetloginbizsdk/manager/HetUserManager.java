package com.calsalio.hetloginbizsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

/**
 * The signed-in user. It persists (as JSON under {@link #KEY_USER_MODEL} in SharePreferencesUtil's file), so a
 * restarted app still has it next to TokenManager's token; logout sets it to null.
 */
public class HetUserManager {
    public static final String KEY_USER_MODEL = "het_user_model";

    private static volatile HetUserManager instance;

    private HetUserInfoBean userModel;
    private boolean loaded;

    private HetUserManager() {
    }

    public static HetUserManager getInstance() {
        if (instance == null) {
            synchronized (HetUserManager.class) {
                if (instance == null) {
                    instance = new HetUserManager();
                }
            }
        }
        return instance;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public synchronized HetUserInfoBean getUserModel() {
        if (!loaded) {
            Context context = AppDelegate.getAppContext();
            if (context != null) {
                String json = SharePreferencesUtil.getString(context, KEY_USER_MODEL);
                if (!TextUtils.isEmpty(json)) {
                    userModel = GsonUtil.getInstance().fromJson(json, HetUserInfoBean.class);
                }
                loaded = true;
            }
        }
        return userModel;
    }

    /** Keeps this user (null forgets it), here and in storage. */
    public synchronized void setUserModel(HetUserInfoBean model) {
        userModel = model;
        loaded = true;
        SharePreferencesUtil.putString(AppDelegate.getAppContext(), KEY_USER_MODEL,
                model == null ? null : GsonUtil.getInstance().toJson(model));
    }
}
