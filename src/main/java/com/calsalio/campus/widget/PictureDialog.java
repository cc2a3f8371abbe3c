/*
 * Bottom-anchored dialog with three tappable rows from dialog_select_picture: back only closes it,
 * while picset and picsys close it and then call onClickCamera or onClickGrally on the listener.
 * showView is the entry point, storing the listener and placing the window before calling show.
 * Opened through plain show, it has no listener, so every row only closes it.
 */
package com.calsalio.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.calsalio.campus.R;

/**
 * 照片选择
 */
public class PictureDialog extends Dialog {

    public PictureDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses R.style.mydialog as the default theme.
     */
    public PictureDialog(Context context) {
        this(context, R.style.mydialog);
    }

    private onClickPicture pictureListener;

    public interface onClickPicture {
        void onClickCamera();
        void onClickGrally();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_picture);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        RelativeLayout picSet = (RelativeLayout) findViewById(R.id.picset);
        RelativeLayout picSys = (RelativeLayout) findViewById(R.id.picsys);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        picSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is closed before the callback runs, so the callback may open another
                // screen right away.
                dismiss();
                // Without a listener, which is the case when opened by plain show, the tap still
                // closes the dialog.
                if(pictureListener != null){
                    pictureListener.onClickCamera();
                }
            }
        });
        picSys.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                if(pictureListener != null){
                    pictureListener.onClickGrally();
                }

            }
        });

    }

    /**
     * The window is configured before show(), which creates the dialog and runs onCreate on first
     * use. isbtn decides whether a tap outside the dialog cancels it.
     */
    public void showView(onClickPicture pictureListener,boolean isbtn){
        this.pictureListener = pictureListener;
        Window window = getWindow();
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_anim_botton);
        setCanceledOnTouchOutside(isbtn);
        show();
    }
}
