/*
 * Shows one of several health-data pages, keyed by labels such as "体温" or "视力", inside
 * R.id.content_index and lets the user switch between them from a popup under the title bar. The
 * starting label, student id and date arrive as arguments. initView reads them, onActivityCreated
 * creates the child FragmentManager and the cache map, and then showPage displays the page.
 * Picking a Tag in the BelowPopView calls back into onItemClick, which updates currentPage and
 * reruns showPage, so each label's fragment is created once and afterwards only shown or hidden.
 * The right-hand title action opens a manual-entry fragment for the four labels that have one.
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

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Tag;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.widget.BelowPopView;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentAllIndex extends BaseFragment implements OnItemClickListener {

    /**
     * Label of the page on screen; showPage, inputData and the popup all read it, so it has to be
     * set in initView before any of them runs.
     */
    String currentPage;
    GuideBar guideBar;
    FragmentManager fm;
    /**
     * Cache of child pages by label; getFragment fills it, and showPage walks it to decide which
     * page is visible.
     */
    HashMap<String, BaseFragment> fragments;
    BelowPopView popView;

    String studentId;
    String date;

    /**
     * Packs the starting label under KEY_INDEX_PAGE plus the student id and date, which initView
     * reads back and getFragment passes on to each page it creates.
     */
    public static FragmentAllIndex newInstance(String currentPage, String studentId, String date) {
        Bundle bundle = new Bundle();
        FragmentAllIndex fragment = new FragmentAllIndex();
        bundle.putSerializable("KEY_INDEX_PAGE", currentPage);
        bundle.putString("id", studentId);
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_index;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentPage = getArguments().getString("KEY_INDEX_PAGE");
        studentId = getArguments().getString("id");
        date = getArguments().getString("date");
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        System.out.println("-------------------->点击");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager and the map are created here, before showPage, because showPage uses both
        // straight away.
        fm = this.getChildFragmentManager();
        fragments = new HashMap<String, BaseFragment>();
        showPage(currentPage);
    }

    private void showPage(String type) {
        guideBar.setOnCenterTitle(type);
        // Only these four labels have an entry form in inputData, so only they get the right-hand
        // text; every other label blanks it.
        if (currentPage.equals("身高体重") || currentPage.equals("视力") || currentPage.equals("运动量") || currentPage.equals("体温")) {
            guideBar.setOnRightText("手动记录");
        } else {
            guideBar.setOnRightText("");
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // getFragment both creates the page and stores it in the map, so by the time the loop
        // below runs the new page is already an entry and gets shown rather than hidden.
        if (!fragments.containsKey(type)) {
            transaction.add(R.id.content_index, getFragment(type));
        }
        // Only the cached page matching type is shown and all others are hidden but kept, so
        // switching 视力 → 体温 → 视力 reuses the first 视力 fragment without adding it again.
        for (Map.Entry<String, BaseFragment> entry : fragments.entrySet()) {
            String key = entry.getKey();
            BaseFragment value = entry.getValue();
            if (key.equals(type)) {
                transaction.show(value);
            } else {
                transaction.hide(value);
            }

        }
        transaction.commit();

    }

    /**
     * Returns the cached page for a label, or builds one with studentId and date and stores it
     * under that label; the 饮水量 page takes only the id.
     */
    private BaseFragment getFragment(String type) {
        BaseFragment fragment = null;
        if (!fragments.containsKey(type)) {
            switch (type) {
                case "睡眠质量":
                    fragment = FragmentSleep.newInstance(studentId, date);
                    break;
                case "体温":
                    fragment = FragmentTemperature.newInstance(studentId, date);
                    break;
                case "饮水量":
                    fragment = WaterFragment.newInstance(studentId);
                    break;
                case "img_heart_rate_header_bg":
                    fragment = FragmentHeartNew.newInstance(studentId, date);
                    break;
                case "运动量":
                    fragment = FragmentExercise.newInstance(studentId, date);
                    break;
                case "视力":
                    fragment = FragmentEyesight.newInstance(studentId, date);
                    break;
                case "身高体重":
                    fragment = FragmentWeight.newInstance(studentId, date);
                    break;
            }
            fragments.put(type, fragment);
        } else {
            fragment = fragments.get(type);
        }

        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves this whole screen by popping the parent manager's back stack instead
                // of switching pages.
                getFragmentManager().popBackStack();
            }
        });
        guideBar.setOnCenterPopListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, listing the labels from createTag with the
                // current one passed as the selected Tag; the choice comes back to this fragment
                // in onItemClick.
                popView = new BelowPopView(getActivity());
                Tag tag = new Tag(currentPage);
                popView.show(guideBar, tag, createTag(), FragmentAllIndex.this);
            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputData();
            }
        });
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Each time this fragment becomes visible it posts UPDATE_DATA with no payload on the
        // default EventBus, for whichever subscribers refresh their data.
        BaseEvent changePageEvent = new BaseEvent(EventUtils.UPDATE_DATA, null);
        EventBus.getDefault().post(changePageEvent);
    }

    /**
     * Opens the entry form matching currentPage through FragmentManagerHelper, tagged with the
     * form's class name; any other label does nothing, in line with the blank right text set in
     * showPage.
     */
    private void inputData() {
        if (currentPage.equals("身高体重")) {
            FragmentInputWeight fragmentInputWeight = FragmentInputWeight.newInstance();
            FragmentManagerHelper.getInstance().addFragment(this, fragmentInputWeight, FragmentInputWeight.class.getCanonicalName());
        } else if (currentPage.equals("视力")) {
            FragmentInputEyesight fragmentInputEyesight = FragmentInputEyesight.newInstance();
            FragmentManagerHelper.getInstance().addFragment(this, fragmentInputEyesight, FragmentInputEyesight.class.getCanonicalName());
        } else if (currentPage.equals("运动量")) {
            FragmentInputstep fragmentInputstep = FragmentInputstep.newInstance();
            FragmentManagerHelper.getInstance().addFragment(this, fragmentInputstep, FragmentInputstep.class.getCanonicalName());
        } else if (currentPage.equals("体温")) {
            FragmentInputtemp fragmentInputtemp = FragmentInputtemp.newInstance();
            FragmentManagerHelper.getInstance().addFragment(this, fragmentInputtemp, FragmentInputtemp.class.getCanonicalName());

        }
    }

    /**
     * The popup's choices; every label here has a matching case in getFragment.
     */
    private List<Tag> createTag() {
        List<Tag> tags = new ArrayList<Tag>();
        tags.add(new Tag("体温"));
        tags.add(new Tag("身高体重"));
        tags.add(new Tag("img_heart_rate_header_bg"));
        tags.add(new Tag("睡眠质量"));
        tags.add(new Tag("视力"));
        tags.add(new Tag("运动量"));
        tags.add(new Tag("饮水量"));
        return tags;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object o) {
        // The popup hands back one of the Tag objects from createTag. Its type becomes the new
        // currentPage before showPage runs, so the title and the right action follow the
        // selection.
        Tag tag = (Tag) o;
        currentPage = tag.type;
        showPage(currentPage);
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object o) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object o) {

    }
}
