/*
 * Shows one student's interest-area dwell times for a single day as a pie chart, a horizontal bar
 * chart compared with class and school, and two lists, and lets the user step the day backward or
 * forward. The student id and name come from the arguments built by newInstance, and the day
 * starts at the current moment. Each day change asks the ActionCallback for data for that student,
 * with the day formatted as yyyy-MM-dd. Results come back through setInterestData, setSuggestion
 * or loadFailed, and either setInterestData or loadFailed re-enables the day buttons that a
 * request disabled. displayDuration treats every duration as a count of seconds.
 */
package com.calsalio.campus.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.calsalio.campus.R
import com.calsalio.campus.adapter.InterestDurationAdapter
import com.calsalio.campus.bean.RecordInterestData
import com.calsalio.campus.presenter.iml.InterestAreaPresenterImpl
import com.calsalio.campus.ui.iView.IInterestAreaView
import com.calsalio.campus.utils.EasyDateUtils
import com.calsalio.campus.utils.ToastUtils
import com.calsalio.campus.widget.GuideBar

import java.util.Date

class InterestAreaFragment : BasePresenterFragment<InterestAreaPresenterImpl>(), IInterestAreaView {

    private val durationAdapter = InterestDurationAdapter()
    /**
     * Receives a reversed view of interestAreaNames from setBarData, so its rows follow the
     * presenter's original order rather than the bar chart's reversed x order.
     */
    private val nameAdapter = AreaNameAdapter()
    /**
     * Cleared and refilled on every setBarData call. nameAdapter holds a live reversed view of
     * this list, so the next clear also empties what the adapter sees before its next
     * notifyDataSetChanged.
     */
    private val interestAreaNames = arrayListOf<String>()

    private lateinit var guideBar: GuideBar
    private lateinit var tv_date: TextView
    private lateinit var tv_suggestion: TextView
    private lateinit var iv_previous: ImageView
    private lateinit var iv_next: ImageView
    private lateinit var pie_interest: PieChart
    private lateinit var bar_interest: HorizontalBarChart
    private lateinit var rv_interest: RecyclerView
    private lateinit var rv_area_name: RecyclerView

    /**
     * When no id arrives in the arguments, no request is ever sent and the day buttons are never
     * disabled.
     */
    private var studentId: String? = null
    private var studentName: String? = null
    /**
     * Keeps the time of day from Date(), which the forward check in iv_next relies on when
     * comparing against the current moment.
     */
    private lateinit var currentDate: Date
    private var mCallback: IInterestAreaView.ActionCallback? = null

