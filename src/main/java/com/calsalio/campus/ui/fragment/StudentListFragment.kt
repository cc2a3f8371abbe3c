/*
 * Lists the students tied to a card number and binds a device to the student the user picks.
 * newInstance stores the card number in the arguments, and onCreate reads it back. onCreate also
 * registers this fragment as the shared presenter's student list view and wires the adapter's pick
 * callback to submit a bind request. The presenter answers through setStudentList, bindSuccess,
 * bindFailed and requestFailed, while isBindSuccess blocks repeat submissions.
 */
package com.calsalio.campus.ui.fragment

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calsalio.campus.R
import com.calsalio.campus.adapter.StudentListAdapter
import com.calsalio.campus.bean.AssociateStudent
import com.calsalio.campus.bean.BaseEvent
import com.calsalio.campus.presenter.iml.BindDevPresenterImpl
import com.calsalio.campus.ui.activity.BindDeviceActivity
import com.calsalio.campus.ui.iView.IStudentListView
import com.calsalio.campus.utils.EventUtils
import com.calsalio.campus.widget.GuideBar
import org.greenrobot.eventbus.EventBus

/**
 * onCreate reads the literal "card_no", which must stay equal to this key.
 */
private const val ARG_CARD_NO = "card_no"

/**
 * 学生列表
 */
class StudentListFragment: BaseFragment(),IStudentListView {

    companion object {
        @JvmStatic
        fun newInstance(cardNo:String = ""): StudentListFragment {
            val fragment = StudentListFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_CARD_NO, cardNo)
            }
            return fragment
        }
    }
    private lateinit var studentAdapter:StudentListAdapter
    private lateinit var rv_student: RecyclerView
    private lateinit var guideBar: GuideBar
    private val presenter = BindDevPresenterImpl.getInstance()
    //学生卡号
    private var cardNo: String? = null
    //绑定设备是否成功
    private var isBindSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            cardNo = it.getString("card_no")
        }
        (activity as? BindDeviceActivity)?.setStepMaskVisibility(false)
        // The presenter comes from getInstance, so this assignment routes its callbacks to this
        // fragment.
        presenter.studentListView = this
        studentAdapter = StudentListAdapter(context!!)
        studentAdapter.setOnStudentChoseListener(object :StudentListAdapter.OnStudentChoseListener{
            override fun onStudentChose(student: AssociateStudent) {
                // An already-bound fragment only warns, a selected student starts binding, and an
                // unselected student does nothing; cardNo!! throws if no card number was passed.
                when{
                    isBindSuccess ->  showSnackbar("已绑定成功请勿重复操作")

                    student.isSelected && !isBindSuccess ->{
                        showSnackbar("开始绑定")
                        presenter.submitDeviceBindData(student.studentDataId, cardNo!!)
                    }
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The request is skipped when cardNo is null; results arrive through setStudentList.
        cardNo?.let { presenter.getStudentList(it) }
        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
        if (isBindSuccess){
            activity?.finish()
        }
        (activity as? BindDeviceActivity)?.setStepMaskVisibility(true)
    }

    override fun onDestroy() {
        // The identity check keeps a newer view registered by another fragment from being cleared.
        if (presenter.studentListView === this) {
            presenter.studentListView = null
        }
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.fragment_student_list

    override fun initData() {

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Views are found through the container passed in; nothing is assigned if it is null.
        container?.apply {
            rv_student = findViewById(R.id.rv_student)
            guideBar = findViewById(R.id.guideBar)
            rv_student.layoutManager = LinearLayoutManager(this.context)
            rv_student.adapter = studentAdapter
        }
    }
    override fun initListener() {
        guideBar.setOnLeftClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The back button pops this fragment off the stack immediately.
                fragmentManager?.popBackStackImmediate()
            }
        })
        guideBar.setOnRightClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

            }
        })
    }

    override fun setStudentList(studentList: MutableList<AssociateStudent>?) {
        // A null list leaves the adapter's current list in place.
        studentList?.let {
            studentAdapter.studentList = it
        }
    }

    override fun bindSuccess() {
        isBindSuccess = true
        showSnackbar("绑定成功")
        // Tells subscribers a device was bound, with an empty payload, before closing the host.
        EventBus.getDefault().post(BaseEvent(EventUtils.BIND_DEVICE, ""))
        activity?.finish()
    }

    override fun bindFailed(msg: String?) {
        isBindSuccess = false
        showSnackbar("绑定失败：$msg")
    }

    override fun requestFailed(msg: String?) {
        showSnackbar("请求异常：$msg")
    }

    private fun showSnackbar(msg:String){
        // Anchored on guideBar, so initView must already have run.
        Snackbar.make(guideBar,msg, Snackbar.LENGTH_LONG).show()
    }
}
