/*
 * Lets the user enter a device code by QR scan or by typing it, has a shared presenter validate
 * it, and then shows a status dialog, submits a bind request or opens the next fragment. The code
 * is stored in the companion's number, either by onActivityResult or by InputCodeDialog, and then
 * passed to presenter.valCardInfo. The presenter answers through the IBindDeviceIndexView
 * callbacks because initView registers this fragment with it. The two nested dialogs reach the
 * scanner, input dialog, code, from and isCodeFromScan through the companion object, so that state
 * is shared rather than per instance.
 */
package com.calsalio.campus.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.google.zxing.integration.android.IntentIntegrator
import com.calsalio.campus.R
import com.calsalio.campus.bean.BaseEvent
import com.calsalio.campus.bean.BindDevBean
import com.calsalio.campus.presenter.iml.BindDevPresenterImpl
import com.calsalio.campus.ui.activity.BindDeviceActivity
import com.calsalio.campus.ui.activity.ScanQrcodeActivity
import com.calsalio.campus.ui.iView.IBindDeviceIndexView
import com.calsalio.campus.utils.EventUtils
import com.calsalio.campus.widget.GuideBar

import org.greenrobot.eventbus.EventBus

class BindDeviceIndexFragment : BaseFragment(), IBindDeviceIndexView {

    /**
     * Assigned only in initView, so initListener and showSnackbar must not run before it.
     */
    private lateinit var guideBar: GuideBar
    private lateinit var tv_scan: TextView
    private lateinit var tv_input: TextView

    companion object {

        @JvmStatic
        fun newInstance() = BindDeviceIndexFragment()

        private val TAG by lazy { BindDeviceIndexFragment::class.java.canonicalName }

        private var inputCodeDialog: InputCodeDialog? = null

        /**
         * Refers to the BindDevPresenterImpl object itself, so its bindDeviceIndexView is
         * whichever fragment ran initView last.
         */
        private val presenter = BindDevPresenterImpl

        /**
         * Holds the activity and is cleared in onDestroyView, and DeviceStatusDialog reuses it for
         * the rescan button.
         */
        @SuppressLint("StaticFieldLeak")
        var integrator: IntentIntegrator? = null

        /**
         * The last scanned or typed code, written before valCardInfo so the bind request and the
         * NEW_CARD_NO event send the same value, and empty until one is read.
         */
        private var number = ""

        /**
         * Copied from BindDeviceActivity in onCreate, and it picks the branch taken for unbound
         * devices, in bindSuccess and bindFailed, and by the status dialog's confirm button.
         */
        private var from = 0

        /**
         * Set by whichever entry button was tapped, so the status dialog can label its restart
         * button and repeat the same input method.
         */
        var isCodeFromScan = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        from = (activity as BindDeviceActivity).from
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Views are looked up through the container, so when it is null none of the lateinit
        // fields is assigned.
        container?.apply {
            guideBar = findViewById(R.id.guideBar)
            tv_scan = findViewById(R.id.tv_scan)
            tv_input = findViewById(R.id.tv_input)
        }
        // Unlocking orientation lets the capture screen rotate with the device.
        integrator = IntentIntegrator(activity).also {
            it.setOrientationLocked(false)
        }
        inputCodeDialog = InputCodeDialog()
        presenter.bindDeviceIndexView = this
    }

    override fun getLayoutId() = R.layout.fragment_bind_device_index

    override fun initData() {
    }

    override fun initListener() {
        guideBar.setOnLeftClickListener {
            activity?.finish()
        }
        tv_scan.setOnClickListener {
            isCodeFromScan = true
            integrator?.setCaptureActivity(ScanQrcodeActivity::class.java)
            integrator?.initiateScan()
        }
        tv_input.setOnClickListener {
            isCodeFromScan = false
            inputCodeDialog?.show(fragmentManager, InputCodeDialog::class.java.canonicalName)
        }
    }

