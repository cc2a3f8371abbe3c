/*
 * Shows the last screen after a device is bound: it hides the guide bar's left button and lets the
 * finish label close the host activity.
 */
package com.calsalio.campus.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.calsalio.campus.R
import com.calsalio.campus.widget.GuideBar

class BindSuccessFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = BindSuccessFragment()

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bind_success
    }

    override fun initData() {

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Views are looked up in the container, so nothing is wired when container is null.
        if (container != null) {
            val guideBar = container.findViewById<GuideBar>(R.id.guideBar)
            guideBar.setOnLeftVisible(false)

            val tv_finish = container.findViewById<TextView>(R.id.tv_finish)
            tv_finish.setOnClickListener { activity?.finish() }
        }
    }

    override fun initListener() {

    }
}
