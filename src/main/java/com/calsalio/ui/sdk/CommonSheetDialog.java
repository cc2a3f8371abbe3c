package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices along the bottom of the screen, with a cancel button under them. A choice
 * is reported by its index, counted from 0 in the order given to {@link #setButtons}, and leaves
 * the sheet open for the caller to close. Cancel, Back or a touch outside close the sheet and
 * report {@code onCancelClick}.
 */
public class CommonSheetDialog extends BaseAbstractDialog {

    public interface OnSheetItemClick {
        void onItemClick(int position);

        void onCancelClick();
    }

    private final LinearLayout mItems;
    private final TextView mCancel;
    private OnSheetItemClick mListener;

    public CommonSheetDialog(Context context) {
        super(context, true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), 0, dp(10), dp(10));
        root.setBackground(new ColorDrawable(Color.TRANSPARENT));

        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mItems.setBackground(panel());
        root.addView(mItems, matchWidth(0));

        mCancel = button(context.getText(android.R.string.cancel), 0xFF2196F3);
        mCancel.setBackground(panel());
        root.addView(mCancel, matchWidth(dp(10)));
        setContentView(root);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        });
    }

    private static LinearLayout.LayoutParams matchWidth(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }

    /**
     * Replaces the choices with these, top to bottom.
     */
    public void setButtons(String... buttons) {
        mItems.removeAllViews();
        if (buttons == null) {
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0) {
                mItems.addView(divider(true));
            }
            final int position = i;
            TextView item = button(buttons[i], Color.BLACK);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            mItems.addView(item, matchWidth(0));
        }
    }

    public void setCancel(String text) {
        mCancel.setText(text);
    }

    public void setOnSheeItemClick(OnSheetItemClick listener) {
        this.mListener = listener;
    }
}
