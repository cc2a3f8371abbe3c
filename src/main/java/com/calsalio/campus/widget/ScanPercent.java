/*
 * Compound view that shows a number as up to three digit images taken from the n0–n9 mipmaps,
 * inflating sacn_percent into itself. The constructor looks up the three image views and shows 0.
 * setPercent hides all three, shows the rightmost one, two or three depending on the number of
 * digits, then sets each visible image's background.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.campus.R;

import java.util.ArrayList;

public class ScanPercent extends RelativeLayout {

    private View view;

    ImageView no_one;
    ImageView no_two;
    ImageView no_three;


    /**
     * The list index equals the digit, so numRes.get(d) gives the image for digit d.
     */
    ArrayList<Integer> numRes = new ArrayList<Integer>() {

        {

            add(R.mipmap.n0);
            add(R.mipmap.n1);
            add(R.mipmap.n2);
            add(R.mipmap.n3);
            add(R.mipmap.n4);
            add(R.mipmap.n5);
            add(R.mipmap.n6);
            add(R.mipmap.n7);
            add(R.mipmap.n8);
            add(R.mipmap.n9);
        }
    };


    /**
     * The AttributeSet constructor inflates the layout and finds the digit views; this one delegates to it.
     */
    public ScanPercent(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as root attaches the layout as children of this view, so the
     * findViewById calls can reach the digit images.
     */
    public ScanPercent(Context context, AttributeSet attr) {
        super(context,attr);
        view = LayoutInflater.from(context).inflate(R.layout.sacn_percent, this);
        no_one = (ImageView) view.findViewById(R.id.no_one);
        no_two = (ImageView) view.findViewById(R.id.no_two);
        no_three = (ImageView) view.findViewById(R.id.no_three);
        init(context, attr);
        setPercent(0);
    }

    private void init(Context context, AttributeSet attr) {
    }

    /**
     * percent must not be negative, because percent % 10 would then be a negative index and
     * ArrayList.get would throw. For 7 only no_three shows n7; for 42 no_two shows n4 and no_three
     * shows n2; for 100 all three show, as n1, n0 and n0.
     */
    public void setPercent(int percent){

        no_one.setVisibility(GONE);
        no_two.setVisibility(GONE);
        no_three.setVisibility(GONE);
        int hundred = percent / 100;
        // ten is the whole quotient rather than the tens digit, so it equals the digit only below
        // 100.
        int ten  = percent/10;
        if (hundred > 0) {
            //three num
            no_one.setVisibility(VISIBLE);
            no_two.setVisibility(VISIBLE);
            no_three.setVisibility(VISIBLE);
        } else if (ten > 0) {
            //two num
            no_two.setVisibility(VISIBLE);
            no_three.setVisibility(VISIBLE);
        } else {
            //one num
            no_three.setVisibility(VISIBLE);
        }

        if (hundred > 0) {
            // The leading image is always n1 whenever the value has three digits.
            no_one.setBackgroundResource(numRes.get(1));
        }
        if (ten > 0) {
            // At 100 and above ten is 10 or more, which has no entry in numRes, so the middle
            // image is set to n0 instead.
            if (percent >= 100) {
                no_two.setBackgroundResource(numRes.get(0));
            } else {
                no_two.setBackgroundResource(numRes.get(ten));
            }
        }
        no_three.setBackgroundResource(numRes.get(percent % 10));
    }
}
