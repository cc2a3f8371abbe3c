package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The base of the SDK's dialogs: a window without the system title or frame, whose content the
 * subclass builds in code, shown either centred at most of the screen's width or along the
 * bottom at its full width.
 */
public abstract class BaseAbstractDialog extends Dialog {

    /**
     * Told which button of a dialog was pressed. {@code onConfirmClick} gets what the user typed
     * into the dialog, when it has an input field, and nothing otherwise.
     */
    public interface CommonDialogCallBack {
        void onConfirmClick(String... content);

        void onCancelClick();
    }

    private final boolean mAtBottom;

    protected BaseAbstractDialog(Context context, boolean atBottom) {
        super(context);
        this.mAtBottom = atBottom;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = window.getAttributes();
        if (mAtBottom) {
            lp.width = screenWidth;
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.width = screenWidth * 4 / 5;
            lp.gravity = Gravity.CENTER;
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /** A white panel with rounded corners, the background of the dialogs' content. */
    protected GradientDrawable panel() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    /** A thin grey line between parts of the content. */
    protected View divider(boolean horizontal) {
        View line = new View(getContext());
        line.setBackgroundColor(0xFFE0E0E0);
        line.setLayoutParams(horizontal
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return line;
    }

    /** A text button of the dialog's button row. */
    protected TextView button(CharSequence text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(dp(48));
        button.setClickable(true);
        return button;
    }
}
