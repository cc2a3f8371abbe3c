package com.calsalio.basic.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts. A null Context (a detached fragment's activity) or an empty text shows nothing. */
public class ToastUtil {
    private ToastUtil() {
    }

    public static void showShortToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String msg) {
        showShortToast(context, msg);
    }
}
