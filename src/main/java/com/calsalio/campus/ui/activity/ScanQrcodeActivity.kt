/*
 * Activity that scans a barcode with a CaptureManager bound to a DecoratedBarcodeView. initView
 * builds the manager, configures it from the launching intent and saved state and starts decoding;
 * onResume, onPause and onDestroy forward to it after the superclass call. The left button of the
 * guide bar closes the screen.
 */
package com.calsalio.campus.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.calsalio.campus.R
import com.calsalio.campus.widget.GuideBar
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import kotlin.jvm.JvmStatic

class ScanQrcodeActivity : BaseActivity(), DecoratedBarcodeView.TorchListener{


    private lateinit var dbv_barcode_scanner: DecoratedBarcodeView

    /**
     * Set in initView; onResume, onPause and onDestroy read it, so initView must run first or the
     * access throws.
     */
    private lateinit var capture: CaptureManager


    companion object {

        @JvmStatic
        fun newInstance() = ScanQrcodeActivity()

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_qrcode
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {

        guideBar = findViewById<GuideBar>(R.id.guideBar)

        dbv_barcode_scanner = findViewById(R.id.dbv_barcode_scanner)

        capture = CaptureManager(this, dbv_barcode_scanner)
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()

    }

    override fun initListener() {
        guideBar.setOnLeftClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onTorchOn() {
    }

    override fun onTorchOff() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys the scanner view consumes are not passed on to the superclass.
        return dbv_barcode_scanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }


}
