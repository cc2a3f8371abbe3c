package com.calsalio.campus.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Rows of the app's value pickers (height, weight, eyesight, sex, test wheels): each text centred
 * on one line. The wheel recolours the selected row from its style.
 */
public class WheelSelectAdapter extends BaseWheelAdapter<String> {

    private Context mContext;

    public WheelSelectAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            textView.setTextColor(mContext.getResources().getColor(R.color.C9A));
        }
        String item = getItem(position);
        textView.setText(item == null ? "" : item);
        return textView;
    }
}
