/*
 * Fills the text of a chart marker when an entry is highlighted. Candle entries show their
 * formatted value, and other entries get a label chosen by the highlight index.
 */
package com.calsalio.campus.ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.calsalio.campus.R;

/**
 * Custom implementation of the MarkerView.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // The view is looked up once in the inflated marker layout. That layout must contain
        // tvContent, or setText later fails.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show Y with zero decimals and thousands separated, with no label.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            tvContent.setText("" + Utils.formatNumber(ce.getY(), 0, true));
        } else {
            // The highlight's x is cut to an int to pick one of six labels, followed by the
            // entry's Y. For example, x=2.0 gives radar_text3 plus Y. Indexes outside 0–5 leave
            // the previous text in place.
            switch ((int)highlight.getX()) {
                case 0:tvContent.setText(getResources().getString(R.string.radar_text1)+e.getY());
                    break ;
                case 1:tvContent.setText(getResources().getString(R.string.radar_text2)+e.getY());
                    break ;
                case 2:tvContent.setText(getResources().getString(R.string.radar_text3)+e.getY());
                    break ;
                case 3:tvContent.setText(getResources().getString(R.string.radar_text4)+e.getY());
                    break ;
                case 4:tvContent.setText(getResources().getString(R.string.radar_text5)+e.getY());
                    break ;
                case 5:tvContent.setText(getResources().getString(R.string.radar_text6)+e.getY());
                    break ;
            }
        }
    }

}
