/*
 * Shows one week as seven tabs, Sunday through Saturday, each an ItemFragment built from a
 * yyyy-MM-dd string in list, its weekday title and the student id. getpreviousWeek fills list for
 * the week of a date, the next week or the previous week, refreshes the pager and selects today's
 * tab when present. It then calls getFirstAndLastOfWeek, which writes the range label and stores
 * the week's first day in currentDateString, the value the arrow buttons start from. The date
 * dialog rebuilds the week around a picked day that is not in the future. An UPDATE_DATA event
 * refreshes the pages, and onDestroy posts that same event after this fragment has unregistered.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GuideBar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHealthCook extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    /**
     * Day shown as selected in the date dialog; only a pick in that dialog changes it.
     */
    Date currentDate;
    /**
     * Reference day for the arrow buttons, rewritten by getFirstAndLastOfWeek after every week
     * change.
     */
    String currentDateString;
    /**
     * Today's date string, fixed when the view is created; it is the limit for future weeks and
     * picks the tab to select.
     */
    String currentDateTime;
    DateSelectDialog dateSelectDialog;
    FragmentStatePagerAdapter adapter;

    /**
     * Index i matches Calendar.DAY_OF_WEEK i + 1, the value used to fill list, so TITLE[i] labels
     * the date at list index i.
     */
    private static final String[] TITLE = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    LinearLayout health_cook_layout;

    ImageView previousIv;
    ImageView nextIv;
    TextView tvCurrenttime;

    GuideBar guideBar;

    /**
     * Holds the seven dates of the shown week; the adapter reads it by position, so it needs an
     * entry for every page the pager creates.
     */
    public List<String> list = new ArrayList<>();
    private String studentId;

    public static FragmentHealthCook newInstance(String studentId) {
        Bundle bundle = new Bundle();
        FragmentHealthCook fragment = new FragmentHealthCook();
        bundle.putString("id", studentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_cook;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        studentId = getArguments().getString("id");
        health_cook_layout = (LinearLayout) container.findViewById(R.id.health_cook_layout);
        previousIv = (ImageView) container.findViewById(R.id.previous_iv);
        nextIv = (ImageView) container.findViewById(R.id.next_iv);
        currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
        currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        currentDateTime = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), 0), "yyyy-MM-dd");
        tvCurrenttime = (TextView) container.findViewById(R.id.tv_time);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        viewPager = (ViewPager) container.findViewById(R.id.pager);
        tabLayout = (TabLayout) container.findViewById(R.id.tabLayout);
        // Pages go into the child FragmentManager, so they live and die with this fragment.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED lays all seven tabs out at once with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BaseEvent event) {
        if (EventUtils.UPDATE_DATA == event.eId) {
            if (adapter != null) {
                System.out.println("111111111111刷新");
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page, not
                // only the titles.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after onDestroyView has unregistered this fragment, so only other subscribers
        // receive it.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
    }

    @Override
    protected void initData() {
        getpreviousWeek(currentDateString, 1);
    }

    @Override
    protected void initListener() {
        // Setting a listener makes the layout clickable, so taps on it are consumed here instead
        // of reaching views behind it.
        health_cook_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        nextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows start from currentDateString, the first day of the week shown after
                // the last change.
                getpreviousWeek(currentDateString, 2);
            }
        });
        previousIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getpreviousWeek(currentDateString, 3);
            }
        });
        tvCurrenttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectTime();
            }
        });
    }

    /**
     * index 1 means the week of date, 2 the next week, and 3 the previous week. For 2 and 3 the
     * date snaps to Monday and moves 7 days. If that Monday is after today, a toast appears
     * and list is left unchanged.
     */
    public void getpreviousWeek(String date, int index) {
        // Calendar.getInstance uses the default locale, so setting DAY_OF_WEEK resolves inside
        // that locale's calendar week.
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            if (index == 1) { //默认日期
                list.clear();
                for (int i = 0; i < 7; i++) {
                    // Sets each weekday of the date's calendar week in turn, Sunday first,
                    // matching TITLE.
                    c.set(Calendar.DAY_OF_WEEK, i + 1);
                    list.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                }
                adapter.notifyDataSetChanged();
            } else {
                // Snaps to the Monday of the same week, then moves seven days; that Monday is
                // checked against today before anything changes.
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                if (index == 2)
                    c.add(Calendar.DATE, 7);// 下周的日期加7天
                else if (index == 3) c.add(Calendar.DATE, -7);
                int result = compare_date(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), currentDateTime);
                // A Monday later than today means the whole week is in the future, so a toast is
                // shown and list, pager and label stay as they were.
                if (result == 1) {
                    ToastUtils.show(getActivity(), "不能选择未来时间");
                    return;
                }

                list.clear();
                for (int i = 0; i < 7; i++) {
                    c.set(Calendar.DAY_OF_WEEK, i + 1);
                    list.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                }
                adapter.notifyDataSetChanged();
            }
            // Falls back to tab 0 when today is not in the list, e.g. for a past week.
            int tageIndex = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(currentDateTime)) {
                    tageIndex = i;
                }
            }
            viewPager.setCurrentItem(tageIndex);
            // c now holds the last day set in the loop, the DAY_OF_WEEK 7 day of the week.
            getFirstAndLastOfWeek(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), index);
        } catch (ParseException e) {
            // A date that fails to parse leaves list, pager and label unchanged.
            e.printStackTrace();
        }
    }


    /**
     * 获取当前日期下，这一周的开始和结束时间
     */
    public String getFirstAndLastOfWeek(String date, int index) throws ParseException {
        System.out.println("---------------------->日期 getFirstAndLastOfWeek " + date);
        currentDateString = date;
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        int d = 0;
        // A Sunday (1) gets -6 and any other day gets 1 minus its number. Passing a Saturday gives
        // 1 - 7 = -6, so the range runs from the Sunday six days earlier to that Saturday; passing
        // a Sunday also gives -6, so the range ends on that Sunday.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            d = -6;
        } else {
            d = 1 - c.get(Calendar.DAY_OF_WEEK);
        }
        //这一周的第一天
        c.add(Calendar.DAY_OF_WEEK, d);
        String day_first = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // The start day is stored so the next arrow press steps from this week.
        currentDateString = day_first;
        String day_mdfirst = new SimpleDateFormat("MM/dd").format(c.getTime());
        c.add(Calendar.DAY_OF_WEEK, 6);
        //这一周的最后一天
        String day_last = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        System.out.println("日期--》" + day_first + "-" + day_last);
        // The label uses MM/dd for both ends, while the returned string joins full yyyy-MM-dd
        // dates with a hyphen.
        tvCurrenttime.setText(day_mdfirst + "-" + new SimpleDateFormat("MM/dd").format(c.getTime()));
        return day_first + "-" + day_last;
    }


    public void onClickSelectTime() {
        dateSelectDialog = new DateSelectDialog(getActivity());
        dateSelectDialog.setShowToday(false);
        dateSelectDialog.setSelectDate(currentDate);
        dateSelectDialog.setListener(new DatePicker.OnDatePickedListener() {

            @Override
            public void onDatePicked(String dateStr) {
                if (tvCurrenttime != null && !isDetached()) {
                    // Without a network connection the pick is dropped with a toast.
                    if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), getString(R.string.badnetwork));
                        return;
                    } else {
                        // 不能选择未来日期
                        Date date = EasyDateUtils.parseDateString(dateStr, "yyyy-MM-dd");
                        // Only a picked date not after the current moment is accepted; it becomes
                        // currentDate, and the week around it is rebuilt with index 1.
                        if (date.compareTo(new Date()) <= 0) {
                            currentDate = date;
                            currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
                            getpreviousWeek(currentDateString, 1);
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                        }
                    }
                }
            }
        }, new DateSelectDialog.onDateChangeListener() {
            @Override
            public void onChange(String newValue) {

            }
        });
        dateSelectDialog.showView(true);
    }

    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page gets the date at its position and the matching weekday title.
            return ItemFragment.newInstance(list.get(position), TITLE[position], studentId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the seven titles.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored or reused by the state adapter has its date replaced here, so it
            // shows the current week's date rather than the one it was created with.
            ItemFragment fragment = (ItemFragment) super.instantiateItem(container, position);
            fragment.updateArguments(list.get(position));
            return fragment;
        }

        public void setData(List<String> data) {
            // Replaces the list reference shared by the fragment and the adapter, then rebuilds
            // the pages.
            list = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages.
            return POSITION_NONE;
        }
    }


    @Override
    public void onShowWait(String message) {

    }

    @Override
    public void onHideWait() {

    }

    //比较时间
    public static int compare_date(String DATE1, String DATE2) {
        // Both arguments have to be in yyyy-MM-dd form to parse.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Returns 1 when DATE1 is later than DATE2, -1 when it is earlier and 0 when they are
            // the same day.
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Unparsable input also yields 0, which getpreviousWeek treats as a week that is not in
        // the future.
        return 0;
    }
}
