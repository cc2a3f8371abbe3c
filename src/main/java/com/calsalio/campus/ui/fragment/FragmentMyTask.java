/*
 * Shows the task list for the currently selected student and lets the user open, add or delete
 * tasks. initView works out the student id from the cached child index and the stored student
 * JSON. Every later load uses that id: the delayed first request, pull-to-refresh, the empty-view
 * retry, the reload after a delete and the UPDATE_DATA event. The presenter answers through
 * updateList and updateRefreshView, which fill the adapter, toggle the empty layout and stop the
 * refresh spinner. The fragment registers on the default EventBus in initView and unregisters in
 * onDestroyView, so those two calls must stay paired.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.MyTaskAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.MyTaskListBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.TaskPresenter;
import com.calsalio.campus.presenter.iml.TaskPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMyTask extends BaseStatusPresenterFragment<TaskPresenter> implements OnItemClickListener,ListView<List<MyTaskListBean>>{

    PullToRefreshView refreshLayout;

    RecyclerView mRecyclerView;

    GuideBar guideBar;

    LinearLayout taskEmptyLayout;

    private MyTaskAdapter adapter;
    private List<MyTaskListBean> mList;

    /**
     * Decimal string form of the selected student's StudentDataId. It is set once in initView and
     * passed unchanged to every list load and to the child and detail fragments this screen opens.
     */
    private String studentId;


    public static FragmentMyTask newInstance() {
        Bundle bundle=new Bundle();
        FragmentMyTask task=new FragmentMyTask();
        task.setArguments(bundle);
        return task;
    }

    @Override
    public void onShowWait(String message) {
        WaittingDialog.showDialog(getActivity(),message,false,null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();

    }

    @Override
    protected void onEmptyRefresh() {
        // A retry from the base class's empty state reuses the same list request as every other
        // reload path.
        presenter.getMyTaskList(studentId);
    }

    @Override
    protected void requestData() {
        presenter.getMyTaskList(studentId);
    }

    @Override
    protected TaskPresenterIml getPresenter() {
        return new TaskPresenterIml();
    }


    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this registration onEventMainThread never receives UPDATE_DATA; it is undone in
        // onDestroyView.
        EventBus.getDefault().register(this);

        //所选孩子的数据
        int whichChild = 0;
        // The cached "student_number" is the index of the chosen child in the stored student list.
        // When it is absent, index 0 is used, so the first student is shown; a cached 2 picks
        // students.get(2).
        if (CacheManager.getInstance().getCache().getAsObject("student_number") != null){
            whichChild = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
        }
        String json = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> students = new Gson().fromJson(json, new TypeToken<List<Student>>() {
        }.getType());
        // Prefixing "" turns the numeric id into a string, so an id of 15 becomes "15".
        studentId = "" + students.get(whichChild).getStudentDataId();

        refreshLayout = (PullToRefreshView) container.findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.my_recycler_view);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        taskEmptyLayout = (LinearLayout) container.findViewById(R.id.task_empty_layout);
        guideBar.setOnRightIamge(R.mipmap.add_device);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with null data, so rows appear only after updateList passes a
        // non-empty list. This fragment receives the row taps and the more-clicks that trigger a
        // delete.
        adapter = new MyTaskAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // The first load is posted on the base class handler to run 200 ms later rather than
        // immediately.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getMyTaskList(studentId);
            }
        }, 200);
    }

    @Override
    protected void initListener() {
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens FragmentChildTask for the same student, added on top of
                // this fragment through the helper.
                FragmentManagerHelper.getInstance().addFragment(FragmentMyTask.this, FragmentChildTask.newInstance(studentId), FragmentChildTask.class.getCanonicalName());
            }
        });
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                // After popping itself, the fragment posts an UPDATE_HOME event for any subscriber
                // on the default bus.
                EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_HOME,null));

            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // If a request is already in flight, a pull only closes the spinner. Otherwise the
                // reload runs 1500 ms later, and updateRefreshView stops the spinner once the
                // presenter reports back.
                if (!presenter.isLoading()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.getMyTaskList(studentId);
                        }
                    }, 1500);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {
        MyTaskListBean bean = (MyTaskListBean) data;
        // The task id is turned into a string and passed to the details fragment together with
        // studentId.
        FragmentManagerHelper.getInstance().addFragment(FragmentMyTask.this, FragmentTaskDetails.newInstance(studentId,bean.getStudentTaskId()+""), FragmentTaskDetails.class.getCanonicalName());
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {

        MyTaskListBean task  = (MyTaskListBean) data;

        // The wait dialog opened here is closed in both the success and the error callback.
        onShowWait("正在删除");

        presenter.deleteTask(task.getStudentTaskId(), new onBaseResultListener<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                onHideWait();

                // Only code 0 counts as a successful delete and reloads the list. Any other code,
                // or an error, leaves the rows as they are and shows a toast.
                if (code == 0){
                    presenter.getMyTaskList(studentId);
                }else{
                    ToastUtil.showShortToast(getActivity(), "删除失败");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onHideWait();
                ToastUtil.showShortToast(getActivity(), "删除失败");
            }
        });
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    //更新数据
    @Override
    public void updateList(int total, List<MyTaskListBean> mlist) {


        // Drops results that arrive after the view has been torn down or the fragment has been
        // detached.
        if (mRecyclerView == null || isDetached()){
            return;
        }

        // A non-empty list hides the empty layout, restores the default status view and replaces
        // the adapter data. A null or empty list shows the empty layout only when total is 1; for
        // any other total the previous rows and visibility stay unchanged.
        if(mlist!=null && mlist.size()>0){
            taskEmptyLayout.setVisibility(View.GONE);
            showDefaultVew();

            mList=new ArrayList<>();
            mList=mlist;
            adapter.setData(mList);

        }else{
            if(1==total){
                taskEmptyLayout.setVisibility(View.VISIBLE);
            }
        }



    }


    //更新刷新
    @Override
    public void updateRefreshView(boolean hasData) {

        // The base class receives hasData before the spinner check, so its empty-state handling
        // runs even when no pull refresh is active.
        onEmptyRefreshResult(hasData);

        // Only an active pull refresh is ended here. The text shown at its end depends on hasData.
        if (refreshLayout == null || !refreshLayout.isRefreshing() || isDetached()){
            return;
        }
        refreshLayout.setTextEndOfRefreshing(hasData?"刷新成功":"刷新失败");
        refreshLayout.setRefreshing(false);

    }

    @Override
    public void updateBadRequest(int errorCode, String errorMsg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_task;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops the bus from delivering events to a fragment whose
        // views are going away.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * 接受到数据更新事件后重新加载任务列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {

        // Other event ids are ignored. UPDATE_DATA is what FragmentPajs posts in onDestroy, so
        // leaving that screen reloads this list.
        if (EventUtils.UPDATE_DATA == event.eId) {
            presenter.getMyTaskList(studentId);
        }

    }


}
