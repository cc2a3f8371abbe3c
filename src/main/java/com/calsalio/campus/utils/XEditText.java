package com.calsalio.campus.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import java.math.BigDecimal;

/**
 * An EditText for numbers whose input filters keep the text a valid number while typing. Each
 * set...Filter call adds (or replaces) one rule; an edit is refused when the text it would leave
 * breaks any rule. An empty field is always allowed.
 */
public class XEditText extends AppCompatEditText {

    private InputFilter integerFilter;
    private InputFilter decimalFilter;
    private InputFilter maximumFilter;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whole numbers only: digits, no point and no leading zero. With minValue 1 or more, "0" is
     * refused too, so what is typed is a positive number; with minValue 0 or less, a lone "0" is
     * allowed.
     */
    public void setIntergerFilter(final int minValue) {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        integerFilter = new ResultFilter() {
            @Override
            boolean accept(String text) {
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c < '0' || c > '9') {
                        return false;
                    }
                }
                if (text.charAt(0) == '0') {
                    return text.length() == 1 && minValue <= 0;
                }
                return true;
            }
        };
        applyFilters();
    }

    /**
     * Digits with at most one point and at most digits figures after it (0: no point at all). A
     * leading point ("." or ".5") is allowed while typing.
     */
    public void setDecimalFilter(final int digits) {
        setInputType(digits > 0
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        decimalFilter = new ResultFilter() {
            @Override
            boolean accept(String text) {
                return isDecimal(text, digits);
            }
        };
        applyFilters();
    }

    /**
     * The number may not exceed max, and has at most digits figures after the point (0: no
     * point). For example with (42.0, 1) "41.5" and "42" are accepted, "42.1", "43" and "36.55"
     * are not.
     */
    public void setMaxmumFilter(final double max, final int digits) {
        final BigDecimal limit = new BigDecimal(String.valueOf(max));
        maximumFilter = new ResultFilter() {
            @Override
            boolean accept(String text) {
                if (!isDecimal(text, digits)) {
                    return false;
                }
                if (".".equals(text)) {
                    return true;
                }
                return new BigDecimal(text.startsWith(".") ? "0" + text : text).compareTo(limit) <= 0;
            }
        };
        applyFilters();
    }

    private void applyFilters() {
        int count = (integerFilter != null ? 1 : 0) + (decimalFilter != null ? 1 : 0) + (maximumFilter != null ? 1 : 0);
        InputFilter[] filters = new InputFilter[count];
        int i = 0;
        if (integerFilter != null) {
            filters[i++] = integerFilter;
        }
        if (decimalFilter != null) {
            filters[i++] = decimalFilter;
        }
        if (maximumFilter != null) {
            filters[i] = maximumFilter;
        }
        setFilters(filters);
    }

    /** Digits with at most one point and at most digits figures after it. */
    private static boolean isDecimal(String text, int digits) {
        int point = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                if (point >= 0 || digits <= 0) {
                    return false;
                }
                point = i;
            } else if (c < '0' || c > '9') {
                return false;
            }
        }
        return point < 0 || text.length() - point - 1 <= digits;
    }

    /**
     * Judges the whole text an edit would leave, rather than the inserted characters alone.
     */
    private abstract static class ResultFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (result.length() == 0 || accept(result)) {
                return null;
            }
            return dest.subSequence(dstart, dend);
        }

        abstract boolean accept(String text);
    }
}
