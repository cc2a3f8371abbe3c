/*
 * Registers a JPush alias and optional tags and clears them again. Each request is posted as a
 * Handler message, and the handler calls JPushInterface.setAliasAndTags. The result callback saves
 * a successful alias in shared preferences, retries timeouts after a minute and notifies an
 * optional listener. The handler skips requests once an alias is stored, so a new alias takes
 * effect only after stopJPush has sent "null" and cleared the stored key.
 */
package com.calsalio.campus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.Serializable;
import java.util.Set;

public class JPushManager {
    /**
     * The context is static and is replaced on every newInstence call, so all methods use the
     * latest caller's context.
     */
    private static JPushManager jPushManager;
    private static Context context;

    private String TAG = "JPushManager";
    private static final int MSG_SET_ALIAS = 1001;

    private final String KEY = "JpushConfig";

    private SetAliasAndTagsCallBack setAliasAndTagsCallBack;

    public JPushManager() {

    }

    /**
     * The first call builds the instance and its Handler on the calling thread. That thread must
     * have a Looper, and every alias message is handled on it. Creation is not synchronized.
     */
    public static JPushManager newInstence(Context ctx) {
        context = ctx;
        if (jPushManager == null) {
            jPushManager = new JPushManager();
        }
        return jPushManager;
    }

    public void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }

    /**
     * Sends the clearing alias "null", which the handler always forwards. The stored alias is
     * deleted at once, so the next real alias is no longer blocked.
     */
    public void stopJPush() {
        setAliasAndTags("null");
        SharePreferencesUtil.removeKey(context, KEY);
    }

    public void setAliasAndTags(String alias, Set<String> tags) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        AliasAndTagsInfo info = new AliasAndTagsInfo();
        info.setAlias(alias);
        info.setTag(tags);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, info));
    }

    public void setAliasAndTags(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        AliasAndTagsInfo info = new AliasAndTagsInfo();
        info.setAlias(alias);
        info.setTag(null);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, info));
    }

    /**
     * The listener is stored before the empty check, so it replaces any earlier listener even when
     * nothing is sent. Later results from any overload report to it.
     */
    public void setAliasAndTags(String alias, SetAliasAndTagsCallBack setAliasAndTagsCallBack) {
        this.setAliasAndTagsCallBack = setAliasAndTagsCallBack;
        
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        AliasAndTagsInfo info = new AliasAndTagsInfo();
        info.setAlias(alias);
        info.setTag(null);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, info));
    }

    public class AliasAndTagsInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String alias;
        private Set<String> tag;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public Set<String> getTag() {
            return tag;
        }

        public void setTag(Set<String> tag) {
            this.tag = tag;
        }
    }

    private void saveAlias(String alias) {
        SharePreferencesUtil.putString(context, KEY, alias);
    }

    private String getAlias() {
        return SharePreferencesUtil.getString(context, KEY);
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // The log text names 6002 as a timeout; codes other than 0 and 6002 are only logged.
            // The clearing alias "null" is never saved, so the key stays absent after stopJPush.
            switch (code) {
                case 0:
                    Log.d(TAG, "Set tag and alias success");
                    if (!alias.equals("null")) {
                        saveAlias(alias);
                    }
                    if (setAliasAndTagsCallBack != null) {
                        setAliasAndTagsCallBack.setSuccess();
                    }
                    break;

                case 6002:
                    Log.d(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    AliasAndTagsInfo info = new AliasAndTagsInfo();
                    info.setAlias(alias);
                    info.setTag(tags);

                    // Requeues the same alias and tags after 60000 ms. The listener hears a
                    // failure for this attempt and may hear a success later.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, info), 1000 * 60);
                    if (setAliasAndTagsCallBack != null) {
                        setAliasAndTagsCallBack.setFailure();
                    }
                    break;

                default:
                    String logs = "Failed with errorCode = " + code;
                    Log.d(TAG, logs);
                    break;
            }
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AliasAndTagsInfo info = (AliasAndTagsInfo) msg.obj;

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // A request is forwarded only while no alias is stored, or when it is the
                    // clearing alias "null".
                    if (getAlias() == null || info.getAlias().equals("null")) {
                        JPushInterface.setAliasAndTags(context, info.getAlias(), info.getTag(), mAliasCallback);
                    }
                    break;

                default:
                    Log.d(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    public static interface SetAliasAndTagsCallBack {
        public void setSuccess();

        public void setFailure();
    }
}
