/*
 * Shows a paged message list in a pull-to-refresh RecyclerView and opens a detail screen when an
 * item is tapped. The presenter is asked for a page through getMessageList and answers through
 * updateList, updateRefreshView or updateBadRequest. updateList replaces the list on page 1,
 * appends on later pages, and advances the shared page counter. Pull-to-refresh resets that
 * counter to 1, and the scroll listener reuses it to fetch the next page at the bottom. The
 * EventBus subscription lives with the view and lets other screens trigger a reload or end a
 * refresh after a token error.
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
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.adapter.MessageAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.MessageTypeBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.MessagePresenter;
import com.calsalio.campus.presenter.iml.MessagePresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMessage extends BaseStatusPresenterFragment<MessagePresenter> implements OnItemClickListener, ListView<List<MessageTypeBean>> {

    RecyclerView mRecyclerView;
    PullToRefreshView refreshLayout;
    GuideBar guideBar;
    private MessageAdapter adapter;
    /**
     * Items shown by the adapter. It is assigned by the first non-empty page in updateList and
     * indexed by adapter position in the read and delete callbacks, so it is null until such a
     * page arrives.
     */
    private List<MessageTypeBean> mList;

    /**
     * Next page to request. It starts at 1 and updateList bumps it after each non-empty page, so
     * after the first results it is 2 and bottom scrolls start appending. An empty page leaves it
     * unchanged, so the next bottom scroll asks for that page again.
     */
    private int page = 1;
    LinearLayout messageEmptyLayout;
    /**
     * Lets the scroll listener ignore its first onScrolled callback, so only later callbacks can
     * trigger a next-page load.
     */
    boolean isFirst = true;

    public static FragmentMessage newInstance() {
        Bundle args = new Bundle();
        FragmentMessage fragment = new FragmentMessage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void onEmptyRefresh() {
        // Empty-state retry and requestData both ask for page 1 directly without resetting the
        // page field; updateList still treats an answer for page 1 as a full replacement.
        presenter.getMessageList(1);
    }

    @Override
    protected void requestData() {
        presenter.getMessageList(1);
    }

    @Override
    protected MessagePresenterIml getPresenter() {
        return new MessagePresenterIml();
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
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        refreshLayout = (PullToRefreshView) parent.findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.my_recycler_view);
        guideBar = (GuideBar) parent.findViewById(R.id.guideBar);
        messageEmptyLayout = (LinearLayout) parent.findViewById(R.id.message_empty_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no items and reports clicks, more-clicks and long clicks to this
        // fragment.
        adapter = new MessageAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // The first request is posted 200 ms later through the fragment handler and uses the
        // current page, which is 1 on a fresh fragment.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getMessageList(page);
            }
        }, 200);
    }

    @Override
    protected void initListener() {

        // An empty click listener makes the empty-state layout clickable, so taps on it are
        // consumed and do nothing.
        messageEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                // UPDATE_HOME is posted after leaving so subscribers can refresh; onDestroy
                // separately posts UPDATE_DATA.
                EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_HOME, null));
            }
        });


        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running just stops the spinner. Otherwise, after 1.5
                // s, the counter is reset to 1 so updateList replaces the list instead of
                // appending.
                if (!presenter.isLoading()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            presenter.getMessageList(page);
                        }
                    }, 1500);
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
                LogUtils.show("isSlideToBottom:" + isSlideToBottom(recyclerView));
                if (isFirst) {
                    isFirst = false;
                } else {
                    if (presenter.isLoading()) return;
                    // No load starts while a request is pending. A bottom hit fetches the stored
                    // page, which is above 1 only once a first page has loaded, so scrolling never
                    // requests page 1 itself.
                    if (isSlideToBottom(recyclerView) && 1 != page) {
                        presenter.getMessageList(page);
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, final int position, Object object) {
        final MessageTypeBean messageBean = (MessageTypeBean) object;
        // The read request goes out before navigation and is not awaited. On success, the item at
        // the clicked position gets readed 0 and the adapter is reset with the whole list.
        presenter.msgReaded(messageBean.getMessageId(), new onBaseResultListener<Integer>() {
            @Override
            public void onSuccess(Integer messageId) {
                mList.get(position).setReaded(0);
                adapter.setData(mList);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // businessParam holds the student id and the message type joined by a dash, and index 1 is
        // read below, so at least two parts are needed; for example "12-1" gives id "12" and type
        // "1".
        String[] businessParamList = messageBean.getBusinessParam().split("-");
        String student = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        // Stored students are a JSON array in shared preferences, parsed with Gson. If nothing is
        // parsed, the tap only sends the read request.
        List<Student> studentList = gson.fromJson(student, new TypeToken<List<Student>>() {
        }.getType());
        if (studentList == null) {
            return;
        }
        // isUnBundled is set true at the first stored student whose id, turned into text, equals
        // the id part; for example id 12 matches "12" but not "012". Only then does the switch
        // navigate, otherwise a toast is shown.
        boolean isUnBundled = false;
        for (int i = 0; i < studentList.size(); i++) {

            if (businessParamList[0].equals(studentList.get(i).getStudentDataId() + "")) {//用于判断是否当前学生ID是否绑定过。如果被解绑了，那么消息并不跳转
                isUnBundled = true;
                break;
            }
        }

        if (isUnBundled) {

            // Types 1, 2, 7, 8 and 9 open a per-student screen with the id re-parsed as an
            // integer. Type 3 opens the user screen, type 10 opens the daily report for the
            // message date, and type 4 or any unlisted type does nothing.
            switch (businessParamList[1]) {
                case "1"://宝宝体温
                    // Integer.parseInt then String.valueOf passes the student id, e.g. "12".
                    // A non-numeric id here would throw.
                    FragmentManagerHelper.getInstance().addFragment(this, TemperatureFragment.newInstance(String.valueOf(Integer.parseInt(businessParamList[0]))), TemperatureFragment.class.getCanonicalName());
                    break;
                case "2"://宝宝身高体重
                    FragmentManagerHelper.getInstance().addFragment(this, FragmentBodyData.newInstance("身高体重", String.valueOf(Integer.parseInt(businessParamList[0])), ""), FragmentBodyData.class.getCanonicalName());
                    break;
                case "3"://宝宝绑定
                    // The name comes from the current user's student list. The last student with a
                    // matching id wins, and name stays null if none matches.
                    List<Student> userList = UserManager.getInstance().getUser().student;
                    String name = null;
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i).getStudentDataId() == Integer.parseInt(businessParamList[0])) {
                            name = userList.get(i).getName();
                        }
                    }
                    FragmentManagerHelper.getInstance().addFragment(this, FragmentUser.newInstance(businessParamList[0], name), FragmentUser.class.getCanonicalName());
                    break;
                case "4":
                    break;
                case "7"://视力
                    FragmentManagerHelper.getInstance().addFragment(this, FragmentBodyData.newInstance("视力", String.valueOf(Integer.parseInt(businessParamList[0])), ""), FragmentBodyData.class.getCanonicalName());
                    break;
                case "8"://宝宝运动量
                    FragmentManagerHelper.getInstance().addFragment(this, StepsFragment.newInstance("" + Integer.parseInt(businessParamList[0])), StepsFragment.class.getCanonicalName());
                    break;
                case "9":
                    FragmentManagerHelper.getInstance().addFragment(this, FragmentRecipe.newInstance(String.valueOf(Integer.parseInt(businessParamList[0]))), FragmentRecipe.class.getCanonicalName());
                    break;
                case "10":
                    String time = messageBean.getCreateTimeString();
                    // The creation time is converted from UTC "yyyy-MM-dd HH:mm:ss" to a local
                    // "yyyy-MM-dd" date, which is what the daily screen receives.
                    String localTime = EasyDateUtils.utc2Local(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    FragmentManagerHelper.getInstance().addFragment(this, FragmentHealthDaily.newInstance(localTime), FragmentHealthDaily.class.getCanonicalName());
                    break;
            }
        } else {
            ToastUtils.show(getActivity(), "已解绑该孩子,需要请重新绑定");

        }
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, final int position, Object object) {
        MessageTypeBean messageBean = (MessageTypeBean) object;
        presenter.deleteMessage(messageBean.getMessageId(), new onBaseResultListener<Integer>() {
            @Override
            public void onSuccess(Integer messageId) {
                // The item is removed locally only after the presenter reports success, using the
                // position captured at click time.
                mList.remove(position);
                adapter.setData(mList);

            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void updateList(int page, List<MessageTypeBean> data) {
        // Results that arrive after the view is gone or the fragment is detached are dropped.
        if (mRecyclerView != null && !isDetached()) {
            if (data != null && data.size() > 0) {
                messageEmptyLayout.setVisibility(View.GONE);
                showDefaultVew();
                // The page argument, not the field, decides between replacing and appending. On
                // replace the adapter gets the full list; on append it gets only the new items.
                if (1 == page) {
                    mList = new ArrayList<>();
                    mList = data;
                    adapter.setData(mList);
                } else {
                    mList.addAll(data);
                    adapter.addData(data);
                }
                // Advanced only for non-empty results; for example, after page 2 arrives the next
                // bottom scroll asks for page 3.
                this.page++;
            } else {
                // An empty first page shows the empty layout, while an empty later page leaves the
                // list as it is.
                if (1 == page) {
                    messageEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void updateRefreshView(boolean isSuccess) {
        // The base class learns the outcome first. The end text and spinner are changed only while
        // a pull refresh is actually running.
        onEmptyRefreshResult(isSuccess);
        if (refreshLayout == null || !refreshLayout.isRefreshing() || isDetached()) {
            return;
        }
        refreshLayout.setTextEndOfRefreshing(isSuccess ? "刷新成功" : "刷新失败");
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void updateBadRequest(int errorCode, String msg) {
        showBadVew();
    }


    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object object) {
        return false;
    }

    /**
     * 判断列表是否滑动到最底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The list counts as at the bottom when visible height plus scroll offset reaches the
        // total range, for example 800 + 1200 >= 2000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Added eyesight data elsewhere reloads the list from page 1.
        if (EventUtils.REF_ADD_EYESIGHT == event.eId) {
            page = 1;
            presenter.getMessageList(page);
        } else if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            onHideWait();
            if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setTextEndOfRefreshing("刷新失败");
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posting UPDATE_DATA on destroy lets subscribers refresh after this screen is gone.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
    }
}
