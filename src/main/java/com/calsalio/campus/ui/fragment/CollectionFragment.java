/*
 * Shows the user's saved knowledge items as a horizontal category strip above a vertical list,
 * with pull-to-refresh, load-more when the list is scrolled to the bottom, and swipe-to-delete.
 * The category and knowledge lists belong to the presenter: the adapters are built over
 * presenter.getCategoryList() and presenter.getKnowledgeLists(). The presenter redraws the screen
 * through the ICollectionView update methods. User actions flow the other way, through the
 * ActionCallback stored by setActionCallback. The flags isLoading and mHasMore link scroll events
 * to updateCollectionList, so only one load-more request is pending at a time.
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
import com.calsalio.campus.adapter.FindKnowledgeListAdapter;
import com.calsalio.campus.adapter.KnowledgeCategoryAdapter;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;
import com.calsalio.campus.presenter.iml.CollectionPresenterImpl;
import com.calsalio.campus.ui.iView.ICollectionView;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;

public class CollectionFragment extends BasePresenterFragment<CollectionPresenterImpl> implements ICollectionView, KnowledgeCategoryAdapter.OnCategoryClickListener,
        FindKnowledgeListAdapter.OnKnowledgeClickListener {

    public static final String TAG = CollectionFragment.class.getCanonicalName();

    private GuideBar guideBar;

    private LinearLayout ll_empty_data;

    private TextView tv_empty_msg;

    private PullToRefreshView pull_refresh;

    private RecyclerView rv_category;

    private SwipeMenuRecyclerView rv_knowledge;

    /**
     * Set when a load-more request is sent and cleared by updateCollectionList, so later
     * bottom-reached scroll events don't send duplicate requests while one is pending.
     */
    private boolean isLoading = false;

    /**
     * Holds the return value of the last actionLoadMoreCollection call. Once false, reaching the
     * bottom sends no request until a pull-to-refresh sets it back to true.
     */
    private boolean mHasMore = true;

    private KnowledgeCategoryAdapter mCategoryAdapter;

    private FindKnowledgeListAdapter mKnowledgeAdapter;

    /**
     * Null until setActionCallback is called; every user action checks it first, so taps,
     * refreshes and deletes before then are dropped.
     */
    private ICollectionView.ActionCallback mCallback;

    public CollectionFragment newInstance() {
        CollectionFragment fragment = new CollectionFragment();
        return fragment;
    }

    @Override
    protected CollectionPresenterImpl getPresenter() {
        CollectionPresenterImpl presenter = new CollectionPresenterImpl(getHandler());
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_knowledge;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        ll_empty_data = (LinearLayout) container.findViewById(R.id.ll_empty_data);
        tv_empty_msg = (TextView) container.findViewById(R.id.tv_empty_msg);
        rv_category = (RecyclerView) container.findViewById(R.id.rv_category);
        rv_knowledge = (SwipeMenuRecyclerView) container.findViewById(R.id.rv_knowledge);
        pull_refresh = (PullToRefreshView) container.findViewById(R.id.pull_refresh);

        pull_refresh.setOnRefreshListener(mRefreshListener);

        rv_category.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_knowledge.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The dialog is shown at once. In this class it is dismissed only through
        // showEmptyDataLayout, so the presenter must call that after the first load or the dialog
        // stays up.
        onShowWait("正在加载");

        guideBar.setOnCenterTitle("我的收藏");
        tv_empty_msg.setText("您当前还么有收藏喔！");

        rv_knowledge.setSwipeMenuCreator(mSwipeMenuCreator);
        rv_knowledge.setSwipeMenuItemClickListener(mMenuItemClickListener);

        List<KnowledgeList> mKnowledgeLists = new ArrayList<>();
        KnowledgeCategory mKnowledgeCategory = new KnowledgeCategory();
        mKnowledgeCategory.setCategoryName("");

        // The adapters get the presenter's lists directly, and the update methods below only send
        // notifications, so the presenter must change those lists before calling them.
        mCategoryAdapter = new KnowledgeCategoryAdapter(presenter.getCategoryList());
        mCategoryAdapter.setOnCategoryClickListener(this);
        rv_category.setAdapter(mCategoryAdapter);

        mKnowledgeAdapter = new FindKnowledgeListAdapter(getActivity(), presenter.getKnowledgeLists());
        mKnowledgeAdapter.setOnKnowledgeClickListener(this);
        rv_knowledge.setAdapter(mKnowledgeAdapter);

        rv_knowledge.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // onScrolled fires for every scroll step, so the bottom can be detected many times
                // in a row; the guards below let only the first of these start a request.
                if (isSlideToBottom(recyclerView)) {
                    Log.i(TAG, "onScrolled: RecyclerView 滑动到底部");
                    if (!mHasMore) {
                        isLoading = false;
                        Log.i(TAG, "onScrolled: 知识已全部加载");
                        return;
                    }

                    if (isLoading) {
                        return;
                    }
                    isLoading = true;

                    if (mCallback != null) {
                        // The callback's answer becomes mHasMore, so a reply of false stops all
                        // further paging from the scroll listener.
                        mHasMore = mCallback.actionLoadMoreCollection();
                    }
                }
            }
        });

    }

    /**
     * Bottom is reached when visible height plus scrolled distance covers the whole content
     * height. For example, range 2000, extent 800 and offset 1200 gives 2000 >= 2000, so true. A
     * list shorter than the view also gives true at offset 0.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView
                .computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes this fragment by popping the back stack.
                getFragmentManager().popBackStack();
            }
        });

    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getContext(), msg,false,null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    public void onCategoryClick(KnowledgeCategory pKnowledgeCategory) {
        if (mCallback != null)
            mCallback.actionCategoryClicked(pKnowledgeCategory);
    }

    @Override
    public void onKnowledgeClicked(KnowledgeList pKnowledgeList) {
        // The detail page gets contentId as a string, through concatenation, and the content name.
        // It is opened before the callback is told.
        FragmentManagerHelper.getInstance().addFragment(this, KonwLedgeFragment.newInstance(pKnowledgeList.getContentId()+"", pKnowledgeList.getContentName()), KonwLedgeFragment.class.getCanonicalName());
        if (mCallback != null)
            mCallback.actionKnowledgeClicked(pKnowledgeList);

    }

    @Override
    public void setActionCallback(ActionCallback actionCallback) {
        this.mCallback = actionCallback;
    }

    @Override
    public void updateCollectionCategory() {
        mCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateCollectionList(int startIndex, int size) {
        // Clearing the flag here lets the next scroll to the bottom request another page.
        isLoading = false;

        // Ends the refresh indicator when this update answers a pull-to-refresh.
        if (pull_refresh.isRefreshing()) {
            pull_refresh.setTextEndOfRefreshing("刷新成功");
            pull_refresh.setRefreshing(false);
        }

        // A startIndex of 0 means the list was rebuilt, so the whole list is redrawn. Otherwise
        // rows were appended: startIndex 20 with size 10 inserts positions 20 to 29.
        if (startIndex == 0) {
            mKnowledgeAdapter.notifyDataSetChanged();
        } else {
            mKnowledgeAdapter.notifyItemRangeInserted(startIndex, size);
        }
    }

    @Override
    public void deleteCollectionItem(int position) {
        // The removal animation runs first, and then a full reload is asked for through the
        // callback.
        mKnowledgeAdapter.notifyItemRemoved(position);
        if (mCallback != null)
            mCallback.actionRefreshCollectionList();
    }

    @Override
    public void showEmptyDataLayout(boolean isEmptyData) {
        // The wait dialog is hidden whether or not the result is empty.
        onHideWait();
        if (isEmptyData) {
            ll_empty_data.setVisibility(View.VISIBLE);
        } else {
            ll_empty_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToastMessage(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    /**
     * 刷新收藏列表监听
     */
    private PullToRefreshView.OnRefreshListener mRefreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // Resetting mHasMore lets paging work again after an earlier load reported no more
            // items.
            mHasMore = true;
            if (mCallback!=null)
                mCallback.actionRefreshCollectionList();
        }
    };

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Width comes from a dimension resource; MATCH_PARENT height makes the button fill the
            // row.
            int delWidth = getResources().getDimensionPixelSize(
                    R.dimen.knowledge_list_item_delete_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextSize(16)
                    .setTextColor(Color.WHITE)
                    .setWidth(delWidth)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Each row gets the same single delete item on its right side.
            rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。

        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first so the swiped row isn't left open.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only one menu item exists, so any menu click is treated as delete of the row at
            // adapterPosition.
            if (mCallback != null)
                mCallback.actionDeleteKnowledgeItem(adapterPosition);
        }
    };
}
