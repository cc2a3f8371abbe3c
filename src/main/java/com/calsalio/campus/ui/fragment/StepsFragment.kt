/*
 * Shows a student's step counts as two bar charts plus summary text, driven through the IStepsView
 * methods and the action callback. The student id comes from the fragment arguments, and once the
 * view is created the fragment asks the callback for a 30-day range. The reply arrives in
 * setStepsPeriod, which fills the scrollable day chart and its date labels. Tapping a day bar
 * sends that bar's date back through the callback, and the reply in setStepsOneDay fills the
 * count, class average, rank, tip and per-period chart. The two label lists are written by the
 * data setters and read by index in the axis formatters, and the callback must be set before
 * onCreateView for the first request to go out.
 */
package com.calsalio.campus.ui.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ViewPortHandler
import com.calsalio.campus.R
import com.calsalio.campus.bean.StepBean
import com.calsalio.campus.bean.StepsOneDay
import com.calsalio.campus.presenter.iml.StepsPresenterImpl
import com.calsalio.campus.ui.iView.IStepsView
import com.calsalio.campus.utils.EasyDateUtils
import com.calsalio.campus.widget.GuideBar
import com.calsalio.campus.widget.JcBarChart

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Random

class StepsFragment : BasePresenterFragment<StepsPresenterImpl>(), IStepsView {

    /**
     * The x of the bar whose day was last requested. It starts at 0, the first bar's x, and each
     * load resets it to -1 (no bar).
     */
    private var lastSelectedX: Float = 0.0f

    /**
     * Bound in initView; every chart and text setter below reads these lateinit fields, so no data
     * may be applied before initView has run.
     */
    private lateinit var guideBar: GuideBar
    private lateinit var bar_steps_day: JcBarChart
    private lateinit var bar_steps_time: BarChart

    private lateinit var tv_steps: TextView
    private lateinit var tv_avgsteps: TextView
    private lateinit var tv_rank: TextView
    private lateinit var tv_suggestion: TextView


    /**
     * Read from the arguments in onCreate; while it is null, neither the initial range request nor
     * a bar tap sends anything.
     */
    private var studentId: String? = null
    /**
     * Set through setActionCallback; it must be in place before onCreateView, the only place the
     * 30-day request is sent.
     */
    private var mCallback: IStepsView.ActionCallback? = null

    /**
     * One label per bar of the time chart, in the same order as its entries; rebuilt on each
     * one-day load and read by index in that chart's axis formatter.
     */
    private val stepsTimesAxis = ArrayList<String>()
    /**
     * One label per bar of the day chart, either 今天 or a month/day string; cleared and refilled on
     * each period load.
     */
    private val stepsDatesAxis = ArrayList<String>()
    /**
     * srcSdf parses the stored day string in dateConvert, and desSdf renders the result for the
     * axis.
     */
    private val srcSdf = SimpleDateFormat("yyyy-MM-dd")
    private val desSdf = SimpleDateFormat("M/dd")


