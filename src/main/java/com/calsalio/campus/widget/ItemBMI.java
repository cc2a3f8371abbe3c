/*
 * One row of three text cells, created by inflating R.layout.bmi_stand_item; newInstance casts the
 * inflated root, so that layout's root must be an ItemBMI. setup looks up the cells on each call
 * and fills them, so it works only on an instance that has those children.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;

public class ItemBMI extends LinearLayout {

    TextView tvBoy;
    TextView tvCenter;
    TextView tvGirl;


    public ItemBMI(Context context) {
        super(context);
    }

    public ItemBMI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBMI(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ItemBMI newInstance(Context context){
       // A null root means the root element's layout params are not used until the row is added to
       // a parent.
       return (ItemBMI) LayoutInflater.from(context).inflate(R.layout.bmi_stand_item,null);
    }

    public void setup(String center, String boy, String girl){
        tvBoy = (TextView) findViewById(R.id.tv_boy);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvGirl = (TextView) findViewById(R.id.tv_girl);
        tvBoy.setText(boy);
        tvCenter.setText(center);
        tvGirl.setText(girl);
    }
}
