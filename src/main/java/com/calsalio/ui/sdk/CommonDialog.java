package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt with a cancel and a confirm button. By default it shows a title and a message; as
 * {@link DialogType#OnlyTitle} it shows just the title, and as {@link DialogType#OnlyEditText}
 * just an input field whose text the confirm button hands on. Either button closes the dialog
 * before telling the {@link BaseAbstractDialog.CommonDialogCallBack}; closing it with Back or a
 * touch outside counts as cancel. The field and buttons carry the platform's ids edit, button1
 * (confirm) and button2 (cancel).
 */
public class CommonDialog extends BaseAbstractDialog {

    public enum DialogType {
        /** Title and message. */
        TitleWithMessage,
        /** The title alone. */
        OnlyTitle,
        /** An input field alone. */
        OnlyEditText
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final EditText mEditText;
    private final TextView mCancel;
    private final TextView mConfirm;
    private DialogType mType = DialogType.TitleWithMessage;
    private CommonDialogCallBack mCallBack;

    public CommonDialog(Context context) {
        super(context, false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(panel());

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(20), dp(20), dp(20), dp(20));
        body.setMinimumHeight(dp(80));
        body.setGravity(Gravity.CENTER);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setGravity(Gravity.CENTER);
        body.addView(mTitle, matchWidth());

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(0, dp(10), 0, 0);
        body.addView(mMessage, matchWidth());

        mEditText = new EditText(context);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        body.addView(mEditText, matchWidth());
        root.addView(body, matchWidth());

        root.addView(divider(true));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancel = button(context.getText(android.R.string.cancel), Color.DKGRAY);
        mConfirm = button(context.getText(android.R.string.ok), 0xFF2196F3);
        mCancel.setId(android.R.id.button2);
        mConfirm.setId(android.R.id.button1);
        mEditText.setId(android.R.id.edit);
        buttons.addView(mCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(divider(false));
        buttons.addView(mConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, matchWidth());
        setContentView(root);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onCancelClick();
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) {
                    if (mType == DialogType.OnlyEditText) {
                        mCallBack.onConfirmClick(mEditText.getText().toString());
                    } else {
                        mCallBack.onConfirmClick();
                    }
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCallBack != null) {
                    mCallBack.onCancelClick();
                }
            }
        });
        applyType();
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void applyType() {
        mTitle.setVisibility(mType == DialogType.OnlyEditText || TextUtils.isEmpty(mTitle.getText()) ? View.GONE : View.VISIBLE);
        mMessage.setVisibility(mType == DialogType.TitleWithMessage && !TextUtils.isEmpty(mMessage.getText()) ? View.VISIBLE : View.GONE);
        mEditText.setVisibility(mType == DialogType.OnlyEditText ? View.VISIBLE : View.GONE);
    }

    public void setDialogType(DialogType type) {
        this.mType = type == null ? DialogType.TitleWithMessage : type;
        applyType();
    }

    public void setCommonDialogCallBack(CommonDialogCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        applyType();
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        applyType();
    }

    public void setConfirmText(String text) {
        mConfirm.setText(text);
    }

    public void setCancleText(String text) {
        mCancel.setText(text);
    }

    public void setEditTextHintMessage(String hint) {
        mEditText.setHint(hint);
    }

    public void setEditTextSingleLine() {
        mEditText.setSingleLine(true);
    }

    public void setEditTextMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