    companion object {

        const val ARG_STUDENT_ID = "studentId"
        const val ARG_STUDENT_NAME = "studentName"

        /**
         * Packs both values into the arguments Bundle so onCreate can read them back after the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(studentId: String, studentName: String) =
            InterestAreaFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_STUDENT_ID, studentId)
                    putString(ARG_STUDENT_NAME, studentName)
                }
            }

        private val TAG: String by lazy {
            InterestAreaFragment::class.java.canonicalName
        }

        private const val DATE_FORMAT = "yyyy-MM-dd"

        /**
         * Slices take these 21 colors in entry order; with more areas than colors, the chart
         * library wraps back to the first color.
         */
        private val PIE_COLORS: ArrayList<Int> = arrayListOf(
            Color.parseColor("#f99677"),
            Color.parseColor("#83dfb6"),
            Color.parseColor("#92cbf6"),
            Color.parseColor("#ffdb75"),
            Color.parseColor("#ff75fd"),
            Color.parseColor("#ee057d"),
            Color.parseColor("#f4a918"),
            Color.parseColor("#9905ee"),
            Color.parseColor("#ec85ba"),
            Color.parseColor("#f46b18"),
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.BLACK,
            Color.YELLOW,
            Color.GRAY,
            Color.DKGRAY,
            Color.LTGRAY,
            Color.CYAN,
            Color.MAGENTA,
            Color.WHITE
        )

        /**
         * Index 0 colors the student's own bars, index 1 the class bars and index 2 the school
         * bars, matching the three data sets built in setBarData.
         */
        private val BAR_COLORS: ArrayList<Int> = arrayListOf(
            Color.parseColor("#0EC9AB"),
            Color.parseColor("#A9D7F7"),
            Color.parseColor("#A5E3F3")
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studentId = it.getString(ARG_STUDENT_ID)
            studentName = it.getString(ARG_STUDENT_NAME)
        }
        // Starts at the current moment, so the first request and the date label cover today.
        currentDate = Date()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The first request is sent only if setActionCallback has already supplied a callback by
        // this point; otherwise nothing is fetched for today.
        studentId?.let {
            mCallback?.actionGetInterestData(
                it,
                EasyDateUtils.formatDate(currentDate, DATE_FORMAT)
            )
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        container?.apply {
            guideBar = findViewById(R.id.guideBar)
            tv_date = findViewById(R.id.tv_date)
            tv_suggestion = findViewById(R.id.tv_suggestion)

            iv_previous = findViewById(R.id.iv_previous)
            iv_next = findViewById(R.id.iv_next)

            pie_interest = findViewById(R.id.pie_interest)
            rv_interest = findViewById(R.id.rv_interest)
            rv_area_name = findViewById(R.id.rv_area_name)

            bar_interest = findViewById(R.id.bar_interest)
        }

        //  设置适配器
        rv_interest.layoutManager = LinearLayoutManager(context)
        rv_area_name.layoutManager = LinearLayoutManager(context)

        rv_interest.adapter = durationAdapter
        rv_area_name.adapter = nameAdapter

        setPieChart()
        setBarChart()

        // The same date is shown with its long weekday name, and DATE_FORMAT is also the format
        // sent with each request.
        tv_date.text = "${EasyDateUtils.formatDate(currentDate, DATE_FORMAT)} ${EasyDateUtils.getLongWeekDay(currentDate)}"
        tv_suggestion.text = "兴趣广泛的幼儿对各方面的事物都会产生探索的欲望，会参加到各种活动中。"
    }

    /**
     * Shows the grey placeholder ring and a zero total until the first setInterestData call
     * replaces it.
     */
    override fun initData() {
        setDefaultPieData()
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        guideBar.setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fragmentManager?.popBackStack()
            }
        })

        iv_previous.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps back one day with no lower limit, so the user can keep moving into the
                // past.
                currentDate = EasyDateUtils.addDayOfYear(currentDate, -1)
                tv_date.text = "${EasyDateUtils.formatDate(currentDate, DATE_FORMAT)} ${EasyDateUtils.getLongWeekDay(currentDate)}"
                studentId?.let {
                    mCallback?.actionGetInterestData(it, EasyDateUtils.formatDate(currentDate, DATE_FORMAT))
                    // Both buttons stay disabled until setInterestData or loadFailed re-enables them.
                    // This stops a second request for another day from being sent while one is
                    // pending. They are only disabled when a request was actually sent.
                    iv_previous.isEnabled = false
                    iv_next.isEnabled = false
                }
            }
        })

        iv_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val newDate = EasyDateUtils.addDayOfYear(currentDate, 1)
                //  大于零，获取的是未来数据
                if (newDate.compareTo(Date()) <= 0) {
                    currentDate = newDate
                    tv_date.text = "${EasyDateUtils.formatDate(currentDate, DATE_FORMAT)} ${EasyDateUtils.getLongWeekDay(currentDate)}"
                    studentId?.let {
                        mCallback?.actionGetInterestData(it, EasyDateUtils.formatDate(currentDate, DATE_FORMAT))
                        // Both buttons are re-enabled by setInterestData or loadFailed, the same as
                        // in the iv_previous handler.
                        iv_previous.isEnabled = false
                        iv_next.isEnabled = false
                    }
                } else {
                    ToastUtils.show(activity, getString(R.string.toast_no_select_feature))
                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_interest_area
    }

    override fun getPresenter(): InterestAreaPresenterImpl {
        return InterestAreaPresenterImpl()
    }

    override fun onShowWait(msg: String?) {

    }

    override fun onHideWait() {

    }

    override fun setActionCallback(callback: IInterestAreaView.ActionCallback?) {
        mCallback = callback
    }

    /**
     * Fills the duration list, then rebuilds both charts from the same list. The pie falls back to
     * its placeholder when the list is empty or sums to zero.
     */
    override fun setInterestData(interestDurations: List<RecordInterestData.InterestDuration>) {
        iv_previous.isEnabled = true
        iv_next.isEnabled = true

        durationAdapter.interestDurations = interestDurations
        durationAdapter.notifyDataSetChanged()

        setPieData(interestDurations)
        setBarData(interestDurations)
    }

    override fun setSuggestion(suggestion: String) {
        tv_suggestion.text = suggestion
    }

    /**
     * Only re-enables navigation and shows a toast; the charts and lists still show whatever data
     * they held before the request.
     */
    override fun loadFailed() {
        ToastUtils.show(context, "数据加载失败")
        iv_previous.isEnabled = true
        iv_next.isEnabled = true
    }

    /**
     * Sets a one-time pie style: no description, touch off, a 64 percent hole for the total text,
     * and no slice labels. Slice data is supplied later by setPieData or setDefaultPieData.
     */
    private fun setPieChart() {
        val description = pie_interest.description
        description.isEnabled = false

        pie_interest.isRotationEnabled = true
        pie_interest.setTouchEnabled(false)
        pie_interest.holeRadius = 64f
        pie_interest.transparentCircleRadius = 0f

        pie_interest.setCenterTextSize(13f)
        pie_interest.setDrawEntryLabels(false)

        //  legend
        val legend = pie_interest.legend
        legend.isEnabled = false
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(true)
        legend.xEntrySpace = 16f
        legend.yEntrySpace = 8f
        legend.yOffset = 0f

        pie_interest.setCenterTextColor(Color.parseColor("#363636"))
    }

    private fun setBarChart() {
        // Sets a one-time bar chart style with all touch, zoom and highlight turned off. Axis
        // ranges, labelCount and height are recomputed from the data in setBarData.
        bar_interest.minOffset = 0f
        bar_interest.isDoubleTapToZoomEnabled = false
        bar_interest.setTouchEnabled(false)
        bar_interest.setScaleEnabled(false)

        val description = bar_interest.description
        description.isEnabled = false
        bar_interest.setNoDataText("")

        //  图例样式
        val legend = bar_interest.legend
        legend.setTextSize(14f)
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.textColor = Color.parseColor("#363636")
        legend.formSize = 12f
        legend.textSize = 10f
        legend.xEntrySpace = 32f
        legend.yEntrySpace = 16f

        val xAxis = bar_interest.xAxis
        xAxis.setDrawLabels(true)
        // Together with the maximum of 5n - 0.5 set in setBarData, this gives each area a slot
        // five units wide, centered on its bars.
        xAxis.axisMinimum = -0.5f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 14f
        // The label text color has zero alpha, so x-axis labels take up space but are not visible.
        xAxis.textColor = Color.parseColor("#00363636")
        xAxis.axisLineWidth = 1f
        xAxis.axisLineColor = Color.parseColor("#E5E5E5")
        //  设置要显示的标签的个数
        xAxis.labelCount = 4
        xAxis.setDrawGridLines(false)

        val axisLeft = bar_interest.axisLeft
        // Bar data sets use the left axis by default, so this minimum and the maximum set in
        // setBarData control the bar lengths. The right axis only draws a line.
        axisLeft.axisMinimum = 0f
        //  不显示左边Y值
        axisLeft.setDrawLabels(false)
        //  不显示左侧Y轴
        axisLeft.setDrawAxisLine(false)
        //  不显示网格线
        axisLeft.setDrawGridLines(false)

        val axisRight = bar_interest.axisRight
        axisRight.axisMinimum = 0f
        //  显示顶部的Y轴标签
        axisRight.setDrawTopYLabelEntry(true)
        axisRight.axisLineColor = Color.parseColor("#E5E5E5")
        axisRight.axisLineWidth = 1f
        // 不显示右边Y值
        axisRight.setDrawLabels(false)
        //  不显示网格线
        axisRight.setDrawGridLines(false)

        //  数值显示在柱条上方
        bar_interest.setDrawValueAboveBar(true)
        bar_interest.setHighlightFullBarEnabled(false)
        bar_interest.setHighlightPerTapEnabled(false)
        bar_interest.setHighlightPerDragEnabled(false)

    }

    /**
     * Builds one slice per area sized by its own duration and puts the summed total in the center
     * text.
     */
    private fun setPieData(interestDurations: List<RecordInterestData.InterestDuration>) {
        if (interestDurations.isEmpty()) {
            setDefaultPieData()
            return
        }
        //  设置中间的文字
        var duration = 0
        val values = arrayListOf<PieEntry>()
        interestDurations.forEach {
            // The total is summed as Int seconds. For durations of 800, 1200 and 0, the total is
            // 2000, shown as "33分20秒".
            duration += it.timelength.toInt()
            values.add(PieEntry(it.timelength.toFloat(), it.locationName))
        }

        if (duration == 0) {
            setDefaultPieData()
            return
        }

        val dataSet = PieDataSet(values, "Interest")
        dataSet.setColors(PIE_COLORS)
        dataSet.setHighlightEnabled(true)
        dataSet.selectionShift = 0f
        dataSet.setDrawValues(false)
        val pieData = PieData(dataSet)
        pie_interest.data = pieData
        pie_interest.centerText = "兴趣区驻留时长\n${displayDuration(duration)}"
        pie_interest.postInvalidate()
    }

    /**
     * A single full grey slice stands in for an empty ring, because a pie with no entries draws
     * nothing.
     */
    private fun setDefaultPieData() {
        val values = arrayListOf<PieEntry>()
        values.add(PieEntry(100f))
        val dataSet = PieDataSet(values, "Interest")
        dataSet.setColor(Color.LTGRAY)

        dataSet.setHighlightEnabled(true)
        dataSet.selectionShift  = 0f
        dataSet.setDrawValues(false)
        val pieData = PieData(dataSet)

        pie_interest.setData(pieData)
        pie_interest.setCenterText("兴趣区驻留时长\n0时0分0秒")
        pie_interest.postInvalidate()
    }

    /**
     * Builds three bar series per area: student, class and school. It also sizes the chart to the
     * number of areas and hands the area names to nameAdapter.
     */
    private fun setBarData(interestDurations: List<RecordInterestData.InterestDuration>) {
        val values1 = arrayListOf<BarEntry>()
        val values2 = arrayListOf<BarEntry>()
        val values3 = arrayListOf<BarEntry>()
        //  进行逆向数据
        val interestDurations1 = interestDurations.asReversed()
        interestAreaNames.clear()
        var i = 0

        var maxDuration = 0f

        interestDurations1.forEach {
            val value2 = it.timelength.toFloat()
            var value3 = it.classTimeLength.toFloat()
            var value4 = it.schoolTimeLength.toFloat()
            //  当前宝贝的驻留时长
            values1.add(BarEntry((i * 5 + 3).toFloat(), value2))
            //  全班同学
            values2.add(BarEntry((i * 5 + 2).toFloat(), value3))
            //  全校同学
            values3.add(BarEntry((i * 5 + 1).toFloat(), value4))

            interestAreaNames.add(it.locationName)
            if (maxDuration < value2) {
                maxDuration = value2
            }
            if (maxDuration < value3) {
                maxDuration = value3
            }
            if (maxDuration < value4) {
                maxDuration = value4
            }
            i++
        }

        // Names of up to five characters are used whole. Longer ones keep the first three
        // characters, because substring(0..2) is an inclusive range, and then get "...".
        val finalName= if (studentName?.length in 0..5) {
            studentName
        } else {
            studentName?.substring(0..2) + "..."
        }

        val dataSet1 = BarDataSet(values1, finalName)
        dataSet1.setDrawValues(true)
        dataSet1.color = BAR_COLORS[0]
        val dataSet2 = BarDataSet(values2, "全班同学")
        dataSet2.setDrawValues(true)
        dataSet2.color = BAR_COLORS[1]
        val dataSet3 = BarDataSet(values3, "全校同学")
        dataSet3.setDrawValues(true)
        dataSet3.color = BAR_COLORS[2]

        //  将数据集放入数组

        val dataSets = arrayListOf<IBarDataSet>()
        dataSets.add(dataSet1)
        dataSets.add(dataSet2)
        dataSets.add(dataSet3)

        //  最终待显示数据
        val barData = BarData(dataSets)
        barData.setValueTextSize(10f)
        barData.setValueTextColor(Color.parseColor("#363636"))
        // Value labels above each bar use the same seconds-to-text format as the pie center. For
        // example, 3725 becomes "1时2分5秒".
        barData.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(
                value: Float,
                entry: Entry?,
                dataSetIndex: Int,
                viewPortHandler: ViewPortHandler?
            ): String {
                return displayDuration(value.toInt())
            }
        })

        val axisLeft = bar_interest.axisLeft
        axisLeft.axisMinimum = 0f
        // The extra 36 percent leaves room past the longest bar for its value label. A maximum of
        // 1000 gives an axis up to 1360.
        axisLeft.axisMaximum = maxDuration * 1.36f

        val expectHeight = interestAreaNames.size * 5 + 2

        // Each slot is five units plus two extra units, at 16dp per unit. Three areas give
        // (3*5+2)*16 = 272dp as the minimum height.
        bar_interest.minimumHeight = convertDp2Px((expectHeight  * 16).toFloat()).toInt()
        val xAxis = bar_interest.xAxis
        xAxis.labelCount = interestAreaNames.size
        // With three areas the axis runs from -0.5 to 14.5, so every five-unit slot is fully
        // shown.
        xAxis.axisMaximum = interestAreaNames.size * 5f - 0.5f

        bar_interest.data = barData
        nameAdapter.areaNames = interestAreaNames.asReversed()
        nameAdapter.notifyDataSetChanged()
    }


    /**
     * Splits seconds into hours, minutes and seconds, and drops leading zero units. 3725 becomes
     * "1时2分5秒", 125 becomes "2分5秒" and 0 becomes "0秒". Hours are not capped at 24.
     */
    private fun displayDuration(duration: Int): String {
        val second = duration % 60
        val minute = duration / 60 % 60
        val hour = duration / 3600

        return if (hour > 0) {
            "$hour" + "时" + minute + "分" + second + "秒"
        } else if (minute > 0) {
            "$minute" + "分" + second + "秒"
        } else {
            "$second" + "秒"
        }
    }

    /**
     * Converts dp to pixels using the metrics of the activity's default display.
     */
    private fun convertDp2Px(dpValue: Float): Float {
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm)
    }

    /**
     * Fills the duration list and both charts from four fixed sample areas. This includes one area
     * with a zero student duration, which gets a zero-length bar.
     */
    private fun testData() {
        val data = arrayListOf<RecordInterestData.InterestDuration>()
        data.add(
            RecordInterestData.InterestDuration("操场", 160000L, 8000L, 12000L)
        )
        data.add(
            RecordInterestData.InterestDuration("活动室", 800L, 1200L, 800L)
        )
        data.add(
            RecordInterestData.InterestDuration("兴趣区1", 1200L, 600L, 900L)
        )
        data.add(
            RecordInterestData.InterestDuration("兴趣区2", 0L, 900L, 1000L)
        )

        durationAdapter.interestDurations = data
        durationAdapter.notifyDataSetChanged()
        setPieData(data)
        setBarData(data)
    }

    /**
     * Lists the area names that setBarData gives it, one row per name, in the order of that list.
     */
    inner class AreaNameAdapter : RecyclerView.Adapter<AreaNameAdapter.NameViewHolder>() {

        var areaNames: List<String>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_interest_area_name, parent, false)
            return NameViewHolder(itemView)
        }

        /**
         * Stays at zero rows until setBarData first assigns areaNames.
         */
        override fun getItemCount() = areaNames?.size ?: 0

        override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
            areaNames?.let {
                holder.bindHolder(it[position])
            }
        }

        inner class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val tv_area_name: TextView = itemView.findViewById(R.id.tv_area_name)

            fun bindHolder(name: String) {
                tv_area_name.text = name
            }
        }
    }
}
