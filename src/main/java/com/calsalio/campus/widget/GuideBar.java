/*
 * Builds a title bar by inflating R.layout.guidebar into itself and caching its child views, then
 * sets them up from GuideBar XML attributes in init. The bar has two modes with one switch: when
 * tv_left_close holds text, tv_center_h5 shows the title and tv_center is hidden; when it is
 * empty, the reverse. init writes that text from the close attribute, and setOnCenterTitle and
 * setOnCenterTitleColor read it again later to pick a title view, so the close text must be set
 * before they run. Callers attach clicks through the listener setters.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.utils.CircleTransformation;

/**
 * 功能：导航栏
 */
public class GuideBar extends RelativeLayout {

    /**
     * Root container of the inflated layout; the background and the top padding are applied to it.
     */
    RelativeLayout barContainer;
    LinearLayout left_layout;
    LinearLayout btn_back;
    TextView tv_left;//左边的文字
    TextView tv_left_close;//这个是h5的话就是关闭按钮
    RelativeLayout centerLayout;
    TextView tv_center;//中间的标题
    TextView tv_center_h5;
    ImageView iv_center_pop;//下拉箭头的图片
    TextView tv_right;
    View rightLayout;//右边的布局
    ImageView ivRight;//右边的图片
    ImageView ivLeft;//左边的图片

    /**
     * inflate with a non-null root returns that root, so this holds the GuideBar itself, not a
     * separate child.
     */
    private View view;

    /**
     * Resource id read with getColorStateList in init, from attribute 9 or the default
     * change_guide_bar_right_text resource.
     */
    private int rightTextColor;
    /**
     * Background resource id read in init; the default is the C7 color.
     */
    @DrawableRes
    private int backgroundId;

    /**
     * Sets the drawable as the arrow view's background, not as its image source.
     */
    public void setCenterPop(Drawable drawable) {
        iv_center_pop.setBackground(drawable);
    }

    /**
     * GONE removes the whole left area from layout rather than only hiding it.
     */
    public void setOnLeftVisible(boolean isVisible) {
        if (isVisible) {
            left_layout.setVisibility(View.VISIBLE);
        } else {
            left_layout.setVisibility(View.GONE);
        }
    }

