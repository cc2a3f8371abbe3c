/*
 * A line-chart view built on MPAndroidChart's LineChart that styles its axes, legend and grid once
 * at construction, installs a gradient renderer, and turns lists of EasyEntry points into drawn
 * line data sets. Callers set flags and colours first (showPeckValues, showPeckCircle, scaleCount,
 * setCircleColor), then call setup for five series or setupSingle for one. Both read those fields
 * at call time, build LineDataSets, set the chart data, choose the horizontal zoom from
 * scaleCount, and refresh the chart 100 ms later. The limit-line, axis-renderer and gradient
 * helpers change the same left axis and renderer state, and setupMarkerView adds a marker whose
 * highlight clears itself 1.2 s after each selection.
 */
package org.garlania.charts

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.YAxisRenderer

/**
 * Kotlin runs the property initializers below after LineChart's constructor and before each
 * constructor body, so the resource colours and the renderer already exist when the styled
 * attributes override them.
 */
class GradientLineChart : LineChart {
    /**
     * Any assignment, zero included, also switches enableScaleCount on, and setup and setupSingle
     * then divide by this value.
     */
    var scaleCount: Int = 0
        set(value) {
            enableScaleCount = true
            field = value
        }

    /**
     * Both flags are passed to every built data set's drawValues and drawCircles. When either is
     * true and the main series has more than one point, only the entries at the x of the lowest
     * and highest y get visible values or circles.
     */
    var showPeckValues = false
    var showPeckCircle = false

    /**
     * The constructor copies mColorText and mColorBgLine into the axes once, so later writes do
     * not restyle the axes. mColorMainLine, mWidthLine, the peak colour and the two edge colours
     * are read on each setup call instead.
     */
    var mColorBgLine = resources.getColor(R.color.chart_bg_line)
    var mColorText = Color.parseColor("#939AAD")

    /**
     * In setup and setupSingle, both the lowest and the highest marked point use
     * mColorPeckMaxCircle. mColorCirlce is used only when a series has exactly one point.
     */
    var mColorPeckMaxCircle = resources.getColor(R.color.chart_high_light_red)
    var mColorPeckMinCircle = resources.getColor(R.color.chart_high_light_red)
    var mColorCirlce = resources.getColor(R.color.chart_line_green)

    var mColorMainLine = resources.getColor(R.color.chart_line_green)
    var color_ffe3ed = resources.getColor(R.color.color_ffe3ed)//粉
    var color_fff8de = resources.getColor(R.color.color_fff8de)//黄
    var color_d0f3e9 = resources.getColor(R.color.color_d0f3e9)//绿
    var color_faffde = resources.getColor(R.color.color_faffde)//暗绿
    var color_ffebe3 = resources.getColor(R.color.color_ffebe3)//暗粉

    var color_ff9cc1 = resources.getColor(R.color.color_ff9cc1)//粉边缘
    var color_fdd136 = resources.getColor(R.color.color_fdd136)//黄边缘


    var mColorGridBg = Color.WHITE
    var mWidthLine = 2f

    /**
     * When true and the main series has at least scaleCount points, setup zooms in so about
     * scaleCount points fit on screen and then scrolls to the right end.
     */
    var enableScaleCount = false

