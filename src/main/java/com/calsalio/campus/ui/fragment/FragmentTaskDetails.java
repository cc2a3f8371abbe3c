/*
 * Shows one task's details for a student and routes the user from them to step pages or the full
 * introduction. newInstance puts the student and task ids into the arguments, and initView reads
 * them back. getTaskDetail loads the detail through the presenter, fills the views and stores the
 * result in taskDetailBean, which the click handlers and startTask then read. Registering with
 * EventBus in initView is paired with unregistering in onDestroyView, so UPDATE_DATA events reload
 * the detail while the view exists. onDestroy posts UPDATE_TASKLIST so other screens can refresh.
 */
package com.calsalio.campus.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.TaskDetailsAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.TaskDetailBean;
import com.calsalio.campus.bean.TaskIdBean;
import com.calsalio.campus.bean.TaskStepBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class FragmentTaskDetails extends BasePresenterFragment<InputPresenterIml> implements BaseView {
    private ListView task_step_listview;

    private RelativeLayout task_details_more_tv;
    private SimpleDraweeView task_icon_iv;
    private TextView added_start_tv;
    private TextView task_grade_tv;
    private TextView task_time_tv;
    private TextView task_number_tv;
    private LinearLayout task_step_title_layout;
    private TextView task_details_tv;
    private GuideBar guideBar;

    private String taskId;
    private String studentId;
    private TaskDetailsAdapter adapter;

    private List<TaskStepBean> taskStepListData = new ArrayList<TaskStepBean>();

    /**
     * The "studentId" and "taskId" keys must match the ones initView reads, or both ids come back
     * null.
     */
    public static FragmentTaskDetails newInstance(String studentId, String taskId) {
        Bundle data = new Bundle();
        FragmentTaskDetails fragementUsage = new FragmentTaskDetails();
        data.putString("studentId", studentId);
        data.putString("taskId", taskId);
        fragementUsage.setArguments(data);
        return fragementUsage;
    }

    @Override
    public void onShowWait(String hintMsg) {
        WaittingDialog.showDialog(getActivity(), hintMsg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so this depends on onDestroyView
        // unregistering before the view is built again.
        EventBus.getDefault().register(this);
        this.studentId = getArguments().getString("studentId");
        this.taskId = getArguments().getString("taskId");
        task_details_more_tv = (RelativeLayout) container.findViewById(R.id.task_details_more_tv);
        task_icon_iv = (SimpleDraweeView) container.findViewById(R.id.task_icon_iv);
        added_start_tv = (TextView) container.findViewById(R.id.added_start_tv);
        task_grade_tv = (TextView) container.findViewById(R.id.task_grade_tv);
        task_time_tv = (TextView) container.findViewById(R.id.task_time_tv);
        task_number_tv = (TextView) container.findViewById(R.id.task_number_tv);
        task_step_title_layout = (LinearLayout) container.findViewById(R.id.task_step_title_layout);
        task_details_tv = (TextView) container.findViewById(R.id.task_details_tv);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        task_step_listview = (ListView) container.findViewById(R.id.task_step_listview);
        // The adapter starts with no data; getTaskDetail fills it with the task's steps through
        // setData once the detail loads.
        adapter = new TaskDetailsAdapter(getActivity(), null);
        task_step_listview.setAdapter(adapter);
    }

    /**
     * 初始化布局数据
     */
    protected void initData() {
        getTaskDetail();
    }

    /**
     * 初始化监听事件
     */
    protected void initListener() {
        task_details_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // taskDetailBean stays null until the first successful load, so taps on this row
                // before then do nothing.
                if (null != taskDetailBean)
                    FragmentManagerHelper.getInstance().addFragment(FragmentTaskDetails.this, FragmentTaskIntroduction.newInstance(taskDetailBean.getTaskIntroduction()), FragmentTaskIntroduction.class.getCanonicalName());
            }
        });

        added_start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != taskDetailBean)
                    switch (taskDetailBean.getStatus()) {
                        case 1:
                            // Opens the step page at step 1 with the first flag true; the last
                            // argument is the total step count.
                            FragmentManagerHelper.getInstance().addFragment(FragmentTaskDetails.this, FragmentStepDetail.newInstance(true, taskDetailBean.getStudentTaskId(), taskDetailBean.getTaskId() + "", 1, taskDetailBean.getTaskSteps().size()), FragmentStepDetail.class.getCanonicalName());
                            break;
                        case 2:
                            // Resumes after the completed steps: with 2 of 5 done it opens step 3
                            // of 5, matching the "继续3/5" label set in getTaskDetail.
                            FragmentManagerHelper.getInstance().addFragment(FragmentTaskDetails.this, FragmentStepDetail.newInstance(false, taskDetailBean.getStudentTaskId(), taskDetailBean.getTaskId() + "", taskDetailBean.getCompleteStepNumber() + 1, taskDetailBean.getTaskSteps().size()), FragmentStepDetail.class.getCanonicalName());
                            break;
                        case 3:
                            // Goes through startTask, which must obtain a student task id from the
                            // server before it can open step 1.
                            startTask();
                            break;
                    }
            }
        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        task_step_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position is zero-based, so i + 1 is the step number; the student task
                // id is passed empty and the first flag is true.
                FragmentManagerHelper.getInstance().addFragment(FragmentTaskDetails.this, FragmentStepDetail.newInstance(true, "", taskDetailBean.getTaskId() + "", i + 1, taskDetailBean.getTaskSteps().size()), FragmentStepDetail.class.getCanonicalName());
            }
        });
    }

    /**
     * Latest successfully loaded detail, replaced on every reload; the click handlers and
     * startTask read it.
     */
    private TaskDetailBean taskDetailBean;

    private void getTaskDetail() {
        // Both the success and error callbacks hide this dialog, so it closes whatever the
        // outcome.
        onShowWait("正在加载");
        presenter.getTaskInfo(studentId, taskId).subscribe(new Action1<ApiResult<TaskDetailBean>>() {
            @Override
            public void call(ApiResult<TaskDetailBean> dto) {
                onHideWait();
                // Only code 0 is applied; any other code leaves the previous bean and views
                // unchanged without showing a message.
                if (dto.getCode() == 0) {
                    taskDetailBean = dto.getData();
                    // A null cover URL is replaced with an empty string before it is parsed.
                    task_icon_iv.setImageURI(Uri.parse(taskDetailBean.getTaskCoverImageUrl() == null ? "" : taskDetailBean.getTaskCoverImageUrl()));
                    task_grade_tv.setText("等级:" + taskDetailBean.getLevelName());
                    task_time_tv.setText("时长:" + taskDetailBean.getNeedTime());
                    // Concatenating with "" turns the participant value into text before it is
                    // shown.
                    task_number_tv.setText(taskDetailBean.getParticipates() + "");
                    task_details_tv.setText(taskDetailBean.getTaskSummary());
                    guideBar.setOnCenterTitle(taskDetailBean.getTaskTitle());
                    // The adapter shows exactly the list held by the bean, so the step count on
                    // the button matches the rows in the list.
                    adapter.setData(taskDetailBean.getTaskSteps());

                    switch (taskDetailBean.getStatus()) {
                        case 1:
                            added_start_tv.setText("任务回顾");
                            break;
                        case 2:
                            // The label is the next step over the total, e.g. 2 completed of 5
                            // steps gives "继续3/5".
                            added_start_tv.setText("继续" + (taskDetailBean.getCompleteStepNumber() + 1) + "/" + taskDetailBean.getTaskSteps().size());
                            break;
                        case 3:
                            added_start_tv.setText("开始任务");
                            break;
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                ToastUtil.showShortToast(getActivity(), "加载失败");
            }
        });
    }

    /**
     * 添加任务
     */
    public void addTask() {
        // Call only after a detail has loaded, because the success path writes to taskDetailBean.
        presenter.addTask(studentId, taskId).subscribe(new Action1<ApiResult<TaskDetailBean>>() {
            @Override
            public void call(ApiResult<TaskDetailBean> dto) {
                onHideWait();
                if (dto.getCode() == 0) {
                    // The local status and label take effect at once; getTaskDetail then replaces
                    // them with the server's values.
                    taskDetailBean.setStatus(3);
                    added_start_tv.setText("开始任务");
                    getTaskDetail();
                } else {
                    onHideWait();
                    // A non-zero code shows the server's own message instead of a fixed text.
                    ToastUtil.showShortToast(getActivity(), dto.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                ToastUtil.showShortToast(getActivity(), "添加失败");
            }
        });

    }

    public void startTask() {
        onShowWait("正在加载");
        // Needs a loaded taskDetailBean; the action button calls this only for status 3.
        presenter.startTask(taskDetailBean.getStudentTaskId()).subscribe(new Action1<ApiResult<TaskIdBean>>() {
            @Override
            public void call(ApiResult<TaskIdBean> dto) {
                onHideWait();
                if (dto.getCode() == 0) {
                    // The new student task id is stored in the bean so that later opens from the
                    // action button pass it on.
                    taskDetailBean.setStudentTaskId(dto.getData().getStudentTaskId());
                    FragmentManagerHelper.getInstance().addFragment(FragmentTaskDetails.this, FragmentStepDetail.newInstance(false, taskDetailBean.getStudentTaskId(), taskDetailBean.getTaskId() + "", 1, taskDetailBean.getTaskSteps().size()), FragmentStepDetail.class.getCanonicalName());
                } else ToastUtil.showShortToast(getActivity(), dto.getMsg());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                ToastUtil.showShortToast(getActivity(), "加载失败");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView mirrors the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the reload may touch views; all
        // other event ids are ignored.
        if (EventUtils.UPDATE_DATA == event.eId) {
            getTaskDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted whenever this fragment is destroyed, with 0 as the second argument.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_TASKLIST, 0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_details;
    }

}
