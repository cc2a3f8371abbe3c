/*
 * Runs a campus knowledge screen: a banner at the top, a horizontal strip of categories, and a
 * vertical article list, all inside a NestedScrollView wrapped by a pull-to-refresh view. The
 * presenter holds the category and article lists, the loading state and the active filters. The
 * fragment passes search text, the essence toggle and category picks to the presenter, then
 * redraws through the IHealthKnowledgeView callbacks. Scrolling to the end of the outer view
 * requests the next page. EventBus is registered in initView and unregistered in onDestroyView,
 * and UPDATE_FIND events reload the list while the view exists.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.FindBannerAdapter;
import com.calsalio.campus.adapter.FindKnowledgeCategoryAdapter;
import com.calsalio.campus.adapter.FindKnowledgeListAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.manager.MyLinearLayoutManager;
import com.calsalio.campus.presenter.iml.HealthKnowledgePresenterImpl;
import com.calsalio.campus.ui.activity.HomeDialogWebViewActivity;
import com.calsalio.campus.ui.iView.IHealthKnowledgeView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LoginUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.LoopViewPager;
import com.calsalio.campus.widget.TabIndicationPoint;
import com.calsalio.campus.widget.WaittingDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 校园生活百科
 *
 */
public class FragmentHealthKnowledge extends BasePresenterFragment<HealthKnowledgePresenterImpl>
        implements IHealthKnowledgeView
        , FindKnowledgeCategoryAdapter.OnCategoryClickListener
        , FindKnowledgeListAdapter.OnKnowledgeClickListener
        , FindBannerAdapter.OnClickRecommendItemListener {

    /**
     * The category strip and the article list; the article list is laid out at full height and
     * scrolled by knowledge_scrollview.
     */
    private RecyclerView knowledge_fenlei_recyclerview,knowledge_list;
    private FindKnowledgeCategoryAdapter mCategoryAdapter;
    private FindKnowledgeListAdapter mKnowledgeAdapter;
    private ActionCallback mCallback;
    PullToRefreshView pull_refresh;
    private NestedScrollView knowledge_scrollview;
    private LinearLayout ll_empty_data;
    private TextView  essence_tv;
    private ImageView find_search,delete_iv;
    private EditText search_edittext;
    private FindBannerAdapter hotArtsAdapter;
    private LinearLayout category_layout;

    /**
     * Auto-turn interval passed to banner.startTurning, both on the first multi-image banner load
     * and in onStartBannar.
     */
    private final int AutoTime = 5800;

    public static FragmentHealthKnowledge newInstance(){
        FragmentHealthKnowledge fragmentHealthKnowledge=new FragmentHealthKnowledge();

        return fragmentHealthKnowledge;
    }
    @Override
    protected HealthKnowledgePresenterImpl getPresenter() {
        // The presenter is built with this fragment's Handler, the same one dissHideWait uses for
        // its delayed hide.
        return new HealthKnowledgePresenterImpl(this.getHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onEventMainThread only fires while
        // the view hierarchy exists.
        EventBus.getDefault().register(this);
        this.setEnableBarColor(false);
        knowledge_scrollview = (NestedScrollView) container.findViewById(R.id.knowledge_scrollview);
        pull_refresh = (PullToRefreshView) container.findViewById(R.id.pull_refresh);
        pull_refresh.setOnRefreshListener(mRefreshListener);
        ll_empty_data = (LinearLayout) container.findViewById(R.id.ll_empty_data);
        knowledge_fenlei_recyclerview = (RecyclerView) container.findViewById(R.id.knowledge_fenlei_recyclerview);
        knowledge_list = (RecyclerView) container.findViewById(R.id.knowledge_list);
        // Starts with no categories; updateKnowledgeCategory fills it once the presenter has them.
        mCategoryAdapter = new FindKnowledgeCategoryAdapter(null);
        mCategoryAdapter.setOnCategoryClickListener(this);
        knowledge_fenlei_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        knowledge_fenlei_recyclerview.setAdapter(mCategoryAdapter);

        // The adapter gets presenter.getKnowledgeLists() once here; updateKnowledgeList later only
        // calls notify methods and never passes a new list.
        mKnowledgeAdapter = new FindKnowledgeListAdapter(getActivity(),presenter.getKnowledgeLists());
        mKnowledgeAdapter.setOnKnowledgeClickListener(this);
        knowledge_list.setLayoutManager(new MyLinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                //列表由外层 NestedScrollView 负责滚动，自身不竖直滑动
                return false;
            }
        });
        knowledge_list.setAdapter(mKnowledgeAdapter);

        essence_tv = (TextView) container.findViewById(R.id.essence_tv);
        find_search = (ImageView) container.findViewById(R.id.find_search);
        search_edittext = (EditText) container.findViewById(R.id.search_edittext);

        delete_iv = (ImageView)container.findViewById(R.id.delete_iv);
        // Banner views go into fields declared further down; showDefaultBananer and
        // updateBannerData use them and return early while ivOnePhoto or advertiseContent is still
        // null.
        tabIndication = (TabIndicationPoint) container.findViewById(R.id.tabIndication);
        banner = (LoopViewPager) container.findViewById(R.id.banner);
        ivOnePhoto = (ImageView) container.findViewById(R.id.iv_one_photo);
        advertiseContent = (RelativeLayout) container.findViewById(R.id.content_advertise);
        category_layout = (LinearLayout) container.findViewById(R.id.category_layout);

    }
    /**
     * Pull-to-refresh skips the request while the presenter is already loading; otherwise it
     * reloads the article list and the banner.
     */
    private PullToRefreshView.OnRefreshListener mRefreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if(!presenter.isLoading()) {
                presenter.refreshKnowledgeList();
                presenter.getBannerData();
            }
        }

    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the article list on every resume, but only while a login token exists.
        if(TokenManager.getInstance().isLogin()) {
            presenter.loadKnowledgeList();
        }
    }


    @Override
    protected void initData() {
        // showDefaultBananer makes advertiseContent visible again, so the default banner image
        // shows until getBannerData answers through updateBannerData.
        advertiseContent.setVisibility(View.GONE);
        showDefaultBananer();
        if(TokenManager.getInstance().isLogin()) {
            if (LoginUtils.isBinded()) {
                // The selected student index comes from the cache key "student_number", defaulting
                // to 0. studentList.get(number) needs the stored JSON list to hold an entry at
                // that index; an index of 2 with two stored students throws.
                int number = null == CacheManager.getInstance().getCache().getAsObject("student_number") ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                String studentData = SharePreferenceUtils.getInstance().getStudentData();
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Student>>() {
                }.getType();
                List<Student> studentList = gson.fromJson(studentData, listType);
                Student student = studentList.get(number);
                // The id is turned into a String by concatenation before the presenter stores it
                // as a filter.
                presenter.setStudentDataId(student.getStudentDataId()+"");
            }
            // The banner is only requested when logged in; logged-out users keep the default
            // image.
            presenter.getBannerData();
        }
    }

    @Override
    protected void initListener() {

        // The keyboard Search action hides the keyboard and submits the trimmed text, e.g. "  flu
        // " becomes "flu". The emptiness check runs on the untrimmed text, so whitespace-only
        // input submits "". Returning true consumes the action.
        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        if (!TextUtils.isEmpty(search_edittext.getText())) {
                            onShowWait("加载中");
                            presenter.setConfi(search_edittext.getText().toString().trim());
                        }
                        return true;
                }
                return false;
            }
        });
        // 滚动监听
        knowledge_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the top check passes true to pull_refresh.setTop, so pull-to-refresh can
                // engage only when the outer view sits at scrollY 0. Reaching the bottom asks for
                // the next page unless a load is in progress.
                if (isSlideToTop(knowledge_list)) {
                    // 滑动到最顶部
                    pull_refresh.setTop(true);
                } else if (isSlideToBottom(knowledge_list)) {
                    //滑动到底部
                    pull_refresh.setTop(false);
                    if (!presenter.isLoading()){
                        presenter.loadMoreKnowledgeList();
                    }
                } else {
                    pull_refresh.setTop(false);
                }
            }
        });
        // Second paging trigger on finger release: the content height equals scroll offset plus
        // view height only at the exact bottom, e.g. content 3000, view 1200, scrollY 1800.
        // Returning false leaves normal scroll handling intact.
        knowledge_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int startY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (knowledge_scrollview.getChildAt(0).getMeasuredHeight() == knowledge_scrollview.getScrollY() + knowledge_scrollview.getHeight()) {
                            if (!presenter.isLoading()){
                                presenter.loadMoreKnowledgeList();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Clearing empties the field and resets the presenter's search filter to "", so the
        // unfiltered list is requested again.
        delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowWait("加载中");
                search_edittext.setText("");
                presenter.setConfi("");
            }
        });
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses INVISIBLE rather than GONE, so the clear icon keeps its space and the
                // search field doesn't shift as text appears.
                if (s.toString().trim().equals("")) {
                    delete_iv.setVisibility(View.INVISIBLE);
                } else {
                    delete_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        find_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(search_edittext.getText())) {
                    onShowWait("加载中");
                    presenter.setConfi(search_edittext.getText().toString().trim());
                }
            }
        });
        essence_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state is the only record of the toggle: selected sends "1"
                // to setPrefect, deselected sends "". Colors and background are switched alongside
                // the state.
                if(essence_tv.isSelected()) {
                    essence_tv.setSelected(false);
                    essence_tv.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_answer_item_bg_normal));
                    essence_tv.setTextColor(Color.parseColor("#696969"));
                    onShowWait("加载中");
                    presenter.setPrefect("");
                } else {
                    essence_tv.setSelected(true);
                    essence_tv.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_answer_item_bg_checked));
                    essence_tv.setTextColor(Color.parseColor("#0dc9ab"));
                    onShowWait("加载中");
                    presenter.setPrefect("1");
                }
            }
        });
    }

    @Override
    public void onCategoryClick(KnowledgeCategory category) {
        onShowWait("加载中");
        presenter.onCategoryClicked(category);
    }

    @Override
    public void onKnowledgeClicked(KnowledgeList list) {
        // The content id becomes a String article id. The detail fragment is added over this one
        // and tagged by its canonical class name.
        String articleId = "" + list.getContentId();
        FragmentManagerHelper.getInstance().addFragment(this, KonwLedgeFragment.newInstance(articleId, list.getContentName()), KonwLedgeFragment.class.getCanonicalName());
    }

    @Override
    public void setActionCallback(ActionCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void updateKnowledgeCategory() {
        // Hands the presenter's current category list to the adapter each time the presenter
        // reports a change.
        mCategoryAdapter.setCategories(presenter.getCategoryList());
    }

    @Override
    public void updateKnowledgeList(int startPosition, int itemCount) {
        // Ends any running pull-to-refresh with a success message before redrawing.
        if (pull_refresh.isRefreshing()) {
            pull_refresh.setTextEndOfRefreshing("刷新成功");
            pull_refresh.setRefreshing(false);
        }
        // startPosition 0 means the first page was replaced, so everything is redrawn. Otherwise
        // the range is inserted; startPosition 20 with itemCount 10 adds rows 20 to 29 without
        // rebinding rows 0 to 19.
        if (startPosition == 0){
            mKnowledgeAdapter.notifyDataSetChanged();
        } else {
            mKnowledgeAdapter.notifyItemRangeInserted(startPosition,itemCount);
        }
        onHideWait();
    }

    @Override
    public void showEmptyDataLayout(boolean showed) {
        // Stops the wait dialog and any running refresh, so the spinners don't stay up when a
        // request returns no rows.
        onHideWait();
        if (pull_refresh.isRefreshing()) {
            pull_refresh.setTextEndOfRefreshing("刷新成功");
            pull_refresh.setRefreshing(false);
        }
    }

    /**
     * 更新Banner数据
     */
    @Override
    public void updateBannerData(final List<FindBannerBean> beanList) {
        // Banner results can arrive after the view is gone; the null check covers a call before
        // initView, and isDetached covers removal.
        if (advertiseContent == null || isDetached()) return;
        if (beanList == null || beanList.size() == 0) {
            advertiseContent.setVisibility(View.GONE);
            showDefaultBananer();
        } else {
            advertiseContent.setVisibility(View.VISIBLE);
            // A single banner image shows as a static ImageView. The pager and its auto-turning
            // are only used for two or more images.
            if (1 == beanList.size()) {
                ivOnePhoto.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                tabIndication.setMax(1);
                // A null url is replaced by ""; the banner drawable is both the placeholder and
                // the error image.
                Glide.with(MyApplication.getApplication()).load(beanList.get(0).getUrl() == null ? "" : beanList.get(0).getUrl()).centerCrop()
                        .placeholder(R.drawable.banner).error(R.drawable.banner).into(ivOnePhoto);
                ivOnePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickRecommendItem(v, 0, beanList.get(0));
                    }
                });
            } else {
                ivOnePhoto.setVisibility(View.GONE);
                // Clears the single-image click handler so the hidden view can no longer open a
                // stale bean.
                ivOnePhoto.setOnClickListener(null);
                banner.setVisibility(View.VISIBLE);
                // The adapter is created, attached and started only on the first multi-image
                // result. Later results reuse it through setData and update the indicator count
                // with setMax.
                if (null == hotArtsAdapter) {//首次加载
                    hotArtsAdapter = new FindBannerAdapter(MyApplication.getApplication(), beanList);
                    hotArtsAdapter.setOnClickRecommendItemListener(this);
                    banner.setAdapter(hotArtsAdapter);
                    tabIndication.setViewPager(banner);
                    banner.startTurning(AutoTime);
                } else {
                    tabIndication.setMax(beanList.size());
                    hotArtsAdapter.setData(beanList);
                }
            }
        }
    }

    /**
     * Because the article list never scrolls itself, the bottom is reached when the outer scroll
     * view can't move further down.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // Bottom means the outer scroll view can scroll no further down, since the list itself
        // never scrolls vertically.
        if (!knowledge_scrollview.canScrollVertically(1)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClickRecommendItem(View view, int position, FindBannerBean bean) {
        if (bean != null) {
            // Reports the banner click to the presenter by id before opening the page.
            presenter.bannerCountByType(bean.getId());
        }
        Intent intent = new Intent(getActivity(), HomeDialogWebViewActivity.class);
        intent.putExtra("url", bean.getContent());
        // The bean's type string is parsed to an int here, so a non-numeric type throws
        // NumberFormatException before the activity starts.
        intent.putExtra("type", Integer.parseInt(bean.getType()));
        intent.putExtra("detail",bean.getContent());
        intent.putExtra("title",bean.getTitle());
        startActivity(intent);
    }

    LoopViewPager banner;
    TabIndicationPoint tabIndication;
    RelativeLayout advertiseContent;
    ImageView ivOnePhoto;

    /**
     * Public so the host can pause the banner's auto-turning while this fragment isn't shown;
     * onDestroyView calls it as well.
     */
    public void onStopBannar(){
        if (banner != null) banner.stopTurning();
    }

    /**
     * Resumes auto-turning with the same interval used on first load; safe to call before initView
     * because of the null check.
     */
    public void onStartBannar(){
        if (banner != null) banner.startTurning(AutoTime);
    }


    /**
     * Shows the bundled banner drawable in the single-image view and removes its click handler, so
     * the placeholder opens nothing.
     */
    private void showDefaultBananer() {
        if(ivOnePhoto == null || isDetached()) return;

        advertiseContent.setVisibility(View.VISIBLE);
        ivOnePhoto.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);
        tabIndication.setMax(1);
        Glide.with(MyApplication.getApplication()).load(R.drawable.banner).centerCrop()
                .placeholder(R.drawable.banner).error(R.drawable.banner).into(ivOnePhoto);
        ivOnePhoto.setOnClickListener(null);
    }

    @Override
    public void onDestroyView() {
        // The banner stops turning before the view is torn down, and EventBus is unregistered to
        // balance the register in initView.
        onStopBannar();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected boolean isSlideToTop(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Only the outer scroll offset decides "top"; the list's layout manager position does not
        // change the result.
        if (knowledge_scrollview.getScrollY() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delivered on the main thread because the handler reads cached student data and starts
     * presenter loads that touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event.eId == EventUtils.UPDATE_FIND) {
            // Same student lookup as initData, with the same index precondition, done only when
            // logged in and bound.
            if(TokenManager.getInstance().isLogin()&&LoginUtils.isBinded()) {
                int number = null == CacheManager.getInstance().getCache().getAsObject("student_number") ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                String studentData = SharePreferenceUtils.getInstance().getStudentData();
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Student>>() {
                }.getType();
                List<Student> studentList = gson.fromJson(studentData, listType);
                Student student = studentList.get(number);
                presenter.setStudentDataId(student.getStudentDataId()+"");
            }
            // Reloads the list even when the user isn't logged in or bound; only the student id
            // update depends on those checks.
            presenter.loadKnowledgeList();
        }
    }

    @Override
    public void onShowWait(String message) {
        // Dismisses any open dialog first, so repeated calls never stack dialogs, then schedules
        // an automatic hide.
        onHideWait();
        WaittingDialog.showDialog(getActivity(), message, false, null);
        dissHideWait();
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    public void dissHideWait() {
        // Hides whatever dialog is open 5000 ms later, even one opened after this call; a dialog
        // shown 4 seconds later closes after 1 second.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onHideWait();
            }
        }, 5000);
    }

}
