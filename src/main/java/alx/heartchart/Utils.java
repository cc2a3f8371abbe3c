package alx.heartchart;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen density for the chart classes. ChartView calls init(context) before it builds its view port,
 * and ChartData and LineRender read their default sizes from here.
 */
public final class Utils {

    private static float sDensity = 1f;

    private Utils() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDensity = metrics.density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * sDensity;
    }
}
