package com.calsalio.campus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsalio.campus.MyApplication;

public class ToastUtils {

    /**
     * Never assigned here, so it stays false and no code suffix is added unless it is set
     * elsewhere.
     */
    private static boolean isShowCode;

    public static void show(Context context, String content) {
        // Empty or null content shows nothing.
        if (TextUtils.isEmpty(content)) return;
        // A null context falls back to the application context.
        Toast.makeText(context == null ? MyApplication.getApplication() : context, content, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int code, String content) {
        if (TextUtils.isEmpty(content)) return;
        if (isShowCode) {
            // Appends the code, e.g. "Failed" with code 500 becomes "Failed(500)".
            content += ("(" + code + ")");
            Toast.makeText(context == null ? MyApplication.getApplication() : context, content, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context == null ? MyApplication.getApplication() : context, content, Toast.LENGTH_SHORT).show();
        }

    }

}
