package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.TaskListAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.CategoryAndLevelBean;
import com.calsalio.campus.bean.CategoryBean;
import com.calsalio.campus.bean.LevelBean;
import com.calsalio.campus.bean.TaskDetailBean;
import com.calsalio.campus.bean.TaskListBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * The tasks one child can take, by category and level. A task the child has not taken yet
 * (status -1) is added for the child on a tap; a task already taken opens its details.
 */
public class FragmentChildTask extends BasePresenterFragment<InputPresenterIml> implements BaseView, OnItemClickListener {
    private GuideBar guideBar;
    private LinearLayout categoryLayout;
    private LinearLayout levelLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TaskListAdapter adapter;

    private String studentId;
    private String categoryId;
    private String levelId;

    public static FragmentChildTask newInstance(String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        FragmentChildTask fragment = new FragmentChildTask();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onShowWait(String message) {
        WaittingDialog.showDialog(getActivity(), message, false, null);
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
    protected int getLayoutId() {
        return R.layout.fragment_child_task;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        studentId = getArguments().getString("studentId");
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        categoryLayout = (LinearLayout) container.findViewById(R.id.child_task_categorys);
        levelLayout = (LinearLayout) container.findViewById(R.id.child_task_levels);
        recyclerView = (RecyclerView) container.findViewById(R.id.child_task_list);
        emptyView = (TextView) container.findViewById(R.id.child_task_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TaskListAdapter(getActivity(), null, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter.getCategoryAndLevelList().subscribe(new Action1<ApiResult<CategoryAndLevelBean>>() {
            @Override
            public void call(ApiResult<CategoryAndLevelBean> result) {
                if (categoryLayout == null || isDetached()) return;
                if (result.getCode() != 0 || result.getData() == null) {
                    ToastUtils.show(getActivity(), result.getMsg());
                    return;
                }
                showChoices(result.getData());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        });
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * One row of categories and one of levels; the first of each is chosen at the start.
     */
    private void showChoices(CategoryAndLevelBean data) {
        categoryLayout.removeAllViews();
        levelLayout.removeAllViews();
        List<String> categoryIds = new ArrayList<>();
        List<String> categoryNames = new ArrayList<>();
        if (data.getCategorys() != null) {
            for (CategoryBean category : data.getCategorys()) {
                categoryIds.add(String.valueOf(category.getCategoryId()));
                categoryNames.add(category.getCategoryName());
            }
        }
        List<String> levelIds = new ArrayList<>();
        List<String> levelNames = new ArrayList<>();
        if (data.getLevels() != null) {
            for (LevelBean level : data.getLevels()) {
                levelIds.add(String.valueOf(level.getConfigLevelId()));
                levelNames.add(level.getLevelName());
            }
        }
        addChoices(categoryLayout, categoryIds, categoryNames, true);
        addChoices(levelLayout, levelIds, levelNames, false);
        categoryId = categoryIds.isEmpty() ? null : categoryIds.get(0);
        levelId = levelIds.isEmpty() ? null : levelIds.get(0);
        markChosen(categoryLayout, 0);
        markChosen(levelLayout, 0);
        loadTasks();
    }

    private void addChoices(final LinearLayout layout, final List<String> ids, List<String> names, final boolean isCategory) {
        for (int i = 0; i < ids.size(); i++) {
            TextView choice = new TextView(getActivity());
            choice.setText(names.get(i));
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            choice.setPadding(padding * 2, padding, padding * 2, padding);
            final int index = i;
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCategory) {
                        categoryId = ids.get(index);
                    } else {
                        levelId = ids.get(index);
                    }
                    markChosen(layout, index);
                    loadTasks();
                }
            });
            layout.addView(choice);
        }
    }

    private void markChosen(LinearLayout layout, int chosen) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            ((TextView) layout.getChildAt(i)).setTextColor(getResources().getColor(
                    i == chosen ? R.color.color_09a2fa : R.color.C3));
        }
    }

    private void loadTasks() {
        if (categoryId == null || levelId == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        onShowWait("正在加载");
        presenter.getTaskList(categoryId, levelId, studentId).subscribe(new Action1<ApiResult<List<TaskListBean>>>() {
            @Override
            public void call(ApiResult<List<TaskListBean>> result) {
                onHideWait();
                if (recyclerView == null || isDetached()) return;
                if (result.getCode() != 0) {
                    ToastUtils.show(getActivity(), result.getMsg());
                    return;
                }
                List<TaskListBean> tasks = result.getData();
                adapter.setData(tasks);
                emptyView.setVisibility(tasks == null || tasks.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object extra) {
    }

    /**
     * TaskListAdapter reports a tap on a row here.
     */
    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object extra) {
        TaskListBean task = (TaskListBean) extra;
        if (task.getStatus() == -1) {
            addTask(task);
        } else {
            openDetails(task.getStudentTaskId());
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object extra) {
        return false;
    }

    private void addTask(TaskListBean task) {
        onShowWait("正在添加");
        presenter.addTask(studentId, String.valueOf(task.getTaskId())).subscribe(new Action1<ApiResult<TaskDetailBean>>() {
            @Override
            public void call(ApiResult<TaskDetailBean> result) {
                onHideWait();
                if (result.getCode() != 0 || result.getData() == null) {
                    ToastUtils.show(getActivity(), result.getMsg());
                    return;
                }
                // FragmentMyTask reloads the child's tasks on UPDATE_DATA.
                EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
                loadTasks();
                openDetails(result.getData().getStudentTaskId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                ToastUtils.show(getActivity(), "添加失败");
            }
        });
    }

    private void openDetails(String studentTaskId) {
        FragmentManagerHelper.getInstance().addFragment(this, FragmentTaskDetails.newInstance(studentId, studentTaskId),
                FragmentTaskDetails.class.getCanonicalName());
    }
}
