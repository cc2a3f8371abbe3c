/*
 * Lists the records returned by getSafePick for one id and a chosen month, shown as a grid or a
 * list, with pull-to-refresh and month stepping. Each request is presenter.getSafePick(id, month
 * text, page), where the month text is timeTv's yyyy-MM value, so timeTv decides the month for
 * every request. The presenter answers through updateList, updateRefreshView and updateBadRequest;
 * updateList replaces the data for requestCode 1, appends otherwise, and advances page after each
 * non-empty result. An EventBus subscription, registered in initView and dropped in onDestroyView,
 * ends a running refresh when a token error event arrives.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.UserSignGridAdapter;
import com.calsalio.campus.adapter.UserSignListAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.PajsBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 安全接送统计
 */
public class FragmentUser extends BaseStatusPresenterFragment<ListPresenter> implements OnItemClickListener, ListView<List<PajsBean>> {
    GuideBar guideBar;
    RecyclerView childRecyclerView;
    TextView timeTv;
    LinearLayout pajsEmptyLayout;
    PullToRefreshView refreshLayout;


    private RelativeLayout btn_left;
    private RelativeLayout btn_right;
    /**
     * Month being viewed; it starts at the current moment and moves in whole months through the
     * arrow buttons, and only its yyyy-MM text reaches the presenter.
     */
    private Date currentDate;

    private UserSignGridAdapter gridAdapter;
    private UserSignListAdapter listAdapter;

    /**
     * Selects which adapter is shown; both adapters always receive the same data, so switching
     * only swaps the attached adapter.
     */
    private boolean isGridView = true;
    private String id;

    /**
     * Next page to request; reset to 1 when the month changes or a pull refresh runs, and
     * incremented by updateList after each non-empty result.
     */
    private int page = 1;
    /**
     * Collects every non-empty result through addData.
     */
    private List<PajsBean> paList = new ArrayList<>();

