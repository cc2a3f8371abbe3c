/*
 * Shows one student's nap durations for the last 30 days as a scrollable bar chart, with text
 * details for a single selected day. onCreate reads the student id from the arguments, and
 * onCreateView asks the action callback for the period. setSiestaPeriod then fills the chart, and
 * picking a bar asks the callback for that day's sleep info, which setSleepInfoDay writes into the
 * text views. stepsDatesAxis is shared by the chart builder, the axis formatter and the selection
 * listener. The callback must be set before onCreateView, or the first request is never made.
 */
package com.calsalio.campus.ui.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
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
import com.calsalio.campus.bean.SiestaBean
import com.calsalio.campus.presenter.iml.SiestaPresenterImpl
import com.calsalio.campus.ui.iView.ISiestaView
import com.calsalio.campus.utils.EasyDateUtils
import com.calsalio.campus.widget.GuideBar

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Acts as the ISiestaView for SiestaPresenterImpl, which getPresenter creates; requests go out
 * only through mCallback.
 */
class SiestaFragment : BasePresenterFragment<SiestaPresenterImpl>(), ISiestaView {

    companion object {
        /**
         * Used both for the request range and for parsing record dates, so the two must stay in
         * step.
         */
        const val DATE_FORMAT = "yyyy-MM-dd"

        private val TAG by lazy { SiestaFragment::class.java.canonicalName }

        @JvmStatic
        fun newInstance(studentId:String) : SiestaFragment {
            val fragment = SiestaFragment()
            val args = Bundle()
            args.putString("studentId", studentId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * -1 never matches a bar index, so the first tap always goes through; after that, tapping the
     * same bar again is ignored.
     */
    private var lastSelectedX : Float = -1f
    private var studentId:String? = null
    private lateinit var guideBar : GuideBar
    private lateinit var bar_siesta: BarChart
    private lateinit var tv_siesta: TextView
    private lateinit var tv_sleep_night: TextView
    private lateinit var tv_avg_siesta: TextView
    private lateinit var tv_rank: TextView
    private lateinit var tv_suggestion: TextView

    private var mCallback: ISiestaView.ActionCallback? = null

    /**
     * Holds one x-axis label per bar index, rebuilt on each setSiestaPeriod call, including the
     * blank label for the trailing empty bar.
     */
    private val stepsDatesAxis = ArrayList<String>()
    private val srcSdf = SimpleDateFormat(DATE_FORMAT)
    /**
     * Turns yyyy-MM-dd into a short month/day label, e.g. month 03 and day 05 give "3/05".
     */
    private val desSdf = SimpleDateFormat("M/dd")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            studentId = getString("studentId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Asks for the range from 30 days before today to today, both as yyyy-MM-dd; nothing is
        // asked when mCallback or studentId is null at this point.
        mCallback?.apply {
            val now = Date()
            val end = EasyDateUtils.formatDate(now, DATE_FORMAT)
            val start = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(now, -30), DATE_FORMAT)
            studentId?.apply {
                onActionGetSiestaPeriod(this, start, end)
            }
        }
        return view
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        container?.apply {
            guideBar = findViewById(R.id.guideBar)
            bar_siesta = findViewById(R.id.bar_siesta)
            tv_siesta = findViewById(R.id.tv_siesta)
            tv_sleep_night = findViewById(R.id.tv_sleep_night)
            tv_avg_siesta = findViewById(R.id.tv_avg_siesta)
            tv_rank = findViewById(R.id.tv_rank)
            tv_suggestion = findViewById(R.id.tv_suggestion)
        }
        // Chart styling is applied once here, and each later data load only changes data, limit
        // lines and the viewport.
        setSiestaBar()
    }

    override fun initData() {
        // Uses the default "0" values, so the nap text reads "0 小时 0 分" until day info arrives.
        setSiestaText()
    }

    override fun initListener() {
        guideBar.setOnLeftClickListener(View.OnClickListener {
            fragmentManager?.apply {
                popBackStack()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_siesta
    }

    override fun getPresenter(): SiestaPresenterImpl {
        return SiestaPresenterImpl()
    }

    override fun setActionCallback(callback: ISiestaView.ActionCallback?) {
        mCallback = callback
    }

    /**
     * A null period is ignored and leaves the previous chart in place.
     */
    override fun setSiestaPeriod(siestaPeriod: SiestaBean.SiestaPeriod?) {
        siestaPeriod?.apply {
            setSiestaBarData(siestaPeriod)
        }
    }

    override fun setSleepInfoDay(sleepInfo: SiestaBean.SleepInfoDay?) {
        sleepInfo?.apply {
            sleepInfo.moonDuration / 60 /60
            // Durations are treated as seconds, split into whole hours and the minutes left over,
            // e.g. 5400 gives "1" and "30"; remaining seconds are dropped.
            setSiestaText((sleepInfo.moonDuration / 60 /60).toString(), (sleepInfo.moonDuration / 60 % 60).toString())
            tv_sleep_night.text = "夜睡时长${sleepInfo.nightDuration/60/60}小时${sleepInfo.nightDuration/60%60}分"
            setAvgSiestaText((sleepInfo.classAvgMoonDuration / 60 /60).toString(), (sleepInfo.classAvgMoonDuration / 60 % 60).toString())
            setClassRankText(sleepInfo.complianceRatio)
            tv_suggestion.text = sleepInfo.suggest
        }
    }

    override fun loadFailed(msg: String?) {
        // The snackbar is anchored on guideBar, so initView must have run first.
        Snackbar.make(guideBar, msg!!, Snackbar.LENGTH_SHORT).show()
    }

    override fun onShowWait(msg: String?) {
    }

    override fun onHideWait() {
    }

    private fun setSiestaBar() {
        val description = bar_siesta.description
        description.isEnabled = false
        bar_siesta.setNoDataText("")
        bar_siesta.setDrawValueAboveBar(true)
        bar_siesta.setHighlightFullBarEnabled(false)
        bar_siesta.isHighlightPerTapEnabled = true
        bar_siesta.isHighlightPerDragEnabled = false
        bar_siesta.isDoubleTapToZoomEnabled = false
        bar_siesta.setScaleEnabled(false)

        val legend = bar_siesta.legend
        legend.isEnabled = false
        // modify the legend ...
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

        val xAxis = bar_siesta.xAxis
        xAxis.setDrawLabels(true)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        // Starting at -0.5 lets the first bar, centred on 0 with half-width 0.36, show in full.
        xAxis.axisMinimum = -0.5f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 10f
        xAxis.textColor = Color.parseColor("#B2B2B2")
        xAxis.axisLineWidth = 1f
        xAxis.axisLineColor = Color.parseColor("#E5E5E5")
        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // abs maps the -0.5 axis start to index 0; e.g. 3.0 shows stepsDatesAxis[3], and
                // any index past the list shows the raw float.
                val index = Math.abs(value).toInt()
                return if (index < stepsDatesAxis.size) {
                    stepsDatesAxis[index]
                } else {
                    value.toString()
                }
            }
        }

        val leftAxis = bar_siesta.axisLeft
        leftAxis.isEnabled = true
        // Fixes the bottom at zero so bars measure from the base; setSiestaBarData later sets the
        // top.
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(false)

        val rightAxis = bar_siesta.axisRight
        rightAxis.isEnabled = false
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawTopYLabelEntry(true)
        rightAxis.axisLineColor = Color.parseColor("#E5E5E5")
        rightAxis.axisLineWidth = 1f
        rightAxis.setDrawLabels(false)
        rightAxis.setDrawGridLines(false)
    }

    private fun setSiestaBarData(siestaPeriod: SiestaBean.SiestaPeriod) {
        val values = ArrayList<BarEntry>()
        var maxStandard = siestaPeriod.maxStandard
        stepsDatesAxis.clear()
        // Inside this apply, this is the record count, so i == this - 1 marks the last record, the
        // only one that can be labelled "今天".
        siestaPeriod.records.size.apply {
            var i = 0
            siestaPeriod.records.forEach {
                // maxStandard is raised to the longest recorded duration, so no bar rises above
                // the axis maximum set below.
                if (maxStandard < it.duration) {
                    maxStandard = it.duration
                }
                // The record's date string rides along as entry data and is later passed to
                // onActionGetSleepInfoDay.
                values.add(BarEntry(i.toFloat(), it.duration.toFloat(), it.date))
                if (i == this - 1) {
                    val today = EasyDateUtils.parseDateString(it.date, DATE_FORMAT)
                    if (EasyDateUtils.isToday(today)) {
                        stepsDatesAxis.add("今天")
                    } else {
                        stepsDatesAxis.add(dateConvert(it.date))
                    }
                } else {
                    stepsDatesAxis.add(dateConvert(it.date))
                }
                i++
            }
            // trailing empty bar keeps room after the last day
            values.add(BarEntry(values.size.toFloat(), 0f, " "))
            stepsDatesAxis.add(" ")
        }
        // Adds 10% headroom and truncates, e.g. a largest value of 9000 gives 9900.
        val leftAxisMax = (maxStandard * 1.1).toInt()
        // The limit lines use the period's own standards, not the raised maxStandard.
        val maxTime1 = siestaPeriod.maxStandard
        val minTime1 = siestaPeriod.minStandard
        val maxTime1Min = maxTime1 / 60
        // Seconds become minutes, then hours and minutes, e.g. 5400 gives 90 minutes, shown as
        // "1小时30分".
        val maxTime1Str = "${maxTime1Min/60}小时${maxTime1Min%60}分"
        val minTime1Min = minTime1 / 60
        val minTime1Str = "${minTime1Min/60}小时${minTime1Min%60}分"
        val maxLine = LimitLine(maxTime1.toFloat(), maxTime1Str)
        maxLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        maxLine.lineColor = Color.parseColor("#665DD2")
        maxLine.textColor = Color.parseColor("#FFFFFF")
        maxLine.enableDashedLine(10f, 10f, 0f)
        val minLine = LimitLine(minTime1.toFloat(), minTime1Str)
        minLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        minLine.lineColor = Color.parseColor("#665DD2")
        minLine.textColor = Color.parseColor("#FFFFFF")
        minLine.enableDashedLine(10f, 10f, 0f)
        val leftAxis = bar_siesta.axisLeft
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = leftAxisMax.toFloat()
        // Clears the lines from any earlier load so repeated calls don't stack them.
        leftAxis.removeAllLimitLines()
        leftAxis.addLimitLine(maxLine)
        leftAxis.addLimitLine(minLine)

        val set: BarDataSet
        set = BarDataSet(values, "日期-午睡")
        set.setDrawValues(false)
        set.color = Color.parseColor("#80F5F5F5")
        set.valueTextColor = Color.parseColor("#363636")
        set.highLightColor = Color.parseColor("#F5F5F5")
        set.highLightAlpha = 255
        set.isHighlightEnabled = true
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set)
        val data = BarData(dataSets)
        // A width below 1 leaves gaps between adjacent bars.
        data.barWidth = 0.72f
        data.setValueTextSize(10f)
        data.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?):String{
                return "${value.toInt()}秒"
            }

        })
        bar_siesta.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
            override fun onNothingSelected() {

            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                e?.apply {
                    Log.i(TAG, "onValueSelected: entry.x = $x, size = ${stepsDatesAxis.size}")
                    // The last x is the trailing empty bar, which has no date to request.
                    if (this.x == (stepsDatesAxis.size - 1).toFloat()) return
                    if (lastSelectedX == this.x) return
                    lastSelectedX = this.x
                    val entry = this
                    studentId?.let { id ->
                        mCallback?.apply {
                            onActionGetSleepInfoDay(id, entry.data.toString())
                        }
                    }
                }
            }

        })
        bar_siesta.data = data
        bar_siesta.highestVisibleX
        // Highlights the last real record, e.g. x 2 when values holds four entries; the listener
        // is already attached, so this selection can trigger that day's request.
        bar_siesta.highlightValue((values.size - 2).toFloat(), 0)
        bar_siesta.viewPortHandler.also {
            // Lets about 7.5 bars fill the width, e.g. 31 entries give a scale of about 4.13; the
            // max-scale cap and the matrix scale use the same factor.
            it.setMaximumScaleX((values.size)*1f / 7.5f)
            it.matrixTouch.postScale((values.size)*1f / 7.5f, 1f)
        }
        // Scrolls to the right end so the most recent days are visible.
        bar_siesta.moveViewToX(values.size.toFloat())
    }

    private fun setSiestaText(hours:String = "0", minutes:String = "0") {
        val hHour = hours.length
        val hMinute = minutes.length

        val str = "$hours 小时 $minutes 分"
        val str2 = SpannableString(str)
        // hours and minutes in bold and enlarged
        str2.setSpan(StyleSpan(Typeface.BOLD), 0, hHour, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // The literal " 小时 " is four characters, so the minutes start at hHour + 4, e.g. "1 小时 30
        // 分" bolds 0..1 and 5..7.
        str2.setSpan(StyleSpan(Typeface.BOLD), hHour + 4, hHour + 4 + hMinute, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        str2.setSpan(AbsoluteSizeSpan(24, true), 0, hHour, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        str2.setSpan(AbsoluteSizeSpan(24, true), hHour + 4, hHour + 4 + hMinute,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_siesta.text = str2
    }

    private fun setAvgSiestaText(hours:String = "0", minutes:String = "0") {
        val tip = "今日全班平均午睡时长为 "
        val hHour = hours.length
        val hMinute = minutes.length

        val str = "$tip$hours 小时 $minutes 分"
        val str2 = SpannableString(str)
        // The tip ends with a space, so the hour digits start right after it, at its length.
        val startFlag = tip.length
        // hours and minutes in bold and enlarged
        str2.setSpan(StyleSpan(Typeface.BOLD), startFlag, startFlag + hHour, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        str2.setSpan(StyleSpan(Typeface.BOLD), startFlag + hHour + 4, startFlag + hHour + 4 + hMinute, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        str2.setSpan(AbsoluteSizeSpan(18, true), startFlag, startFlag + hHour, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        str2.setSpan(AbsoluteSizeSpan(18, true), startFlag + hHour + 4, startFlag + hHour + 4 + hMinute, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_avg_siesta.text = str2
    }

    private fun setClassRankText(rank:String) {
        val tip = "全班共有 "
        val rankLength = rank.length
        // The rank string is shown as given, and only its own span after the five-character tip is
        // styled.
        val str = "$tip$rank 的小朋友达标！"
        val str2 = SpannableString(str)
        val startFlag = tip.length
        // rank in bold and enlarged
        str2.setSpan(StyleSpan(Typeface.BOLD), startFlag, startFlag + rankLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        str2.setSpan(AbsoluteSizeSpan(18, true), startFlag, startFlag + rankLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_rank.text = str2
    }

    /**
     * Returns an empty label when the date doesn't parse, so that bar still gets a slot on the
     * axis.
     */
    private fun dateConvert(date:String): String {
        try {
            val result = desSdf.format(srcSdf.parse(date))
            return result
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }
}