    companion object {
        const val DATE_FORMAT: String = "yyyy-MM-dd"

        private val TAG: String by lazy { StepsFragment::class.java.canonicalName }

        @Suppress("unused")
        @JvmStatic
        fun newInstance(studentId: String): StepsFragment {
            val fragment = StepsFragment()
            val bundle = Bundle()
            // Stored under the same key that onCreate reads back.
            bundle.putString("studentId", studentId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_steps

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studentId = it.getString("studentId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Requests the range from 30 days before today up to today, both formatted with
        // DATE_FORMAT; nothing is sent if the callback or the student id is still null.
        mCallback?.let { callback ->
            val today = Date()
            val enDate = EasyDateUtils.formatDate(today, DATE_FORMAT)
            val staDate = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(today, -30), DATE_FORMAT)
            studentId?.let {
                callback.onActionGetStepsPeriod(it, staDate, enDate)
            }
        }
        return view
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Views are looked up under container, so this needs a non-null container that already
        // holds these ids; the chart setup calls below read the fields.
        container?.let {
            guideBar = it.findViewById(R.id.guideBar)
            bar_steps_day = it.findViewById(R.id.bar_steps_day)
            bar_steps_time = it.findViewById(R.id.bar_steps_time)

            tv_steps = it.findViewById(R.id.tv_steps)
            tv_avgsteps = it.findViewById(R.id.tv_avgsteps)
            tv_rank = it.findViewById(R.id.tv_rank)
            tv_suggestion = it.findViewById(R.id.tv_suggestion)
        }
        // Only static styling is applied here; data is attached later by setStepsPeriodBarData and
        // setStepsTimeBarData.
        setStepsPeriodBar()
        setStepsTimeBar()
    }

    override fun initListener() {
        guideBar.setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pops the top entry of the fragment manager's back stack.
                fragmentManager?.popBackStack()
            }
        })
    }

    override fun initData() {
    }

    override fun getPresenter(): StepsPresenterImpl = StepsPresenterImpl()

    override fun setActionCallback(callback: IStepsView.ActionCallback?) {
        mCallback = callback
    }

    override fun setStepsPeriod(stepsPeriod: MutableList<StepBean>?) {
        // A null list is ignored, leaving the chart and its labels as they were.
        stepsPeriod?.let {
            setStepsPeriodBarData(stepsPeriod)
        }
    }

    override fun setStepsOneDay(stepsOneDay: StepsOneDay?) {
        // Count, average and rank are always overwritten, with a % sign appended to the rank; a
        // null tips or sportDesc leaves the previous tip or time chart in place.
        stepsOneDay?.let {
            tv_steps.text = stepsOneDay.sportCount.toString()
            setAverageSteps(stepsOneDay.AvgClassSport.toString())
            setClassRank("${stepsOneDay.sportPrecent}%")
            stepsOneDay.tips?.let { tv_suggestion.text = it }
            stepsOneDay.sportDesc?.let { setStepsTimeBarData(it) }
        }
    }

    override fun onShowWait(msg: String?) {

    }

    override fun loadFailed() {
        // view!! throws if the fragment's view is gone when the failure is reported.
        Snackbar.make(view!!, "数据加载失败", Snackbar.LENGTH_SHORT).show()
    }

    override fun onHideWait() {
    }


    /**
     * Only taps can highlight a day bar, and that tap drives the one-day request; zoom gestures
     * are off, so the fixed zoom set in setStepsPeriodBarData decides how many days fit on screen.
     */
    private fun setStepsPeriodBar() {
        // 设置统计图描述
        bar_steps_day.description.isEnabled = false
        // 设置没有数据时显示的文字
        bar_steps_day.setNoDataText("")
        // 每个bar的顶部绘制值(数字)
        bar_steps_day.setDrawValueAboveBar(true)
        // 设置为当图形被选择时,突出显示整个堆积条形图，而不是各个值
        bar_steps_day.isHighlightFullBarEnabled = false
        // 设置是否可以单击突出显示值而不是仅在数据表示上
        bar_steps_day.isHighlightPerTapEnabled = true
        // 设置用户是否可以通过拖动在图表表面上突出显示值。
        bar_steps_day.isHighlightPerDragEnabled = false
        // 设置为 false 以禁用双击缩放图表
        bar_steps_day.isDoubleTapToZoomEnabled = false
        // 设置为 false 以禁止缩放通过触摸手势在 x 和 y 轴上完成。
        bar_steps_day.setScaleEnabled(false)

        // 设置图例
        val legend = bar_steps_day.legend
        // With the legend disabled, the legend settings below have no visible effect.
        legend.isEnabled = false

        // 图例文字大小
        legend.textSize = 14f
        // 设置图列垂直方向对齐（顶，中，低）
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        // 设置水平对齐方式
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        // 设置方向
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        // 设置是否放置在图内
        legend.setDrawInside(false)
        legend.textColor = Color.parseColor("#363636")
        // 设置形状的大小
        legend.formSize = 12f
        legend.textSize = 10f
        // EntryDx之间的空间
        legend.xEntrySpace = 32f
        legend.yEntrySpace = 16f

        // X轴设置显示位置在底部
        val xAxis = bar_steps_day.xAxis
        // 是否启用绘制轴线标签
        xAxis.setDrawLabels(true)
        // 是否绘制轴线
        xAxis.setDrawAxisLine(false)
        // 是否绘制格网线
        xAxis.setDrawGridLines(false)
        // Fixes the left end half a unit before the first bar at x 0, so that bar of width 0.72
        // fits fully.
        xAxis.axisMinimum = -0.5f
        // 坐标轴的值绘制位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // 设置轴的文本字体大小
        xAxis.textSize = 10f
        xAxis.textColor = Color.parseColor("#B2B2B2")
        // 轴宽
        xAxis.axisLineWidth = 1f
        // 轴的颜色
        xAxis.axisLineColor = Color.parseColor("#E5E5E5")

        // 设置X轴的文本样式
        xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
                // The label index comes from the axis value: 3.0 gives index 3, and -0.5 at the
                // left edge truncates to 0, the first label; values past the list fall back to the
                // raw number.
                val index = Math.abs(value).toInt()
                if (index < stepsDatesAxis.size) {
                    return stepsDatesAxis[index]
                } else {
                    return value.toString()
                }
            }

        })
        val rendererXAxis = bar_steps_day.rendererXAxis
        rendererXAxis.paintAxisLabels

        // The axis is hidden, but its minimum of 0 keeps the bars starting at zero.
        val leftAxis = bar_steps_day.axisLeft
        // 是否绘制Y轴
        leftAxis.isEnabled = false
        // 轴的最小值是多少 默认0
        leftAxis.axisMinimum = 0f
        // 是否启用绘制轴线标签
        leftAxis.setDrawLabels(false)
        // 是否绘制轴线
        leftAxis.setDrawAxisLine(false)
        // 是否绘制格网线
        leftAxis.setDrawGridLines(false)

        val rightAxis = bar_steps_day.axisRight
        rightAxis.isEnabled = false
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawTopYLabelEntry(true)
        rightAxis.axisLineColor = Color.parseColor("#E5E5E5")
        rightAxis.axisLineWidth = 1f
        // 是否启用绘制轴线标签
        rightAxis.setDrawLabels(false)
        // 是否绘制格网线
        rightAxis.setDrawGridLines(false)
    }

    /**
     * Same styling as the day chart but with tapping disabled, so this chart only displays the
     * selected day's periods.
     */
    private fun setStepsTimeBar() {
        bar_steps_time.description.isEnabled = false
        bar_steps_time.setNoDataText("")
        bar_steps_time.setDrawValueAboveBar(true)
        bar_steps_time.isHighlightFullBarEnabled = false
        bar_steps_time.isHighlightPerTapEnabled = false
        bar_steps_time.isHighlightPerDragEnabled = false
        bar_steps_time.isDoubleTapToZoomEnabled = false
        bar_steps_time.setScaleEnabled(false)


        val legend = bar_steps_time.legend
        legend.isEnabled = false
        legend.textSize = 14f
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.textColor = Color.parseColor("#363636")
        legend.formSize = 12f
        legend.textSize = 10f
        legend.xEntrySpace = 32f
        legend.yEntrySpace = 16f

        val xAxis = bar_steps_time.xAxis
        xAxis.setDrawLabels(true)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.axisMinimum = -0.5f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 12f
        xAxis.axisLineWidth = 1f
        xAxis.textColor = Color.parseColor("#363636")
        xAxis.axisLineColor = Color.parseColor("#E5E5E5")
        // 设置X轴的文本样式
        xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
                val index = Math.abs(value).toInt()
                // Labels past the list come out as a blank space, so no stray numbers appear under
                // the time bars.
                if (index < stepsTimesAxis.size) {
                    return stepsTimesAxis[index]
                } else {
                    return " "
                }
            }
        })

        val leftAxis = bar_steps_time.axisLeft
        leftAxis.isEnabled = false
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(false)

        val rightAxis = bar_steps_time.axisRight
        rightAxis.isEnabled = false
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawTopYLabelEntry(true)
        rightAxis.axisLineColor = Color.parseColor("#E5E5E5")
        rightAxis.axisLineWidth = 1f
        // 是否启用绘制轴线标签
        rightAxis.setDrawLabels(false)
        // 是否绘制格网线
        rightAxis.setDrawGridLines(false)
    }

    /**
     * Each entry's x is its list index, so entries and labels line up, and its data is the date
     * string that the selection listener sends back as the day to load; after the data is set, the
     * last entry, x = size - 1, is highlighted.
     */
    private fun setStepsPeriodBarData(stepsDates: MutableList<StepBean>) {
        val values = ArrayList<BarEntry>()
        // 去除数据
        stepsDatesAxis.clear()
        // No bar x is negative, so the first selection after a load always requests its day.
        lastSelectedX = -1f
        stepsDates.forEachIndexed { index, stepBean ->
            values.add(BarEntry(index.toFloat(), stepBean.value, stepBean.date))
            // 今天显示为“今天”，其他日期显示为 M/dd
            if (EasyDateUtils.isToday(EasyDateUtils.parseDateString(stepBean.date, DATE_FORMAT))) {
                stepsDatesAxis.add("今天")
            } else {
                stepsDatesAxis.add(dateConvert(stepBean.date))
            }
        }

        val set = BarDataSet(values, "日期-步数")
         set.setDrawValues(true)
        set.color = Color.parseColor("#80F5F5F5")
        set.valueTextColor = Color.parseColor("#F5F5F5")
        // 设置点击高亮颜色
        set.setHighLightColor(Color.parseColor("#F5F5F5"))
        set.setHighLightAlpha(255)
        // 设置是否启用高亮显示(当用户在绘图上点击某一值)
        set.isHighlightEnabled = true
        

        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set)

        val data = BarData(dataSets)
        // 设置柱子宽度
        data.barWidth = 0.72f
        // 数值字体大小
        data.setValueTextSize(10f)
        // 设置柱子上的数值显示
        data.setValueFormatter(object : IValueFormatter {
            // Shows each bar's whole step count, e.g. 1234.0 becomes 1234步.
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String? {
                return "${value.toInt()}步"
            }

        })

        // 设置选择监听器，重复选中同一天时不再请求
        bar_steps_day.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                e?.let {
                    // Skips the request when the same bar is tapped again; the inner it is the
                    // student id, and e.data is the date string stored when the entry was built.
                    if (lastSelectedX != it.x) {
                        lastSelectedX = it.x
                        studentId?.let {
                            mCallback?.onActionGetStepsOneDay(it, e.data.toString())
                        }
                    }
                }
            }

            override fun onNothingSelected() {

            }
        })
        // 设置数据
        bar_steps_day.data = data
        // 突出某个点
        bar_steps_day.highlightValue(values.size - 1.toFloat(), 0)

        // The zoom shows 7.5 bars per screen width: 30 days give a scale of 30 / 7.5 = 4, and the
        // same value is set as the maximum, so the view cannot zoom past it.
        val viewPortHandler = bar_steps_day.viewPortHandler
        // 设置图表最大放距
        viewPortHandler.setMaximumScaleX(values.size * 1.0f / 7.5f)
        val matrix = viewPortHandler.matrixTouch
        // 设置图表展示刻度
        matrix.postScale(values.size * 1.0f / 7.5f, 1f)

        // Scrolls to the right end, where the last entries of the list sit.
        bar_steps_day.moveViewToX(values.size.toFloat())
    }

    private fun setStepsTimeBarData(stepsTimes: MutableList<StepsOneDay.StepsPeriodTime>) {
        val entries = ArrayList<BarEntry>()
        // asReversed gives a reversed view, so the last period in the input becomes bar 0 and
        // takes the first label.
        val stepsTimesReverse = stepsTimes.asReversed()
        stepsTimesAxis.clear()
        var max = 0
        // substring(11, 16) cuts HH:mm out of yyyy-MM-dd HH:mm:ss, e.g. a time of 10:00:00 gives
        // 10:00; a string shorter than 16 characters throws.
        stepsTimesReverse.forEachIndexed { index, stepsPeriodTime ->
            val stepValue = stepsPeriodTime.value
            entries.add(BarEntry(index.toFloat(), stepValue.toFloat()))
            // important => startDate => yyyy-MM-dd HH:mm:ss
            // will show => HH:mm~HH:mm
            stepsTimesAxis.add(stepsPeriodTime.startDate.substring(11, 16) + '~' + stepsPeriodTime.endDate.substring(11, 16))
            if (max < stepValue) {
                max = stepValue
            }
        }

        val set = BarDataSet(entries, "时间-步数")
        set.setDrawValues(true)
        set.color = Color.parseColor("#0EC9AB")

        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set)

        val data = BarData(dataSets)
        data.barWidth = 0.45f
        data.setValueTextSize(12f)
        data.setValueTextColor(Color.parseColor("#363636"))
        data.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String? {
                return "${value.toInt()}步"
            }
        })

        // The height grows with the number of periods: 32dp per bar plus one extra, so 10 periods
        // need 11 × 32 = 352dp, converted to pixels.
        val size = stepsTimesAxis.size
        bar_steps_time.minimumHeight = convertDp2Px((size + 1) * 32f).toInt()

        val xAxis = bar_steps_time.xAxis
        // One label per bar, so every period's time range is shown.
        xAxis.setLabelCount(size)
        val leftAxis = bar_steps_time.axisLeft
        // The data set is plotted against the left axis, so its top sets the scale; 1.2 times the
        // largest value, e.g. 400 gives 480, leaves room for the labels drawn above the bars.
        leftAxis.axisMaximum = max * 1.2f

        bar_steps_time.data = data
    }

    /**
     * Builds 30 zero-step days at offsets -29 through 0 from today, giving an empty month that
     * ends today.
     */
    private fun setDefaultStepsDate() {
        val random = Random()
        val today = Date()
        val list = ArrayList<StepBean>()

        for (i in 0..29) {
            val day = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(today, i - 29), DATE_FORMAT)
            list.add(StepBean(0, day))
        }
        setStepsPeriodBarData(list)
    }


    private fun setAverageSteps(avgSteps: String) {
        val beginStr = "今日全班平均步数为"
        val content = "$beginStr $avgSteps 步"
        val spanString = SpannableString(content)
        // The value starts after the prefix and the space: the prefix has 9 characters, so for
        // 1200 the span covers 10 to 14, the number alone.
        val begin = beginStr.length + 1
        val end = begin + avgSteps.length
        spanString.setSpan(ForegroundColorSpan(Color.parseColor("#363636")), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanString.setSpan(StyleSpan(Typeface.BOLD), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanString.setSpan(AbsoluteSizeSpan(16, true), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_avgsteps.text = spanString
    }

    private fun setClassRank(rank: String) {
        val beginStr = "超越了全班"
        val content = "$beginStr $rank 的小朋友，请继续保持哦！"
        val spanString = SpannableString(content)
        val begin = beginStr.length + 1
        // The prefix has 5 characters, so for 98% the span covers 6 to 9.
        val end = begin + rank.length
        spanString.setSpan(ForegroundColorSpan(Color.parseColor("#363636")), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanString.setSpan(StyleSpan(Typeface.BOLD), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanString.setSpan(AbsoluteSizeSpan(16, true), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_rank.text = spanString
    }

    /**
     * 显示时对时间格式进行转换
     */
    private fun dateConvert(date: String): String {
        try {
            // A string that fails to parse yields an empty label instead of an exception.
            return desSdf.format(srcSdf.parse(date))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Dp转Px
     */
    private fun convertDp2Px(value: Float): Float {
        // Metrics are filled from the activity's default display; with no activity attached they
        // stay as constructed.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay
        activity?.let {
            val wm = it.windowManager
            wm?.let {
                it.defaultDisplay?.getMetrics(displayMetrics)
            }
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics)
    }

    private fun testData() {
        // Fills every view with made-up values: 30 days of 500 to 2499 steps, and ten hourly
        // periods from 10:00~11:00 to 19:00~20:00 with 0 to 499 steps each.
        setAverageSteps("1200")
        setClassRank("98%")
        tv_suggestion.text = "小朋友每日建议运动量为6000~10000。小朋友每日建议运动量为6000~10000。"

        val random = Random()
        val today = Date()
        val todayFormat = EasyDateUtils.formatDate(today, DATE_FORMAT)

        val list = ArrayList<StepBean>()
        for (i in 0..29) {
            val day = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(today, i - 29), DATE_FORMAT)
            list.add(StepBean(random.nextInt(2000) + 500, day))
        }
        setStepsPeriodBarData(list)


        val stepsList = ArrayList<StepsOneDay.StepsPeriodTime>()
        for (i in 0..9) {
            val stepValue = random.nextInt(500)
            // Hours 10 to 20 always have two digits, so the strings keep the layout that
            // substring(11, 16) expects.
            val beginTime = "$todayFormat ${10 + i}:00:00"
            val endTime = "$todayFormat ${11 + i}:00:00"
            stepsList.add(StepsOneDay.StepsPeriodTime(stepValue, beginTime, endTime))
        }
        setStepsTimeBarData(stepsList)

    }
}
