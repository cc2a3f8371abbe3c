/*
 * Fills a student's daily record screen: a step bar chart, a heart-rate line chart, a water line
 * chart, interest and nap durations, temperature, entry and exit times, a recipe list and body
 * measurements. initView binds the views and styles the charts, and initData puts in placeholder
 * values. Reloads happen through mCallback.actionGetRecordData(mStudentId), from initCheck on
 * every resume or from a swipe. Both paths share lastRefreshTime, which limits reloads for the
 * same student to one per MINIMUM_REFRESH_TIME. The IRecordView setters then fill each section,
 * and every null or zero reading falls back to mNoneValue or an empty list.
 */
package com.calsalio.campus.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calsalio.basic.data.api.token.TokenManager
import com.calsalio.basic.utils.NetworkUtil
import com.calsalio.campus.CacheManager
import com.calsalio.campus.FragmentManagerHelper
import com.calsalio.campus.MyApplication
import com.calsalio.campus.R
import com.calsalio.campus.adapter.RecordRecipeAdapter
import com.calsalio.campus.bean.RecordPage
import com.calsalio.campus.bean.Student
import com.calsalio.campus.presenter.iml.RecordPresenterImpl
import com.calsalio.campus.ui.iView.IRecordView
import com.calsalio.campus.utils.EasyDateUtils
import com.calsalio.campus.utils.LoginUtils
import com.calsalio.campus.utils.SharePreferenceUtils
import com.calsalio.campus.utils.ToastUtils
import com.calsalio.campus.widget.GuideBar
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity
import com.junkchen.chartdemo.widget.WaterLineChart

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Random

import kotlin.math.roundToInt

