package org.garlania.charts;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** A NormalBarChart given two values draws two bars in its line colour, the larger value the taller bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NormalBarChartTest {

    @Test
    public void drawsEachValueAsABarOfItsHeight() {
        NormalBarChart chart = new NormalBarChart(RuntimeEnvironment.getApplication());
        BarDataSet set = new BarDataSet(Arrays.asList(new BarEntry(0f, 80f, "一"), new BarEntry(1f, 40f, "二")), "");
        set.setColor(chart.getMColorMainLine());
        chart.setLeftAxisMin(0f);
        chart.setLeftAxisMax(100f);
        chart.setData(new BarData(set));

        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        chart.draw(new Canvas(bitmap));

        int leftTop = topOfColour(bitmap, 0, 200, chart.getMColorMainLine());
        int rightTop = topOfColour(bitmap, 200, 400, chart.getMColorMainLine());
        assertTrue("first bar drawn", leftTop >= 0);
        assertTrue("second bar drawn", rightTop >= 0);
        assertTrue("80 reaches higher than 40: " + leftTop + " vs " + rightTop, leftTop < rightTop);
    }

    /** Topmost row holding the colour between x0 and x1, or -1. */
    private static int topOfColour(Bitmap b, int x0, int x1, int colour) {
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = x0; x < x1; x++) {
                if (b.getPixel(x, y) == colour) {
                    return y;
                }
            }
        }
        return -1;
    }
}
