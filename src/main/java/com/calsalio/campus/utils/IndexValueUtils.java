/*
 * Puts an indicator value into a TextView and colors it by whether the value is missing, abnormal
 * or normal.
 */
package com.calsalio.campus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;

public class IndexValueUtils {

    public static void setValue(Context ctx, TextView mTvDataValue, String mValue, boolean mAbnormal) {
        if (mTvDataValue == null) {
            return;
        }

        // Falls back to the application context, so callers may pass null.
        if (ctx == null) {
            ctx = MyApplication.getApplication();
        }

        String defValue = ctx.getString(R.string.index_none_value);

        // Null, an empty string and the placeholder text itself all show as the placeholder in the
        // "none" color. The abnormal flag matters only for a real value.
        if (TextUtils.isEmpty(mValue) || mValue.equals(defValue)) {
            mTvDataValue.setText(defValue);
            mTvDataValue.setTextColor(ctx.getResources().getColor(R.color.index_font_color_none));
        } else {
            mTvDataValue.setText(mValue);
            if (mAbnormal) {
                mTvDataValue.setTextColor(ctx.getResources().getColor(R.color.index_font_color_exception));
            } else {
                mTvDataValue.setTextColor(ctx.getResources().getColor(R.color.index_font_color));
            }
        }
    }
}