    /**
     * Built once per view and assigned as the chart renderer in the constructor.
     * setGradientColorList and setDrawLineDisable both forward to this same instance.
     */
    private val mGradientChartRender = GradientLineChartRenderer(this, animator, viewPortHandler)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Attributes are read only when the view is inflated with an attribute set; with null
        // attrs every field keeps its initializer value. Each getter falls back to the field's
        // current value when its attribute is absent.
        val typeArray = attrs?.let {
            context.obtainStyledAttributes(
                it,
                R.styleable.DrawPeckLineChart
            )
        }
        typeArray?.apply {
            mWidthLine = getDimension(
                R.styleable.DrawPeckLineChart_width_chart_line,
                mWidthLine
            )
            mColorBgLine = getColor(
                R.styleable.DrawPeckLineChart_color_chart_grid_line,
                mColorBgLine
            )
            mColorMainLine = getColor(
                R.styleable.DrawPeckLineChart_color_chart_line,
                mColorMainLine
            )
            mColorText = getColor(
                R.styleable.DrawPeckLineChart_color_chart_text,
                mColorText
            )
            mColorGridBg = getColor(
                R.styleable.DrawPeckLineChart_color_chart_grid_back_ground,
                mColorGridBg
            )
            mColorPeckMaxCircle = getColor(
                R.styleable.DrawPeckLineChart_color_chart_max_peck,
                mColorPeckMaxCircle
            )
            mColorPeckMinCircle = getColor(
                R.styleable.DrawPeckLineChart_color_chart_min_peck,
                mColorPeckMinCircle
            )

            // recycle must follow the last getter, because a recycled TypedArray throws when read.
            recycle()
        }
        setBorderColor(Color.TRANSPARENT)
        setBorderWidth(1f)
        setDrawBorders(false)
        isAutoScaleMinMaxEnabled = true
        isDoubleTapToZoomEnabled = false

        val description = Description()
        description.text = ""
        this.description = description
        setNoDataText("")
        setNoDataText("")
        isDragEnabled = true
        // Pinch and drag act only along x, since y scaling and double-tap zoom are both switched
        // off.
        isScaleYEnabled = false

        val legend = this.legend
        // The legend is hidden by default; setEnable turns it on with the style set here.
        legend.isEnabled = false
        legend.form = Legend.LegendForm.LINE
        legend.textSize = 11f
        legend.textColor = Color.parseColor("#0dc9ab")
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.yEntrySpace = 2f

        legend.isWordWrapEnabled = true
        legend.direction = Legend.LegendDirection.LEFT_TO_RIGHT

        // Replaces LineChart's default data renderer, so all series drawing goes through
        // mGradientChartRender.
        renderer = mGradientChartRender

        val xAxis = xAxis
        xAxis.setDrawLabels(true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.textColor = mColorText
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.gridColor = mColorBgLine

        // The right axis stays enabled but draws nothing until one of the addLimitLine overloads
        // turns its labels on.
        val axisRight = axisRight
        axisRight.setDrawGridLines(false)
        axisRight.setDrawAxisLine(false)
        axisRight.setDrawLabels(false)

        val axisLeft = axisLeft
        axisLeft.setDrawLabels(true)
        axisLeft.axisLineColor = mColorBgLine
        axisLeft.setDrawAxisLine(false)
        axisLeft.axisLineWidth = 1f
        axisLeft.textColor = mColorText
        axisLeft.setDrawGridLines(true)
        // Forcing five labels spaces them evenly from the minimum to the maximum. With the 0 and
        // 200 bounds below, the labels read 0, 50, 100, 150 and 200.
        axisLeft.setLabelCount(5, true)
        axisLeft.gridLineWidth = .5f
        axisLeft.gridColor = mColorBgLine
        // These bounds are only the starting range. setup and setupSingle raise the maximum when a
        // peak exceeds it and never lower it.
        setLeftAxisMax(200f)
        setLeftAxisMin(0f)
        axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

        isDragDecelerationEnabled = true
        // A low friction coefficient makes a fling stop soon after the finger lifts.
        dragDecelerationFrictionCoef = 0.2f
    }


    /**
     * A later setup or setupSingle call installs its own XAxisFormatter and overwrites the
     * formatter set here.
     */
    fun setXValueFormatter(formatter: IAxisValueFormatter) {
        val xAxis = xAxis
        xAxis.valueFormatter = formatter
    }

    fun setLeftAxisMax(value: Float) {
        val axisLeft = axisLeft
        axisLeft.axisMaximum = value
    }

