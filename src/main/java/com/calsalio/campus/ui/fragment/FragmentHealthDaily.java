/*
 * Shows one student's daily health report for a chosen date: growth stars, a grid of body data,
 * interest analysis, an assessment text, a linked questionnaire, and a five-column grid of
 * suggested dishes. initView picks the date and the student, and getData then starts two
 * independent requests through the presenter. Each request clears its loaded flag and its result
 * field before subscribing and sets the flag again in its success or error callback.
 * isShowEmptyView acts only once both flags are set: it closes the wait dialog and shows the empty
 * layout when neither result arrived. The date picker changes currentDateString and calls getData
 * again, so both sections reload together.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DailyAdapter;
import com.calsalio.campus.adapter.DailyAnalysisAdapter;
import com.calsalio.campus.adapter.SuggestDataAdapter;
import com.calsalio.campus.bean.BaseDataBean;
import com.calsalio.campus.bean.DailyReportBean;
import com.calsalio.campus.bean.QuestionListBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.SuggestDataBean;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.MyGridView;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GrowIndexStar;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * 健康日报界面
 */
public class FragmentHealthDaily extends BasePresenterFragment<InputPresenterIml> implements BaseView {
    private GrowIndexStar grow_index_star;
    private RelativeLayout daily_question;
    private TextView time_tv, tested_tv, question_title_tv;
    private SimpleDraweeView question_sv;
    private TextView in_school_tv, access_tv, access_title_tv;
    private GuideBar guideBar;
    private TextView go_to_test_tv;
    private TextView children_name_tv;
    private SimpleDraweeView children_sv;
    private MyGridView daily_gridview;
    private ListView daily_listview;
    private LinearLayout wancan_layout;
    private RecyclerView wancan_recylcerview;
    private SuggestDataAdapter vegetableItemAdapter;
    private DailyAdapter dailyAdapter;
    private DailyAnalysisAdapter dailyAnalysisAdapter;
    private LinearLayout daily_empty_layout;
    private ScrollView daily_scrollview;
    private Student student;
    /**
     * Set only in initView; it drives the week title and the date preselected in the picker, while
     * currentDateString is what both requests send and what the picker replaces.
     */
    Date currentDate;
    String currentDateString;
    private String date;
    private DailyReportBean dailyReportBean;
    private List<SuggestDataBean> suggestDataBeanList;
    /**
     * True means no request is pending. They start true so isShowEmptyView can act even when
     * getSuggestRecipe skips its request because no student list is stored.
     */
    private boolean isLoadedDaily = true, isLoadedSuggestData = true;
    private LinearLayout more_ques_layout;
    private TextView toge_ques_tv;

