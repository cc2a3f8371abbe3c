/*
 * Two-button confirm dialog whose texts are stored by setters and applied when onCreate builds the
 * view from R.layout.dialog_unbind. onCreate runs on the first show, so later text setters change
 * only the fields, not what is shown. Each button runs its listener if one is set, then dismisses.
 * showView makes the window centered and full width before showing; the no-argument form blocks
 * cancel by the back key and by a touch outside.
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

public class NormalDialog extends Dialog {

    private Context context;
    private String mTitle;
    private String mContent;
    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private android.view.View.OnClickListener okListener;
    private android.view.View.OnClickListener cancleListener;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private TextView mTvContent;
    private TextView mTvTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitile(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getNegativeButtonText() {
        return mNegativeButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.mNegativeButtonText = negativeButtonText;
    }

    public String getPositiveButtonText() {
        return mPositiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.mPositiveButtonText = positiveButtonText;
    }

    public NormalDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public NormalDialog(Context context) {
        // The one-argument form uses the MyDialogStyle theme.
        this(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_unbind, null);
        mTvPositive = (TextView) view.findViewById(R.id.tv_positive);
        mTvNegative = (TextView) view.findViewById(R.id.tv_negative);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Null fields keep the text that the layout already has.
        if (mContent != null) {
            mTvContent.setText(mContent);
        }

        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        if (mNegativeButtonText != null) {
            mTvNegative.setText(mNegativeButtonText);
        }

        if (mPositiveButtonText != null) {
            mTvPositive.setText(mPositiveButtonText);
        }

        setContentView(view);
        // Click targets are the btn_ views, not the tv_ text views, and are found on the dialog
        // only after setContentView.
        final View sure = findViewById(R.id.btn_positive);
        View cancle = findViewById(R.id.btn_negative);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }
                dismiss();
            }
        });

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
        // lp is a new LayoutParams, so setAttributes replaces the window's attributes rather than
        // editing them.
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
     * Both listeners are read at click time, so setting them after show still works; null leaves a
     * button that only dismisses.
     */
    public void setListener(View.OnClickListener okListener, View.OnClickListener cancleListener) {
        this.okListener = okListener;
        this.cancleListener = cancleListener;
    }

}
