/*
 * Shows a student's temperature readings: the newest one in the header views and the full history
 * in a RecyclerView list. The fragment acts as the view for a presenter. User actions go out
 * through mCallback: the first activity creation, a pull-to-refresh and scrolling to the bottom.
 * Results come back through setLatestTemperature, setTemperatureList, loadFailed and loadFinished.
 * The student id is set in the arguments by newInstance and read back in onCreate. mLoading and
 * lastRefreshTime hold back repeated requests until loadFinished clears the loading state.
 */
package com.calsalio.campus.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calsalio.campus.R
import com.calsalio.campus.adapter.TemperatureListAdapter
import com.calsalio.campus.bean.Temperature
import com.calsalio.campus.presenter.iml.TemperaturePresenterImpl
import com.calsalio.campus.ui.iView.ITemperatureView
import com.calsalio.campus.utils.EasyDateUtils
import com.calsalio.campus.widget.GuideBar
import com.calsalio.campus.widget.LeadView
import java.util.Date

class TemperatureFragment : BasePresenterFragment<TemperaturePresenterImpl>(), ITemperatureView {

    /**
     * Measured in milliseconds against System.currentTimeMillis differences, so a pull-to-refresh
     * is accepted at most once every 10 seconds.
     */
    private val MINIMUM_REFRESH_TIME = 10_000

    /**
     * Assigned by setActionCallback; because it is lateinit, any request made before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mCallback: ITemperatureView.ActionCallback
    private lateinit var srl_temperature: SwipeRefreshLayout
    private lateinit var guideBar: GuideBar
    private lateinit var lead_temp: LeadView
    private lateinit var iv_temperature: ImageView
    private lateinit var tv_temperature: TextView
    private lateinit var tv_unit: TextView
    private lateinit var tv_time: TextView
    private lateinit var rv_temperature: RecyclerView
    private val temperatureAdapter = TemperatureListAdapter()
    /**
     * Set by the scroll listener and cleared only in loadFinished, so if no finish arrives, no
     * further pages are requested.
     */
    private var mLoading = false
    private var mStudentId: String? = null
    /**
     * Epoch milliseconds of the last accepted refresh; starting at 0 means the first pull always
     * passes the interval check.
     */
    private var lastRefreshTime = 0L

    companion object {
        const val ARG_STUDENT_ID: String = "studentId"
        const val DATE_FORMAT = "yyyy-MM-dd"

        private val TAG by lazy {
            TemperatureFragment::class.java.canonicalName
        }

        /**
         * Putting the id in the arguments bundle lets it survive fragment recreation and be read
         * in onCreate.
         */
        @JvmStatic
        fun newInstance(studentId: String): TemperatureFragment {
            val fragment = TemperatureFragment()
            val args = Bundle()
            args.putString(ARG_STUDENT_ID, studentId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments or the key, mStudentId stays null and no temperature request is ever
        // sent.
        arguments?.let {
            mStudentId = it.getString(ARG_STUDENT_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The range ends today, formatted as DATE_FORMAT.
        val end = EasyDateUtils.formatDate(Date(), DATE_FORMAT)
        mStudentId?.let {
            mCallback.actionGetTemperatures(mStudentId!!, "2016-01-01", end)
        }
    }

    override fun initView(inflater: LayoutInflater, view: ViewGroup?, savedInstanceState: Bundle?) {
        view?.let {

            guideBar = view.findViewById(R.id.guideBar)
            srl_temperature = view.findViewById(R.id.srl_temperature)
            lead_temp = view.findViewById(R.id.lead_temp)
            iv_temperature = view.findViewById(R.id.iv_temperature)
            tv_temperature = view.findViewById(R.id.tv_temperature)
            tv_unit = view.findViewById(R.id.tv_unit)
            tv_time = view.findViewById(R.id.tv_time)
            rv_temperature = view.findViewById(R.id.rv_temperature)

            val nestedScrollView = view.findViewById(R.id.nsv_temperature) as NestedScrollView
            nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                // The bottom is reached when scrollY equals the child height minus the viewport
                // height, e.g. 2400 - 1600 = 800; the test is exact equality, so only a scroll
                // that lands exactly there triggers it.
                override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // Reaching the bottom of the content loads the next page
                    if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                        Log.i(TAG, "onScrollChange: Had scrolled to bottom, mLoading: $mLoading")
                        // The flag stops repeated scroll events at the bottom from firing several
                        // load-more calls before loadFinished.
                        if (!mLoading) {
                            mLoading = true
                            mCallback.actionLoadMore()
                        }
                    }
                }
            })

            srl_temperature.setColorSchemeColors(Color.parseColor("#0FCCA4"), Color.parseColor("#FF7676"),
                    Color.parseColor("#696969"))

            rv_temperature.let {
                rv_temperature.layoutManager = LinearLayoutManager(view.context)
                rv_temperature.adapter = temperatureAdapter
                // The list scrolls as part of the NestedScrollView, which is what lets the outer
                // listener detect the bottom.
                rv_temperature.isNestedScrollingEnabled = false
            }
        }
    }

