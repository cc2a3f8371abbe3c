/*
 * Shows one student's latest heart rate and a list of daily heart rate records, with a presenter
 * supplying the data through IHeartRateView. The presenter hands in an ActionCallback; the
 * fragment asks it for data when the view is created, on pull-to-refresh and on reaching the
 * bottom of the scroll view. Results come back through setHeartRateInfo and setHeartRateList, and
 * loadFinished clears both the refresh spinner and the load-more guard. Because mCallback is
 * lateinit, setActionCallback must run before onCreateView whenever a student id was passed.
 */
package com.calsalio.campus.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.DialogFragment
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calsalio.campus.R
import com.calsalio.campus.adapter.HeartRateRecordAdapter
import com.calsalio.campus.bean.HeartRateRecordInfo
import com.calsalio.campus.presenter.iml.HeartRateRecordPresenterImpl
import com.calsalio.campus.ui.iView.IHeartRateView
import com.calsalio.campus.widget.GuideBar
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

class HeartRateRecordFragment : BasePresenterFragment<HeartRateRecordPresenterImpl>(), IHeartRateView {
    private lateinit var guideBar: GuideBar
    /**
     * Assigned only in setActionCallback; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCallback: IHeartRateView.ActionCallback
    private lateinit var srl_heart_rate: SwipeRefreshLayout
    private lateinit var rv_heart_rate: SwipeMenuRecyclerView

    private lateinit var tv_heart_rate: TextView
    private lateinit var tv_time: TextView

    /**
     * Read from arguments in onCreate; while null, neither the first load nor pull-to-refresh asks
     * for data.
     */
    private var mStudentId: String? = null

    private val MINIMUM_REFRESH_TIME = 1000       //最小的两次刷新时间间隔，如果小于此时间，不刷新
    /**
     * Starts at 0, so the first pull always passes: currentTimeMillis minus 0 is far above 1000.
     */
    private var lastRefreshTime: Long = 0

    /**
     * Set when the scroll view hits bottom and cleared only in loadFinished, so scrolling around
     * the bottom sends one load-more until the presenter answers.
     */
    private var mLoading = false
    private val heartRateAdapter = HeartRateRecordAdapter()

    companion object {

        const val ARG_STUDENT_ID = "studentId"

        private val TAG by lazy { HeartRateRecordFragment::class.java.canonicalName }

        @JvmStatic
        fun newInstance(studentId: String) = HeartRateRecordFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_STUDENT_ID, studentId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mStudentId = it.getString(ARG_STUDENT_ID)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_heart_rate_record
    }

