package com.calsalio.campus.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.campus.ui.HomeActivity;

/**
 * Hears the push service's "notification opened": sets the preference "message" that HomeActivity.onNewIntent
 * reads and brings HomeActivity up, which then opens the messages.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            SharePreferencesUtil.putString(context, "message", "1");
            Intent home = new Intent(context, HomeActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        }
    }
}