    /**
     * The library keeps this count between 2 and 25 and does not force even spacing, unlike
     * setLeftAxisLabelCount.
     */
    fun setLeftCount(value: Int) {
        val axisLeft = axisLeft
        axisLeft.labelCount = value//设置y轴数值个数
    }

    /**
     * Shows or hides the legend configured in the constructor; the view's own enabled state is not
     * touched.
     */
    fun setEnable(value: Boolean) {
        val legend = legend
        legend.isEnabled = value
    }

    fun setLeftAxisMin(value: Float) {
        val axisLeft = axisLeft
        axisLeft.axisMinimum = value
    }

    /**
     * Clears the existing left-axis limit lines, then colours and adds the given ones, changing
     * the passed LimitLine objects in place. With type 1, indexes 0 to 2 each get their own colour
     * and every index from 3 on shares a fourth. With any other type, only indexes 0 and 1 are
     * added, both in one colour, and the rest are dropped.
     */
    fun addLimitLine(limitLines: List<LimitLine>, type: Int) {
        removeAllLimitLines()
        if (type == 1) {
            for (index in limitLines.indices) {
                if (index == 0) {
                    limitLines[index].lineColor = Color.parseColor("#79d7f9")
                    limitLines[index].textColor = Color.parseColor("#79d7f9")
                    limitLines[index].labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER
                    axisLeft.addLimitLine(limitLines[index])
                } else if (index == 1) {
                    limitLines[index].lineColor = Color.parseColor("#10c686")
                    limitLines[index].textColor = Color.parseColor("#10c686")
                    limitLines[index].labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER//标签显示位置
                    axisLeft.addLimitLine(limitLines[index])
                } else if (index == 2) {
                    limitLines[index].lineColor = Color.parseColor("#ffde59")
                    limitLines[index].textColor = Color.parseColor("#ffde59")
                    limitLines[index].labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER
                    axisLeft.addLimitLine(limitLines[index])
                } else {
                    limitLines[index].lineColor = Color.parseColor("#ff72a6")
                    limitLines[index].textColor = Color.parseColor("#ff72a6")
                    limitLines[index].labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER
                    axisLeft.addLimitLine(limitLines[index])
                }
            }
        } else {
            for (index in limitLines.indices) {
                if (index == 0) {
                    limitLines[index].lineColor = Color.parseColor("#10c686")
                    limitLines[index].textColor = Color.parseColor("#10c686")
                    limitLines[index].labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER
                    axisLeft.addLimitLine(limitLines[index])
                } else if (index == 1) {
                    limitLines[index].lineColor = Color.parseColor("#10c686")
                    limitLines[index].textColor = Color.parseColor("#10c686")
                    limitLines[index].labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER//标签显示位置
                    axisLeft.addLimitLine(limitLines[index])
                }
            }
        }
        // Colour 0 is fully transparent, so the right-axis labels are laid out outside the chart
        // and take up space but cannot be seen.
        val axisRight = axisRight
        axisRight.isEnabled = true
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART//y轴在外侧
        axisRight.setDrawLabels(true)//y轴文字显示
        axisRight.textColor = 0//y轴文字颜色
        axisRight.setDrawAxisLine(false)//y轴线显示

    }

    /**
     * Unlike the typed overload, this one keeps lines already on the axis, so repeated calls add
     * up. Every line is drawn red with its label at the right centre.
     */
    fun addLimitLine(limitLines: List<LimitLine>) {
        for (line in limitLines) {
            line.lineColor = Color.RED
            line.textColor = Color.RED
            line.labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER//标签显示位置
            axisLeft.addLimitLine(line)
        }
        val axisRight = axisRight
        axisRight.isEnabled = true
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART//y轴在外侧
        axisRight.setDrawLabels(true)//y轴文字显示
        axisRight.textColor = 0//y轴文字颜色
        axisRight.setDrawAxisLine(false)//y轴线显示

    }

    fun removeAllLimitLines() {
        axisLeft.removeAllLimitLines()
    }

