/*
 * Shows one student's weekly task record as a seven-column grid, with the task list and progress
 * for a single selected day below it. initView sets up both RecyclerViews and registers with
 * EventBus. initData then loads the week records, the date title and that day's tasks, each for
 * the student picked from cached data. Tapping a day calls updateTaskList, which changes
 * currentDateString and reloads the day list; tapping a task either opens its details or completes
 * it and reloads both views. currentDateString is the shared state that every later reload reads.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.HomePageTaskAdapter;
import com.calsalio.campus.adapter.WeekTaskListAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.HomeTaskBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.TaskBean;
import com.calsalio.campus.bean.WeekTaskBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Acts as its own BaseView (wait hooks), its own day-selection listener for the week grid and its
 * own item-click listener for the day list.
 */
public class FragmentTaskList extends BasePresenterFragment<InputPresenterIml> implements BaseView , WeekTaskListAdapter.TaskListInterface , HomePageTaskAdapter.TaskListOnItemClickInterface{
    private GuideBar guideBar;
    private RecyclerView task_week_recyclerview;
    private RecyclerView task_recylcerview;
    private TextView finish_number_tv;
    private TextView task_status_tv;
    private TextView current_date_tv;
    private ProgressBar task_progressBar;
    private TextView progress_tv;
    private RelativeLayout progress_layout;

    private WeekTaskListAdapter adapter;
    private HomePageTaskAdapter taskAdapter;
    private String startDate = "";
    private String endDate = "";
    /**
     * The day the lower list shows, as yyyy-MM-dd. It starts as today in initView, is replaced by
     * updateTaskList, and is read by the event and completion reloads and by the past-day check.
     */
    String currentDateString;
    Date currentDate;

    /**
     * An empty Bundle is attached, so setArguments is called before the fragment is added.
     */
    public static FragmentTaskList newInstance() {
        Bundle args = new Bundle();
        FragmentTaskList taskList = new FragmentTaskList();
        taskList.setArguments(args);
        return taskList;
    }

    /**
     * Supplies the InputPresenterIml whose getTaskRecords, showTaskListByDay and
     * completePassiveTask requests this fragment subscribes to.
     */
    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; without this call onEventMainThread never
        // receives UPDATE_TASKLIST.
        EventBus.getDefault().register(this);
        // 获取系统当前时间
        currentDate = EasyDateUtils.addDayOfYear(new Date() , 0 );
        // updateDate and getCurrentDateData parse this string back with the same "yyyy-MM-dd"
        // pattern, so the two patterns must stay identical.
        currentDateString = EasyDateUtils.formatDate( currentDate , "yyyy-MM-dd" );

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        task_week_recyclerview = (RecyclerView)container.findViewById(R.id.task_week_recyclerview);
        current_date_tv = (TextView)container.findViewById(R.id.current_date_tv);

        // A span count of 7 gives one cell per day, so a week's seven records fill a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 7);
        task_week_recyclerview.setLayoutManager(layoutManager);
        // Both adapters start with null data and receive content only when the requests started in
        // initData succeed.
        adapter = new WeekTaskListAdapter(getActivity() , null);
        adapter.setTaskListInterface(this);
        task_week_recyclerview.setAdapter(adapter);

        finish_number_tv = (TextView)container.findViewById(R.id.finish_number_tv);
        task_status_tv = (TextView)container.findViewById(R.id.task_status_tv);
        progress_tv = (TextView) container.findViewById(R.id.progress_tv);
        task_progressBar = (ProgressBar) container.findViewById(R.id.task_progressBar);
        progress_layout = (RelativeLayout) container.findViewById(R.id.progress_layout);
        task_recylcerview = (RecyclerView) container.findViewById(R.id.task_recylcerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        taskAdapter = new HomePageTaskAdapter(getActivity() , null);
        taskAdapter.setTaskListOnItemClickInterface(this);
        task_recylcerview.setLayoutManager(manager);
        task_recylcerview.setAdapter(taskAdapter);


    }

    /**
     * The week grid request and the day list request run independently. updateDate sets the title
     * synchronously, before either request answers.
     */
    @Override
    protected void initData() {
        // 本周任务列表
        getTaskRecords();
        // 更新任务列表标题日期
        updateDate( currentDateString );
        // 任务列表
        getCurrentDateData( currentDateString );
    }

