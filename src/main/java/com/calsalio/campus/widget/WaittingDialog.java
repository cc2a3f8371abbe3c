/*
 * Static helper that keeps one loading dialog. showDialog builds and shows it, and isShow and
 * dismiss act on the one stored in loadingDialog. Each showDialog call creates a new Dialog and
 * overwrites the stored reference, so isShow and dismiss only see the latest one.
 */
package com.calsalio.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;

public class WaittingDialog {
    private static Dialog loadingDialog = null;
    private static TextView title;

    public static Dialog showDialog(Context context, String text, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_waitting, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        ImageView loadingImage = (ImageView) view.findViewById(R.id.imageview);
        title = (TextView) view.findViewById(R.id.title);


        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.waiting_dialog_anim);

        loadingImage.startAnimation(animation);

        // INVISIBLE keeps the title's space, so the layout size stays the same with or without
        // text.
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }

        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(cancelListener);
        // Only the inner layout from the inflated view becomes the content, sized to fill the
        // dialog.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();

        return loadingDialog;
    }

    public static boolean isShow() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the reference only after dismissing a dialog that is showing; a dialog that is not
     * showing stays stored.
     */
    public static void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