    /**
     * Builds a new left-axis renderer from the current left transformer: the library's standard
     * YAxisRenderer for true, and NoTopGridLineYAxisRenderer for false.
     */
    fun setDrawTopGridLineEnable(enable: Boolean) {
        val trans = getTransformer(YAxis.AxisDependency.LEFT)
        val yAxisRenderer: YAxisRenderer? = if (enable) {
            YAxisRenderer(mViewPortHandler, axisLeft, trans)
        } else {
            NoTopGridLineYAxisRenderer(
                mViewPortHandler, axisLeft, trans
            )
        }
        setRendererLeftYAxis(yAxisRenderer)
    }

    fun setGradientColorList(colorList: IntArray) {
        mGradientChartRender.setGradientColorList(colorList)

    }

    /**
     * Only the false case swaps the renderer. Passing true changes the axis flag but leaves the
     * installed left-axis renderer in place, including one set by an earlier false call.
     */
    fun setDrawTopYLabelEntry(enable: Boolean) {
        axisLeft.setDrawTopYLabelEntry(enable)
        if (!enable) {
            val trans = getTransformer(YAxis.AxisDependency.LEFT)
            setRendererLeftYAxis(
                NoTopGridLineYAxisRenderer(
                    mViewPortHandler,
                    axisLeft, trans
                )
            )
        }
    }


    /**
     * Passes two transparent colours to the gradient renderer; the data-set line colours set in
     * setup are left unchanged.
     */
    fun setDrawLineDisable() {
        mGradientChartRender.setGradientColorList(
            intArrayOf(
                Color.TRANSPARENT,
                Color.TRANSPARENT
            )
        )

    }


    fun setLeftAxisLabelCount(count: Int) {
        this.axisLeft.setLabelCount(count, true)//y轴label数量
    }

    /**
     * The colour is only stored and takes effect on the next setup or setupSingle call that
     * receives a single-point series.
     */
    fun setCircleColor(colorCirlce: Int) {
        mColorCirlce = colorCirlce
    }