    /**
     * Turns the validation result into a device-type label, then branches on status: 0 and 2 show
     * DeviceStatusDialog, and 1 branches on from. A null result, or a status outside 0..2, does
     * nothing. For example, deviceType 2 with status 2 opens the dialog with statusId 2, so its
     * confirm button only closes it.
     */
    override fun setValCardInfo(valCardInfo: BindDevBean.ValCardInfo?) {
        valCardInfo?.let { info ->
            val type = when (info.deviceType) {
                1 -> "手环"
                2 -> "健康卡"
                else -> "未知"
            }
            val id = info.cardNo
            when (info.status) {
                0 -> {
                    val status = "无效设备"
                    DeviceStatusDialog.newInstance(type, id, 0, status).show(fragmentManager, DeviceStatusDialog::class.java.canonicalName)
                }
                1 -> {//未绑定
                    // 0 shows a dialog whose confirm fetches the school, 1 or 2 saves the code on
                    // the child (bindSuccess hands it back and closes), and 3 opens the student list.
                    when (from) {
                        0 -> {
                            val status = "未绑定"
                            DeviceStatusDialog.newInstance(type, id, 1, status).show(fragmentManager, DeviceStatusDialog::class.java.canonicalName)
                        }
                        1, 2 -> {
                            // Parses the host intent's "id" extra as an Int, which throws if the
                            // extra is missing or not numeric, and throws if the fragment is
                            // detached.
                            presenter.submitDeviceBindData(activity!!.intent.getStringExtra("id").toInt(), number)
                        }
                        3 -> {
                            // Passes the card number from the response rather than the locally
                            // stored code.
                            val fragment = StudentListFragment.newInstance(id)
                            fragmentManager?.beginTransaction()?.apply {
                                add(R.id.fl_content, fragment)
                                addToBackStack(fragment::class.java.canonicalName)
                                // Allows the commit after the state is saved, at the cost of the
                                // transaction possibly not being restored.
                                commitAllowingStateLoss()
                            }
                        }
                    }
                }
                2 -> {
                    val status = "已绑定"
                    DeviceStatusDialog.newInstance(type, id, 2, status).show(fragmentManager, DeviceStatusDialog::class.java.canonicalName)
                }
            }
            Unit
        }

    }

    /**
     * On a school result, closes the input dialog if it is still visible and stacks
     * FillStudentInfoFragment with the school name. A null result only shows an error message.
     */
    override fun setSchoolOfBracelet(schoolInfo: BindDevBean.SchoolInfo?) {
        if (schoolInfo != null) {
            inputCodeDialog?.takeIf { it.isVisible }?.dismiss()
            fragmentManager?.beginTransaction()?.apply {
                val fragment = FillStudentInfoFragment.newInstance(schoolInfo.schoolName)
                add(R.id.fl_content, fragment)
                addToBackStack(fragment::class.java.canonicalName)
                commitAllowingStateLoss()
            }
        } else {
            showSnackbar("获取学校信息失败")
        }
    }

    /**
     * Acts only for from 1 or 2, posting the stored code on EventBus before finishing so
     * subscribers get it while the activity closes. Other values ignore the callback.
     */
    override fun bindSuccess() {
        when (from) {
            1, 2 -> {
                showSnackbar("绑定成功")
                EventBus.getDefault().post(BaseEvent(EventUtils.NEW_CARD_NO, number))
                activity?.finish()
            }
        }
    }

    /**
     * Like bindSuccess, other from values ignore the failure silently.
     */
    override fun bindFailed(msg: String?) {
        when (from) {
            1, 2 -> {
                showSnackbar("绑定失败：$msg")
            }
        }
    }

