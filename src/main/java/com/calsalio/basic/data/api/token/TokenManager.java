package com.calsalio.basic.data.api.token;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.AuthModel;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * Holds the signed-in user's credentials ({@link AuthModel}). The login code stores them with
 * {@link #setAuthModel}, logout calls {@link #clear}. They persist (as JSON under {@link #KEY_AUTH_MODEL} in
 * {@link SharePreferencesUtil}'s file, through AppDelegate's context) so a restarted app is still signed in.
 */
public class TokenManager {
    public static final String KEY_AUTH_MODEL = "het_auth_model";

    private static volatile TokenManager instance;

    private AuthModel authModel;
    private boolean loaded;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /** True while an access token is held. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getAuthModel().getAccessToken());
    }

    /** The current credentials; when signed out, an AuthModel without token (never null). */
    public synchronized AuthModel getAuthModel() {
        if (!loaded) {
            Context context = AppDelegate.getAppContext();
            if (context != null) {
                String json = SharePreferencesUtil.getString(context, KEY_AUTH_MODEL);
                if (!TextUtils.isEmpty(json)) {
                    authModel = GsonUtil.getInstance().fromJson(json, AuthModel.class);
                }
                loaded = true;
            }
        }
        return authModel == null ? new AuthModel() : authModel;
    }

    public synchronized void setAuthModel(AuthModel model) {
        authModel = model;
        loaded = true;
        SharePreferencesUtil.putString(AppDelegate.getAppContext(), KEY_AUTH_MODEL,
                model == null ? null : GsonUtil.getInstance().toJson(model));
    }

    /** Signs out: forgets the credentials here and in storage. */
    public synchronized void clear() {
        setAuthModel(null);
    }
}
