/*
 * Hosts two child tabs, height-weight and eyesight, for one student and date, switching between
 * them inside R.id.content_index. The page key passed to newInstance is read in initView, and
 * onActivityCreated then creates the child FragmentManager and the page cache before it shows that
 * page and colours its button. Each tab button sets currentPage, shows the matching child and
 * swaps the two text colours. The guide bar's right action opens the manual-entry screen for
 * whichever page is current, and its left action pops the back stack.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.widget.GuideBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 身体数据界面
 */

public class FragmentBodyData extends BaseFragment {
    private Button height_weight_button;
    private Button eye_button;
    GuideBar guideBar;
    FragmentManager fm;
    /**
     * Cache of child fragments keyed by page label ("身高体重" or "视力"); a page is created once and
     * after that is only shown or hidden, so its state survives tab switches.
     */
    HashMap<String, BaseFragment> fragments;
    /**
     * Label of the visible page; it also decides which input screen the right-hand action opens.
     */
    String currentPage;
    String studentId, date;

    public static FragmentBodyData newInstance(String indexFragment, String id, String data) {

        Bundle args = new Bundle();
        FragmentBodyData fragment = new FragmentBodyData();
        // Stored with putSerializable but read back with getString in initView; this works because
        // a String is Serializable and both calls use the same Bundle key.
        args.putSerializable("KEY_INDEX_PAGE", indexFragment);
        args.putString("id", id);
        args.putString("date", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.body_data_fragment;
    }

    @Override
    protected void initView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {

        height_weight_button = (Button) container.findViewById(R.id.height_weight_button);
        eye_button = (Button) container.findViewById(R.id.eye_button);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        guideBar.setRightTextColor(Color.parseColor("#000000"));
        currentPage = getArguments().getString("KEY_INDEX_PAGE");
        studentId = getArguments().getString("id");
        date = getArguments().getString("date");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A child manager, so the tab fragments live inside this fragment's view rather than in
        // the activity's manager.
        fm = getChildFragmentManager();
        fragments = new HashMap<String, BaseFragment>();
        guideBar.setOnRightTitleColor(Color.parseColor("#000000"));
        guideBar.setOnRightText("手动添加");
        // Must come after the two assignments above, since showPage uses both fm and fragments.
        showPage(currentPage);
        initBgc(currentPage);
    }

    private void showPage(String currentPage) {
        FragmentTransaction transaction = fm.beginTransaction();
        // For a new page, getFragment runs here and puts the fragment into the map before the loop
        // below, so the loop also sees it and calls show on it; e.g. a first visit to "视力" adds
        // it, shows it, and hides "身高体重" if that one is already cached.
        if (!fragments.containsKey(currentPage)) {
            transaction.add(R.id.content_index, getFragment(currentPage));
        }
        Iterator it = fragments.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String pageKey = (String) entry.getKey();
            BaseFragment value = (BaseFragment) entry.getValue();
            if (pageKey.equals(currentPage))
                transaction.show(value);
            else
                transaction.hide(value);
        }
        transaction.commit();
    }


    /**
     * Returns the cached fragment for a label, or creates one from studentId and date; only the
     * two labels in the switch produce a fragment.
     */
    private BaseFragment getFragment(String page) {
        BaseFragment fragment = null;

        if (!fragments.containsKey(page)) {
            switch (page) {
                case "身高体重":
                    fragment = FragmentWeight.newInstance(studentId, date);
                    break;
                case "视力":
                    fragment = FragmentEyesight.newInstance(studentId, date);
                    break;
            }
            fragments.put(page, fragment);
        } else {
            fragment = fragments.get(page);
        }
        return fragment;
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initListener() {
        eye_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = "视力";
                showPage(currentPage);
                eye_button.setTextColor(Color.parseColor("#0DB793"));
                height_weight_button.setTextColor(Color.parseColor("#b2b2b2"));

            }
        });
        height_weight_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = "身高体重";
                showPage(currentPage);
                height_weight_button.setTextColor(Color.parseColor("#0DB793"));
                eye_button.setTextColor(Color.parseColor("#b2b2b2"));
            }
        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputData();
            }
        });

    }

    private void inputData() {
        // Picks the entry screen that matches the visible tab; any other label opens nothing.
        if (currentPage.equals("身高体重")) {
            FragmentManagerHelper.getInstance().addFragment(this, FragmentInputWeight.newInstance(), FragmentInputWeight.class.getCanonicalName());
        } else if (currentPage.equals("视力")) {
            FragmentManagerHelper.getInstance().addFragment(this, FragmentInputEyesight.newInstance(), FragmentInputEyesight.class.getCanonicalName());
        }
    }

    /**
     * Any label other than "身高体重" highlights the eyesight button; "#0DB793" marks the selected
     * button and "#b2b2b2" the other one.
     */
    private void initBgc(String page) {
        if (page.equals("身高体重")) {
            height_weight_button.setTextColor(Color.parseColor("#0DB793"));
            eye_button.setTextColor(Color.parseColor("#b2b2b2"));

        } else {
            eye_button.setTextColor(Color.parseColor("#0DB793"));
            height_weight_button.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }
}
