/*
 * Five-star row that shows a level from 0 to 10 in half-star steps. The constructor inflates the
 * star layout into this view and keeps the five images, and setLevel repaints them.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.campus.R;

/***
 * 成长指数星级
 */

public class GrowIndexStar extends RelativeLayout {
    /**
     * Filled in order, one to five, by setLevel.
     */
    ImageView star_one;
    ImageView star_two;
    ImageView star_three;
    ImageView star_four;
    ImageView star_five;
    private View view;


    /**
     * Each step of level adds half a star: level / 2 full stars from the first, plus a half star
     * after them when level is odd. For level 7 that is three full stars and a half fourth; level
     * 10 or above fills all five.
     */
    public void setLevel(int level) {
        // All five are reset to empty first, so stars lit by an earlier call do not linger, and
        // level 0 or a negative level leaves the row empty.
        star_five.setBackgroundResource(R.mipmap.grow_index_star_n);
        star_four.setBackgroundResource(R.mipmap.grow_index_star_n);
        star_three.setBackgroundResource(R.mipmap.grow_index_star_n);
        star_two.setBackgroundResource(R.mipmap.grow_index_star_n);
        star_one.setBackgroundResource(R.mipmap.grow_index_star_n);
        if (level == 1) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star_half);
        } else if (level == 2) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
        } else if (level == 3) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star_half);
        } else if (level == 4) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
        } else if (level == 5) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star_half);
        } else if (level == 6) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
        } else if (level == 7) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star_half);
        } else if (level == 8) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star);
        } else if (level == 9) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star);
            star_five.setBackgroundResource(R.mipmap.grow_index_star_half);
        } else if (level >= 10) {
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star);
            star_five.setBackgroundResource(R.mipmap.grow_index_star);
        }
    }

    /**
     * Construction from code goes through the attribute constructor with no attributes, so both
     * paths inflate the stars.
     */
    public GrowIndexStar(Context context) {
        this(context, null);
    }

    public GrowIndexStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's children to this view, and inflate then
        // returns the root, so view refers to the widget itself.
        view = LayoutInflater.from(context).inflate(R.layout.grow_index_star, this);
        star_one = (ImageView) view.findViewById(R.id.star_one);
        star_two = (ImageView) view.findViewById(R.id.star_two);
        star_three = (ImageView) view.findViewById(R.id.star_three);
        star_four = (ImageView) view.findViewById(R.id.star_four);
        star_five = (ImageView) view.findViewById(R.id.star_five);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }
}