    public void setOnLeftCloseVisible(boolean isVisible) {
        if (isVisible) {
            tv_left_close.setVisibility(View.VISIBLE);
        } else {
            tv_left_close.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener is ignored, so it cannot clear a listener set earlier; the other listener
     * setters below behave the same way.
     */
    public void setOnLeftClickListener(OnClickListener listener) {

        if (btn_back == null) {
            return;
        }
        if (listener != null) {
            btn_back.setOnClickListener(listener);
        }
    }

    public void setOnLeftClickCloseListener(OnClickListener listener) {
        if (tv_left_close == null) {
            return;
        }
        if (listener != null) {
            tv_left_close.setOnClickListener(listener);
        }
    }

    public void setOnRightClickListener(OnClickListener listener) {
        if (rightLayout == null) {
            return;
        }
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /**
     * The listener goes on the whole center layout, not only on the arrow.
     */
    public void setOnCenterPopListener(OnClickListener listener) {
        if (centerLayout == null) {
            return;
        }
        if (listener != null) {
            centerLayout.setOnClickListener(listener);
        }
    }

    /**
     * Only positive ids are applied; 0 or a negative id keeps the current background.
     */
    private void setOnBackGround(@DrawableRes int id) {
        if (barContainer == null) {
            return;
        }
        if (id > 0) {
            barContainer.setBackgroundResource(id);
        }
    }

    /**
     * Sets only the top padding and resets left, right and bottom to 0.
     */
    public void setOnPading(int pading) {
        if (barContainer != null) {
            barContainer.setPadding(0, pading, 0, 0);
        }
    }


    /**
     * Chooses its view the way setOnCenterTitle does: empty close text colors tv_center, any close
     * text colors tv_center_h5, and the other view is hidden. A color id of 0 or less changes
     * nothing, not even visibility.
     */
    public void setOnCenterTitleColor(@ColorRes int color) {
        if (tv_center == null) {
            return;
        } else if (tv_center_h5 == null) {
            return;
        }
        if (color > 0) {
            if (TextUtils.isEmpty(tv_left_close.getText())) {
                tv_center.setVisibility(VISIBLE);
                tv_center_h5.setVisibility(GONE);
                tv_center.setTextColor(getResources().getColor(color));
            } else {
                tv_center_h5.setVisibility(VISIBLE);
                tv_center_h5.setTextColor(getResources().getColor(color));
                tv_center.setVisibility(GONE);
            }

        }
    }

    /**
     * Example: after init with a close attribute set, tv_left_close holds that text, so the title
     * goes to tv_center_h5 and tv_center is hidden. A null or empty title is shown as an empty
     * string.
     */
    public void setOnCenterTitle(String title) {
        if (tv_center == null) {
            return;
        } else if (tv_center_h5 == null) {
            return;
        }
        if (TextUtils.isEmpty(tv_left_close.getText())) {
            tv_center.setVisibility(VISIBLE);
            tv_center.setText(TextUtils.isEmpty(title) ? "" : title);
            tv_center_h5.setVisibility(GONE);
        } else {
            tv_center_h5.setVisibility(VISIBLE);
            tv_center_h5.setText(TextUtils.isEmpty(title) ? "" : title);
            tv_center.setVisibility(GONE);
        }
    }

    /**
     * Colors tv_center without changing visibility or checking the mode; init uses it in plain
     * mode after it has made tv_center visible.
     */
    public void setOnCenterTitleColorTemp(@ColorRes int color) {
        if (tv_center == null) {
            return;
        }
        if (color > 0) {
            tv_center.setTextColor(getResources().getColor(color));
        }
    }

    public void setOnCenterTitleTemp(String title) {
        if (tv_center == null) {
            return;
        }
        tv_center.setText(TextUtils.isEmpty(title) ? "" : title);

    }


    /**
     * H5 counterparts of the Temp setters: they neither change visibility nor read the close text.
     */
    public void setOnCenterH5TitleColor(@ColorRes int color) {
        if (tv_center_h5 == null) {
            return;
        }
        if (color > 0) {
            tv_center_h5.setTextColor(getResources().getColor(color));
        }
    }

    public void setOnCenterH5Title(String title) {
        if (tv_center_h5 == null) {
            return;
        }
        tv_center_h5.setText(TextUtils.isEmpty(title) ? "" : title);

    }

    /**
     * Inflation and the view lookups must finish before init, which reads and writes these fields.
     */
    public GuideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.guidebar, this);
        barContainer = (RelativeLayout) view.findViewById(R.id.bar_container);
        left_layout = (LinearLayout) view.findViewById(R.id.left_layout);
        btn_back = (LinearLayout) view.findViewById(R.id.btn_back);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_left_close = (TextView) view.findViewById(R.id.tv_left_close);
        centerLayout = (RelativeLayout) view.findViewById(R.id.center_layout);
        tv_center = (TextView) view.findViewById(R.id.tv_center);
        tv_center_h5 = (TextView) view.findViewById(R.id.tv_center_h5);
        iv_center_pop = (ImageView) view.findViewById(R.id.iv_center_pop);

        tv_right = (TextView) view.findViewById(R.id.tv_right);

        rightLayout = view.findViewById(R.id.rightLayout);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        ivLeft = (ImageView) view.findViewById(R.id.left_iv);

        init(context, attrs);
    }

    /**
     * Passes null attrs, so every attribute read in init falls back to its default.
     */
    public GuideBar(Context context) {
        this(context, null);
    }


    /**
     * Attributes are read by their index within R.styleable.GuideBar, so each index must match the
     * position of that attribute in the styleable.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GuideBar);

        //背景颜色或者图片
        backgroundId = ta.getResourceId(0, R.color.C7);
        // Applied at once; the default C7 id is positive like any resource id, so it passes the id
        // > 0 check.
        setOnBackGround(backgroundId);

        //下拉的效果  1 表示显示下拉箭头，其他值不显示
        int popType = ta.getInt(1, 0);

        //中间的文字
        String cTtile = ta.getString(2);
        //中间文字的颜色
        int cTtileColorId = ta.getResourceId(3, R.color.guide_bar_title);
        // Only a pop value of exactly 1 shows the arrow; the default 0 hides it.
        if (popType == 1) {
            iv_center_pop.setVisibility(VISIBLE);
        } else {
            iv_center_pop.setVisibility(GONE);
        }

        //右边的文字
        String rightText = ta.getString(8);
        //右边的图片
        int rightImageId = ta.getResourceId(7, -1);
        //右边文字颜色
        rightTextColor = ta.getResourceId(9, R.drawable.change_guide_bar_right_text);
        // Text wins over image: when both right attributes are set, only the text is applied.
        if (!TextUtils.isEmpty(rightText)) {
            //右边文字颜色
            tv_right.setVisibility(VISIBLE);
            tv_right.setTextColor(getResources().getColorStateList(rightTextColor));///右边文字颜色
            setOnRightText(rightText);
        } else if (-1 != rightImageId) {
            //右边图片
            tv_right.setVisibility(GONE);
            // -1 means no image, which matches the guard in setOnRightIamge.
            setOnRightIamge(rightImageId);
        }
        //左边文字
        String lText = ta.getString(6);
        //是否展示关闭
        String lTextClose = ta.getString(4);

        // -1 means no left image, and ivLeft then keeps whatever the layout gives it.
        int lImageId = ta.getResourceId(5, -1);
        //设置左边的箭头
        left_layout.setVisibility(VISIBLE);
        if (ivLeft != null && lImageId != -1) {
            ivLeft.setImageResource(lImageId);
        }
        // The close attribute picks the mode: empty selects plain mode with tv_center; otherwise
        // tv_left_close keeps the text and acts as the H5 mode flag.
        if (TextUtils.isEmpty(lTextClose)) {
            tv_left_close.setVisibility(GONE);
            // The text must be cleared, because the title setters test it to choose the title
            // view.
            tv_left_close.setText("");
            //设置左边的文字
            setOnLeftText(lText);
            tv_center_h5.setVisibility(GONE);
            tv_center.setVisibility(VISIBLE);
            setOnCenterTitleTemp(cTtile);
            setOnCenterTitleColorTemp(cTtileColorId);

        } else {
            tv_left_close.setVisibility(VISIBLE);
            tv_left_close.setText(lTextClose);
            tv_center.setVisibility(GONE);

            // In H5 mode the left label is fixed and the left text attribute goes unused.
            setOnLeftText("返回");
            setOnCenterH5Title(cTtile);
            setOnCenterH5TitleColor(cTtileColorId);
        }
        // Recycled after the last read; ta must not be read after this.
        ta.recycle();
        // Returning true consumes touches that reach the bar itself, so they do not pass through
        // to the views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    /**
     * 右边的按钮
     */
    public void setOnRightIamge(@DrawableRes int id) {
        // The drawable is set as the background, so it stretches to the view's size; -1 is treated
        // as no image.
        if (ivRight == null || -1 == id) {
            return;
        }
        ivRight.setVisibility(VISIBLE);
        ivRight.setBackgroundResource(id);
    }

    /**
     * 设置右边文字颜色
     */
    public void setRightTextColor(@ColorInt int color) {
        tv_right.setTextColor(color);
    }

    /**
     * 设置左边图片--头像
     */
    public void setOnLeftImage(String path) {
        // Loads with Glide through the application context, cropped to a circle, with the same
        // mipmap as placeholder and error image.
        ivLeft.setVisibility(View.VISIBLE);
        Glide.with(MyApplication.getApplication()).load(path).centerCrop().placeholder(R.mipmap.bb_mr)
                .bitmapTransform(new CircleTransformation(getContext())).error(R.mipmap.bb_mr)
                .into(ivLeft);
    }

    /**
     * 右边文字颜色需要改变的
     */
    public void setOnRightTitleColor(@ColorRes int color) {
        if (tv_right == null) {
            return;
        }
        // A color id of 0 or less is ignored.
        if (color > 0) {
            tv_right.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 右边的文字
     */
    public void setOnRightText(String rightText) {
        if (tv_right == null) {
            return;
        }
        // Also makes the right text visible; a null or empty text is shown as an empty string.
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(TextUtils.isEmpty(rightText) ? "" : rightText);

    }


    public void setOnLeftText(String leftText) {
        if (tv_left == null) {
            return;
        }
        // Empty text makes tv_left INVISIBLE, not GONE, so it still takes up its space.
        if (TextUtils.isEmpty(leftText)) {
            tv_left.setVisibility(INVISIBLE);
        } else {
            tv_left.setVisibility(VISIBLE);
            tv_left.setText(leftText);
        }

    }

    public void setOnRightVisable(boolean visable) {
        if (tv_right == null) {
            return;
        }
        if (visable) {
            tv_right.setVisibility(VISIBLE);
        } else {
            tv_right.setVisibility(GONE);
        }
    }


}
