/*
 * Shows a paged list of one student's eyesight records in a RecyclerView, loaded through a
 * ListPresenter keyed by the "id" argument. initData requests the current page after 200 ms.
 * Pull-to-refresh, the empty-view retry, requestData and an add event all reset page to 1 and
 * reload, while scrolling to the bottom requests the next page. updateList replaces the list for
 * page 1, appends for later pages, and advances page only when records arrive. EventBus
 * registration in initView is undone in onDestroyView.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.EyesightIndexAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Eyesight;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视力
 */
public class FragmentEyesight extends BaseStatusPresenterFragment<ListPresenter> implements OnItemClickListener, ListView<List<Eyesight>> {
    RecyclerView mRecyclerView;
    PullToRefreshView refreshLayout;
    TextView tv_tip;

    private EyesightIndexAdapter adapter;
    private String studentId;
    /**
     * Stays true until the first onScrolled callback arrives, so that callback is skipped and
     * cannot start a page load.
     */
    boolean isFirst=true;
    /**
     * Next page to request; it stays 1 until page 1 returns records, and each non-empty result
     * moves it up by one.
     */
    private int page = 1;//页号
    /**
     * Stores the student id and a date in the arguments; only "id" is read in this class.
     */
    public static FragmentEyesight newInstance(String studentId,String date) {
        Bundle bundle = new Bundle();
        FragmentEyesight fragment = new FragmentEyesight();
        bundle.putString("id", studentId);
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is non-null only when the fragment was built through newInstance or
        // otherwise given arguments.
        studentId = getArguments().getString("id");
        refreshLayout=(PullToRefreshView) container.findViewById(R.id.refresh);
        mRecyclerView=(RecyclerView) container.findViewById(R.id.my_recycler_view);
        tv_tip=(TextView) container.findViewById(R.id.tv_tip);
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        tv_tip.setText("标准值范围：裸眼视力1.0以上为正常");
        setEnableBarColor(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; updateList fills it through setData or addData.
        adapter = new EyesightIndexAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onEmptyRefresh() {
        page = 1;
        presenter.getEysSightList(1, studentId);
    }

    @Override
    protected void requestData() {
        page = 1;
        presenter.getEysSightList(1, studentId);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_eyesight;
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When a request is already in flight, the spinner is stopped at once rather than
                // queuing a second load.
                if(!presenter.isLoading()){
                    // The reload runs 1500 ms after the pull and always restarts from page 1.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            presenter.getEysSightList(page, studentId);
                        }
                    }, 1500);
                }else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.show("isSlideToBottom:" + isSlideToBottom(recyclerView));
                if(isFirst){
                    isFirst=false;
                }else {
                    if (presenter.isLoading()) return;
                    // Loads only at the bottom and only after page 1 has succeeded: once page 1
                    // returns records, page is 2 and reaching the bottom requests page 2, while
                    // page 1 never loads from scrolling.
                    if (isSlideToBottom(recyclerView) && 1 != page) {
                        presenter.getEysSightList(page, studentId);
                    }
                }
            }
        });
    }

    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // The bottom counts as reached when visible extent plus scroll offset covers the whole
        // range, e.g. range 1000, extent 400, offset 600 gives 1000 >= 1000 and returns true.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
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
    public void updateList(int nowpage, List<Eyesight> item) {
        // Drops results that arrive after the view is gone or the fragment is detached.
        if (mRecyclerView == null || isDetached()) {
            return;
        }

        if (item != null && item.size() > 0) {
            showDefaultVew();
            if (1 == nowpage) {
                adapter.setData(item);
                try{
                    if(item!=null&&item.size()>0){
                        Eyesight eyesight = item.get(0);
                        // Only the first record of page 1 is saved, scaled by ten and truncated,
                        // e.g. 1.2 becomes 12 and 0.95 becomes 9; results outside 0..20, such as
                        // 2.5 giving 25, are not saved.
                        int  leftV=(int) (10 * eyesight.leftValue);
                        int  rightV= (int) (10 * eyesight.rightValue);
                        if (leftV >= 0 && leftV <= 20) {
                            SharePreferenceUtils.getInstance().saveInputLeftEye(leftV);
                        }
                        if (rightV >= 0 && rightV <= 20) {
                            SharePreferenceUtils.getInstance().saveInputRightEye(rightV);
                        }
                    }
                }catch (Exception e){

                }
            } else {
                adapter.addData(item);
            }
            // Advanced after either a replace or an append, so the next bottom scroll asks for the
            // following page.
            page++;
        } else {
            // An empty page 1 shows the empty view; an empty later page changes nothing, and page
            // stays as it is, so the same page is asked for again at the next bottom scroll.
            if (1 == nowpage && isAdded()) {
                showEmptyVew(getString(R.string.index_body_eyesight));
            }
        }

    }

    @Override
    public void updateRefreshView(boolean isSuccess) {
        // The base class gets the result first; the pull indicator is stopped only if it is
        // actually refreshing.
        onEmptyRefreshResult(isSuccess);
        if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
            refreshLayout.setTextEndOfRefreshing(isSuccess ? "刷新成功" : "刷新失败");
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateBadRequest(int code, String msg) {
        // Every failure shows the same error view; code and msg are not used.
        showBadVew();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object item) {
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object item) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object item) {

    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // A newly added eyesight record reloads the list from page 1.
        if (EventUtils.REF_ADD_EYESIGHT == event.eId) {
            page = 1;
            presenter.getEysSightList(page, studentId);
        } else if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            // On a token error the wait dialog is closed and a running pull refresh ends with the
            // failure text.
            onHideWait();
            if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setTextEndOfRefreshing("刷新失败");
            }
        }
    }

 @Override
    protected void initData() {
        // The first load is posted 200 ms later and uses the current page, which is 1 on a fresh
        // fragment.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getEysSightList(page, studentId);
            }
        }, 200);

    }
}