    /**
     * id is read back in initView and sent with every request.
     */
    public static FragmentUser newInstance(String id, String name) {

        Bundle args = new Bundle();
        FragmentUser fragment = new FragmentUser();
        args.putString("id", id);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {
        // Only the token error event is handled: the wait dialog is closed and a running refresh
        // is stopped with the failure text.
        if (EventUtils.REF_TOKEN_ERROR == baseEvent.eId) {
            onHideWait();
            if (this.refreshLayout != null && this.refreshLayout.isRefreshing() && !isDetached()) {
                this.refreshLayout.setRefreshing(false);
                this.refreshLayout.setTextEndOfRefreshing("刷新失败");
            }

        }

    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshLayout = (PullToRefreshView) container.findViewById(R.id.refresh);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        childRecyclerView = (RecyclerView) container.findViewById(R.id.child_recycler_view);
        timeTv = (TextView) container.findViewById(R.id.tv_time);
        pajsEmptyLayout = (LinearLayout) container.findViewById(R.id.pajs_empty_layout);
        btn_left = (RelativeLayout) container.findViewById(R.id.btn_left);
        btn_right = (RelativeLayout) container.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the month changes, so when offline the label and
                // the loaded data stay on the same month.
                if(!DeviceUtils.isNetworkAvailable(getActivity())){
                    ToastUtils.show(getActivity(),getString(R.string.badnetwork));
                    return;
                }
                currentDate = EasyDateUtils.addMonth(currentDate, -1);
                timeTv.setText(EasyDateUtils.formatDate(currentDate, "yyyy-MM"));
                page = 1;
                presenter.getSafePick(id, timeTv.getText().toString(), page);
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DeviceUtils.isNetworkAvailable(getActivity())){
                    ToastUtils.show(getActivity(),getString(R.string.badnetwork));
                    return;
                }
                // Stepping forward is allowed only when the result is not after now: viewing April
                // in June, May is accepted; viewing June, July is rejected with a toast.
                Date temDate = EasyDateUtils.addMonth(currentDate, 1);
                if (temDate.compareTo(new Date()) <= 0) {
                    currentDate = temDate;
                    timeTv.setText(EasyDateUtils.formatDate(currentDate, "yyyy-MM"));
                    page = 1;
                    presenter.getSafePick(id, timeTv.getText().toString(), page);
                } else
                    ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
            }
        });
        // Registered here and unregistered in onDestroyView; the two calls must stay paired.
        EventBus.getDefault().register(this);
        // The initial month is the current one; timeTv must hold it before the request posted by
        // initData reads it.
        currentDate = new Date();
        timeTv.setText(EasyDateUtils.formatDate(currentDate, "yyyy-MM"));
        id = getArguments().getString("id");
        // Both adapters start without data, and neither is attached until updateList gets its
        // first non-empty result.
        gridAdapter = new UserSignGridAdapter(getActivity(), null, this);
        listAdapter = new UserSignListAdapter(getActivity(), null);
        childRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    protected void initData() {
        // The first request is posted 200 ms later instead of running during setup.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getSafePick(id, timeTv.getText().toString(), page);
            }
        }, 200);

    }


    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // Toggles the layout: the image set is the one for the other mode, and the matching
        // adapter is attached with the data it already holds.
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGridView) {
                    isGridView = false;
                    guideBar.setOnRightIamge(R.mipmap.lbms);
                    childRecyclerView.setAdapter(listAdapter);
                } else {
                    isGridView = true;
                    guideBar.setOnRightIamge(R.mipmap.tpms);
                    childRecyclerView.setAdapter(gridAdapter);
                }

            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts only when the presenter is idle, and the reload runs 1500 ms
                // later through rReflesh; otherwise the spinner is stopped at once so it doesn't
                // keep spinning.
                if (presenter instanceof ListPresenterIml
                        && !presenter.isLoading()) {
                    getHandler().postDelayed(rReflesh, 1500);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }


    /**
     * Reloads the first page of the shown month; kept in a field so onDestroyView can remove it
     * from the handler.
     */
    Runnable rReflesh = new Runnable() {
        @Override
        public void run() {
            page = 1;
            presenter.getSafePick(id, timeTv.getText().toString(), page);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }


    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void updateList(int requestCode, List<PajsBean> list) {
        // Results arriving after the view is gone are ignored.
        if (childRecyclerView != null && !isDetached()) {
            if (list != null && list.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                childRecyclerView.setVisibility(View.VISIBLE);
                pajsEmptyLayout.setVisibility(View.GONE);
                showDefaultVew();
                // requestCode 1 replaces the adapters' data, any other code appends to it; either
                // way the adapter matching isGridView is attached again.
                if (1 == requestCode) {
                    addData(list);
                    gridAdapter.setData(list);
                    listAdapter.setData(list);
                    if (isGridView)
                        childRecyclerView.setAdapter(gridAdapter);
                    else
                        childRecyclerView.setAdapter(listAdapter);
                } else {
                    addData(list);
                    gridAdapter.addData(list);
                    listAdapter.addData(list);
                    if (isGridView)
                        childRecyclerView.setAdapter(gridAdapter);
                    else
                        childRecyclerView.setAdapter(listAdapter);
                }

                // Advanced only for non-empty results, so an empty reply leaves page unchanged.
                page++;
            } else {
                System.out.println("显示空view   " + requestCode);
                // An empty reply for requestCode 1 hides the list and shows the empty layout;
                // empty replies for other codes change nothing on screen.
                if (1 == requestCode) {
                    System.out.println("显示空view");
                    refreshLayout.setVisibility(View.GONE);
                    childRecyclerView.setVisibility(View.INVISIBLE);
                    pajsEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void updateRefreshView(boolean success) {
        // The base class gets the result first; the spinner is then stopped with the success or
        // failure text.
        this.onEmptyRefreshResult(success);
        if (this.refreshLayout != null && this.refreshLayout.isRefreshing() && !isDetached()) {
            this.refreshLayout.setTextEndOfRefreshing(success ? "刷新成功" : "刷新失败");
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateBadRequest(int requestCode, String errMsg) {
        showBadVew();
    }

    /**
     * Asks for the first page of the shown month directly; the page field is left as it is.
     */
    @Override
    protected void onEmptyRefresh() {
        presenter.getSafePick(id, timeTv.getText().toString(), 1);
    }

    @Override
    protected void requestData() {
        presenter.getSafePick(id, timeTv.getText().toString(), 1);
    }

    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position, Object o) {
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View itemView, int position, Object item) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View itemView, int position, Object item) {

    }

    /**
     * Null input is ignored, and paList is created again if it was set to null.
     */
    public void addData(List<PajsBean> data) {
        if (data != null) {
            if (paList == null) {
                paList = new ArrayList<>();
            }
            paList.addAll(data);
        }

    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus and removes any pending delayed refresh before the base
        // teardown, so neither reaches the destroyed views.
        EventBus.getDefault().unregister(this);
        getHandler().removeCallbacks(rReflesh);
        super.onDestroyView();
    }
}
