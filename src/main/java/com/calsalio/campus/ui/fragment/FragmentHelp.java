/*
 * Lists common questions page by page in a RecyclerView and opens a detail fragment for the
 * question tapped. The page field holds the next page to request. The first page loads 200 ms
 * after setup, pull-to-refresh resets it to 1, and scrolling to the bottom requests the current
 * value. updateList replaces the list for page 1, appends any other page and then advances the
 * counter. EventBus events can reload page 1 or stop a refresh, and the base class's empty and
 * error views are driven through onEmptyRefreshResult and showBadVew.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.HelpBean;
import com.calsalio.campus.bean.HelpListAdapter;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 常见问题
 */
public class FragmentHelp extends BaseStatusPresenterFragment<ListPresenter> implements OnItemClickListener, ListView<List<HelpBean>> {


    /**
     * Advanced only in updateList after a non-empty page, so a failed or empty reply leaves it
     * unchanged and the same page is asked for again.
     */
    private int page = 1;
    RecyclerView mRecyclerView;
    PullToRefreshView refreshLayout;
    private HelpListAdapter adapter;
    GuideBar guideBar;
    /**
     * The first onScrolled call is ignored; RecyclerView can report a scroll after its first
     * layout, which would otherwise trigger a load.
     */
    boolean isFirst = true;

    public static FragmentHelp newInstance() {
        Bundle args = new Bundle();
        FragmentHelp fragment = new FragmentHelp();
        fragment.setArguments(args);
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

    /**
     * Retries for the base class's empty view and requests page 1 directly; the page field is not
     * reset here.
     */
    @Override
    protected void onEmptyRefresh() {
        presenter.getHelpList(1);
    }

    @Override
    protected void requestData() {
        presenter.getHelpList(1);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView so events stop once the view is gone.
        EventBus.getDefault().register(this);
        refreshLayout = (PullToRefreshView) contentView.findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.my_recycler_view);
        guideBar = (GuideBar) contentView.findViewById(R.id.guideBar);
        // The adapter starts with no data; updateList fills it.
        adapter = new HelpListAdapter(getActivity(), null, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getHelpList(page);
            }
        }, 200L);
    }


    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running, the gesture is ended at once instead of queuing a
                // second request.
                if (!presenter.isLoading()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            presenter.getHelpList(page);
                        }
                    }, 1500L);
                } else {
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

                if (isFirst) {
                    isFirst = false;
                } else {
                    if (presenter.isLoading()) {
                        return;
                    }

                    // page is 1 only before the first page has arrived, so bottom-of-list loads
                    // start once there is content; after page 1 the counter is 2 and a bottom
                    // swipe requests page 2.
                    if (isSlideToBottom(recyclerView) && 1 != page) {
                        presenter.getHelpList(page);
                    }
                }
            }

        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }


    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {
        HelpBean info = (HelpBean) data;

        // data is the HelpBean of the tapped row; its faq id chooses the question the detail
        // fragment shows.
        FragmentManagerHelper.getInstance().addFragment(this, FragmentProblemDetails.newInstance(info.getFaqId()), FragmentProblemDetails.class.getCanonicalName());
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    @Override
    public void updateList(int page, List<HelpBean> list) {
        System.out.println("------------------->page " + (list == null ? 0 : list.size()));
        // The parameter page shadows the field, so this branch tests the page the reply belongs
        // to, while this.page below advances the counter.
        if (mRecyclerView == null || isDetached() || list == null || list.size() <= 0)
            return;
        if (1 == page) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        // After page 1 loads the counter becomes 2, the page that a scroll to the bottom asks for
        // next.
        this.page++;
    }

    @Override
    public void updateRefreshView(boolean success) {
        // Tells the base class whether to keep or clear its empty-state view before the refresh
        // indicator is settled.
        onEmptyRefreshResult(success);
        if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
            refreshLayout.setTextEndOfRefreshing(success ? "刷新成功" : "刷新失败");
            refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void updateBadRequest(int httpCode, String errorMsg) {
        showBadVew();
    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }

    /**
     * Bottom means the visible extent plus the scroll offset reaches the full range; with a range
     * of 2000, extent 800 and offset 1200 it returns true.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        int tag = event.eId;
        // This event reloads from the first page, resetting the counter so later appends start
        // from page 2 again.
        if (EventUtils.REF_ADD_EYESIGHT == tag) {
            page = 1;
            presenter.getHelpList(page);
        } else if (EventUtils.REF_TOKEN_ERROR == tag) {
            // On a token error the wait dialog is closed and a running refresh is ended with the
            // failure text.
            onHideWait();
            if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setTextEndOfRefreshing("刷新失败");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_helplist_layout;
    }


}
