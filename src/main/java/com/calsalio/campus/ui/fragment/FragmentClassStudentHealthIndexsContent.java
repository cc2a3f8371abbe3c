/*
 * Shows a paged, pull-to-refresh list of class students backed by ListPresenter, which delivers
 * results through the ListView callbacks. The first request is made in initData, and refresh,
 * empty-view retry and requestData all ask for page 1 again. Scrolling to the bottom asks for the
 * current value of page. The fields page and isloading coordinate these paths: each request sets
 * isloading first, and updateList or updateRefreshView clears it. The fragment registers with
 * EventBus in initView and unregisters in onDestroyView, so a token-error event can stop the
 * refresh spinner.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.ClassStudentsIndexAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级学生首页列表
 */
public class FragmentClassStudentHealthIndexsContent extends BaseStatusPresenterFragment<ListPresenter> implements OnItemClickListener,ListView<List<Student>> {

    public List<Student> data;

    ClassStudentsIndexAdapter adapter;

    //传过来的学生信息
    private Student mySelf;

    RecyclerView mRecyclerView;
    PullToRefreshView refreshLayout;

    /**
     * Holds the next page to request: it starts at 1, refresh resets it to 1, and updateList
     * advances it only after a non-empty page.
     */
    int page=1;

    /**
     * Reloads from page 1; onRefresh posts it with a delay and onDestroyView removes it, so it
     * cannot fire after the view is gone.
     */
    Runnable rReflesh=new Runnable() {
        @Override
        public void run() {
            page=1;
            isloading=true;
            presenter.getClassStudentIndexList(page);
        }
    };

    /**
     * When myself is null the key is left out, so the fragment reads mySelf back as null.
     */
    public static FragmentClassStudentHealthIndexsContent newInstance(Student myself) {

        Bundle bundle=new Bundle();
        FragmentClassStudentHealthIndexsContent fragment = new FragmentClassStudentHealthIndexsContent();
        if(myself!=null)
        bundle.putSerializable("KEY_MYSELF",myself);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_students_health_index_content;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.my_recycler_view);
        refreshLayout = (PullToRefreshView) parent.findViewById(R.id.refresh);
        // Paired with the unregister in onDestroyView; the subscriber must stay registered only
        // while the view exists.
        EventBus.getDefault().register(this);

        setEnableBarColor(false);

        if(getArguments()!=null){
            data = (List<Student>) getArguments().getSerializable("KEY_STUDENTS");
            mySelf=(Student)getArguments().getSerializable("KEY_MYSELF");
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    protected void initData() {
        isloading=true;
        presenter.getClassStudentIndexList(page);
    }

    @Override
    protected void initListener() {

        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 1500 ms after the pull, so the refresh indicator shows for at
                // least that long.
                getHandler().postDelayed(rReflesh,1500);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LogUtils.show("isSlideToBottom:"+isSlideToBottom(recyclerView));
                // Skips the first onScrolled callback so that it cannot trigger a load-more.
                if(isFirst){
                    isFirst=false;
                    return;
                }

                // 滑到底部时加载下一页
                if(isSlideToBottom(recyclerView) && 1!=page && !isloading){
                    // The check 1!=page means at least one non-empty page has arrived, and
                    // !isloading keeps a second request from starting while one is running.
                    isloading=true;
                    presenter.getClassStudentIndexList(page);
                }
            }

        });

    }


    boolean isFirst=true;

    boolean isloading=false;

    /**
     * Reports true when the visible extent plus the scroll offset reaches the total range; for
     * example, 800 + 1200 >= 2000 is at the bottom. A null view counts as not at the bottom.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }


    @Override
    protected void onEmptyRefresh() {
        isloading=true;
        presenter.getClassStudentIndexList(1);
    }

    @Override
    protected void requestData() {
        page=1;
        isloading=true;
        presenter.getClassStudentIndexList(1);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        getHandler().removeCallbacks(rReflesh);
        super.onDestroyView();
    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }

    @Override
    public void onItemClick(ViewGroup parent, View fromView, int position, Object item) {
        Student student=(Student)item;

        // Only the first row opens the health-trend page; taps on other rows do nothing here.
        if(position==0){
            FragmentManagerHelper.getInstance().addFragment(this,FragmentHealthTrend.newInstance(), FragmentHealthTrend.class.getCanonicalName());
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View fromView, int position, Object item) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View fromView, int position, Object item) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // On a token error, hides the wait dialog and ends any running pull-refresh with the
        // failure text.
        if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            onHideWait();
            if(refreshLayout!=null && refreshLayout.isRefreshing() && !isDetached()){
                refreshLayout.setRefreshing(false);
                refreshLayout.setTextEndOfRefreshing("刷新失败");
            }
        }
    }

    @Override
    public void updateList(int curPage,List<Student> list) {
        if(mRecyclerView!=null && !isDetached()){

            if(null== list || 0==list.size()){
                if(1==curPage){
                    showEmptyVew(null);
                }
            }else{
                showDefaultVew();
                // Swaps mySelf for the entry with the same name in the fresh list, so it carries
                // the newest data; the adapter receives mySelf only when it is first created.
                if(null!=mySelf && !TextUtils.isEmpty(mySelf.name)){
                    for(int i=0;i<list.size();i++){
                        if(mySelf.name.equals(list.get(i).name)){
                            mySelf=list.get(i);
                            break;
                        }
                    }
                }
                List<Student> newData=new ArrayList<Student>();
                for(int i=0;i<list.size();i++){
                    // Keeps only students whose getLeve() is non-zero; for example, levels [0, 2,
                    // 1] give a list of two.
                    if(0!=list.get(i).getLeve()){
                        newData.add(list.get(i));
                    }
                }
                // The adapter is created once and then reused; page 1 replaces its rows and later
                // pages append to them.
                if(null==adapter){
                    adapter = new ClassStudentsIndexAdapter(getActivity(),mySelf,newData,this);
                    mRecyclerView.setAdapter(adapter);
                }
                if(1==curPage){
                    adapter.setData(newData);
                }else{
                    adapter.addData(newData);
                }
                page++;
            }
        }

        // Cleared on every path, including a detached view or an empty page, so later scrolls or
        // refreshes can request again.
        isloading = false;

    }

    @Override
    public void updateRefreshView(boolean isSuccess) {
        isloading = false;
        onEmptyRefreshResult(isSuccess);
        if(refreshLayout!=null && refreshLayout.isRefreshing() && !isDetached()){
            refreshLayout.setTextEndOfRefreshing(isSuccess ? "刷新成功" : "刷新失败");
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateBadRequest(int code, String msg) {
        showBadVew();
    }

    @Override
    public void onShowWait(String tips) {
        WaittingDialog.showDialog(getActivity(), tips, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }
}