    /**
     * Runs on the main thread, so the reload may touch views. Only UPDATE_TASKLIST triggers a
     * reload, and it uses the currently selected day, not today.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if( EventUtils.UPDATE_TASKLIST == event.eId ){
            // 任务列表
            getCurrentDateData( currentDateString );
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops the bus from delivering events to a fragment whose
        // views are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment first, then posts UPDATE_HOME so subscribers to that event
                // can refresh.
                getFragmentManager().popBackStack();
                EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_HOME, null));
            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushes FragmentMyTask on top of this fragment, so returning from it comes back
                // here.
                FragmentManagerHelper.getInstance().addFragment(FragmentTaskList.this, FragmentMyTask.newInstance(), FragmentMyTask.class.getCanonicalName());
            }
        });

    }

    /**
     * Builds a fixed seven-day week, one record per date from "2018-11-05" to "2018-11-11" with
     * statuses "0", "1" or "2", and hands it to the week grid adapter.
     */
    private void initTaskData(){
        WeekTaskBean weekTaskBean = new WeekTaskBean();

        WeekTaskBean.TaskBean taskBean1 = new WeekTaskBean.TaskBean();
        taskBean1.setDate("2018-11-05");
        taskBean1.setStatus("1");
        WeekTaskBean.TaskBean taskBean2 = new WeekTaskBean.TaskBean();
        taskBean2.setDate("2018-11-06");
        taskBean2.setStatus("0");
        WeekTaskBean.TaskBean taskBean3 = new WeekTaskBean.TaskBean();
        taskBean3.setDate("2018-11-07");
        taskBean3.setStatus("0");
        WeekTaskBean.TaskBean taskBean4 = new WeekTaskBean.TaskBean();
        taskBean4.setDate("2018-11-08");
        taskBean4.setStatus("1");
        WeekTaskBean.TaskBean taskBean5 = new WeekTaskBean.TaskBean();
        taskBean5.setDate("2018-11-09");
        taskBean5.setStatus("1");
        WeekTaskBean.TaskBean taskBean6 = new WeekTaskBean.TaskBean();
        taskBean6.setDate("2018-11-10");
        taskBean6.setStatus("2");
        WeekTaskBean.TaskBean taskBean7 = new WeekTaskBean.TaskBean();
        taskBean7.setDate("2018-11-11");
        taskBean7.setStatus("2");
        List<WeekTaskBean.TaskBean> taskRecords = new ArrayList<>();
        taskRecords.add(taskBean1);
        taskRecords.add(taskBean2);
        taskRecords.add(taskBean3);
        taskRecords.add(taskBean4);
        taskRecords.add(taskBean5);
        taskRecords.add(taskBean6);
        taskRecords.add(taskBean7);
        weekTaskBean.setTaskRecords(taskRecords);
        adapter.setWeekTaskBean(weekTaskBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_list_layout;
    }

    @Override
    public void onShowWait(String msg) {

    }

    @Override
    public void onHideWait() {

    }

    private void getTaskRecords(){
        // The cached "student_number" is an index into the stored student list and defaults to 0
        // when absent. For example, a cached 1 selects the second student. The index must lie
        // within the parsed list, or get throws.
        int studentIndex = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 :
                (int)CacheManager.getInstance().getCache().getAsObject("student_number");
        String student = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> studentList = new Gson().fromJson(student , new TypeToken<List<Student>>(){}.getType());
        Student mine = studentList.get(studentIndex);
        presenter.getTaskRecords( "" + mine.getStudentDataId() ).subscribe(new Action1<ApiResult<WeekTaskBean>>() {
            @Override
            public void call(ApiResult<WeekTaskBean> weekTaskBeanApiResult) {
                // Only code 0 replaces the week data. Other codes and errors leave the grid
                // unchanged, because the error callback does nothing.
                if( weekTaskBeanApiResult.getCode() == 0 ){
                    adapter.setWeekTaskBean( weekTaskBeanApiResult.getData() );
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    @Override
    public void updateTaskList(WeekTaskBean.TaskBean taskBean) {
        // The field is updated first, so later event and completion reloads, and the past-day
        // check in getCurrentDateData, all use the tapped day.
        currentDateString = taskBean.getDate();
        // 更新任务列表标题日期
        updateDate( taskBean.getDate() );
        // 任务列表
        getCurrentDateData( taskBean.getDate() );

    }

    private void updateDate(String date){
        // Calendar months are zero-based, hence the +1. For example, "2018-11-05" yields month 10
        // + 1 = "11" and day "5", and both are passed as strings into the current_task format.
        Date myDate = EasyDateUtils.parseDateString(date , "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( myDate );
        String title = String.format( getActivity().getResources().getString(R.string.current_task) , ( calendar.get(Calendar.MONTH) + 1 ) + "" , calendar.get(Calendar.DAY_OF_MONTH) + "" );
        current_date_tv.setText( title );
    }

    // 获取当天数据
    private void getCurrentDateData( String currentDate ){
        // Uses the same student lookup as getTaskRecords. The request uses the currentDate
        // parameter, but the success branch compares against the currentDateString field.
        int studentIndex = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 :
                (int)CacheManager.getInstance().getCache().getAsObject("student_number");
        String student = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> studentList = new Gson().fromJson(student , new TypeToken<List<Student>>(){}.getType());
        Student mine = studentList.get(studentIndex);
        presenter.showTaskListByDay( mine.getStudentDataId() , currentDate ).subscribe(new Action1<ApiResult<HomeTaskBean>>() {
            @Override
            public void call(ApiResult<HomeTaskBean> homeTaskBeanApiResult) {
                // 成功
                if( homeTaskBeanApiResult.getCode() == 0 ){
                    // 当前日期
                    Calendar currentDateCalendar = Calendar.getInstance();
                    // initTime truncates both calendars to midnight, so the comparison works per
                    // day. If yesterday is selected, the system date is after it and
                    // setBefore(true) is set; if today or a later day is selected, after() is
                    // false and setBefore(false) is set.
                    currentDateCalendar.setTime( EasyDateUtils.parseDateString( currentDateString , "yyyy-MM-dd" ) );
                    initTime( currentDateCalendar );

                    // 获取系统日期
                    Calendar systemDate = Calendar.getInstance();
                    initTime( systemDate );
                    if( systemDate.after( currentDateCalendar ) ){
                        taskAdapter.setBefore( true );
                    }else{
                        taskAdapter.setBefore( false );
                    }

                    // On success both panels are shown again, since an earlier failed load may
                    // have hidden them.
                    progress_layout.setVisibility( View.VISIBLE );
                    task_recylcerview.setVisibility( View.VISIBLE );
                    HomeTaskBean homeTaskBean = homeTaskBeanApiResult.getData();
                    // For example, 3 accomplished out of 5 shows "3/5", with the bar's max at 5
                    // and its progress at 3.
                    progress_tv.setText( homeTaskBean.getAccomplishTasks() + "/" + homeTaskBean.getSumTasks() );
                    task_progressBar.setMax( homeTaskBean.getSumTasks() );
                    task_progressBar.setProgress( homeTaskBean.getAccomplishTasks());
                    taskAdapter.setTaskBeanList( homeTaskBean.getList() );
                    finish_number_tv.setText( homeTaskBean.getAccomplishTasks() + "" );
                    // Only status 1 counts as the goal reached; every other value shows the
                    // not-reached text.
                    if( homeTaskBean.getStatus() == 1 ){
                        task_status_tv.setText( "目标达成" );
                    }else{
                        task_status_tv.setText( "目标未达成" );
                    }
                }else{
                    // A non-zero code hides the progress and list panels and toasts the server
                    // message.
                    progress_layout.setVisibility( View.GONE );
                    task_recylcerview.setVisibility( View.GONE );
                    ToastUtils.show( getActivity() , homeTaskBeanApiResult.getMsg() );
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progress_layout.setVisibility( View.GONE );
                task_recylcerview.setVisibility( View.GONE );
                String message = throwable.getMessage();
                // Null messages and the "Socket closed" and "Canceled" messages are not shown; any
                // other error text is toasted.
                if (message != null && !message.equals("Socket closed") && !message.equals("Canceled")){
                    ToastUtils.show( getActivity() , message );
                }

            }
        });
    }

    @Override
    public void onItemClick(TaskBean taskBean) {
        // Task type 0 opens FragmentTaskDetails with the student data id and the task id as
        // strings. Any other type is completed in place, and only when its status is not already
        // 1.
        if( taskBean.getTaskType() == 0 ){
            int studentIndex = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 :
                    (int)CacheManager.getInstance().getCache().getAsObject("student_number");
            String student = SharePreferenceUtils.getInstance().getStudentData();
            List<Student> studentList = new Gson().fromJson(student , new TypeToken<List<Student>>(){}.getType());
            Student mine = studentList.get(studentIndex);
            FragmentManagerHelper.getInstance().addFragment(this , FragmentTaskDetails.newInstance( mine.getStudentDataId() + "" , taskBean.getStudentTaskId() + ""  ) , FragmentTaskDetails.class.getCanonicalName());
        }else{
            if( taskBean.getStatus() != 1 ){
                presenter.completePassiveTask( taskBean.getStudentTaskId() + ""  ).subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        // After a successful completion, both the week grid and the selected day's
                        // list are reloaded, so their statuses and progress match the server.
                        if( stringApiResult.getCode() == 0 ){
                            ToastUtils.show( getActivity() , "已完成" );
                            // 刷新上面状态
                            getTaskRecords();
                            // 刷新下面
                            getCurrentDateData( currentDateString );
                        }else{
                            ToastUtils.show( getActivity() , stringApiResult.getMsg() );
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String message = throwable.getMessage();
                        // Uses the same message filter as the day-list request, so cancelled or
                        // closed connections stay silent.
                        if (message != null && !message.equals("Socket closed") && !message.equals("Canceled")){
                            ToastUtils.show( getActivity() , message );
                        }
                    }
                });
            }
        }
    }

    /**
     * Zeroes the hour, minute, second and millisecond fields of the given calendar in place and
     * keeps its date, so two calendars compare by day only.
     */
    private void initTime(Calendar calendar){
        calendar.set( Calendar.HOUR_OF_DAY , 0 );
        calendar.set( Calendar.MINUTE , 0 );
        calendar.set( Calendar.SECOND , 0 );
        calendar.set( Calendar.MILLISECOND , 0 );
    }
}
