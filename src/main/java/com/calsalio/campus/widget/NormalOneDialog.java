/*
 * One-button notice dialog built in onCreate from R.layout.dialog_exception; the title text goes
 * into the tv_content view and the button text into tv_positive, which is also the click target.
 * Fields set before the first show are applied then, and later setter calls do not update the
 * views. The button runs okListener if set and then dismisses. showView makes the window centered
 * and full width, and the no-argument form blocks cancel by the back key and by a touch outside.
 */
package com.calsalio.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.campus.R;

public class NormalOneDialog extends Dialog {

    private Context context;
    private String mTitle;//标题
    private String mPositiveButtonText;// 确定文字
    private android.view.View.OnClickListener okListener;
    private TextView mTvPositive;//确定文字
    private TextView mTvTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitile(String title) {
        this.mTitle = title;
    }

    public String getPositiveButtonText() {
        return mPositiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.mPositiveButtonText = positiveButtonText;
    }

    public NormalOneDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public NormalOneDialog(Context context) {
        this(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exception, null);
        mTvPositive = (TextView) view.findViewById(R.id.tv_positive);
        mTvTitle = (TextView) view.findViewById(R.id.tv_content);

        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        if (mPositiveButtonText != null) {
            mTvPositive.setText(mPositiveButtonText);
        }

        setContentView(view);

        // Found on the dialog after setContentView, so it is the same view as mTvPositive.
        View sure = findViewById(R.id.tv_positive);


        sure.setOnClickListener(new View.OnClickListener() {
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
        //获取Dialog Window布局参数
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        //设置相关属性
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        show();
    }


    /**
     * cancleable sets back-key and outside-touch cancel together.
     */
    public void showView(boolean cancleable) {
        Window window = getWindow();
        //获取Dialog Window布局参数
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        //设置相关属性
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        setCancelable(cancleable);
        setCanceledOnTouchOutside(cancleable);
        show();
    }

    /**
     * Read at click time, so it can be set after show; null leaves a button that only dismisses.
     */
    public void setListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

}
