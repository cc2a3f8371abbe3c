/*
 * A bar chart view built on MPAndroidChart's BarChart. The constructor reads colors and line width
 * from XML attributes, then fixes the border, legend, axis and drag styling. setup turns EasyEntry
 * items into one bar data set on the left axis and sets the x labels. It then either zooms in so
 * that scaleCount bars fill the first screen or keeps the scale at 1. It ends by calling
 * setupMarkerView, which installs a marker and a listener that hides the highlight after a
 * selection. Limit lines, left-axis bounds and top-label drawing can be changed after setup.
 */
package org.garlania.charts

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class NormalBarChart : BarChart {

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
      defStyleAttr) {
    // Property initializers run before this body, so the default colors and width act as fallbacks
    // when an attribute is absent.
    if (attrs != null) {
      val attributes = context.obtainStyledAttributes(attrs, R.styleable.DrawPeckLineChart)
      mWidthLine = attributes.getDimension(R.styleable.DrawPeckLineChart_width_chart_line,
          mWidthLine)
      mColorBgLine = attributes.getColor(R.styleable.DrawPeckLineChart_color_chart_grid_line,
          mColorBgLine)
      mColorMainLine = attributes.getColor(R.styleable.DrawPeckLineChart_color_chart_line,
          mColorMainLine)
      mColorText = attributes.getColor(R.styleable.DrawPeckLineChart_color_chart_text, mColorText)
      mColorGridBg = attributes.getColor(R.styleable.DrawPeckLineChart_color_chart_grid_back_ground,
          mColorGridBg)
      attributes.recycle()
    }
    setBorderColor(0)
    setBorderWidth(1f)
    setDrawBorders(false)
    setAutoScaleMinMaxEnabled(true)
    // Double-tap zoom is turned off, so zooming is only by pinch and only along X, because Y
    // scaling is disabled below.
    mDoubleTapToZoomEnabled = false

    val desc = Description()
    desc.text = ""
    description = desc
    setNoDataText("")
    setNoDataText("")
    isDragEnabled = true// 是否可以拖拽
    setScaleYEnabled(false)

    val legend = this.legend
    legend.isEnabled = false

    val xAxis = this.xAxis
    xAxis.setDrawLabels(true)
    xAxis.setDrawGridLines(false)
    xAxis.setDrawAxisLine(false)
    xAxis.textColor = mColorText
    xAxis.position = XAxis.XAxisPosition.BOTTOM

    xAxis.gridColor = mColorBgLine

    // y轴
    val axisRight = this.axisRight
    axisRight.setDrawGridLines(false)
    axisRight.setDrawAxisLine(false)
    axisRight.setDrawLabels(false)

    val axisLeft = this.axisLeft

    axisLeft.setDrawLabels(true)
    axisLeft.axisLineColor = mColorBgLine
    axisLeft.setDrawAxisLine(false)
    axisLeft.axisLineWidth = 1f
    axisLeft.textColor = mColorText
    axisLeft.setDrawGridLines(true)
    axisLeft.setLabelCount(5, true)
    axisLeft.gridLineWidth = 0.5f
    axisLeft.gridColor = mColorBgLine
    axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

    isDragDecelerationEnabled = true
    dragDecelerationFrictionCoef = 0.2f
  }


  var mColorBgLine: Int = Color.parseColor("#e5e5e5")

  var mColorText: Int = Color.parseColor("#939AAD")

  var mColorMainLine: Int = Color.parseColor("#66BBF4")

  var mColorGridBg = Color.WHITE

  var mWidthLine = 2f

  // 开启后，数据个数不少于 scaleCount 时，首屏只显示 scaleCount 个柱子
  var scaleCount = 0
    set(value) {
      enableScaleCount = true
      field = value
    }
  // 是否开启缩放显示个数
  var enableScaleCount = false
  var hidHighLight: Runnable? = null

  fun setDrawLineDisable() {
    // Color 0 is fully transparent in ARGB, so the bars stay in place but are not visible. Each
    // data set is cast to BarDataSet.
    data?.dataSets?.forEach { (it as BarDataSet).color = 0 }
  }

  /**
   * Existing left-axis limit lines are cleared first, so the list replaces them rather than adding
   * to them. Each line is drawn in red with its label at right center.
   */
  fun addLimitLine(limitLines: List<LimitLine>) {
    removeAllLimitLines()
    limitLines.forEach {
      it.lineColor = Color.RED
      it.textColor = Color.RED
      it.labelPosition = LimitLine.LimitLabelPosition.RIGHT_CENTER
      axisLeft.addLimitLine(it)
    }
    val axisRight = this.axisRight
    // The right axis is enabled with transparent label text, so it takes up label space while its
    // labels stay invisible.
    axisRight.isEnabled = true
    axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
    axisRight.setDrawLabels(true)
    axisRight.textColor = Color.TRANSPARENT
    axisRight.setDrawAxisLine(false)
  }

  fun removeAllLimitLines() {
    axisLeft.removeAllLimitLines()
  }

  fun setDrawTopYLabelEntry(enable: Boolean) {
    axisLeft.setDrawTopYLabelEntry(enable)
    if (!enable) {
      val leftAxisTrans = getTransformer(YAxis.AxisDependency.LEFT)
      // Only the disabling path swaps in NoTopGridLineYAxisRenderer for the left axis.
      rendererLeftYAxis = NoTopGridLineYAxisRenderer(viewPortHandler, axisLeft, leftAxisTrans)
    }
  }

  fun setLeftAxisLabelCount(count: Int) {
    axisLeft.setLabelCount(count, true)
  }

  fun setLeftAxisMax(value: Float) {
    axisLeft.axisMaximum = value
  }

  fun setLeftAxisMin(value: Float) {
    axisLeft.axisMinimum = value
  }

  fun setup(easyEntries: MutableList<EasyEntry>) {
    // Each entry stores its xLabel as data, and XAxisFormatter receives these entries. The as
    // String cast throws if an xLabel is not a String.
    val entries = easyEntries.map { BarEntry(it.x+0f, it.y, it.xLabel) }
    val labels = easyEntries.map { it.xLabel as String }
    val barDataSet = BarDataSet(entries, "")

    barDataSet.color = mColorMainLine
    barDataSet.barBorderWidth = 0f
    barDataSet.setDrawValues(false)
    xAxis.valueFormatter = XAxisFormatter(entries)
    //是否允许点击柱状
    barDataSet.isHighlightEnabled = true
    barDataSet.axisDependency = YAxis.AxisDependency.LEFT
    val data = BarData(barDataSet)
    // Bar width is in x-axis units, so bars at x values one apart fill a fifth of each gap.
    data.barWidth = 0.2f
    setData(data)

    // Example: 20 entries with scaleCount 5 give a maximum scale of 20/5 = 4, and the chart is
    // pre-scaled by 4 so 5 bars are visible. moveViewToX(19.5) then brings the end of the data
    // into view when x values run from 0.
    if (enableScaleCount && easyEntries.size >= scaleCount) {
      viewPortHandler.setMaximumScaleX(calcMaxScale(scaleCount, labels.size.toFloat()))
      viewPortHandler.matrixTouch.postScale(easyEntries.size * 1f / scaleCount, 1f)
      moveViewToX(easyEntries.size - 0.5f)
    } else {
      // Here count and barCount are the same size, so the maximum X scale is 1 and the user cannot
      // zoom in.
      val maxScale = calcMaxScale(easyEntries.size, labels.size.toFloat())
      viewPortHandler.setMaximumScaleX(maxScale)
      viewPortHandler.matrixTouch.postScale(1f, 1f)
    }
    setupMarkerView(null)
    notifyDataSetChanged()
    invalidate()
  }


  fun setupMarkerView(formatter: BarMarkerView.Formatter?) {
    // The runnable nulls the first pending highlight and redraws, which removes the marker.
    // removeCallbacks drops any other pending copy.
    hidHighLight = Runnable {
      if (mIndicesToHighlight != null && mIndicesToHighlight.isNotEmpty()) {
        mIndicesToHighlight[0] = null
      }
      this@NormalBarChart.removeCallbacks(hidHighLight)
      this@NormalBarChart.invalidate()
    }

    val mv = BarMarkerView(context)
    mv.setEntryFormatter(formatter)
    marker = mv
    mv.chartView = this
    setDrawMarkers(true)
    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
      override fun onNothingSelected() {
      }

      override fun onValueSelected(e: Entry?, h: Highlight?) {
        // Removing before posting restarts the 1200 ms timer on each new selection, so the marker
        // hides 1.2 s after the last tap.
        this@NormalBarChart.removeCallbacks(hidHighLight)
        this@NormalBarChart.postDelayed(hidHighLight, 1200)
      }
    })
  }

  private fun calcMaxScale(count: Int, barCount: Float): Float {
    // Float divided by Int gives a float ratio, for example 20 bars over 5 gives 4.
    return barCount * 1f / count
  }
}
