/*
 * Drives one page of a three-page intro pager, chosen by the integer passed to newInstance and
 * stored under "KEY_TYPE" in the arguments. initView binds the views, sets the title, body text
 * and page dots, and picks which of the skip and start buttons to show; it then hides every
 * picture. showAnimation fades in only the pictures that belong to the current page. The
 * visibility hooks replay that animation each time the page is shown and hide the pictures again
 * when it leaves, so the effect repeats on every swipe. Both buttons report to the one click
 * listener handed in through newInstance.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.widget.TabIndicationStartPoint;

public class FragmentStart extends BaseFragment {
    View btnSkip;
    TextView tv_title;
    TextView tv_content;
    View btn_start;
    /**
     * Set only through setListener and not kept in the arguments bundle, so it stays null unless
     * newInstance or another caller supplies it.
     */
    private View.OnClickListener listener;
    /**
     * Page index 0, 1 or 2; any other value matches no case in either switch below.
     */
    private int position = 0;
    View iv_eat; //学美食
    View iv_report;
    View iv_temperature;//量体温
    View iv_analyze; //健康分析報告
    View iv_sleep; //睡眠
    View iv_timer;
    View iv_science;
    View iv_yd; //運動计划
    View iv_suggest;
    View iv_education;
    TabIndicationStartPoint tab_point;

    /**
     * Puts the page index into the arguments so initView can read it back, and attaches the
     * listener straight to the new instance.
     */
    public static FragmentStart newInstance(int type, View.OnClickListener listener) {
        Bundle args = new Bundle();
        FragmentStart fragment = new FragmentStart();
        fragment.setListener(listener);
        args.putInt("KEY_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        btnSkip = parent.findViewById(R.id.btn_skip1);
        iv_eat = parent.findViewById(R.id.iv_eat);//学美食
        iv_report = parent.findViewById(R.id.iv_report);
        iv_temperature = parent.findViewById(R.id.iv_temperature);//量体温
        iv_analyze = parent.findViewById(R.id.iv_analyze); //健康分析報告
        iv_sleep = parent.findViewById(R.id.iv_sleep); //睡眠
        iv_timer = parent.findViewById(R.id.iv_timer);
        iv_science = parent.findViewById(R.id.iv_science);
        iv_yd = parent.findViewById(R.id.iv_yd); //運動计划
        iv_suggest = parent.findViewById(R.id.iv_suggest);
        iv_education = parent.findViewById(R.id.iv_education);
        tv_title = (TextView)parent.findViewById(R.id.tv_title);
        tv_content = (TextView)parent.findViewById(R.id.tv_content);
        btn_start =parent.findViewById(R.id.btn_start);
        tab_point = (TabIndicationStartPoint) parent.findViewById(R.id.tab_point);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStart();
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSkip();
            }
        });
        setEnableBarColor(false);

        // Skip shows on the first two pages only; the last page shows the start button instead,
        // which the switch below sets.
        position = getArguments().getInt("KEY_TYPE", 0);
        if(0 == position || 1 == position)
            btnSkip.setVisibility(View.VISIBLE);
        else
            btnSkip.setVisibility(View.GONE);

        // Hides all pictures before the page setup, so the page never opens with another page's
        // images showing.
        initImage();
        switch (position) {
            case 0:
                tab_point.setVisibility(View.VISIBLE);
                tab_point.setPosition(0);
                btn_start.setVisibility(View.GONE);

                tv_title.setText("成长记录");
                tv_content.setText("记录孩子的身体发育、体温、运动、饮食、睡眠和学校环境");
                break;
            case 1:
                tab_point.setVisibility(View.VISIBLE);
                tab_point.setPosition(1);
                btn_start.setVisibility(View.GONE);

                tv_title.setText("膳食营养");
                tv_content.setText("定期提供营养均衡的膳食建议");
                break;
            case 2:
                // On the last page the dots are hidden and the start button takes their place,
                // though the dot position is still set to 2.
                tab_point.setVisibility(View.GONE);
                tab_point.setPosition(2);
                btn_start.setVisibility(View.VISIBLE);

                tv_title.setText("健康管理");
                tv_content.setText("健康分析报告与指导，帮助家长科学养育孩子");
                break;
        }

        // Only the first page animates on its own, 500 ms after setup; the other pages wait for
        // onFragmentVisible.
        if(0 == position)
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAnimation();
                }
            }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_temp_xx;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Clears all ten pictures first, then shows this page's own set with the fade_slide_in_top
     * animation: four on page 0, two on page 1 and four on page 2. A position outside 0..2 ends
     * with every picture hidden.
     */
    public void showAnimation() {
        initImage();
        switch (position) {
            case 0:
                iv_temperature.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_temperature.setVisibility(View.VISIBLE);
                iv_sleep.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_sleep.setVisibility(View.VISIBLE);
                iv_eat.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_eat.setVisibility(View.VISIBLE);
                iv_yd.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_yd.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_timer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_timer.setVisibility(View.VISIBLE);
                iv_suggest.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_suggest.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_analyze.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_analyze.setVisibility(View.VISIBLE);
                iv_report.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_report.setVisibility(View.VISIBLE);
                iv_science.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_science.setVisibility(View.VISIBLE);
                iv_education.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_slide_in_top));
                iv_education.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the pictures when the page leaves view, so they are gone and ready to animate in again
     * when it returns.
     */
    @Override
    public void onFragmentInvisible() {
        initImage();
    }

    @Override
    public void onFragmentVisible() {
        showAnimation();
    }

    /**
     * Needs initView to have run first, since every field it touches is bound there.
     */
    private void initImage() {
        iv_eat.setVisibility(View.GONE);//学美食
        iv_report.setVisibility(View.GONE);
        iv_temperature.setVisibility(View.GONE);//量体温
        iv_analyze.setVisibility(View.GONE); //健康分析報告
        iv_sleep.setVisibility(View.GONE);
        iv_timer.setVisibility(View.GONE);
        iv_science.setVisibility(View.GONE);
        iv_yd.setVisibility(View.GONE);
        iv_suggest.setVisibility(View.GONE);
        iv_education.setVisibility(View.GONE);
    }

    /**
     * Skip and start both pass a null view to the same listener, so the listener cannot tell which
     * button was pressed; with no listener set, a click does nothing.
     */
    public void onClickSkip() {
        if (null != listener)
            listener.onClick(null);
    }

    public void onClickStart() {
        if (null != listener)
            listener.onClick(null);
    }

}
