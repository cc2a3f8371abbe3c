package com.calsalio.hetloginuisdk.utils;

import android.text.InputFilter;

/**
 * Keeps a name at most max characters long: typing or pasting beyond it is cut off.
 */
public class NameLengthFilter extends InputFilter.LengthFilter {
    public NameLengthFilter(int max) {
        super(max);
    }
}
