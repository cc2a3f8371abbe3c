/*
 * Switches between four index charts inside one screen, all held by the child fragment manager in
 * the content_index container. Child fragments are created lazily and cached by their title. Only
 * the selected one is shown and the others are hidden, so each one's state is kept across
 * switches. The centre title opens a BelowPopView list of the four titles, and picking one calls
 * onItemClick, which shows that page.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Tag;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.widget.BelowPopView;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [] 指数评分;百分位BMI,百分位身高,百分位体重 fragment
 */
public class FragmentBmiAllIndex extends BaseFragment implements OnItemClickListener {

    FragmentManager fm;

    public static FragmentBmiAllIndex newInstance() {
        Bundle args = new Bundle();
        FragmentBmiAllIndex fragment = new FragmentBmiAllIndex();
        fragment.setArguments(args);
        return fragment;
    }

    GuideBar guideBar;

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child manager, the cache and the first page, "BMI-Z评分", are set up here rather than
        // in initData.
        fm = getChildFragmentManager();
        fragments = new HashMap<>();
        currentPage = type[0];
        showPage(currentPage);

    }

    /**
     * Cache of child fragments keyed by their title; showPage fills it through getFragment.
     */
    HashMap<String, BaseFragment> fragments;
    String currentPage;

    /**
     * getFragment puts a new fragment into the map before the loop runs. So a page added in this
     * transaction is also shown by the loop, while every other cached page is hidden. The
     * guide-bar title always follows the page.
     */
    private void showPage(String page) {
        guideBar.setOnCenterTitle(page);

        FragmentTransaction transaction = fm.beginTransaction();

        if (!fragments.containsKey(page)) {
            transaction.add(R.id.content_index, getFragment(page));
        }
        for (Map.Entry<String, BaseFragment> entry : fragments.entrySet()) {

            String key = entry.getKey();
            BaseFragment value = entry.getValue();

            if (key.equals(page)) {
                transaction.show(value);
            } else {
                transaction.hide(value);
            }
        }
        transaction.commit();

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        guideBar.setOnCenterPopListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click, with the current page marked and the four
                // titles from createTag.
                popView = new BelowPopView(getActivity());
                popView.show(guideBar, new Tag(currentPage), createTag(), FragmentBmiAllIndex.this);
            }
        });
    }

    private List<Tag> createTag() {
        List<Tag> tags = new ArrayList<>();


        tags.add(new Tag(type[0]));
        tags.add(new Tag(type[1]));
        tags.add(new Tag(type[2]));
        tags.add(new Tag(type[3]));


        return tags;
    }

    /**
     * These titles are used as display text, as map keys and as the case labels in getFragment, so
     * all three must stay the same.
     */
    final static String[] type = {
            "BMI-Z评分",
            "BMI-百分位",
            "身高-百分位",
            "体重-百分位"
            };
    BelowPopView popView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bmi_all_index;
    }


    @Override
    public void onItemMoreClick(ViewGroup parent, View v, int position, Object obj) {

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object obj) {
        // The tapped Tag's type is one of the titles, so it selects the page directly.
        currentPage = ((Tag) obj).type;
        showPage(currentPage);
    }


    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object item) {
        return false;
    }

    /**
     * "BMI-Z评分" uses FragmentBMI with 1, and the three percentile titles use FragmentWeiHetBMI
     * with 2, 3 and 4. The result is stored so later calls return the same instance.
     */
    private BaseFragment getFragment(String page) {
        BaseFragment fragment = null;
        if (!fragments.containsKey(page)) {
            switch (page) {
                case "BMI-Z评分":
                    fragment = FragmentBMI.newInstance(1);
                    break;
                case "BMI-百分位":
                    fragment = FragmentWeiHetBMI.newInstance(2);
                    break;
                case "身高-百分位":
                    fragment = FragmentWeiHetBMI.newInstance(3);
                    break;
                case "体重-百分位":
                    fragment = FragmentWeiHetBMI.newInstance(4);
                    break;
            }
            fragments.put(page, fragment);
        } else {
            fragment = fragments.get(page);
        }
        return fragment;
    }
}
