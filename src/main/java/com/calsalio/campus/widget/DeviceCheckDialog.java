/*
 * Two-button confirm dialog. Each button runs the caller's optional listener and then closes the
 * dialog, and showView centres it at full width with a chosen cancel policy.
 */
package com.calsalio.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calsalio.campus.R;

/**
 * 添加设备
 */
public class DeviceCheckDialog extends Dialog {

    private Context context;
    private View.OnClickListener okListener;
    private View.OnClickListener cancleListener;


    public DeviceCheckDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public DeviceCheckDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_check);
        // The buttons come from the inflated layout and are wired once in onCreate. The listener
        // fields are read on each click, so setListener works before or after the first show.
        View ok = findViewById(R.id.btn_positive);
        View cancle = findViewById(R.id.btn_negative);
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }
                // Runs after the caller's listener, so the dialog closes even when no listener is
                // set.
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void showView() {
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * isCancel controls both the back key and taps outside the dialog; showView() is the same as
     * this with false.
     */
    public void showView(boolean isCancel) {
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.setCancelable(isCancel);
        this.setCanceledOnTouchOutside(isCancel);
        show();
    }

    /**
     * Either listener may be null; its button then just closes the dialog.
     */
    public void setListener(View.OnClickListener ok, View.OnClickListener cancle) {
        this.okListener = ok;
        this.cancleListener = cancle;
    }
}
