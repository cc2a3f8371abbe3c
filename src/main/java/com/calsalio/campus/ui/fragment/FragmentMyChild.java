/*
 * Lists the user's bound children and manages them. The list is stored as JSON in shared
 * preferences, and Gson turns it into Student objects for a PajsAdapter. Each refresh, whether in
 * initView, onFragmentVisible or the UPDATE_DATA handler, builds a new adapter and shows either
 * the list or the empty layout. Tapping a row opens that child's details. The adapter's more-click
 * unbinds the child through the presenter, then updates preferences, the in-memory user and the
 * adapter. EventBus registration spans from initView to onDestroy, which posts UPDATE_DATA when
 * the fragment is destroyed.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.adapter.PajsAdapter;
import com.calsalio.campus.api.ListApi;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class FragmentMyChild extends BasePresenterFragment<InputPresenterIml> implements OnItemClickListener {

    GuideBar guideBar;
    RecyclerView mRecyclerView;
    Button bindChildButton;
    LinearLayout noHaveChildLayout;
    /**
     * Rebuilt from stored data on each refresh rather than updated in place. The unbind path is
     * the exception: it calls setData on the existing adapter.
     */
    private PajsAdapter pajsAdapter;

    public static FragmentMyChild newInstance() {
        Bundle args = new Bundle();
        FragmentMyChild fragment = new FragmentMyChild();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so UPDATE_DATA events reach this fragment
        // for that whole span.
        EventBus.getDefault().register(this);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.my_child_recycler_view);
        bindChildButton = (Button) container.findViewById(R.id.bind_child_button);
        noHaveChildLayout = (LinearLayout) container.findViewById(R.id.no_have_child_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        String studentData = SharePreferenceUtils.getInstance().getStudentData();
        // Gson returns null when the stored string is null or empty. The adapter is still built
        // with that null list, and the check below then shows the empty layout.
        List<Student> studentList = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
        }.getType());
        pajsAdapter = new PajsAdapter(getActivity(), studentList, this);
        mRecyclerView.setAdapter(pajsAdapter);
        // Shows the list only when it holds at least one student; a null or empty list shows the
        // bind-a-child layout instead.
        if (studentList != null && studentList.size() > 0) {
            noHaveChildLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noHaveChildLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Skips the refresh while the fragment is hidden behind another one, so the list is
        // reloaded only when it is actually shown.
        if (isHidden()) return;
        String studentData = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> studentList = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
        }.getType());
        pajsAdapter = new PajsAdapter(getActivity(), studentList, this);
        mRecyclerView.setAdapter(pajsAdapter);
        if (studentList != null && studentList.size() > 0) {
            noHaveChildLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noHaveChildLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        bindChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManagerHelper.getInstance().addFragment(FragmentMyChild.this, FragmentBindStudent.newInstance(), FragmentBindStudent.class.getCanonicalName());
            }
        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String studentData = SharePreferenceUtils.getInstance().getStudentData();
                List<Student> studentList = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                }.getType());
                // Binding is allowed when nothing is stored or fewer than 5 students are stored.
                // For example, 4 stored opens the bind screen, while 5 shows the limit toast.
                if ((studentList != null && studentList.size() < 5) || studentList == null) {
                    FragmentManagerHelper.getInstance().addFragment(FragmentMyChild.this, FragmentBindStudent.newInstance(), FragmentBindStudent.class.getCanonicalName());
                } else {
                    ToastUtils.show(getActivity(), "最多只能绑定5个孩子");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_child;
    }


    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }


    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    /**
     * Opens the details screen with the child's name as "title", its studentDataId as the string
     * "id", and the row position.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {
        Student age = (Student) data;
        Bundle bundle=new Bundle();
        FragmentChildDetails childDetails = new FragmentChildDetails();
        bundle.putString("title", age.getName());
        bundle.putString("id", age.getStudentDataId() + "");
        bundle.putInt("position",position);
        childDetails.setArguments(bundle);
        FragmentManagerHelper.getInstance().addFragment(this, childDetails, FragmentChildDetails.class.getCanonicalName());
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, final int position, Object data) {
        final Student age = (Student) data;
        // The wait dialog is shown before the call and hidden in both the result and the error
        // callback.
        onShowWait("正在解绑");
        presenter.unbund(age.getStudentDataId() + "")
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        onHideWait();
                        // A code of 0 means the unbind succeeded; any other code shows the server
                        // message and changes nothing locally.
                        if (stringApiResult.getCode() == 0) {
                            ToastUtils.show(getActivity(), "解绑成功");
                            String studentData = SharePreferenceUtils.getInstance().getStudentData();
                            List<Student> studentList = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {}.getType());
                            // Removes the item by row index, which assumes the stored list is in
                            // the same order as the adapter rows.
                            studentList.remove(position);
                            SharePreferenceUtils.getInstance().saveStudentData(new Gson().toJson(studentList));
                            // Keeps the in-memory user's student list the same as the copy just
                            // saved to preferences.
                            UserManager.getInstance().getUser().student = studentList;
                            pajsAdapter.setData(studentList);
                            // Drops the stored survey call time kept for this student's id, so no
                            // entry remains for an unbound child.
                            SurveyModelImpl.CallSurveyTime.getInstance(getContext()).removeCallSurveyTime(String.valueOf(age.getStudentDataId()));
                        } else {
                            ToastUtils.show(getActivity(), stringApiResult.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onHideWait();
                        ToastUtils.show(getActivity(), throwable.getMessage());
                    }
                });
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    /**
     * On UPDATE_DATA, fetches the bound students for the current user and refreshes preferences
     * and the list. Other event ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (EventUtils.UPDATE_DATA == event.eId) {
            ListApi.getInstance().getBindStudent(UserManager.getInstance().getUser())
                    .subscribe(new Action1<ApiResult<List<Student>>>() {
                        @Override
                        public void call(ApiResult<List<Student>> listApiResult) {
                            // The data may be null; it is then stored as JSON null and the empty
                            // layout is shown.
                            List<Student> students = listApiResult.getData();
                            SharePreferenceUtils.getInstance().saveStudentData(new Gson().toJson(students));
                            pajsAdapter = new PajsAdapter(getActivity(), students, FragmentMyChild.this);
                            mRecyclerView.setAdapter(pajsAdapter);
                            if (students != null && students.size() > 0) {
                                noHaveChildLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                noHaveChildLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }

                            SharePreferenceUtils.getInstance().saveStudentData(new Gson().toJson(students));
                        }
                    }, new Action1<Throwable>() {
                        // Fetch failures are ignored, so the current list and stored data stay as
                        // they were.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the post means this fragment's own handler does not receive the
        // UPDATE_DATA it posts next.
        EventBus.getDefault().unregister(this);
        // Posting UPDATE_DATA on exit makes every other registered subscriber refetch the bound
        // student list.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
    }
}