    override fun requestFailed(msg: String?) {
        // A null message shows nothing.
        msg?.let { showSnackbar(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i(TAG, "onActivityResult: requestCode = $requestCode, resultCode: $resultCode, data: $data")
        // ZXing returns null for request codes that aren't its own, and those go to super.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null) {
            val token = scanResult.contents
            // Contents are null when the scan is cancelled, and that is mapped to an empty code,
            // which leads to the cancel message instead of a lookup.
            number = token ?: ""
            if (number.isNotEmpty()) {
                presenter.valCardInfo(number)
            } else {
                showSnackbar("扫描取消")
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        // Tears down the shared dialog and then clears the companion references that hold it and
        // the activity.
        inputCodeDialog?.apply {
            onDestroyView()
            onDestroy()
        }
        inputCodeDialog = null
        integrator = null
        super.onDestroyView()
    }

    private fun showSnackbar(msg: String) {
        // The action's empty body only serves to show a dismiss button, because tapping a Snackbar
        // action closes it.
        Snackbar.make(guideBar, msg, Snackbar.LENGTH_LONG).setAction("知道了") {
        }.show()
    }

    @SuppressLint("ValidFragment")
    class InputCodeDialog : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Drops the title bar and keeps the current theme.
            setStyle(STYLE_NO_TITLE, theme)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.dialog_manual_input_code, container, false)
            val etCode: EditText = view.findViewById(R.id.et_code)
            val tvOk: TextView = view.findViewById(R.id.tv_ok)
            tvOk.setOnClickListener {
                val code = etCode.text.toString()
                // An empty code keeps the dialog open with an error, and any non-empty text is
                // sent for validation unchecked.
                if (code.isNotEmpty()) {
                    number = code
                    presenter.valCardInfo(code)
                    dismiss()
                } else {
                    Snackbar.make(view, "手环编码输入错误", Snackbar.LENGTH_LONG).setAction("知道了") {
                        //done nothing
                    }.show()
                }
            }
            return view
        }
    }

    class DeviceStatusDialog : DialogFragment() {
        private var type: String? = null
        private var id: String? = null
        private var statusId: Int? = null
        private var status: String? = null

        companion object {
            const val ARG_DEV_TYPE = "dev_type"
            const val ARG_DEV_ID = "dev_id"
            const val ARG_DEV_STATUS = "dev_status"
            const val ARG_DEV_STATUS_ID = "dev_status_id"
            @JvmStatic
            fun newInstance(type: String, id: String, statusId: Int, status: String) = DeviceStatusDialog().apply {
                arguments = Bundle().apply {
                    this.putString(ARG_DEV_TYPE, type)
                    this.putString(ARG_DEV_ID, id)
                    this.putInt(ARG_DEV_STATUS_ID, statusId)
                    this.putString(ARG_DEV_STATUS, status)
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.apply {
                type = getString(ARG_DEV_TYPE)
                id = getString(ARG_DEV_ID)
                // getInt yields 0 when the key is absent, so statusId is never null once arguments
                // exist.
                statusId = getInt(ARG_DEV_STATUS_ID)
                status = getString(ARG_DEV_STATUS)
            }
            setStyle(STYLE_NO_TITLE, theme)
        }

        @SuppressLint("SetTextI18n")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.dialog_device_status, container, false)
            val tv_type = view.findViewById<TextView>(R.id.tv_type)
            val tv_id = view.findViewById<TextView>(R.id.tv_id)
            val tv_status = view.findViewById<TextView>(R.id.tv_status)
            val tv_restart = view.findViewById<TextView>(R.id.tv_restart)
            val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
            type?.let { tv_type.text = "设备类型：$it" }
            id?.let { tv_id.text = "ID：$it" }
            status?.let { tv_status.text = "状态：$it" }
            tv_restart.text = if (isCodeFromScan) "重新扫描" else "重新输入"
            // Only statusId 1 gets the bind label, and every other status gets an acknowledge
            // label.
            tv_ok.text = if (statusId == 1) "绑定" else "知道了"
            tv_restart.setOnClickListener {
                // Repeats the same input method the user started with, then closes this dialog.
                if (isCodeFromScan) {
                    integrator?.setCaptureActivity(ScanQrcodeActivity::class.java)
                    integrator?.initiateScan()
                } else {
                    inputCodeDialog?.show(fragmentManager, InputCodeDialog::class.java.canonicalName)
                }
                dismiss()
            }
            tv_ok.setOnClickListener {
                // Only an unbound device (1) from 0 continues to the school lookup. Otherwise the
                // dialog just closes.
                if (from == 0 && statusId == 1) {
                    presenter.getSchoolOfBracelet()
                }
                dismiss()
            }
            return view
        }
    }
}