    override fun initData() {
        // Placeholder until setLatestTemperature supplies a reading.
        tv_temperature.text = "--"
    }

    override fun initListener() {
        guideBar.setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back arrow pops this fragment's back stack; a null manager does nothing.
                val fragmentManager = fragmentManager
                fragmentManager?.popBackStack()
            }
        })

        srl_temperature.setOnRefreshListener {
            val now = System.currentTimeMillis()
            // Ignore pull-to-refresh requests that come too soon after the last one
            if (now - lastRefreshTime < MINIMUM_REFRESH_TIME) {
                // Example: last refresh at 100000 ms and a pull at 105000 ms gives a difference of
                // 5000 < 10000, so the spinner stops and no request is sent.
                Snackbar.make(view!!, "你的刷新太频繁啦", Snackbar.LENGTH_SHORT).show()
                srl_temperature.isRefreshing = false
                return@setOnRefreshListener
            }
            // Only accepted refreshes move the timestamp, so rejected pulls don't extend the wait.
            lastRefreshTime = now
            val end = EasyDateUtils.formatDate(Date(), DATE_FORMAT)
            mStudentId?.let {
                mCallback.actionGetTemperatures(mStudentId!!, "2016-01-01", end)
            }
        }
    }

    override fun setActionCallback(callback: ITemperatureView.ActionCallback) {
        mCallback = callback
    }

    override fun setLatestTemperature(temp: Temperature) {
        // One decimal place, e.g. 36.75 becomes "36.8"; the separator follows the default locale.
        tv_temperature.text = String.format("%.1f", temp.value)
        tv_time.text = EasyDateUtils.formatDate(temp.createTime, "yyyy-MM-dd HH:mm")
        // standardId 0 or 1 shows the normal icon; any other value tints lead_temp and shows the
        // exception icon.
        when (temp.standardId) {
            0, 1 -> iv_temperature.setImageResource(R.drawable.ic_temperature_normal)
            else -> {
                lead_temp.setLeadColor(Color.parseColor("#FFDB6F"))
                iv_temperature.setImageResource(R.drawable.ic_temperature_exception)
            }

        }
    }

    override fun setTemperatureList(tempList: MutableList<MutableList<Temperature>>) {
        // Replaces the adapter's nested list as a whole.
        temperatureAdapter.tempList = tempList
    }

    override fun loadFailed() {
        Snackbar.make(guideBar, "数据加载失败", Snackbar.LENGTH_LONG).show()
    }

    /**
     * Ends both a refresh and a load-more: it stops the spinner and re-arms the bottom-of-scroll
     * trigger.
     */
    override fun loadFinished() {
        srl_temperature.isRefreshing = false
        mLoading = false
    }

    override fun onShowWait(msg: String?) {
    }

    override fun onHideWait() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_temperature

    override fun getPresenter(): TemperaturePresenterImpl = TemperaturePresenterImpl()

    /**
     * True when the visible extent plus the offset reaches the range, e.g. 800 + 1600 >= 2400; a
     * null view gives false.
     */
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

}
