/*
 * Centered dialog that shows a tip line over a list. showView stores the text, adapter and click
 * listener, sets the window gravity and the cancel-on-outside flag, then shows the dialog.
 * onCreate runs when the dialog is first shown and applies the stored values to
 * dialog_single_list. The values must therefore be set through showView before that first show.
 */
package com.calsalio.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.campus.R;

public class TipIndexGradeListDialog extends Dialog {
    private AdapterView.OnItemClickListener listener;
    private String tips;
    ListView listView;
    private BaseAdapter adapter;
    boolean outsideCancel = true;
    public TipIndexGradeListDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    public TipIndexGradeListDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_list);
        TextView tv_tips = (TextView) findViewById(R.id.tv_tips);
        listView = (ListView) findViewById(R.id.listview);

        // Null or empty tips clear the text view instead of keeping the layout's own text.
        if (!TextUtils.isEmpty(tips)) {
            tv_tips.setText(tips);
        }else {
            tv_tips.setText("");
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }


    public void showView(String tips, BaseAdapter animals, AdapterView.OnItemClickListener listener, int isWeight,boolean outsideCancel) {
        this.listener = listener;
        this.adapter = animals;
        this.tips = tips;
        this.outsideCancel = outsideCancel;

        Window dialogWindow = getWindow();
        // A fresh LayoutParams replaces the window attributes, with gravity set to center.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(outsideCancel);
        show();
    }
}