class RecordFragment : BasePresenterFragment<RecordPresenterImpl>(), IRecordView,
    View.OnClickListener {

    /**
     * The wait message is only shown as a toast, so no wait state stays on screen for onHideWait
     * to remove.
     */
    override fun onShowWait(msg: String?) {
        ToastUtils.show(context, msg)
    }

    override fun onHideWait() {
    }

    /**
     * Used only as the log tag in initCheck.
     */
    private val TAG by lazy { RecordFragment::class.java.canonicalName }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills metrics, which setCustomText needs to turn 20sp into pixels. If activity is null,
        // metrics keeps the values of a newly built DisplayMetrics.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
    }

    override fun onResume() {
        super.onResume()
        // Every resume goes through initCheck, which may start a reload or may be held back by the
        // throttle.
        initCheck()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }

    override fun getPresenter(): RecordPresenterImpl {
        return RecordPresenterImpl()
    }

    override fun setActionCallback(callback: IRecordView.ActionCallback?) {
        // A null callback keeps the one already stored instead of clearing it.
        callback?.let { this.mCallback = it }
    }

    /**
     * This and all lateinit views below are assigned only in initView. Reading one before that, or
     * when container was null, throws UninitializedPropertyAccessException.
     */
    private lateinit var srl_record: SwipeRefreshLayout

    private lateinit var tv_report: TextView
    private lateinit var tv_sport_time: TextView
    private lateinit var tv_sport_steps: TextView
    private lateinit var tv_hr_time: TextView
    private lateinit var tv_hr_value: TextView
    private lateinit var tv_water_time: TextView
    private lateinit var tv_water_intake: TextView
    private lateinit var tv_interest_time: TextView
    private lateinit var tv_interest_duration: TextView
    private lateinit var tv_noon_nap_time: TextView
    private lateinit var tv_noon_nap_duration: TextView
    private lateinit var tv_temp_time: TextView
    private lateinit var tv_temp_value: TextView
    private lateinit var tv_enter_time: TextView
    private lateinit var tv_leave_time: TextView
    private lateinit var tv_height_value: TextView
    private lateinit var tv_weight_value: TextView
    private lateinit var tv_bmi_value: TextView
    private lateinit var tv_left_vision: TextView
    private lateinit var tv_right_vision: TextView

    private lateinit var bar_sport: BarChart
    private lateinit var line_hr: LineChart
    private lateinit var line_water: WaterLineChart
    private lateinit var iv_temp_tip: ImageView
    private lateinit var rv_recipe: RecyclerView
    private lateinit var v_sport_header: View
    private lateinit var v_heart_rate_header: View
    private lateinit var v_water_header: View
    private lateinit var cl_interest: ConstraintLayout
    private lateinit var cl_noon_sleep: ConstraintLayout
    private lateinit var cl_temperature: ConstraintLayout
    private lateinit var v_pickup_header: View
    private lateinit var v_recipe_header: View
    private lateinit var v_body_height: View
    private lateinit var v_body_weight: View
    private lateinit var v_body_bmi: View
    private lateinit var v_body_vision: View

    /**
     * Ten seconds in milliseconds, compared with differences of System.currentTimeMillis() in
     * initListener and initCheck.
     */
    private val MINIMUM_REFRESH_TIME = 10 * 1000
    /**
     * Label colour shared by the bar, heart-rate and water charts.
     */
    private val axisTextColor = Color.parseColor("#696969")

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {

        // Views are looked up on container, so container must hold the inflated layout. With a
        // null container no field is assigned and the setup calls below throw.
        container?.let {
            it.findViewById<GuideBar>(R.id.guideBar)?.setOnLeftVisible(false)
            srl_record = it.findViewById(R.id.srl_record)

            tv_report = it.findViewById(R.id.tv_report)
            tv_sport_time = it.findViewById(R.id.tv_sport_time)
            tv_sport_steps = it.findViewById(R.id.tv_sport_steps)
            tv_hr_time = it.findViewById(R.id.tv_hr_time)
            tv_hr_value = it.findViewById(R.id.tv_hr_value)
            tv_water_time = it.findViewById(R.id.tv_water_time)
            tv_water_intake = it.findViewById(R.id.tv_water_intake)
            tv_interest_time = it.findViewById(R.id.tv_interest_time)
            tv_interest_duration = it.findViewById(R.id.tv_interest_duration)
            tv_noon_nap_time = it.findViewById(R.id.tv_noon_nap_time)
            tv_noon_nap_duration = it.findViewById(R.id.tv_noon_nap_duration)
            tv_temp_time = it.findViewById(R.id.tv_temp_time)
            tv_temp_value = it.findViewById(R.id.tv_temp_value)
            tv_enter_time = it.findViewById(R.id.tv_enter_time)
            tv_leave_time = it.findViewById(R.id.tv_leave_time)
            tv_height_value = it.findViewById(R.id.tv_height_value)
            tv_weight_value = it.findViewById(R.id.tv_weight_value)
            tv_bmi_value = it.findViewById(R.id.tv_bmi_value)
            tv_left_vision = it.findViewById(R.id.tv_left_vision)
            tv_right_vision = it.findViewById(R.id.tv_right_vision)

            bar_sport = it.findViewById(R.id.bar_sport)
            line_hr = it.findViewById(R.id.line_hr)
            line_water = it.findViewById(R.id.line_water)
            iv_temp_tip = it.findViewById(R.id.iv_temp_tip)
            rv_recipe = it.findViewById(R.id.rv_recipe)
            v_sport_header = it.findViewById(R.id.v_sport_header)
            v_heart_rate_header = it.findViewById(R.id.v_heart_rate_header)
            v_water_header = it.findViewById(R.id.v_water_header)
            cl_interest = it.findViewById(R.id.cl_interest)
            cl_noon_sleep = it.findViewById(R.id.cl_noon_sleep)
            cl_temperature = it.findViewById(R.id.cl_temperature)
            v_pickup_header = it.findViewById(R.id.v_pickup_header)
            v_recipe_header = it.findViewById(R.id.v_recipe_header)
            v_body_height = it.findViewById(R.id.v_body_height)
            v_body_weight = it.findViewById(R.id.v_body_weight)
            v_body_bmi = it.findViewById(R.id.v_body_bmi)
            v_body_vision = it.findViewById(R.id.v_body_vision)
        }

        srl_record.setColorSchemeColors(Color.parseColor("#0FCCA4"), Color.parseColor("#FF7676"), Color.parseColor("#696969"))
        // Only style is set here. Data and the axis ranges that depend on it come later from
        // setDataForBarSport and setDataForLineHeart.
        setBarSport()
        setLineHeartRate()

        line_water.setChartBackgroundColor(Color.parseColor("#FAFAFA"))
        line_water.setLineColor(Color.parseColor("#79D7F9"))
        line_water.setAxisValueColor(axisTextColor)
        line_water.setAxisGridColor(Color.parseColor("#D9E5E8"))
        line_water.setHighlighterBackgroundColor(Color.parseColor("#79D7F9"))
        line_water.setAxisTextSize(10f)
        line_water.setHighlighterTextSize(12f)
        // Three value labels are spread over twelve vertical grid lines on the water chart.
        line_water.setXAxisLabelCount(3)
        line_water.setXAxisLineCount(12)
        line_water.setHighlighter(false)
        line_water.setShowYLabelTopAndBottom(true)

        rv_recipe.layoutManager = LinearLayoutManager(context)
        // The adapter starts with the presenter's list, and setRecipeInfo later replaces its
        // contents.
        mRecordRecipeAdapter = RecordRecipeAdapter(presenter.getRecipeInfoList())
        rv_recipe.adapter = mRecordRecipeAdapter
    }

    /**
     * Fixed styling for the step chart. Taps and drags do not highlight bars, and scaling is off
     * but dragging is allowed. The left axis range of 0..100 is only a start value, because
     * setDataForBarSport replaces it for each data set.
     */
    private fun setBarSport() {
        bar_sport.setMinOffset(8f)
        bar_sport.extraTopOffset = 0f
        bar_sport.extraBottomOffset = 4f
        bar_sport.setHighlightFullBarEnabled(false)
        bar_sport.setHighlightPerTapEnabled(false)
        bar_sport.setHighlightPerDragEnabled(false)

        bar_sport.axisRight.isEnabled = false
        bar_sport.description = null
        bar_sport.setDrawValueAboveBar(true)
        bar_sport.setClipValuesToContent(true)
        bar_sport.legend.isEnabled = false
        bar_sport.setScaleEnabled(false)
        bar_sport.setDragEnabled(true)
        // An empty no-data text keeps the chart blank before the first load.
        bar_sport.setNoDataText("")
        bar_sport.setNoDataTextColor(Color.WHITE)

        bar_sport.axisLeft.run {
            axisMinimum = 0f
            axisMaximum = 100f
            setDrawGridLines(false)
            setDrawAxisLine(false)
            setDrawLabels(false)
            axisLineColor = Color.parseColor("#D9E5E8")
            gridColor = Color.parseColor("#D9E5E8")
        }

        bar_sport.xAxis.run {
            setLabelCount(3, true)
            position = XAxis.XAxisPosition.BOTTOM
            setDrawLabels(true)
            setDrawGridLines(false)
            axisLineColor = Color.parseColor("#D9E5E8")
            gridColor = Color.parseColor("#D9E5E8")
            axisLineColor = Color.WHITE
            setDrawAxisLine(false)
            textSize = 10f
            textColor = axisTextColor
        }
    }

    /**
     * Sets up the heart-rate chart with x values in minutes since midnight and touch turned off
     * completely. The y maximum is set later in setDataForLineHeart.
     */
    private fun setLineHeartRate() {
        line_hr.run {
            setMinOffset(0f)
            extraTopOffset = 4f
            extraBottomOffset = 4f
            setNoDataText("")

            description.isEnabled = false
            setTouchEnabled(false)
            setDragEnabled(false)
            setScaleEnabled(false)
            setPinchZoom(false)
            legend.isEnabled = false

            xAxis.run {
                xOffset = 0f
                // The range runs from 300 to 1380 minutes, which is one hour of padding on each
                // side of the 360..1320 window used by setDataForLineHeart.
                axisMinimum = hrStartTimes - 60f
                axisMaximum = hrEndTimes + 60f
                // Nineteen forced labels over the 1080-minute span give one label every 60 minutes
                // (300, 360, ... 1380), so the grid is hourly even though most labels are blank.
                setLabelCount(19, true)
                axisLineWidth = 1f
                gridLineWidth = 1f
                textColor = axisTextColor
                axisLineColor = Color.parseColor("#D9E5E8")
                gridColor = Color.parseColor("#D9E5E8")
                position = XAxis.XAxisPosition.BOTTOM
                // Only 6:00, 14:00 and 22:00 get a label
                valueFormatter = object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        var timeStr = ""
                        if (value == 360f || value == 840f || value == 1320f) {
                            // Worked example: 840 / 60 = 14 and 840 % 60 = 0, so the result is
                            // "14:00". Any other value gives an empty label.
                            timeStr = "${(value / 60).toInt()}" + ":" + String.format("%02d", (value % 60).toInt())
                        }
                        return timeStr
                    }
                }
            }

            axisLeft.run {
                position = YAxis.YAxisLabelPosition.INSIDE_CHART
                // The axis floor stays at zero, and setDataForLineHeart sets the ceiling from the
                // data.
                axisMinimum = 0f
                axisLineWidth = 1f
                gridLineWidth = 1f
                textColor = axisTextColor
                axisLineColor = Color.parseColor("#D9E5E8")
                gridColor = Color.parseColor("#D9E5E8")
                setDrawLabels(false)
                setDrawAxisLine(true)
            }

            axisRight.run {
                isEnabled = false
                setDrawLabels(false)
                setDrawAxisLine(false)
                setDrawGridLines(false)
            }
        }
    }

    /**
     * Builds seventeen hourly zero entries from "6:00" to "22:00", which setSportInfo shows when
     * it gets no sport data. With seventeen entries, bar indexes 0, 8 and 16 fall on 6:00, 14:00
     * and 22:00. Each call appends to the list again.
     */
    override fun initData() {
        for (i in 6..22) {
            defaultSportList.add(RecordPage.DateValue("$i:00", 0.0))
        }

        // Shows "0小时0分钟" for interest time until real data arrives.
        setCustomText(tv_interest_duration)
        setDefaultSleep()
    }

    /**
     * A pull within ten seconds of the last reload only stops the spinner. The last reload may
     * have come from a swipe or from initCheck. For example, after a reload at t=0, a pull at 4 s
     * is ignored and a pull at 12 s reloads.
     */
    override fun initListener() {
        srl_record.setOnRefreshListener {
            val now = System.currentTimeMillis()
            if (now - lastRefreshTime < MINIMUM_REFRESH_TIME) {
                srl_record.isRefreshing = false
                return@setOnRefreshListener
            }
            lastRefreshTime = now
            // Uses whatever mStudentId initCheck last stored, which is empty until a student has
            // been resolved.
            mCallback?.run { actionGetRecordData(mStudentId) }
        }

        tv_report.setOnClickListener(this)
        v_sport_header.setOnClickListener(this)
        v_heart_rate_header.setOnClickListener(this)
        v_water_header.setOnClickListener(this)
        cl_interest.setOnClickListener(this)
        cl_noon_sleep.setOnClickListener(this)
        cl_temperature.setOnClickListener(this)
        v_pickup_header.setOnClickListener(this)
        v_recipe_header.setOnClickListener(this)
        v_body_height.setOnClickListener(this)
        v_body_weight.setOnClickListener(this)
        v_body_bmi.setOnClickListener(this)
        v_body_vision.setOnClickListener(this)

    }

    /**
     * Three gates run in order before any navigation: network, then login, then student binding.
     * The first one that fails gives its own feedback and stops the click.
     */
    override fun onClick(v: View?) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context, "网络异常")
            return
        }

        if (!TokenManager.getInstance().isLogin()) {
            // activity!! throws if the fragment is detached at the time of the click.
            HetLoginActivity.startHetLoginActy(activity!!, null, null, 0)
            return
        }

        if (!LoginUtils.isBinded()) {
            ToastUtils.show(MyApplication.getApplication() as Context, "请先绑定学生信息")
            // Opens the binding screen on top of this one instead of the tapped detail.
            FragmentManagerHelper.getInstance().addFragment(this, FragmentBindStudent.newInstance(),
                FragmentBindStudent::class.java.canonicalName)
            return
        }

        // Each header opens its detail fragment for the current mStudentId. The report opens with
        // an empty argument, and two of the screens also get mStudentName.
        when (v?.id) {
            R.id.tv_report ->
                FragmentManagerHelper.getInstance().addFragment(this, FragmentHealthDaily.newInstance(""),
                    FragmentHealthDaily::class.java.canonicalName)

            R.id.v_sport_header ->
                FragmentManagerHelper.getInstance().addFragment(this, StepsFragment.newInstance(mStudentId),
                    StepsFragment::class.java.canonicalName)

            R.id.v_heart_rate_header ->
                FragmentManagerHelper.getInstance().addFragment(this, HeartRateRecordFragment.newInstance(mStudentId),
                    HeartRateRecordFragment::class.java.canonicalName)

            R.id.v_water_header ->
                FragmentManagerHelper.getInstance().addFragment(this, WaterFragment.newInstance(mStudentId),
                    WaterFragment::class.java.canonicalName)

            R.id.cl_interest ->
                FragmentManagerHelper.getInstance().addFragment(this, InterestAreaFragment.newInstance(mStudentId, mStudentName),
                    InterestAreaFragment::class.java.canonicalName)

            R.id.cl_noon_sleep ->
                FragmentManagerHelper.getInstance().addFragment(this, SiestaFragment.newInstance(mStudentId),
                    SiestaFragment::class.java.canonicalName)

            R.id.cl_temperature ->
                FragmentManagerHelper.getInstance().addFragment(this, TemperatureFragment.newInstance(mStudentId),
                    TemperatureFragment::class.java.canonicalName)

            R.id.v_pickup_header ->
                FragmentManagerHelper.getInstance().addFragment(this, FragmentUser.newInstance(mStudentId, mStudentName),
                    FragmentUser::class.java.canonicalName)

            R.id.v_recipe_header ->
                FragmentManagerHelper.getInstance().addFragment(this, FragmentRecipe.newInstance(mStudentId),
                    FragmentRecipe::class.java.canonicalName)

            // Height, weight and BMI share one body-data screen that is chosen by its first
            // argument. Vision opens the same fragment with a different first argument.
            R.id.v_body_height, R.id.v_body_weight, R.id.v_body_bmi ->
                FragmentManagerHelper.getInstance().addFragment(this, FragmentBodyData.newInstance("身高体重", mStudentId, ""),
                    FragmentBodyData::class.java.canonicalName)

            R.id.v_body_vision ->
                FragmentManagerHelper.getInstance().addFragment(this, FragmentBodyData.newInstance("视力", mStudentId, ""),
                    FragmentBodyData::class.java.canonicalName)
        }
    }

    private var mCallback: IRecordView.ActionCallback? = null
    /**
     * Starts empty and is compared in initCheck to detect a change of the selected student.
     */
    private var mStudentId = ""
    private var mStudentName = ""
    /**
     * Zero makes the first throttle check always pass, because now - 0 is far larger than ten
     * seconds.
     */
    private var lastRefreshTime: Long = 0

    // Reloads when the selected student changed, otherwise at most once per MINIMUM_REFRESH_TIME
    private fun initCheck() {
        // Unlike onClick, each failed gate here returns without feedback, so the screen keeps
        // whatever it last showed.
        if (!NetworkUtil.isNetworkAvailable(activity!!)) {
            return
        }

        if (!TokenManager.getInstance().isLogin()) {
            return
        }

        if (!LoginUtils.isBinded()) {
            return
        }

        val gsonType = object : TypeToken<List<Student>>() {}.type
        // The cached "student_number" is used as an index into the student list stored in
        // preferences. If nothing is cached, no reload happens.
        CacheManager.getInstance().cache.getAsObject("student_number")?.let {
            val stuData = SharePreferenceUtils.getInstance().studentData
            // A null result from Gson, for example when nothing is stored, ends the check.
            val list: List<Student> = Gson().fromJson<List<Student>>(stuData, gsonType) ?: return

            // The cached value must be an Int inside the list's range, or the cast or the indexing
            // throws.
            val stuId = "${list[it as Int].studentDataId}"
            mStudentName = list[it].name

            Log.i(TAG, "initCheck: stuId: $stuId, mStudentId: $mStudentId")

            val now = System.currentTimeMillis()
            // A change of student reloads even inside the throttle window and restarts that
            // window. If the same student comes back within ten seconds of the last reload,
            // nothing is requested.
            if (stuId != mStudentId) {
                mStudentId = stuId
                lastRefreshTime = now
                mCallback?.run { actionGetRecordData(mStudentId) }
            } else {
                if (now - lastRefreshTime < MINIMUM_REFRESH_TIME) {
                    return
                }
                lastRefreshTime = now
                mCallback?.run { actionGetRecordData(mStudentId) }
            }
        }
    }

    override fun setSportInfo(sportInfo: RecordPage.SportInfo?) {
        // Of the setters, only this one and loadFailed stop the swipe spinner.
        srl_record.isRefreshing = false
        tv_sport_time.text = sportInfo?.updateTime ?: ""
        tv_sport_steps.text = sportInfo?.run { "$totalValue" } ?: mNoneValue
        // A null sportInfo shows "--" for the steps and draws the seventeen zero bars from
        // initData.
        setDataForBarSport(sportInfo?.sportList ?: defaultSportList)
    }

    override fun setHeartInfo(heartInfo: RecordPage.HeartInfo?) {
        tv_hr_time.text = heartInfo?.updateTime ?: ""
        // A latest value of zero is treated the same as a missing reading and shows "--".
        val value = heartInfo?.latestValue ?: 0
        if (value != 0) {
            tv_hr_value.text = value.toString()
        } else {
            tv_hr_value.text = mNoneValue
        }
        // An empty list gives a data set with no entries, which clears any earlier line.
        setDataForLineHeart(heartInfo?.heartList ?: ArrayList())
    }

    override fun setWaterInfo(waterInfo: RecordPage.WaterInfo?) {
        tv_water_time.text = waterInfo?.updateTime ?: ""
        // Unlike the other sections, missing water data shows "0" rather than mNoneValue.
        tv_water_intake.text = waterInfo?.run { "$totalValue" } ?: "0"
        setDataForLineWater(waterInfo?.waterList ?: ArrayList())
    }

    override fun setInterestInfo(interestInfo: RecordPage.InterestInfo?) {
        tv_interest_time.text = interestInfo?.updateTime ?: ""
        val time = interestInfo?.totalTime ?: 0
        // totalTime is in seconds, and any leftover seconds are dropped. For example, 5400 gives 1
        // hour and 5400 % 3600 / 60 = 30 minutes.
        val interestHour = time / 3600
        val interestMinute = time % 3600 / 60
        setCustomText(tv_interest_duration, "$interestHour", "$interestMinute")
    }

    override fun setSleepInfo(moonSleepInfo: RecordPage.InterestInfo?) {
        tv_noon_nap_time.text = moonSleepInfo?.updateTime ?: ""

        val time = moonSleepInfo?.totalTime ?: 0
        // Zero means no nap was recorded, so the text depends on the time of day, as decided in
        // setDefaultSleep. For example, 3725 s would instead show 1 hour 2 minutes.
        if (time == 0) {
            setDefaultSleep()
        } else {
            val sleepHour = time / 3600
            val sleepMinute = time % 3600 / 60
            setCustomText(tv_noon_nap_duration, "$sleepHour", "$sleepMinute")
        }
    }

    override fun setTemperatureInfo(temInfo: RecordPage.TemperatureInfo?) {
        tv_temp_time.text = temInfo?.updateTime ?: ""
        val value = temInfo?.value ?: 0.0
        // Zero counts as no reading. Any other value is shown with one decimal, for example 36.84
        // as "36.8", using the default locale's decimal separator.
        tv_temp_value.text = if (value == 0.0) mNoneValue else String.format("%.1f", value)
    }

    override fun setAttendenceInfo(attendenceInfo: RecordPage.AttendenceInfo?) {
        // Each time falls back to "--" on its own when it is null.
        tv_enter_time.text = attendenceInfo?.enterTime ?: mNoneValue
        tv_leave_time.text = attendenceInfo?.outTime ?: mNoneValue
    }

    private lateinit var mRecordRecipeAdapter: RecordRecipeAdapter
    override fun setRecipeInfo(recipeInfo: List<RecordPage.RecipeInfo>?) {
        // A null list clears the recipes instead of keeping the old ones.
        mRecordRecipeAdapter.setRecipeInfoList(recipeInfo ?: ArrayList())
    }

    override fun setBodyInfo(bodyInfo: RecordPage.BodyInfo?) {
        // The run block returns Unit, so the fallback branch runs only when bodyInfo itself is
        // null.
        bodyInfo?.run {
            // Height is truncated, not rounded, so 152.8 shows as "152". The other values keep one
            // decimal.
            tv_height_value.text = height.toInt().toString()
            tv_weight_value.text = String.format("%.1f", weight)
            tv_bmi_value.text = String.format("%.1f", bmi)
            tv_left_vision.text = String.format("%.1f", leftVision)
            tv_right_vision.text = String.format("%.1f", rightVision)
        } ?: run {
            tv_height_value.text = mNoneValue
            tv_weight_value.text = mNoneValue
            tv_bmi_value.text = mNoneValue
            tv_left_vision.text = mNoneValue
            tv_right_vision.text = mNoneValue
        }
    }

    override fun loadFailed() {
        // The sections keep showing the previous data, and only the spinner stops.
        srl_record.isRefreshing = false
    }

    /**
     * Filled in onCreate and read only by setCustomText.
     */
    private val metrics = DisplayMetrics()

    private val defaultSportList = ArrayList<RecordPage.DateValue>()
    /**
     * Sets the y ceiling to the largest step value plus 6% headroom, so a maximum of 1000 gives
     * 1060. Each bar's x is its list index, and its date travels as entry data for the axis
     * labels.
     */
    private fun setDataForBarSport(sportList: List<RecordPage.DateValue>) {
        val data = ArrayList<BarEntry>()
        var maxAxias = 0.0
        for (entity in sportList) {
            if (maxAxias < entity.value) maxAxias = entity.value
        }

        maxAxias *= 1.06f
        bar_sport.axisLeft?.run {
            axisMinimum = 0f
            axisMaximum = maxAxias.toFloat()
        }

        for ((index, entry) in sportList.withIndex()) {
            data.add(BarEntry(index.toFloat(), entry.value.toFloat(), entry.date))
        }

        val barDataSet = BarDataSet(data, "steps").apply {
            color = Color.parseColor("#79D7F9")
            valueTextColor = Color.parseColor("#79D7F9")
            highLightColor = Color.parseColor("#FFFFFFFF")
            valueTextSize = 12f
            isHighlightEnabled = false
            setDrawValues(false)
            highLightAlpha = 255
        }

        val barData = BarData(barDataSet)
        barData.barWidth = 0.6f

        bar_sport.data = barData

        // The range -0.5..length-0.5 gives each bar a one-unit slot centred on its index. With
        // centred labels and length+1 forced label positions, one label sits under each bar. For
        // seventeen bars the range is -0.5..16.5 with 18 positions.
        bar_sport.xAxis?.run {
            val length = data.size
            axisMinimum = -0.5f
            axisMaximum = length - 0.5f
            setLabelCount(length + 1, true)
            isCenterAxisLabels = true
            // Only the bars at index 0, 8 and 16 get their date as label
            valueFormatter = object : IAxisValueFormatter {
                // The label position is rounded to the nearest bar index, and only indexes 0, 8
                // and 16 return the date stored in that bar's entry.
                override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
                    var timeStr = ""
                    val index = value.roundToInt()
                    if (index == 0 || index == 8 || index == 16) {
                        timeStr = data[index].data as String
                    }
                    return timeStr
                }
            }
        }

        // Asks for a redraw so the new data and axis settings appear.
        bar_sport.postInvalidate()
    }

    /**
     * The heart-rate window in minutes since midnight, from 360 (6:00) to 1320 (22:00).
     * setLineHeartRate also reads these values for its axis range.
     */
    private val hrStartTimes = 6 * 60f
    private val hrEndTimes = 22 * 60f
    /**
     * Each date must be "H:mm" with numeric parts, or the split indexing or toFloat throws. For
     * example, "9:30" becomes 9 * 60 + 30 = 570. Points outside the window are skipped, and the y
     * ceiling is 1.2 times the larger of 60 and the peak, so a peak of 120 gives 144.
     */
    private fun setDataForLineHeart(heartList: List<RecordPage.DateValue>) {
        val lineData = LineData()
        val entries = ArrayList<Entry>()
        val times = ArrayList<Float>()
        val map = HashMap<Float, Float>()

        var maxAxis = 60.0
        for (entry in heartList) {
            val date = entry.date.split(":")
            val time = date[0].toFloat() * 60f + date[1].toFloat()

            if (time < hrStartTimes || time > hrEndTimes) {
                continue
            }

            times.add(time)
            // A repeated time keeps only the last value in map. Every copy of that time in times
            // then produces an entry with that same value.
            map[time] = entry.value.toFloat()
            if (maxAxis < entry.value) maxAxis = entry.value
        }

        // Sorting puts the entries in ascending x order, which MPAndroidChart line data sets
        // expect.
        times.sort()

        for (time in times) {
            entries.add(Entry(time, map[time]!!))
        }

        val lineDataSet = LineDataSet(entries, "Heart Rate").apply {
            lineWidth = 2f
            circleRadius = 1f
            color = Color.parseColor("#79D7F9")
            setCircleColor(Color.parseColor("#79D7F9"))
            setDrawCircles(true)
            setDrawCircleHole(false)
            setDrawValues(false)
        }

        lineData.addDataSet(lineDataSet)

        line_hr.axisLeft.axisMaximum = (maxAxis * 1.2).toFloat()
        line_hr.data = lineData
        line_hr.postInvalidate()
    }

    /**
     * Each point's x is its "HH:mm" time in minutes, and its raw date string is kept as the label.
     * An unparseable time lands at minute 0.
     */
    private fun setDataForLineWater(waters: List<RecordPage.DateValue>) {
        val random = Random()
        val lineYellowData = ArrayList<WaterLineChart.LineData>()
        if (!waters.isEmpty()) {
            for (convertWater in waters) {
                lineYellowData.add(WaterLineChart.LineData(dateConvertMinutes(convertWater.date, "HH:mm").toFloat(), convertWater.value.toFloat(), convertWater.date))
            }
        }
        line_water.setLineDataSet(lineYellowData)
    }

    /**
     * Before hour 15 of the current time the nap shows as zero. From 15:00 on it shows "--" for
     * both numbers.
     */
    private fun setDefaultSleep() {
        val now = Date()
        val hour = EasyDateUtils.getDateField(now, Calendar.HOUR_OF_DAY)

        if (hour < 15) {
            setCustomText(tv_noon_nap_duration)
        } else {
            setCustomText(tv_noon_nap_duration, "--", "--")
        }
    }

    // Shows "<h>小时<m>分钟" with the two numbers in bold, black, 20sp
    private fun setCustomText(textView: TextView, strHour: String = "0", strMin: String = "0") {

        // The number spans skip the two characters of "小时". For "1" and "30" the text is
        // "1小时30分钟", and the spans cover [0,1) and [3,5).
        val indexH = strHour.length
        val indexM = strMin.length

        val str = strHour + "小时" + strMin + "分钟"

        val spannableString = SpannableString(str)
        spannableString.setSpan(ForegroundColorSpan(Color.BLACK), 0,
            indexH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.BLACK), indexH + 2,
            indexH + indexM + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0,
            indexH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), indexH + 2,
            indexH + indexM + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // Converts 20sp to pixels with the metrics filled in onCreate, so the numbers follow the
        // user's font scale.
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, metrics).toInt()
        spannableString.setSpan(AbsoluteSizeSpan(textSize), 0,
            indexH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(textSize), indexH + 2,
            indexH + indexM + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        textView.text = spannableString
    }

    /**
     * Returns minutes since midnight, so "08:15" gives 8 * 60 + 15 = 495. A ParseException returns
     * 0 instead of throwing.
     */
    @SuppressLint("SimpleDateFormat")
    private fun dateConvertMinutes(date: String, pattern: String): Int {
        val sdf = SimpleDateFormat(pattern)
        return try {
            val calendar = Calendar.getInstance()
            val date = sdf.parse(date)
            calendar.time = date
            calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        } catch (e: ParseException) {
            0
        }
    }

    /**
     * Placeholder text for missing readings. It is set when the object is built, so every setter
     * can use it even though it is declared last.
     */
    private val mNoneValue = "--"
}
