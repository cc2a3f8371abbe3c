/*
 * A line chart view that shows one series of points, with optional integer value labels and
 * circles that only show at the points with the lowest and highest y. The constructor reads
 * colours and line width from XML attributes, then sets up the axes and renderers. After that,
 * setup turns EasyEntry items into a styled data set and picks a horizontal zoom. The styling
 * flags and scaleCount are read inside setup, so they must be set before it is called.
 */
package org.garlania.charts

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class DrawPeckLineChart : LineChart {
    var mWidthLine: Float = 2f
    var mColorBgLine: Int = this.resources.getColor(R.color.chart_bg_line)
    var mColorText: Int = this.resources.getColor(R.color.chart_bg_line)
    var mColorPeckMaxCircle: Int =
        this.resources.getColor(R.color.chart_high_light_red)
    var mColorPeckMinCircle: Int =
        this.resources.getColor(R.color.chart_high_light_red)
    var mColorMainLine: Int = this.resources.getColor(R.color.chart_line_green)
    var mColorGridBg: Int = this.resources.getColor(R.color.chart_bg)
    /**
     * Setting any value, even 0, turns on enableScaleCount for good; nothing in this class turns
     * it off again.
     */
    var scaleCount: Int = 0
        set(value) {
            enableScaleCount = true
            field = value
        }
    var enableScaleCount: Boolean = false
    var showPeckValues: Boolean = false
    var showPeckCircle: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Each XML attribute that is given overrides the matching default from the property
        // initialisers above; the typed array is recycled once all are read.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.DrawPeckLineChart
                )
            mWidthLine = typedArray.getDimension(
                R.styleable.DrawPeckLineChart_width_chart_line,
                mWidthLine
            )
            mColorBgLine = typedArray.getColor(
                R.styleable.DrawPeckLineChart_color_chart_grid_line,
                mColorBgLine
            )
            mColorMainLine = typedArray.getColor(
                R.styleable.DrawPeckLineChart_color_chart_line,
                mColorMainLine
            )
            mColorText = typedArray.getColor(
                R.styleable.DrawPeckLineChart_color_chart_text,
                mColorText
            )
            mColorGridBg = typedArray.getColor(
                R.styleable.DrawPeckLineChart_color_chart_grid_back_ground,
                mColorGridBg
            )
            mColorPeckMaxCircle = typedArray.getColor(
                R.styleable.DrawPeckLineChart_color_chart_max_peck,
                mColorPeckMaxCircle
            )
            mColorPeckMinCircle = typedArray.getColor(
                R.styleable.DrawPeckLineChart_color_chart_min_peck,
                mColorPeckMinCircle
            )
            typedArray.recycle()
        }

        setGridBackgroundColor(mColorGridBg)
        setBorderColor(Color.TRANSPARENT)
        setBorderWidth(1f)
        setDrawBorders(false)
        mDoubleTapToZoomEnabled = false
        isAutoScaleMinMaxEnabled = true

        val description = Description()
        description.text = ""
        this.description = description
        this.setNoDataText("")
        this.setNoDataText("")
        this.isDragEnabled = true
        this.isScaleYEnabled = false
        this.legend.isEnabled = false
        // The custom renderer is installed before the axes are configured, so it draws with the
        // axis settings below.
        this.setRenderer(
            PeckLineChartRenderer(
                this,
                animator,
                viewPortHandler
            )
        )

        xAxis.setDrawLabels(true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.textColor = mColorText
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.gridColor = mColorBgLine
        xAxis.labelCount = 7


        axisRight.setDrawGridLines(false)
        axisRight.setDrawAxisLine(false)
        axisRight.setDrawLabels(false)

        axisLeft.setDrawLabels(true)
        axisLeft.axisLineColor = mColorBgLine
        axisLeft.setDrawTopYLabelEntry(false)
        axisLeft.setDrawAxisLine(true)
        axisLeft.axisLineWidth = 1f
        axisLeft.textColor = mColorText
        axisLeft.setDrawGridLines(true)
        // Forced spacing puts five evenly spaced labels over the axis range, e.g. 0, 50, 100, 150,
        // 200 for 0 to 200; the top one is hidden by setDrawTopYLabelEntry(false).
        axisLeft.setLabelCount(5, true)
        axisLeft.gridLineWidth = 0.5f
        axisLeft.gridColor = mColorBgLine
        setLeftAxisMax(200f)
        setLeftAxisMin(0f)
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        // With false, this swaps the left Y-axis renderer for NoTopGridLineYAxisRenderer; true
        // restores the library's default YAxisRenderer.
        setDrawTopGridLineEnable(false)
        isDragDecelerationEnabled = true
        dragDecelerationFrictionCoef = 0.2f
    }

    fun setDrawTopGridLineEnable(enable: Boolean) {
        val trans: Transformer = getTransformer(YAxis.AxisDependency.LEFT)
        setRendererLeftYAxis(
            if (enable) YAxisRenderer(viewPortHandler, axisLeft, trans)
            else NoTopGridLineYAxisRenderer(viewPortHandler, axisLeft, trans)
        )
    }

    /**
     * Any limit lines already on the left axis are cleared first, so the list passed in replaces
     * them. Every line is recoloured red whatever colour it came with.
     */
    fun addLimitLine(limitLines: List<LimitLine>) {
        removeAllLimitLines()
        for (limitLine in limitLines) {
            limitLine.lineColor = Color.RED
            limitLine.textColor = Color.RED
            limitLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER
            axisLeft.addLimitLine(limitLine)
        }

        // Right axis labels are drawn but transparent
        axisRight.isEnabled = true
        // Because the labels sit outside the chart, the right axis takes up space at the chart's
        // right edge even though the text can't be seen.
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        axisRight.setDrawLabels(true)
        axisRight.textColor = Color.TRANSPARENT
        axisRight.setDrawAxisLine(false)
    }

    fun removeAllLimitLines() {
        axisLeft.removeAllLimitLines()
    }

    fun setLeftAxisMax(value: Float) {
        axisLeft.axisMaximum = value
    }

    fun setLeftAxisMin(value: Float) {
        axisLeft.axisMinimum = value
    }

    /**
     * Does nothing when there is no data. It only recolours the current data sets, and the next
     * setup call builds a new one in mColorMainLine.
     */
    fun setDrawLineDisable() {
        this.data?.let { t ->
            t.dataSets?.let { it ->
                for (lineDataSet in it) {
                    (lineDataSet as LineDataSet).color = Color.TRANSPARENT
                }
            }
        }
    }


    fun setup(easyEntries: List<EasyEntry>) {
        val entries =
            easyEntries.map { Entry(it.x.toFloat(), it.y, it.xLabel) }
        // Callers must pass at least one entry: maxBy gives null for an empty list, and !! then
        // throws. Every xLabel must also be non-null, because of the !! two lines down.
        val maxY =
            entries.maxBy { entry -> entry.y }!!.y
        // The axis maximum can only grow here. For example, with a top y of 250 the axis becomes 0
        // to 250, while 150 keeps 200. A raised maximum stays in place for later calls.
        if (maxY > this.axisLeft.axisMaximum) setLeftAxisMax(maxY)
        val xLabels = easyEntries.map { it.xLabel!! }

        val lineDataSet = LineDataSet(entries, "")
        lineDataSet.color = mColorMainLine
        lineDataSet.lineWidth = mWidthLine
        lineDataSet.mode = LineDataSet.Mode.LINEAR
        lineDataSet.setDrawCircles(showPeckCircle)
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.setDrawValues(showPeckValues)

        xAxis.valueFormatter = XAxisFormatter(
            entries
        )

        if (!easyEntries.isNullOrEmpty() && (showPeckValues || showPeckCircle)) {
            // Sorting by y picks the x of the lowest point (first) and of the highest (last). For
            // example, y values 5, 9, 2 at x 0, 1, 2 give min = 2 and max = 1.
            val list = easyEntries.sortedBy { item -> item.y }
            val min = list.first().x
            val max = list.last().x
            if (showPeckValues) {
                lineDataSet.valueFormatter = object : IValueFormatter {
                    override fun getFormattedValue(
                        value: Float, entry: Entry?, dataSetIndex: Int,
                        viewPortHandler: ViewPortHandler?
                    ): String {
                        // Labels are cut down to whole numbers, so 12.9 shows as "12".
                        return value.toInt().toString()
                    }
                }
                lineDataSet.valueTextColor = mColorPeckMaxCircle
                // Entries whose x matches either peak get the highlight colour and all others are
                // transparent. For 5, 9, 2 this gives transparent, colour, colour. The minimum
                // peak also uses mColorPeckMaxCircle.
                lineDataSet.setValueTextColors(easyEntries.map {
                    if (it.x == min || it.x == max) mColorPeckMaxCircle else Color.TRANSPARENT
                })
                lineDataSet.valueTextSize = 10f
            }
            if (showPeckCircle) {
                lineDataSet.setCircleColors(easyEntries.map {
                    if (it.x == min || it.x == max) mColorPeckMaxCircle else Color.TRANSPARENT
                })
            }
        }


        // For example, with 30 entries and scaleCount 7, the zoom limit and the first zoom are
        // both 30/7 ≈ 4.29. About 7 points show at once, and the view then scrolls to x = 31, the
        // right end.
        if (enableScaleCount && easyEntries.size >= scaleCount) {
            viewPortHandler.setMaximumScaleX(calcMaxScale(scaleCount, xLabels.size.toFloat()))
            viewPortHandler.matrixTouch.postScale(easyEntries.size * 1.0f / scaleCount, 1f)
            this.moveViewToX((easyEntries.size + 1).toFloat())
        } else {
            // xLabels has the same size as easyEntries, so the limit works out to 1 and the user
            // can't zoom past the full series.
            viewPortHandler.setMaximumScaleX(
                calcMaxScale(easyEntries.size, xLabels.size.toFloat())
            )
            viewPortHandler.matrixTouch.postScale(1f, 1f)
        }

        lineDataSet.isHighlightEnabled = false
        lineDataSet.axisDependency = YAxis.AxisDependency.LEFT

        val lineData =
            LineData(lineDataSet)
        this.data = lineData
        // The data set is refreshed and the view redrawn 100 ms later on the view's handler, not
        // right away.
        this.postDelayed({
            notifyDataSetChanged()
            invalidate()
        }, 100)
    }

    /**
     * Gives the zoom factor at which targetCount of count points fill the view, e.g. 30 / 7 ≈
     * 4.29.
     */
    private fun calcMaxScale(targetCount: Int, count: Float): Float {
        return count * 1f / targetCount
    }
}
