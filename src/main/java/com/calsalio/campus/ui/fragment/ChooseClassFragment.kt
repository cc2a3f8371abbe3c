/*
 * Lets the user pick one class from a list and hands it back to a listener. The adapter's callback
 * records the current pick in selectedClass. The guide bar's right button checks that pick, passes
 * it to the registered listener and pops this fragment off the back stack. setClassList and
 * setOnClassChoseListener can be called before the fragment is shown, because the adapter exists
 * from construction.
 */
package com.calsalio.campus.ui.fragment

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calsalio.campus.R
import com.calsalio.campus.adapter.ClassListAdapter
import com.calsalio.campus.bean.BindDevBean
import com.calsalio.campus.widget.GuideBar

class ChooseClassFragment : BaseFragment() {
    private lateinit var rv_class: RecyclerView
    private lateinit var guideBar: GuideBar

    /**
     * Stays null until the adapter reports a pick, and goes back to null if the adapter passes
     * null; the right button will not continue while it is null.
     */
    private var selectedClass: BindDevBean.ClassInfo? = null

    private val classAdapter = ClassListAdapter().apply {
        setOnClassChoseListener(object : ClassListAdapter.OnClassChoseListener {
            override fun onClassChose(clazz: BindDevBean.ClassInfo?) {
                selectedClass = clazz
            }

        })
    }

    private var mOnClassChoseListener: OnClassChoseListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_class
    }

    override fun initData() {
        val list = ArrayList<BindDevBean.ClassInfo>()

        for (i in 1..5) {
            list.add(BindDevBean.ClassInfo(i * i, "星光小二班-${i}"))
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        if (container != null) {
            rv_class = container.findViewById(R.id.rv_class)
            guideBar = container.findViewById(R.id.guideBar)

            rv_class.layoutManager = LinearLayoutManager(container.context)
            rv_class.adapter = classAdapter
        }
    }

    override fun initListener() {
        // Both back and confirm pop the back stack, which removes this fragment when it was added
        // with addToBackStack.
        guideBar.setOnLeftClickListener { fragmentManager?.popBackStackImmediate() }
        guideBar.setOnRightClickListener {
            if (selectedClass == null) {
                Snackbar.make(rv_class, "请选择一个班级", Snackbar.LENGTH_LONG).show()
            } else {
                // The listener runs before the pop, so the caller's views are updated while this
                // fragment is still on top.
                mOnClassChoseListener?.onClassChose(selectedClass!!)
                fragmentManager?.popBackStackImmediate()
            }
        }
    }

    fun setClassList(classList: List<BindDevBean.ClassInfo>) {
        classAdapter.classList = classList
    }

    fun setOnClassChoseListener(l: OnClassChoseListener) {
        mOnClassChoseListener = l
    }

    interface OnClassChoseListener {
        fun onClassChose(clazz: BindDevBean.ClassInfo)
    }
}