    override fun initData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs on every view creation, so coming back to this fragment from the back stack fetches
        // again.
        if (mStudentId != null)
            mCallback.actionGetHeartRateInfo(mStudentId!!)
        return view
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        container?.let {
            guideBar = it.findViewById(R.id.guideBar)
            srl_heart_rate = it.findViewById(R.id.srl_heart_rate)


            tv_heart_rate = it.findViewById(R.id.tv_heart_rate)
            tv_heart_rate = it.findViewById(R.id.tv_heart_rate)
            tv_time = it.findViewById(R.id.tv_time)



            rv_heart_rate = it.findViewById(R.id.rv_heart_rate)

            val nestedScrollView: NestedScrollView = it.findViewById(R.id.nsv_heart_rate)

            //监听滑动，滑到底部时加载更多
            nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    val childAt = view.getChildAt(0)
                    // Bottom means scrollY equals content height minus viewport height, e.g. 2400
                    // - 1600 = 800; only that exact value triggers.
                    if (scrollY == childAt.measuredHeight - view.measuredHeight && !mLoading) {
                        mLoading = true
                        mCallback.actionLoadMore()
                    }
                }
            })


            srl_heart_rate.setColorSchemeColors(Color.parseColor("#0FCCA4"), Color.parseColor("#FF7676"), Color.parseColor("#696969")) //设置刷新进度的颜色

            rv_heart_rate.layoutManager = LinearLayoutManager(it.context)
            rv_heart_rate.adapter = heartRateAdapter

            // The list scrolls with the NestedScrollView instead of on its own, which is why the
            // bottom check sits on the scroll view.
            rv_heart_rate.isNestedScrollingEnabled = false
        }
    }
    override fun initListener() {
        guideBar.setOnLeftClickListener { fragmentManager?.popBackStack() }

        /**
         * SwipeRefreshLayout 的刷新监听，即下拉刷新
         */
        srl_heart_rate.setOnRefreshListener {
            val currentTime = System.currentTimeMillis()
            val timeInterval: Long = currentTime - lastRefreshTime
            // Example: a pull 500 ms after the last accepted one is refused and the spinner
            // stopped; at 1500 ms it goes through.
            if (timeInterval < MINIMUM_REFRESH_TIME) {
                // Snackbar needs the fragment's view; without one this throws.
                val contentView = view ?: throw NullPointerException()
                Snackbar.make(contentView, "你的刷新太频繁啦", Snackbar.LENGTH_SHORT)
                        .show()
                srl_heart_rate.isRefreshing = false
                return@setOnRefreshListener
            }
            // Updated only for accepted refreshes, so the interval always counts from the last
            // real request.
            lastRefreshTime = currentTime
            mStudentId?.let { mCallback.actionGetHeartRateInfo(it) }
        }

        rv_heart_rate.setLoadMoreListener(object : SwipeMenuRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                Snackbar.make(guideBar, "请求加载更多。。。", Snackbar.LENGTH_LONG).show()
            }
        })

        heartRateAdapter.setOnHighestExceptionClickListener(object : HeartRateRecordAdapter.OnHighestExceptionClickListener {
            override fun onHighestExceptionClick() {
                HighestExceptionDialog().show(fragmentManager, HighestExceptionDialog::class.java.canonicalName)
            }
        })
    }

    override fun getPresenter(): HeartRateRecordPresenterImpl {
        return HeartRateRecordPresenterImpl()
    }

    /**
     * The presenter calls this to register the handler for fetch and load-more requests.
     */
    override fun setActionCallback(callback: IHeartRateView.ActionCallback) {
        mCallback = callback
    }

    /**
     * Fills the header with the latest reading's value and measure time.
     */
    override fun setHeartRateInfo(heartRate: HeartRateRecordInfo.HeartRate) {
        tv_heart_rate.text = heartRate.value.toString()
        tv_time.text = heartRate.measureTime
    }

    override fun setHeartRateList(heartRateList: MutableList<HeartRateRecordInfo.HeartRateRecord>) {
        heartRateAdapter.heartRateList = heartRateList
    }

    override fun onHideWait() {

    }

    override fun onShowWait(msg: String?) {

    }

    override fun setNoData() {

    }

    override fun loadFailed() {
        Snackbar.make(guideBar, "数据加载失败", Snackbar.LENGTH_LONG).show()
    }

    /**
     * Ends both the pull-to-refresh and load-more states, so the next bottom scroll can trigger
     * another load.
     */
    override fun loadFinished() {
        srl_heart_rate.isRefreshing = false
        mLoading = false
    }

    private fun testData() {
        tv_heart_rate.text = "72"
        tv_time.text = "2018-11-12 19:45"

        val heartRate = mutableListOf<HeartRateRecordInfo.HeartRateRecord>()
        heartRate.add(HeartRateRecordInfo.HeartRateRecord("2018-11-12", 80, 120, "12:30", 60, "14:25", 1))
        heartRate.add(HeartRateRecordInfo.HeartRateRecord("2018-11-11", 72, 98, "12:30", 68, "14:25", 0))
        heartRate.add(HeartRateRecordInfo.HeartRateRecord("2018-11-10", 68, 88, "12:30", 56, "14:25", 0))

        heartRateAdapter.heartRateList = heartRate
    }

    /**
     * A nested, not inner, class, so the system can recreate it through its no-argument
     * constructor.
     */
    class HighestExceptionDialog : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Keeps the current theme and only drops the dialog title bar.
            setStyle(DialogFragment.STYLE_NO_TITLE, theme)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.dialog_heart_rate_value_exception, container, false)
            val tvOK: TextView = view.findViewById<TextView>(R.id.tv_ok)
            // The OK button is the dialog's only action and just closes it.
            tvOK.setOnClickListener { dismiss() }
            return view
        }
    }
}
