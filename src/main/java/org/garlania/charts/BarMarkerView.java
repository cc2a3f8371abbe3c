package org.garlania.charts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The marker NormalBarChart shows over a tapped bar: the layout marker_view_bar, centred above the bar,
 * its text from the Formatter (the bare y value when none is set, as NormalBarChart.setup leaves it).
 */
public class BarMarkerView extends MarkerView {

    /** Text of the marker for a bar's entry. */
    public interface Formatter {
        CharSequence format(Entry e);
    }

    private final TextView mText;
    private Formatter mFormatter;

    public BarMarkerView(Context context) {
        super(context, R.layout.marker_view_bar);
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