    /**
     * The date string must be non-null, because initView calls equals on it; an empty string keeps
     * the default date.
     */
    public static FragmentHealthDaily newInstance(String date) {
        Bundle args = new Bundle();
        FragmentHealthDaily fragment = new FragmentHealthDaily();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onShowWait(String text) {
        // Not cancelable; it stays open until isShowEmptyView sees both requests finished.
        WaittingDialog.showDialog(getActivity(), text, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }


    @Override
    protected void initView(@NonNull LayoutInflater mInflater, ViewGroup LinearLayout, Bundle savedInstanceState) {
        // The container parameter is named LinearLayout, so every findViewById below is called on
        // the inflated root, not on the widget class.
        more_ques_layout = (LinearLayout) LinearLayout.findViewById(R.id.more_ques_layout);
        toge_ques_tv = (TextView) LinearLayout.findViewById(R.id.toge_ques_tv);


        // getToDay is today at 20:30. A negative compareDat result takes the day before now as the
        // default; otherwise today is used.
        int compareResult = EasyDateUtils.compareDat(new Date(), getToDay());
        if (compareResult < 0) {
            currentDate = EasyDateUtils.addDayOfYear(new Date(), -1);
            currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        } else {
            currentDate = EasyDateUtils.addDayOfYear(new Date(), 0);
            currentDateString = EasyDateUtils.formatDate(currentDate, "yyyy-MM-dd");
        }
        date = getArguments().getString("date");
        // A non-empty argument overrides the default, and both the string and the parsed Date are
        // replaced.
        if (!date.equals("")) {
            currentDateString = date;
            currentDate = EasyDateUtils.parseDateString(currentDateString, "yyyy-MM-dd");
        }
        //健康成长指数
        grow_index_star = (GrowIndexStar) LinearLayout.findViewById(R.id.grow_index_star);
        //查看问题
        daily_question = (RelativeLayout) LinearLayout.findViewById(R.id.daily_question);
        time_tv = (TextView) LinearLayout.findViewById(R.id.time_tv);
        tested_tv = (TextView) LinearLayout.findViewById(R.id.tested_tv);
        question_title_tv = (TextView) LinearLayout.findViewById(R.id.question_title_tv);
        question_sv = (SimpleDraweeView) LinearLayout.findViewById(R.id.question_sv);
        //AI点评
        access_title_tv = (TextView) LinearLayout.findViewById(R.id.access_title_tv);
        in_school_tv = (TextView) LinearLayout.findViewById(R.id.in_school_tv);
        access_tv = (TextView) LinearLayout.findViewById(R.id.access_tv);
        //头部导航栏
        guideBar = (GuideBar) LinearLayout.findViewById(R.id.guideBar);
        // Title reads like "2024.03.06 " followed by the weekday name from getWeekOfDate.
        guideBar.setOnCenterTitle(getWeekOfDate(currentDate));
        //跳转到测评
        go_to_test_tv = (TextView) LinearLayout.findViewById(R.id.go_to_test_tv);
        children_name_tv = (TextView) LinearLayout.findViewById(R.id.children_name_tv);
        children_sv = (SimpleDraweeView) LinearLayout.findViewById(R.id.children_sv);
        daily_gridview = (MyGridView) LinearLayout.findViewById(R.id.daily_gridview);
        daily_listview = (ListView) LinearLayout.findViewById(R.id.daily_listview);
        wancan_layout = (LinearLayout) LinearLayout.findViewById(R.id.wancan_layout);
        wancan_recylcerview = (RecyclerView) LinearLayout.findViewById(R.id.wancan_recylcerview);
        // Five dishes per row; the adapter starts with no list and is filled later by
        // getSuggestRecipe through setmSuggestDataBean.
        wancan_recylcerview.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        vegetableItemAdapter = new SuggestDataAdapter(getActivity(), null);
        wancan_recylcerview.setAdapter(vegetableItemAdapter);
        int priority;
        // The cached "student_number" is the index of the selected child in the stored student
        // list; without it the first child is used.
        if (CacheManager.getInstance().getCache().getAsObject("student_number") != null) {
            priority = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
        } else {
            priority = 0;
        }
        // The stored student data is a JSON array deserialized into Student objects;
        // getSuggestRecipe repeats this lookup with the same index.
        String str = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        List<Student> students = gson.fromJson(str, new TypeToken<List<Student>>() {
        }.getType());
        student = students.get(priority);
        children_name_tv.setText(student.getName());
        // Uri.parse cannot take null, so a missing photo URL becomes an empty string.
        children_sv.setImageURI(Uri.parse((student.getUrl() == null) ? "" : student.getUrl()));
        daily_empty_layout = (LinearLayout) LinearLayout.findViewById(R.id.daily_empty_layout);
        daily_scrollview = (ScrollView) LinearLayout.findViewById(R.id.daily_scrollview);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Loads the report for the date resolved in initView.
        getData();
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        // Back closes this page by popping the fragment back stack.
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 选择日期
                 * */
                DateSelectDialog dateSelectDialog = new DateSelectDialog(getActivity());
                // The picker opens on currentDate, the date from initView, even after other dates
                // were picked.
                dateSelectDialog.setSelectDate(currentDate);
                dateSelectDialog.setShowToday(false);
                dateSelectDialog.setListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        //将字符串转为date类型
                        Date mdate;
                        try {
                            // The picked string is in yyyy-MM-dd form, so it parses to midnight of
                            // that day. For today, midnight is before now and the day is accepted.
                            mdate = formatter.parse(date);
                            EasyDateUtils.addDayOfYear(mdate, 1);
                            // Dates up to now are accepted: the title and currentDateString change
                            // and both requests run again. Later days only show a toast and leave
                            // the page as it was.
                            if (mdate.compareTo(new Date()) <= 0) {
                                guideBar.setOnCenterTitle(getWeekOfDate(mdate));
                                currentDateString = EasyDateUtils.formatDate(mdate, "yyyy-MM-dd");
                                getData();
                            } else {
                                ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                            }
                        } catch (ParseException e) {
                            // An unparsable pick is only logged; nothing reloads.
                            e.printStackTrace();
                        }

                    }
                }, null);
                dateSelectDialog.showView(true);
            }
        });
        go_to_test_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FindFragment with argument 1 on top of this page through the shared
                // fragment helper.
                FragmentManagerHelper.getInstance().addFragment(FragmentHealthDaily.this, FindFragment.newInstance(1), FindFragment.class.getCanonicalName());
            }
        });
        //点击问题
        daily_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a report carrying a measure has loaded.
                if (dailyReportBean == null)
                    return;
                if (dailyReportBean.getMeasure() == null)
                    return;
                // isMeasured 0 opens the answer page with the measure id, end time and name. Any
                // other value opens the result page, which also gets the student's data id as text
                // plus the fixed "" and "1".
                QuestionListBean questionListBean = dailyReportBean.getMeasure();
                //判断学生是否已经测评过
                if (dailyReportBean.getMeasure().getIsMeasured() == 0) {
                    //跳转至答题页
                    FragmentManagerHelper.getInstance().addFragment(FragmentHealthDaily.this, FragmentChildrenTest.newInstance(questionListBean.getManageInfoId(),
                            questionListBean.getEndTime(), questionListBean.getManageInfoName()), FragmentChildrenTest.class.getCanonicalName());
                } else {
                    //跳转至结果页
                    FragmentManagerHelper.getInstance().addFragment(FragmentHealthDaily.this, FragmentResult.newInstance(questionListBean.getManageInfoId(),
                            student.getStudentDataId() + "", "", "1", questionListBean.getEndTime(), questionListBean.getManageInfoName()), FragmentResult.class.getCanonicalName());

                }
            }
        });

    }

    /**
     * A ListView inside the ScrollView only measures one row, so its height is set by hand. Every
     * row counts as 35dp, with dividers only between rows. Example: 3 rows at density 2 give 70px
     * each, so the height is 210 + 2 × divider height. The adapter must be a DailyAnalysisAdapter;
     * without an adapter the height is left alone.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        DailyAnalysisAdapter listAdapter = (DailyAnalysisAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // 每一项固定为35dp高
            totalHeight += dip2px(getActivity(), 35);
        }
        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //params.height设置ListView完全显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // 设置listview的布局参数
        listView.setLayoutParams(params);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 35dp at density 1.5
     * is 52.5 + 0.5 = 53px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Requests the daily report for the given student's data id and currentDateString, then shows
     * or hides each report section from what came back.
     */
    private void getData(Student data) {
        // The report result and its flag are cleared first, so isShowEmptyView waits for this
        // answer and never judges the page by the report of an earlier date.
        isLoadedDaily = false;
        dailyReportBean = null;
        /**
         * 儿童健康日报
         * */
        presenter.getChildrenHealthDailyReport(data.getStudentDataId() + "", currentDateString).subscribe(new Action1<ApiResult<DailyReportBean>>() {
            @Override
            public void call(ApiResult<DailyReportBean> dailyReport) {
                // The flag is set and the empty check runs before the null return, so the wait
                // dialog closes even when the report has no data.
                dailyReportBean = dailyReport.getData();
                isLoadedDaily = true;
                isShowEmptyView();
                if (dailyReportBean == null) {
                    return;
                }
                grow_index_star.setLevel(dailyReportBean.getHealthGrowthIndex() == 0 ? 0 : dailyReportBean.getHealthGrowthIndex());
                //更新数据
                BaseDataBean dataBean = dailyReportBean.getBaseData();
                if (dataBean != null) {
                    // The body data grid is hidden only when every listed BaseDataBean value is
                    // null. A single non-null value shows the grid with a new DailyAdapter.
                    if (dataBean.getHeight() == null && dataBean.getHeartAdd() == null && dataBean.getWeight() == null && dataBean.getWeightAdd() == null && dataBean.getBmi() == null && dataBean.getBmiAdd() == null &&
                            dataBean.getTemperature() == null && dataBean.getTempAdd() == null && dataBean.getStepNums() == null && dataBean.getStepAdd() == null && dataBean.getHeartRate() == null &&
                            dataBean.getHeartAdd() == null && dataBean.getLeftVision() == null && dataBean.getLeftAdd() == null && dataBean.getRightVision() == null && dataBean.getRightAdd() == null &&
                            dataBean.getSleepTime() == null && dataBean.getSleepAdd() == null && dataBean.getFlower() == null && dataBean.getFlowerAdd() == null) {
                        daily_gridview.setVisibility(View.GONE);
                    } else {
                        daily_gridview.setVisibility(View.VISIBLE);
                        dailyAdapter = new DailyAdapter(getActivity(), dailyReportBean.getBaseData());
                        daily_gridview.setAdapter(dailyAdapter);
                    }
                } else {
                    daily_gridview.setVisibility(View.GONE);
                }
                //兴趣分析
                if (dailyReportBean.getInterest() != null && dailyReportBean.getInterest().size() > 0) {
                    // The interest list and its school label appear only for a non-empty list. The
                    // list height is then fixed after the adapter is set, because
                    // setListViewHeightBasedOnChildren counts the adapter's items.
                    daily_listview.setVisibility(View.VISIBLE);
                    in_school_tv.setVisibility(View.VISIBLE);
                    dailyAnalysisAdapter = new DailyAnalysisAdapter(getActivity(), dailyReportBean.getInterest());
                    daily_listview.setAdapter(dailyAnalysisAdapter);
                    setListViewHeightBasedOnChildren(daily_listview);
                } else {
                    daily_listview.setVisibility(View.GONE);
                    in_school_tv.setVisibility(View.GONE);
                }
                //AI点评
                if (dailyReportBean.getAssess() != null) {
                    // The assessment text and its title are shown or hidden as a pair.
                    access_tv.setVisibility(View.VISIBLE);
                    access_title_tv.setVisibility(View.VISIBLE);
                    access_tv.setText(dailyReportBean.getAssess());
                } else {
                    access_tv.setVisibility(View.GONE);
                    access_title_tv.setVisibility(View.GONE);
                }
                //查看问题
                if (dailyReportBean.getMeasure() != null) {
                    // The questionnaire card and both related extra views share one visibility,
                    // keyed on whether the report carries a measure.
                    daily_question.setVisibility(View.VISIBLE);
                    more_ques_layout.setVisibility(View.VISIBLE);
                    toge_ques_tv.setVisibility(View.VISIBLE);

                    question_title_tv.setText(dailyReportBean.getMeasure().getManageInfoName());
                    if (dailyReportBean.getMeasure().getImageUrl() != null) {
                        question_sv.setImageURI(Uri.parse(dailyReportBean.getMeasure().getImageUrl()));
                    } else {
                        question_sv.setImageURI(Uri.parse(""));
                    }
                    // endTime is parsed from its leading yyyy-MM-dd part, and anything after it is
                    // ignored, then formatted back into the time_string template. On a parse
                    // failure time stays null and the label is cleared.
                    String time = null;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        time = String.format(getActivity().getResources().getString(R.string.time_string), EasyDateUtils.formatDate(sdf.parse(dailyReportBean.getMeasure().getEndTime()), "yyyy-MM-dd"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    time_tv.setText(time);
                } else {
                    daily_question.setVisibility(View.GONE);
                    more_ques_layout.setVisibility(View.GONE);
                    toge_ques_tv.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed request counts as finished with no report, since dailyReportBean was
                // cleared before the call.
                isLoadedDaily = true;
                isShowEmptyView();
            }
        });
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes weekDays
     * directly. For example, Wednesday is 4, giving weekDays[3]. The result is the date as
     * yyyy.MM.dd, a space, then that name.
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return EasyDateUtils.formatDate(dt, "yyyy.MM.dd") + " " + weekDays[w];
    }

    /**
     * Today at 20:30 in the device time zone. Seconds and milliseconds are kept from the current
     * time.
     */
    public static Date getToDay() {
        Calendar curCal = Calendar.getInstance();
        // 20:30 is the boundary that initView uses to pick today or the day before as the default
        // date.
        curCal.set(Calendar.HOUR_OF_DAY, 20);
        curCal.set(Calendar.MINUTE, 30);

        return curCal.getTime();
    }

    /**
     * 获取当天营养建议可用菜
     */
    private void getSuggestRecipe() {
        // Requests the suggested dishes for the selected student and currentDateString, and fills
        // the dish grid.
        String str = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        List<Student> students = gson.fromJson(str, new TypeToken<List<Student>>() {
        }.getType());
        // With no stored list, nothing is requested and isLoadedSuggestData keeps its current
        // value.
        if (students != null) {
            int priority;
            if (CacheManager.getInstance().getCache().getAsObject("student_number") != null) {
                priority = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            } else {
                priority = 0;
            }
            Student data = students.get(priority);
            /**
             * 获取当天营养建议可用菜
             * */
            isLoadedSuggestData = false;
            // Cleared with the flag so that isShowEmptyView ignores dishes left over from the
            // previous date until this answer arrives.
            suggestDataBeanList = null;
            presenter.getSuggestRecipe(data.getStudentDataId(), currentDateString).subscribe(new Action1<ApiResult<List<SuggestDataBean>>>() {
                @Override
                public void call(ApiResult<List<SuggestDataBean>> result) {
                    // The data is stored before the code is checked, so the empty check counts
                    // non-null data even when the code is non-zero.
                    FragmentHealthDaily.this.suggestDataBeanList = result.getData();
                    isLoadedSuggestData = true;
                    isShowEmptyView();
                    // A non-zero code hides the dish section but leaves the stored data as it is.
                    if (result.getCode() != 0) {
                        wancan_layout.setVisibility(View.GONE);
                        return;
                    }

                    FragmentHealthDaily.this.suggestDataBeanList = result.getData();//建议数据
                    // Null data hides the section and empties the adapter, so dishes from a
                    // previous date do not remain.
                    if (FragmentHealthDaily.this.suggestDataBeanList == null) {
                        wancan_layout.setVisibility(View.GONE);
                        vegetableItemAdapter.setmSuggestDataBean(null);
                        return;
                    }

                    wancan_layout.setVisibility(View.VISIBLE);

                    // Each SuggestDataBean carries an inner list, and the grid shows all of them
                    // in one flat sequence. For example, groups of 3 and 2 dishes give 5 cells in
                    // group order.
                    List newSuggestDataBeanList = new ArrayList<>();
                    for (int i = 0; i < FragmentHealthDaily.this.suggestDataBeanList.size(); i++) {
                        SuggestDataBean suggestDataBean = FragmentHealthDaily.this.suggestDataBeanList.get(i);
                        for (int j = 0; j < suggestDataBean.getList().size(); j++) {
                            newSuggestDataBeanList.add(suggestDataBean.getList().get(j));
                        }
                    }
                    vegetableItemAdapter.setmSuggestDataBean(newSuggestDataBeanList);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors mark the request done with the list still null from the reset before
                    // the call.
                    isLoadedSuggestData = true;
                    isShowEmptyView();
                }
            });

        }

    }

    /**
     * 是否显示空值界面
     */
    private void isShowEmptyView() {
        //请求完成立即隐藏
        if (isLoadedDaily && isLoadedSuggestData) {
            // Both callbacks call this method, so it makes no difference which request finishes
            // last. The dialog closes only on the second call.
            onHideWait();
            // The empty layout replaces the scroll view only when neither request produced data.
            // One result alone keeps the report visible.
            if (suggestDataBeanList == null && dailyReportBean == null) {
                daily_empty_layout.setVisibility(View.VISIBLE);
                daily_scrollview.setVisibility(View.GONE);
            } else {
                daily_empty_layout.setVisibility(View.GONE);
                daily_scrollview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Both loaders run together under one wait dialog. Each first clears its own flag, so the
        // dialog stays open until both callbacks have run.
        onShowWait("加载中");
        //获取到的儿童健康日报身高体重信息
        getData(student);
        //获取当天营养建议可用菜
        getSuggestRecipe();
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment, whose views initView looks up.
        return R.layout.fragment_health_daily;
    }
}
