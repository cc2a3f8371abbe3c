/*
 * Writes info logs with a fixed tag and prefix, but only while Constants.isDebug is true.
 */
package com.calsalio.campus.utils;

import android.util.Log;

import com.calsalio.campus.Constants;

public class LogUtils {
  public static final String TAG = "xxx";

  public static void show(String msg) {
    if (Constants.isDebug) {
      Log.i(TAG, "---->" + msg);
    }
  }
}
