/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves here.
 * Written from this app's callers: only the members they use.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Told the picked date when the picker's confirm button is pressed. */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
