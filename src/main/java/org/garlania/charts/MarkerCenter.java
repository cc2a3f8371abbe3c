package org.garlania.charts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The marker GradientLineChart shows over a tapped point: the layout marker_view, centred above the
 * point, its text from the screen's Formatter (the bare y value when none is set).
 */
public class MarkerCenter extends MarkerView {

    /** Text of the marker for an entry, e.g. the value with its unit. */
    public interface Formatter {
        CharSequence format(Entry e);
    }

    private final TextView mText;
    private Formatter mFormatter;

    public MarkerCenter(Context context) {
        super(context, R.layout.marker_view);
        mText = (TextView) findViewById(R.id.text);
    }

    public void setEntryFormatter(Formatter formatter) {
        mFormatter = formatter;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mText.setText(mFormatter != null ? mFormatter.format(e) : String.valueOf(e.getY()));
        super.refreshContent(e, highlight);
    }
}
