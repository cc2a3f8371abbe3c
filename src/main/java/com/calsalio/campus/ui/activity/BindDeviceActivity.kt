/*
 * Activity that hosts the device-binding flow: it puts BindDeviceIndexFragment in fl_content,
 * brackets the shared presenter's lifetime with initial and destroy, and shows a step mask when
 * launched from anywhere but the default origin. Fragments can toggle the mask through
 * setStepMaskVisibility, activity results go to the index fragment, and back finishes the activity
 * when a bind-success fragment is showing.
 */
package com.calsalio.campus.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.calsalio.campus.R
import com.calsalio.campus.presenter.iml.BindDevPresenterImpl
import com.calsalio.campus.ui.fragment.BindDeviceIndexFragment
import com.calsalio.campus.ui.fragment.BindSuccessFragment

import org.greenrobot.eventbus.EventBus

class BindDeviceActivity : AppCompatActivity() {

    /**
     * Values for the FROM extra; a missing extra counts as FROM_DEFAULT, and every other value
     * shows the step mask.
     */
    companion object {
        const val FROM = "from"
        const val FROM_DEFAULT = 0
        const val FROM_CHILD_DETAIL_BRACELET = 1
        const val FROM_CHILD_DETAIL_HEALTH_CARD = 2
        const val FROM_ADD_DEVICE = 3
    }

    private val TAG: String by lazy { javaClass.canonicalName }
    var from: Int = 0

    private val presenter: BindDevPresenterImpl = BindDevPresenterImpl.getInstance()
    private lateinit var step_mask: View

    private val bindDeviceIndexFragment = BindDeviceIndexFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_device)

        presenter.initial()

        step_mask = findViewById(R.id.step_mask)
        from = intent.getIntExtra(FROM, FROM_DEFAULT)

        if (from != FROM_DEFAULT) {
            step_mask.visibility = View.VISIBLE
        } else {
            step_mask.visibility = View.GONE
        }

        // commitNow attaches the index fragment before onCreate returns.
        this.supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_content,bindDeviceIndexFragment)
            .commitNow()
    }

    fun setStepMaskVisibility(isVisible: Boolean) {
        step_mask.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onDestroy() {
        presenter.destroy()

        super.onDestroy()
    }


    override fun finish() {
        super.finish()
        EventBus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result goes to the index fragment, whatever the request code.
        bindDeviceIndexFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {


        // finish runs once per visible BindSuccessFragment, and super.onBackPressed still runs
        // afterwards.
        supportFragmentManager.fragments.let { list ->
            list.forEach { fragment ->
                if (fragment is BindSuccessFragment && fragment.isVisible) {
                    finish()
                }
            }
        }

        super.onBackPressed()
    }
}