    /**
     * Expects at least five lists, read by index in the order below; fewer lists throw
     * IndexOutOfBoundsException. Each Entry carries its xLabel as its data object.
     */
    fun setup(easyEntriesAll: List<List<EasyEntry>>) {
        val minDataLiveList = easyEntriesAll[0]//1分
        val linSolList = easyEntriesAll[1]//3%
        val cloudPointList = easyEntriesAll[2]//10%
        val centerPointList = easyEntriesAll[3]//50%
        val outPointList = easyEntriesAll[4]//97%
        //配置1分数据
        val entrieMinDataLive = minDataLiveList.map {
            Entry(it.x.toFloat(), it.y, it.xLabel)
        }
        //linSolList 配置3%线
        val entrieLinSolList = linSolList.map {
            Entry(it.x.toFloat(), it.y, it.xLabel)
        }
        //cloudPointList 配置10%云点数据
        val entrieCloudPointList = cloudPointList.map {
            Entry(it.x.toFloat(), it.y, it.xLabel)
        }
        //centerPointList 配置50%数据
        val entrieCentptotList = centerPointList.map {
            Entry(it.x.toFloat(), it.y, it.xLabel)
        }
        //outPointList 配置97%数据
        val entrieOutptotList = outPointList.map {
            Entry(it.x.toFloat(), it.y, it.xLabel)
        }
        //取3%线最高点,3%线为峰值
        val line = entrieLinSolList.maxByOrNull { it.y }
            ?: throw NullPointerException()
        // The peak comes from the second list only, and an empty second list throws through the
        // elvis above. For example, with a maximum of 200, a peak of 230 raises the maximum to
        // 230, while a peak of 180 leaves it at 200.
        if (line.y > this.axisLeft.mAxisMaximum) {
            this.setLeftAxisMax(line.y)
        }
        //配置X轴标识
        val label = linSolList.map { it.xLabel as String }
        //配置1分线
        val minDataLive = LineDataSet(entrieMinDataLive, "\ufffd\ufffd\u05fc\ufffd\ufffd")
        minDataLive.color = mColorMainLine
        minDataLive.lineWidth = mWidthLine
        minDataLive.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        minDataLive.setDrawCircles(showPeckCircle)
        minDataLive.setDrawCircleHole(false)
        minDataLive.setDrawValues(showPeckValues)
        // Each of the five formatter assignments replaces the one before, so the formatter built
        // from the fifth list's entries is the one left on the x axis.
        this.xAxis.valueFormatter = XAxisFormatter(entrieMinDataLive)
        //配置3%线
        val linSol = LineDataSet(entrieLinSolList, "3%\ufffd\ufffd\u0524\ufffd\ufffd")
        // The second and fifth series use the pink edge colour and the third and fourth use the
        // yellow one, all at width 1, while the main series uses mWidthLine.
        linSol.setColor(color_ff9cc1)
        linSol.lineWidth = 1f
        linSol.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        linSol.setDrawCircles(showPeckCircle)
        linSol.setDrawCircleHole(false)
        linSol.setDrawValues(showPeckValues)
        this.xAxis.valueFormatter = XAxisFormatter(entrieLinSolList)
        //配置云点
        val cloudPoint = LineDataSet(entrieCloudPointList, "10%\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
        cloudPoint.setColor(color_fdd136)
        cloudPoint.lineWidth = 1f
        cloudPoint.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        cloudPoint.setDrawCircles(showPeckCircle)
        cloudPoint.setDrawCircleHole(false)
        cloudPoint.setDrawValues(showPeckValues)
        this.xAxis.valueFormatter = XAxisFormatter(entrieCloudPointList)
        //配置中位点
        val centerPoint =
            LineDataSet(entrieCentptotList, "50%\ufffd\ufffd\u0524\ufffd\ufffd")
        centerPoint.setColor(color_fdd136)
        centerPoint.lineWidth = 1f
        centerPoint.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        centerPoint.setDrawCircles(showPeckCircle)
        centerPoint.setDrawCircleHole(false)
        centerPoint.setDrawValues(showPeckValues)
        this.xAxis.valueFormatter = XAxisFormatter(entrieCentptotList)
        //配置外围点
        val outPoint = LineDataSet(entrieOutptotList, "97%\ufffd\ufffd\u0524\ufffd\ufffd")
        outPoint.setColor(color_ff9cc1)
        outPoint.lineWidth = 1f
        outPoint.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        outPoint.setDrawCircles(showPeckCircle)
        outPoint.setDrawCircleHole(false)
        outPoint.setDrawValues(showPeckValues)
        this.xAxis.valueFormatter = XAxisFormatter(entrieOutptotList)
        // sortedBy is ascending, so index 0 holds the lowest y (kept in xAxisMax) and the last
        // index holds the highest (kept in xAxisMin). For example, y values 5, 9 and 2 at x 0, 1
        // and 2 give xAxisMax 2 and xAxisMin 1, so the colour list is transparent, peak, peak.
        // Other entries that share either x value are marked as well.
        if (minDataLiveList.size > 1 && (showPeckValues || showPeckCircle)) {//标记峰值点
            val minDataPeck = minDataLiveList.toList().sortedBy { it.y }
            val xAxisMax = minDataPeck[0].x
            val xAxisMin = minDataPeck[minDataPeck.size - 1].x
            if (showPeckValues) {
                // Both colour lists map the same list in order, so the colour at index i belongs
                // to entry i of the data set.
                val colorValueList = minDataLiveList.map {
                    if (it.x == xAxisMax || it.x == xAxisMin) {
                        mColorPeckMaxCircle
                    } else
                        Color.TRANSPARENT
                }
                minDataLive.setValueTextColors(colorValueList)
                minDataLive.valueTextColor = mColorPeckMaxCircle
                minDataLive.valueTextSize = 10f
            }
            if (showPeckCircle) {
                val colorList = minDataLiveList.map {
                    if (it.x == xAxisMax || it.x == xAxisMin)
                        mColorPeckMaxCircle
                    else
                        Color.TRANSPARENT
                }
                minDataLive.setCircleColors(colorList)
            }
        } else if (minDataLiveList.size == 1) {
            minDataLive.setDrawCircles(true)
            minDataLive.setCircleRadius(2.5f)
            val colorList = minDataLiveList.map {
                mColorCirlce
            }
            minDataLive.setCircleColors(colorList)
        }
        //关闭高亮
        minDataLive.setHighlightEnabled(false)
        //画左边轴
        minDataLive.setAxisDependency(YAxis.AxisDependency.LEFT)
        // The argument order sets the data-set indexes: the main series is index 0 and the four
        // bands follow.
        val data = LineData(minDataLive, linSol, cloudPoint, centerPoint, outPoint)
        this.data = data
        // The test uses the first list's size, but the scale factor below uses the second list's
        // size. For example, scaleCount 30 with 120 points gives an initial scale of 120 / 30 = 4,
        // so about 30 points fit, and moveViewToX(121) scrolls to the right end.
        if (enableScaleCount && minDataLiveList.size >= scaleCount) {//设置可见区域,拖动
            // The cap is label count / scaleCount, e.g. 120 labels and scaleCount 30 give 4.
            this.mViewPortHandler.setMaximumScaleX(calcMaxScale(scaleCount, label.size + 0f))
            // postScale multiplies onto the current touch matrix rather than replacing it, so the
            // factor stacks on any zoom already present.
            mViewPortHandler.matrixTouch.postScale(
                linSolList.size * 1f / scaleCount, 1f
            )//设置初始可见比例
            moveViewToX(linSolList.size + 1f)
        } else {//设置可见区域,不拖动
            // Both the label count and the point count come from the second list, so the cap is 1
            // and the view cannot zoom in. postScale(1f, 1f) leaves the matrix unchanged.
            this.mViewPortHandler.setMaximumScaleX(
                calcMaxScale(linSolList.size, label.size + 0f)
            )
            mViewPortHandler.matrixTouch.postScale(1f, 1f)
        }
        //延时刷新图表
        postDelayed(object : Runnable {
            // The refresh and redraw run once the 100 ms delay has passed, not during the setup
            // call.
            override fun run() {
                this@GradientLineChart.notifyDataSetChanged()
                this@GradientLineChart.invalidate()
            }
        }, 100)
    }

    /**
     * Same flow as setup, for one list: the same peak marking, single-point and zoom rules apply.
     * An empty list throws, and the data set gets an empty label.
     */
    fun setupSingle(easyEntries: List<EasyEntry>) {
        val minDataLiveList = easyEntries
        //配置1分数据
        val entrieMinDataLive = minDataLiveList.map {
            Entry(it.x.toFloat(), it.y, it.xLabel)
        }
        //取最高点
        val line = entrieMinDataLive.maxByOrNull { it.y }
            ?: throw NullPointerException()
        if (line.y > this.axisLeft.mAxisMaximum) {
            this.setLeftAxisMax(line.y)
        }
        //配置X轴标识
        val label = easyEntries.map { it.xLabel as String }
        //配置1分线
        val minDataLive = LineDataSet(entrieMinDataLive, "")
        minDataLive.color = mColorMainLine
        minDataLive.lineWidth = mWidthLine
        minDataLive.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        minDataLive.setDrawCircles(showPeckCircle)
        minDataLive.setDrawCircleHole(false)
        minDataLive.setDrawValues(showPeckValues)
        this.xAxis.valueFormatter = XAxisFormatter(entrieMinDataLive)

        if (easyEntries.size > 1 && (showPeckValues || showPeckCircle)) {//标记峰值点
            val minDataPeck = easyEntries.toList().sortedBy { it.y }
            val xAxisMax = minDataPeck[0].x
            val xAxisMin = minDataPeck[minDataPeck.size - 1].x
            if (showPeckValues) {
                val colorValueList = easyEntries.map {
                    if (it.x == xAxisMax || it.x == xAxisMin) {
                        mColorPeckMaxCircle
                    } else
                        Color.TRANSPARENT
                }
                minDataLive.setValueTextColors(colorValueList)
                minDataLive.valueTextColor = mColorPeckMaxCircle
                minDataLive.valueTextSize = 10f
            }
            if (showPeckCircle) {
                val colorList = easyEntries.map {
                    if (it.x == xAxisMax || it.x == xAxisMin)
                        mColorPeckMaxCircle
                    else
                        Color.TRANSPARENT
                }
                minDataLive.setCircleColors(colorList)
            }
        } else if (easyEntries.size == 1) {
            minDataLive.setDrawCircles(true)
            minDataLive.setCircleRadius(2.5f)
            val colorList = easyEntries.map {
                mColorCirlce
            }
            minDataLive.setCircleColors(colorList)
        }
        //关闭高亮
        minDataLive.setHighlightEnabled(false)
        //画左边轴
        minDataLive.setAxisDependency(YAxis.AxisDependency.LEFT)
        val data = LineData(minDataLive)
        this.data = data
        // Here the test and the scale factor both use the list size. For example, 90 points with
        // scaleCount 30 give an initial scale of 3 and a cap of 3.
        if (enableScaleCount && easyEntries.size >= scaleCount) {//设置可见区域,拖动
            // As in setup, the zoom cap here is label count / scaleCount.
            this.mViewPortHandler.setMaximumScaleX(calcMaxScale(scaleCount, label.size + 0f))
            mViewPortHandler.matrixTouch.postScale(
                easyEntries.size * 1f / scaleCount, 1f
            )//设置初始可见比例
            moveViewToX(easyEntries.size + 1f)
        } else {//设置可见区域,不拖动
            // The label count and the point count both come from easyEntries, so the cap is 1.
            this.mViewPortHandler.setMaximumScaleX(
                calcMaxScale(easyEntries.size, label.size + 0f)
            )
            mViewPortHandler.matrixTouch.postScale(1f, 1f)
        }
        //延时刷新图表
        postDelayed(object : Runnable {
            override fun run() {
                this@GradientLineChart.notifyDataSetChanged()
                this@GradientLineChart.invalidate()
            }
        }, 100)
    }


    /**
     * Stays null until setupMarkerView runs; the selection listener that posts it is installed in
     * that same call.
     */
    var hidHighLight: Runnable? = null
    fun setupMarkerView(formatter: MarkerCenter.Formatter) {
        // Nulling the first highlight slot and redrawing hides the marker. The array is checked
        // first because no highlight may be active.
        hidHighLight = Runnable {
            if (mIndicesToHighlight != null && mIndicesToHighlight.isNotEmpty()) mIndicesToHighlight[0] =
                null
            this@GradientLineChart.removeCallbacks(hidHighLight)
            this@GradientLineChart.invalidate()
        }
        val markerView = MarkerCenter(context)
        markerView.setEntryFormatter(formatter)
        this@GradientLineChart.marker = markerView
        // The marker is installed, given this chart as chartView, and marker drawing is switched
        // on, so selections display it.
        markerView.chartView = this
        this@GradientLineChart.setDrawMarkers(true)

        this@GradientLineChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Removing the pending runnable before posting restarts the timer, so the marker
                // hides 1.2 s after the last selection rather than the first.
                removeCallbacks(hidHighLight)
                postDelayed(hidHighLight, 1200)
            }

            override fun onNothingSelected() {

            }
        })
    }

    /**
     * Returns max divided by value as a float; for example, 120 and 30 give 4. A value of 0 gives
     * Infinity, or NaN when max is also 0, since float division does not throw.
     */
    private fun calcMaxScale(value: Int, max: Float): Float {
        return max * 1.0f / value
    }
}
