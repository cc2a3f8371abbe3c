/*
 * Shows a health-knowledge screen with a horizontal row of categories above a vertical list of
 * knowledge entries. Both adapters are built over lists taken from the presenter, so the update
 * callbacks only tell the adapters what changed and pass no data. Reaching the bottom of the list
 * asks the presenter for the next page, using isLoading and mHasMore as guards, while
 * pull-to-refresh asks it to reload. Tapping an entry opens KonwLedgeFragment for that entry, and
 * category or entry taps are also forwarded to an optional ActionCallback.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.KnowledgeCategoryAdapter;
import com.calsalio.campus.adapter.KnowledgeListAdapter;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;
import com.calsalio.campus.presenter.iml.HealthKnowledgePresenterImpl;
import com.calsalio.campus.ui.iView.IHealthKnowledgeView;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.List;

import org.garlania.refreshview.PullToRefreshView;

public class HealthKnowledgeFragment extends BasePresenterFragment<HealthKnowledgePresenterImpl> implements IHealthKnowledgeView,
        KnowledgeCategoryAdapter.OnCategoryClickListener,
        KnowledgeListAdapter.OnKnowledgeClickListener {

    private static final String TAG = HealthKnowledgeFragment.class.getCanonicalName();

    private GuideBar guideBar;
    private LinearLayout ll_empty_data;
    private TextView tv_empty_msg;
    private RecyclerView rv_category;
    private SwipeMenuRecyclerView rv_knowledge;
    private PullToRefreshView pull_refresh;

    private KnowledgeCategoryAdapter mCategoryAdapter;
    private KnowledgeListAdapter mKnowledgeAdapter;
    private ActionCallback mCallback;
    /**
     * Becomes true when a load-more request starts and is cleared in updateKnowledgeList, so
     * repeated onScrolled events at the bottom don't send duplicate requests while one page is
     * pending.
     */
    private boolean isLoading = false;
    /**
     * Holds the boolean returned by the last loadMoreKnowledgeList call and starts true, so the
     * first scroll to the bottom is allowed to request a page.
     */
    private boolean mHasMore = true;

    private PullToRefreshView.OnRefreshListener mRefreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reset before reloading so that a list that had reached its end can page again after
            // the refresh.
            mHasMore = true;
            presenter.refreshKnowledgeList();
        }
    };

    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // 延时1.8秒后调用loadMoreFinish(isEmpty, hasMore)刷新状态。
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rv_knowledge.loadMoreFinish(false, true);
                }
            }, 1800);
        }
    };

    public HealthKnowledgeFragment() {
    }

    public static HealthKnowledgeFragment newInstance() {
        return new HealthKnowledgeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        ll_empty_data = (LinearLayout) container.findViewById(R.id.ll_empty_data);
        tv_empty_msg = (TextView) container.findViewById(R.id.tv_empty_msg);
        rv_category = (RecyclerView) container.findViewById(R.id.rv_category);
        rv_knowledge = (SwipeMenuRecyclerView) container.findViewById(R.id.rv_knowledge);
        pull_refresh = (PullToRefreshView) container.findViewById(R.id.pull_refresh);

        tv_empty_msg.setText("服务器打盹儿了，没获取到健康知识！");
        // This dialog stays up until onHideWait runs, which in this class happens in
        // showEmptyDataLayout.
        onShowWait("正在加载");

        pull_refresh.setOnRefreshListener(mRefreshListener);

        rv_category.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_knowledge.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_knowledge.addItemDecoration(new DefaultItemDecoration(Color.GRAY));

        // The adapter is given the presenter's own list object, so changes made through the
        // presenter become visible once the adapter is notified.
        mCategoryAdapter = new KnowledgeCategoryAdapter(presenter.getCategoryList());
        mCategoryAdapter.setOnCategoryClickListener(this);
        rv_category.setAdapter(mCategoryAdapter);

        mKnowledgeAdapter = new KnowledgeListAdapter(getActivity(), presenter.getKnowledgeLists());
        mKnowledgeAdapter.setOnKnowledgeClickListener(this);
        rv_knowledge.setAdapter(mKnowledgeAdapter);

        rv_knowledge.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isSlideToBottom(recyclerView)) {
                    Log.i(TAG, "onScrolled: RecyclerView 滑动到底部");
                    // With nothing left to load, the guard is cleared and no request is made. In
                    // this class mHasMore becomes true again when a pull-to-refresh starts or a
                    // category is picked.
                    if (!mHasMore) {
                        isLoading = false;
                        Log.i(TAG, "onScrolled: 知识已全部加载");
                        return;
                    }
                    if (isLoading) {
                        return;
                    }
                    // Set before the call so that any scroll event fired while the request is
                    // pending returns at the isLoading check above.
                    isLoading = true;
                    // The presenter's answer decides whether later bottom scrolls request
                    // anything; isLoading stays true until updateKnowledgeList clears it.
                    mHasMore = presenter.loadMoreKnowledgeList();
                }
            }
        });
    }

    /**
     * Treats the list as at the bottom when the visible extent plus the scroll offset reaches the
     * total range. For example, range 3000 and extent 1000 give true at offset 2000 and false at
     * offset 1999. A null view gives false.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    @Override
    public void showEmptyDataLayout(boolean isShow) {
        // Called for both outcomes, so either branch closes the waiting dialog opened in initView.
        onHideWait();
        if (isShow) {
            ll_empty_data.setVisibility(View.VISIBLE);
        } else {
            ll_empty_data.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button of the guide bar leaves this screen by popping the fragment back
                // stack.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_knowledge;
    }

    @Override
    protected HealthKnowledgePresenterImpl getPresenter() {
        // Each call builds a new presenter and passes it this fragment's handler.
        return new HealthKnowledgePresenterImpl(getHandler());
    }

    @Override
    public void onShowWait(String tips) {
        WaittingDialog.showDialog(getContext(), tips, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void onCategoryClick(KnowledgeCategory category) {
        Log.i(TAG, "onCategoryClick: " + category.toString());
        // This method makes no presenter call itself. It only re-enables paging for the new
        // category and hands the category to the callback, if one is set.
        mHasMore = true;
        if (mCallback != null) {
            mCallback.onCategoryClicked(category);
        }
    }

    @Override
    public void onKnowledgeClicked(KnowledgeList knowledgeList) {
        Log.i(TAG, "actionKnowledgeClicked: " + knowledgeList.toString());

        // The numeric content id is turned into a String by concatenating it with "". The detail
        // fragment is added with its canonical class name as the tag.
        FragmentManagerHelper.getInstance()
                .addFragment(this, KonwLedgeFragment.newInstance(knowledgeList.getContentId() + "", knowledgeList.getContentName()), KonwLedgeFragment.class.getCanonicalName());

        if (mCallback != null) {
            mCallback.onKnowledgeClicked(knowledgeList);
        }
    }

    @Override
    public void setActionCallback(ActionCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void updateKnowledgeCategory() {
        mCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateKnowledgeList(int startIndex, int count) {
        Log.i(TAG, "updateKnowledgeList: mHasMore: " + mHasMore + ", isLoading: " + isLoading);
        // Cleared first, whatever the result, so that the next scroll to the bottom can start
        // another request.
        isLoading = false;

        // The refresh indicator is only stopped, with its success text, when this update ends a
        // pull-to-refresh. Load-more updates leave it untouched.
        if (pull_refresh.isRefreshing()) {
            pull_refresh.setTextEndOfRefreshing("刷新成功");
            pull_refresh.setRefreshing(false);
        }

        // A start index of 0 is treated as a full reload and redraws every row. Any other start
        // animates only the new rows: startIndex 20 with count 10 inserts positions 20 to 29.
        if (startIndex == 0) {
            mKnowledgeAdapter.notifyDataSetChanged();
        } else {
            mKnowledgeAdapter.notifyItemRangeInserted(startIndex, count);
        }
    }

    @Override
    public void updateBannerData(List<FindBannerBean> bannerData) {
    }
}
