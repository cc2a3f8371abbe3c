// Stands in for JPush's cn.jpush.android.api.JPushInterface (the JPush push service SDK is not served), with the
// members the app calls. There is no push service here: init makes up this install's registration id once (kept in
// the preferences file "jpush_stand_in") and hands it to the app under the key "jpush_registration_id" of the SDK
// preferences, where the app reads it to bind the install to its user (/v1/push/bind). The alias and tags set
// last are kept in the same file; setAliasAndTags answers success on the main thread. onResume/onPause count
// page visits for JPush's statistics, which are not kept here. openNotification does what the push service does
// when the user opens one of its notifications: it broadcasts ACTION_NOTIFICATION_OPENED to the app (there is no
// notification bar here, so a run or a test calls it).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    static final String PREFS = "jpush_stand_in";
    static final String KEY_REGISTRATION_ID = "registration_id";
    static final String KEY_ALIAS = "alias";
    static final String KEY_TAGS = "tags";
    /** Where the app reads the registration id (SharePreferencesUtil). */
    public static final String APP_REGISTRATION_ID_KEY = "jpush_registration_id";

    /** The broadcast the push service sends the app when the user opens one of its notifications. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        SharePreferencesUtil.putString(app, APP_REGISTRATION_ID_KEY, id);
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ALIAS, alias)
                .putStringSet(KEY_TAGS, tags == null ? null : new HashSet<>(tags))
                .apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /** The user opens a notification: the app's receiver of ACTION_NOTIFICATION_OPENED hears of it. */
    public static void openNotification(Context context) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_OPENED).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()));
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
