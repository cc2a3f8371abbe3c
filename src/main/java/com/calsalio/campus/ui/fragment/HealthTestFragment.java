/*
 * Shows a paged list of measurement scales for the selected student, filtered by a horizontal
 * category strip and topped by a banner area. initData first loads the categories, puts a local
 * "all" entry at index 0, then reads the stored student list and requests page 1. The presenter
 * answers through updateList and updateRefreshView. More pages are requested when the outer
 * NestedScrollView reaches its end, and pull-to-refresh, category clicks and UPDATE_FIND events
 * all reset page to 1. The banner is fetched separately through getBanner and starts as a bundled
 * default image.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.FindBannerAdapter;
import com.calsalio.campus.adapter.FindTestCategoryAdapter;
import com.calsalio.campus.adapter.QuestionAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.QuestionListBean;
import com.calsalio.campus.bean.ScaleTypeBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.Tag;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.QuestionPresenter;
import com.calsalio.campus.presenter.iml.QuestionPresenterIml;
import com.calsalio.campus.ui.activity.HomeDialogWebViewActivity;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.BelowPopView;
import com.calsalio.campus.widget.LoopViewPager;
import com.calsalio.campus.widget.TabIndicationPoint;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthTestFragment extends BaseStatusPresenterFragment<QuestionPresenter> implements OnItemClickListener, ListView<List<QuestionListBean>>, FindTestCategoryAdapter.OnCategoryClickListener, FindBannerAdapter.OnClickRecommendItemListener {
    private QuestionAdapter adapter;
    PullToRefreshView refreshLayout;
    /**
     * The scale list sits inside the NestedScrollView with its own vertical scrolling turned off,
     * so "bottom" is judged on the scroll view.
     */
    RecyclerView mRecyclerView;
    RecyclerView test_fenlei_recyclerview;

    /**
     * Number of the next page to request; 1 means the next result replaces the list. updateList
     * raises it only after a non-empty result, so after the first page arrives it is 2 and the
     * next bottom hit asks for page 2.
     */
    private int page = 1;
    /**
     * Stays null until a stored student list has been read in initData or an UPDATE_FIND event.
     */
    private String studentId;
    /**
     * Lets the first scroll-change callback pass without triggering a load.
     */
    boolean isFirst = true;
    /**
     * Index into titleList of the selected category; index 0 is the local entry and is requested
     * with an empty scale type.
     */
    private int currentPage = 0;
    private List<QuestionListBean> mList;
    TabIndicationPoint tabIndication;
    LoopViewPager banner;
    ImageView ivOnePhoto;
    RelativeLayout advertiseContent;

    private FindTestCategoryAdapter mCategoryAdapter;
    private FindBannerAdapter hotArtsAdapter;

    /**
     * Interval passed to banner.startTurning wherever the banner auto-turns.
     */
    private final int AutoTime = 5800;

    private NestedScrollView scrollView;
    BelowPopView popView;

    public HealthTestFragment() {
    }

    /**
     * Categories shared with mCategoryAdapter. titleList.get(currentPage) is reached only when
     * currentPage is non-zero, which needs a category click and so a filled list.
     */
    List<ScaleTypeBean> titleList = new ArrayList<>();

    public static HealthTestFragment newInstance() {
        Bundle args = new Bundle();

        HealthTestFragment fragment = new HealthTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onEmptyRefresh() {
        page = 1;
        presenter.measurementScales(1, studentId, currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
    }

    @Override
    protected void requestData() {
        page = 1;
        presenter.measurementScales(1, studentId, currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
    }

    @Override
    protected QuestionPresenter getPresenter() {
        return new QuestionPresenterIml();
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        setEnableBarColor(false);
        scrollView = (NestedScrollView) container.findViewById(R.id.scrollView);
        refreshLayout = (PullToRefreshView) container.findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.my_recycler_view);
        // Vertical scrolling is refused so the list lays out all its rows inside the
        // NestedScrollView.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mCategoryAdapter = new FindTestCategoryAdapter(null);
        mCategoryAdapter.setOnCategoryClickListener(this);
        test_fenlei_recyclerview = (RecyclerView) container.findViewById(R.id.test_fenlei_recyclerview);
        test_fenlei_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        test_fenlei_recyclerview.setAdapter(mCategoryAdapter);
        adapter = new QuestionAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(adapter);

        tabIndication = (TabIndicationPoint) container.findViewById(R.id.tabIndication);
        banner = (LoopViewPager) container.findViewById(R.id.banner);
        ivOnePhoto = (ImageView) container.findViewById(R.id.iv_one_photo);
        advertiseContent = (RelativeLayout) container.findViewById(R.id.content_advertise);
    }

    @Override
    protected void initData() {
        //获取分类
        presenter.scaleType(new onBaseResultListener<List<ScaleTypeBean>>() {
            @Override
            public void onSuccess(List<ScaleTypeBean> baseBean) {
                System.out.println("99999999999999999获取类型");
                titleList.clear();
                titleList.add(new ScaleTypeBean("全部", true));
                titleList.addAll(baseBean);
                mCategoryAdapter.setCategories(titleList);

                String studentData = SharePreferenceUtils.getInstance().getStudentData();
                Gson gson = new Gson();
                List<Student> studentList = gson.fromJson(studentData, new TypeToken<List<Student>>() {
                }.getType());
                if (studentList != null) {
                    // The student index comes from the cache key "student_number" and falls back
                    // to 0 when nothing is cached.
                    Student student = studentList.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (Integer) CacheManager.getInstance().getCache().getAsObject("student_number"));
                    studentId = student.getStudentDataId() + "";
                    presenter.measurementScales(page, student.getStudentDataId() + "", currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
        // showDefaultBananer shows the area again with the bundled image, which stays until
        // getBanner's result replaces it.
        advertiseContent.setVisibility(View.GONE);
        showDefaultBananer();
        getBanner();
    }

    @Override
    protected void initListener() {
        // While a request is running, the pull only stops the spinner. Otherwise the banner is
        // requested at once and the list reload follows after 1500.
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!presenter.isLoading()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            presenter.measurementScales(page, studentId, currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
                        }
                    }, 1500);
                    getBanner();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isFirst) {
                    isFirst = false;
                    return;
                }

                // Skips the check while a request is running, so one bottom position doesn't send
                // the same page twice.
                if (presenter.isLoading()) {
                    return;
                }
                if (isSlideToBottom(mRecyclerView)) {
                    // page 1 means no page has been added since the last reset, so this path never
                    // loads the first page.
                    if (1 == page) return;
                    presenter.measurementScales(page, studentId, currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
                }
            }
        });

        // A second load-more path on finger lift: the child's height must equal scrollY plus the
        // view height, e.g. child 2000, view 800, scrollY 1200. It returns false so the scroll
        // view still handles the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (scrollView.getChildAt(0).getMeasuredHeight() == scrollView.getScrollY() + scrollView.getHeight()) {
                            if (1 == page || presenter.isLoading()) return false;
                            presenter.measurementScales(page, studentId, currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 判断是否滚动到底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // Bottom means the outer scroll view can scroll no further down, since the list itself
        // never scrolls vertically.
        if (!scrollView.canScrollVertically(1))
            return true;
        return false;
    }

    @Override
    public void updateList(int tag, List<QuestionListBean> mValue) {
        if (mRecyclerView != null && !isDetached()) {
            if (mValue != null && mValue.size() > 0) {
                showDefaultVew();
                if (1 == page) {
                    mList = new ArrayList<>();
                    mList = mValue;
                    adapter.setData(mList);
                } else {
                    adapter.addData(mValue);
                }
                page++;
            } else {
                if (1 == page) {
                    if (mList == null)
                        mList = new ArrayList<>();
                    mList.clear();
                    adapter.setData(mList);
                }
            }
        }
        onHideWait();
    }

    @Override
    public void updateRefreshView(boolean type) {
        onEmptyRefreshResult(type);
        if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
            refreshLayout.setTextEndOfRefreshing(type ? "刷新成功" : "刷新失败");
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateBadRequest(int tag, String msg) {
        showBadVew();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object item) {
        QuestionListBean questionListBean = (QuestionListBean) item;
        if (0 == questionListBean.getIsMeasured()) {
            FragmentManagerHelper.getInstance().addFragment(HealthTestFragment.this,
                    FragmentChildrenTest.newInstance(questionListBean.getManageInfoId(), questionListBean.getEndTime(), questionListBean.getManageInfoName()),
                    FragmentChildrenTest.class.getCanonicalName());
        } else {
            FragmentManagerHelper.getInstance().addFragment(HealthTestFragment.this,
                    FragmentResult.newInstance(questionListBean.getManageInfoId(), studentId, "", "1", questionListBean.getEndTime(), questionListBean.getManageInfoName()),
                    FragmentResult.class.getCanonicalName());
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object item) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object item) {

    }

    /**
     * 判断是否滚动到顶部
     */
    protected boolean isSlideToTop(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        recyclerView.canScrollVertically(-1);
        return !mRecyclerView.canScrollVertically(-1);
    }

    private List<Tag> createTag() {
        // Builds one Tag per category scale type in titleList order, including the local first
        // entry.
        List<Tag> taglist = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            Tag tag = new Tag(titleList.get(i).getScaleType());
            taglist.add(tag);
        }
        return taglist;
    }


    /**
     * 加载指定页的测评列表
     *
     * @param type 页码
     */
    private void showPage(int type) {
        // The scale type comes from currentPage, so callers set the category before asking for a
        // page.
        presenter.measurementScales(type, studentId, currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
    }

    @Override
    public void onCategoryClick(ScaleTypeBean item, int pos) {
        onShowWait("加载中");
        currentPage = pos;
        page = 1;
        showPage(page);
    }

    public void onStopBannar() {
        if (banner != null)
            banner.stopTurning();
    }

    public void onStartBannar() {
        if (banner != null)
            banner.startTurning(AutoTime);
    }

    private void showDefaultBananer() {
        // Puts the bundled image in the single-photo view, hides the pager, sets one indicator
        // point and clears any click handler left from a server banner.
        if (ivOnePhoto == null || isDetached()) return;
        advertiseContent.setVisibility(View.VISIBLE);
        ivOnePhoto.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);
        tabIndication.setMax(1);
        Glide.with(MyApplication.getApplication()).load(R.drawable.banner).
                centerCrop().placeholder(R.drawable.banner).
                error(R.drawable.banner).into(ivOnePhoto);
        ivOnePhoto.setOnClickListener(null);
    }

    @Override
    public void onDestroyView() {
        onStopBannar();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_start;
    }

    public void getBanner() {
        // An empty or null result falls back to the default image. One entry fills the
        // single-photo view with a click handler, and a null URL loads as an empty string, showing
        // the error image. More entries switch to the looping pager.
        presenter.getBannerList(new onBaseResultListener<List<FindBannerBean>>() {
            @Override
            public void onSuccess(final List<FindBannerBean> resultData) {
                if (advertiseContent == null || HealthTestFragment.this == null || isDetached()) {
                    return;
                }
                if (resultData == null || resultData.size() == 0) {
                    advertiseContent.setVisibility(View.GONE);
                    showDefaultBananer();
                } else {
                    advertiseContent.setVisibility(View.VISIBLE);
                    if (1 == resultData.size()) {
                        ivOnePhoto.setVisibility(View.VISIBLE);
                        banner.setVisibility(View.GONE);
                        tabIndication.setMax(1);
                        Glide.with(MyApplication.getApplication()).load(resultData.get(0).getUrl() == null ?
                                "" : resultData.get(0).getUrl()).centerCrop().placeholder(R.drawable.banner).
                                error(R.drawable.banner).into(ivOnePhoto);
                        ivOnePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickRecommendItem(v, 0, resultData.get(0));
                            }
                        });
                    } else {
                        ivOnePhoto.setVisibility(View.GONE);
                        ivOnePhoto.setOnClickListener(null);
                        banner.setVisibility(View.VISIBLE);
                        // The first result with several entries builds the adapter, attaches the
                        // indicator and starts turning. Later results only swap data and reset the
                        // indicator count.
                        if (hotArtsAdapter == null) {
                            hotArtsAdapter = new FindBannerAdapter(MyApplication.getApplication(), resultData);
                            hotArtsAdapter.setOnClickRecommendItemListener(HealthTestFragment.this);
                            banner.setAdapter(hotArtsAdapter);
                            tabIndication.setViewPager(banner);
                            banner.startTurning(AutoTime);
                        } else {
                            tabIndication.setMax(resultData.size());
                            hotArtsAdapter.setData(resultData);
                        }
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // A UPDATE_FIND event re-reads the selected student and reloads the current category
        // from page one.
        if (event.eId == EventUtils.UPDATE_FIND) {
            String studentData = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            List<Student> studentList = gson.fromJson(studentData, new TypeToken<List<Student>>() {
            }.getType());
            if (studentList != null) {
                Student student = studentList.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (Integer) CacheManager.getInstance().getCache().getAsObject("student_number"));
                studentId = student.getStudentDataId() + "";
                // Resetting page makes the new student's first page replace the old student's
                // list.
                page = 1;
                presenter.measurementScales(page, student.getStudentDataId() + "", currentPage == 0 ? "" : titleList.get(currentPage).getScaleType());
            }
        }
    }


    @Override
    public void onClickRecommendItem(View v, int pos, FindBannerBean item) {
        // Counts the click through bannerCountByType before opening the web view activity. The
        // content is passed as both url and detail, and a type that isn't numeric makes
        // Integer.parseInt throw.
        if (item != null) {
            presenter.bannerCountByType(item.getId());
        }
        Intent intent = new Intent(getActivity(), HomeDialogWebViewActivity.class);
        intent.putExtra("url",item.getContent());
        intent.putExtra("type",Integer.parseInt(item.getType()));
        intent.putExtra("detail",item.getContent());
        intent.putExtra("title",item.getTitle());
        startActivity(intent);
    }

    @Override
    public void onShowWait(String msg) {
        onHideWait();
        WaittingDialog.showDialog(getActivity(), msg, false, null);
        dissHideWait();
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    /**5秒后强制关闭等待框,防止等待框一直未消失**/
    public void dissHideWait(){
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onHideWait();
            }
        },5000);
    }
}
