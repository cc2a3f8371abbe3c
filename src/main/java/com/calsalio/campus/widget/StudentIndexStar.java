/*
 * Shows a five-star rating from image views inflated from student_index_star, and setLevel turns
 * an integer level into full, half and empty stars. The constructor must bind all five ImageView
 * fields before setLevel is called, because setLevel writes to every one of them. Each star stands
 * for two levels, so levels 1 to 10 cover the scale in half-star steps.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.campus.R;

@SuppressWarnings("ResourceType")
public class StudentIndexStar extends RelativeLayout {
    private View view;
    /**
     * Filled in order from star_one to star_five as the level rises.
     */
    ImageView star_one,star_two,star_three,star_four,star_five;
    public StudentIndexStar(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and binds the star views that setLevel uses.
     */
    public StudentIndexStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.student_index_star, this);
        star_one = (ImageView)view.findViewById(R.id.star_one);
        star_two = (ImageView)view.findViewById(R.id.star_two);
        star_three = (ImageView)view.findViewById(R.id.star_three);
        star_four = (ImageView)view.findViewById(R.id.star_four);
        star_five = (ImageView)view.findViewById(R.id.star_five);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * Paints every star empty first, so a lower level drawn after a higher one leaves no stale
     * fill. It then fills by level. An even level n fills n/2 stars. An odd level fills (n-1)/2
     * stars and makes the next star half. For level 7, stars one to three are full and star four
     * is half. Zero or negative levels match no branch and leave all five empty.
     */
    public void setLevel(int level) {
        star_five.setBackgroundResource(R.mipmap.student_star_n);
        star_four.setBackgroundResource(R.mipmap.student_star_n);
        star_three.setBackgroundResource(R.mipmap.student_star_n);
        star_two.setBackgroundResource(R.mipmap.student_star_n);
        star_one.setBackgroundResource(R.mipmap.student_star_n);
        // Each odd branch ends on a half star and each even branch ends on a full one.
        if(level == 1){
            star_one.setBackgroundResource(R.mipmap.grow_index_star_half);
        }else if(level == 2){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
        }else if(level == 3){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star_half);
        }else if(level == 4){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
        }else if(level == 5){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star_half);
        }else if(level == 6){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
        }else if(level == 7){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star_half);
        }else if(level == 8){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star);
        }else if(level == 9){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star);
            star_five.setBackgroundResource(R.mipmap.grow_index_star_half);
        }else if(level >= 10){
            star_one.setBackgroundResource(R.mipmap.grow_index_star);
            star_two.setBackgroundResource(R.mipmap.grow_index_star);
            star_three.setBackgroundResource(R.mipmap.grow_index_star);
            star_four.setBackgroundResource(R.mipmap.grow_index_star);
            star_five.setBackgroundResource(R.mipmap.grow_index_star);
        }
    }
}
