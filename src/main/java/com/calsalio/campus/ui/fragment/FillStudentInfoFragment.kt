/*
 * Collects a student's name, sex, birthday and class, then submits them to bind a device. onCreate
 * reads the school name argument and registers this fragment as the presenter's view. Tapping the
 * class field asks the presenter for classes, and setClassList pushes a ChooseClassFragment whose
 * callback fills classDataId. The next button checks each field and calls submitBindData;
 * bindSuccess or bindFailed then reports the outcome. A successful bind posts an event and swaps
 * in BindSuccessFragment.
 */
package com.calsalio.campus.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.calsalio.campus.R
import com.calsalio.campus.bean.BaseEvent
import com.calsalio.campus.bean.BindDevBean
import com.calsalio.campus.presenter.iml.BindDevPresenterImpl
import com.calsalio.campus.ui.iView.IFillStudentInfoView
import com.calsalio.campus.utils.EasyDateUtils
import com.calsalio.campus.utils.EventUtils
import com.calsalio.campus.widget.GuideBar
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class FillStudentInfoFragment : BaseFragment(), IFillStudentInfoView {
    private var schoolName: String? = null
    private lateinit var tv_next: TextView
    private lateinit var tv_class: TextView
    internal lateinit var tv_birth: TextView
    private lateinit var tv_school: TextView
    private lateinit var et_name: EditText
    private lateinit var rg_sex: RadioGroup

    private var studentName = ""
    internal var birthday = ""
    /**
     * -1 means not chosen; the radio group sets 1 for male and 2 for female.
     */
    private var sex: Int = -1
    /**
     * -1 means no class chosen yet; only the ChooseClassFragment callback sets it.
     */
    private var classDataId = -1

    /**
     * Calendar months start at 0, so this is 1 January 1970, the earliest birthday the picker
     * allows; endDate is the moment of creation and is the latest.
     */
    internal val startDate = Calendar.getInstance().apply { set(1970, 0, 1) }
    internal val endDate = Calendar.getInstance()

    /**
     * A shared instance from getInstance, so its single fillStudentInfoView property holds only
     * one view at a time.
     */
    private val presenter = BindDevPresenterImpl.getInstance()

    companion object {
        @JvmStatic
        fun newInstance(schoolName: String) =
                FillStudentInfoFragment().apply {
                    val args = Bundle()
                    args.putString(ARG_SCHOOL_NAME, schoolName)
                    arguments = args
                }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fill_student_info
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            schoolName = it.getString(ARG_SCHOOL_NAME)
        }
        presenter.fillStudentInfoView = this
    }

    override fun onDestroy() {
        // The identity check leaves the field alone if another instance registered after this one,
        // so that view is not cut off.
        if (presenter.fillStudentInfoView === this) {
            presenter.fillStudentInfoView = null
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        if (container != null) {
            tv_school = container.findViewById(R.id.tv_school)
            tv_birth = container.findViewById(R.id.tv_birth)
            tv_class = container.findViewById(R.id.tv_class)
            tv_next = container.findViewById(R.id.tv_next)
            et_name = container.findViewById(R.id.et_name)
            rg_sex = container.findViewById(R.id.rg_sex)

            val guideBar = container.findViewById<GuideBar>(R.id.guideBar)
            guideBar.setOnLeftClickListener { fragmentManager?.popBackStackImmediate() }

            // The school name is shown only when the argument was supplied.
            schoolName?.let { tv_school.setText(it) }
        }
    }

    override fun initListener() {
        rg_sex.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_male -> sex = 1
                R.id.rb_female -> sex = 2
            }
        }
        tv_birth.setOnClickListener { timePickerView.show() }
        tv_class.setOnClickListener {
            presenter.getClassList()
        }
        tv_next.setOnClickListener {
            studentName = et_name.text.toString()
            // The checks run in a fixed order and only the first missing field is reported; for
            // example, an empty name with no sex chosen shows just the name prompt.
            return@setOnClickListener if (studentName.isEmpty()) {
                showSnackbar("请填写姓名")
            } else if (sex==-1) {
                showSnackbar("请选择性别")
            } else if (birthday.isEmpty()) {
                showSnackbar("请设置生日")
            } else if (classDataId == -1) {
                showSnackbar("请选择班级")
            } else {
                presenter.submitBindData(classDataId, studentName, birthday, sex)
            }
        }
    }

    /**
     * Built lazily on the first tap of the birthday field. It shows the year-month-day text in
     * tv_birth and stores the dashed form in birthday; for example, 7 March 2015 is stored as
     * 2015-03-07.
     */
    private val timePickerView: TimePickerView by lazy {
        TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            tv_birth.text = EasyDateUtils.formatDate(date, "yyyy年MM月dd日")
            birthday = EasyDateUtils.formatDate(date, "yyyy-MM-dd")
        }).setRangDate(startDate, endDate)
                .setDate(endDate)
                .setSubmitColor(Color.parseColor("#0CB793"))
                .setCancelColor(Color.parseColor("#696969"))
                .build()
    }


    /**
     * Does nothing on a null list. Otherwise it adds the chooser over fl_content on the back
     * stack, and because add does not remove this fragment, back returns here with its fields
     * intact. commitAllowingStateLoss lets the commit go through even after state is saved, at the
     * risk of losing it on restore.
     */
    override fun setClassList(classList: MutableList<BindDevBean.ClassInfo>?) {
        if (classList != null) {
            val chooseClassFragment = ChooseClassFragment()
            chooseClassFragment.setOnClassChoseListener(object : ChooseClassFragment.OnClassChoseListener {
                override fun onClassChose(clazz: BindDevBean.ClassInfo) {
                    tv_class.text = clazz.className
                    classDataId = clazz.classDataId
                }
            })
            chooseClassFragment.setClassList(classList)

            fragmentManager?.beginTransaction()?.apply {
                add(R.id.fl_content, chooseClassFragment)
                addToBackStack(ChooseClassFragment::class.java.canonicalName)
                commitAllowingStateLoss()
            }
        }
    }


    override fun bindSuccess() {
        EventBus.getDefault().post(BaseEvent(EventUtils.BIND_DEVICE, ""))
        // replace removes the fragments in fl_content, and this transaction is not added to the
        // back stack.
        fragmentManager?.beginTransaction()?.replace(R.id.fl_content, BindSuccessFragment())?.commitAllowingStateLoss()
    }

    override fun bindFailed(msg: String?) {
        showSnackbar("绑定失败：$msg")
    }

    override fun requestFailed(msg: String?) {
        showSnackbar("请求异常：$msg")
    }

    private fun showSnackbar(msg: String) {
        Snackbar.make(tv_next, msg, Snackbar.LENGTH_LONG).show()
    }


}
