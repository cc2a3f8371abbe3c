package com.calsalio.campus.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a phrase in two colours: the parts between a pair of separators (by default '{' and
 * '}') take the inner colour, the rest the outer colour, and the separators themselves are
 * dropped. For example "您还没有 <睡眠> 的监测数据～" with separator "<>" gives
 * "您还没有 睡眠 的监测数据～" with only "睡眠" in the inner colour.
 */
public class ColorPhrase {

    private final CharSequence pattern;
    private char leftSeparator = '{';
    private char rightSeparator = '}';
    private int innerColor = 0xFFE6454A;
    private int outerColor = 0xFF666666;

    private ColorPhrase(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * A two-character string: the opening then the closing separator, as in "<>" or "[]".
     */
    public ColorPhrase withSeparator(String separator) {
        if (separator == null || separator.length() != 2) {
            throw new IllegalArgumentException("separator must be 2 characters: " + separator);
        }
        leftSeparator = separator.charAt(0);
        rightSeparator = separator.charAt(1);
        return this;
    }

    /** Colour (ARGB) of the text between separators. */
    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    /** Colour (ARGB) of the text outside separators. */
    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    /**
     * Builds the coloured text. An opening separator without a closing one colours the rest of
     * the text with the inner colour.
     */
    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (pattern == null) {
            return builder;
        }
        boolean inside = false;
        int segmentStart = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (!inside && c == leftSeparator) {
                appendColored(builder, segmentStart, i, outerColor);
                inside = true;
                segmentStart = i + 1;
            } else if (inside && c == rightSeparator) {
                appendColored(builder, segmentStart, i, innerColor);
                inside = false;
                segmentStart = i + 1;
            }
        }
        appendColored(builder, segmentStart, pattern.length(), inside ? innerColor : outerColor);
        return builder;
    }

    private void appendColored(SpannableStringBuilder builder, int from, int to, int color) {
        if (to <= from) {
            return;
        }
        int start = builder.length();
        builder.append(pattern, from, to);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
