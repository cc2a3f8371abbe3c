/*
 * Lists the saved students so the user can bind a device to one of them or unbind it. initView
 * rebuilds the list from JSON kept by SharePreferenceUtils and marks the student whose id came in
 * as the current binding. Tapping a row sends a bind or unbind request through the presenter, and
 * a result updates the marked row and the stored device user name, icon and student id. A bindType
 * of "111" goes through bindForBracelet and any other value through uploadBindDeviceId. Inside
 * BindDeviceActivity the activity's step mask is hidden while this view exists, and back finishes
 * the activity after a successful bindForBracelet bind.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.AssociatedUserAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.activity.BindDeviceActivity;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class FragmentAssociatedUser extends BasePresenterFragment<InputPresenterIml> implements OnItemClickListener {
    GuideBar guideBar;
    RecyclerView mRecyclerView;
    private AssociatedUserAdapter adapter;

    private String deviceId;
    /**
     * Student id currently bound to the device, or 0 after an unbind; tapping the row with this id
     * means unbind.
     */
    private int selectId;
    private String bindType;
    /**
     * Set only by the bindForBracelet path: true after a bind and false after an unbind; the back
     * button reads it.
     */
    private boolean isBindSuccess = false;

    public static FragmentAssociatedUser newInstance(int id, String deviceId, String bindType) {
        Bundle bundle = new Bundle();
        FragmentAssociatedUser fragment = new FragmentAssociatedUser();
        bundle.putInt("id", id);
        bundle.putString("deviceId", deviceId);
        bundle.putString("bindType", bindType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides BindDeviceActivity's step mask while this list is open; onDestroyView shows it
        // again, so the two calls stay paired.
        if (getActivity() instanceof BindDeviceActivity) {
            BindDeviceActivity activity = (BindDeviceActivity) getActivity();
            activity.setStepMaskVisibility(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() instanceof BindDeviceActivity) {
            BindDeviceActivity activity = (BindDeviceActivity) getActivity();
            activity.setStepMaskVisibility(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_associated_user;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.associated_recycler_view);
        selectId = getArguments().getInt("id");
        deviceId = getArguments().getString("deviceId");
        bindType = getArguments().getString("bindType");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //获取学生列表的数据
        String list = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        // Gson rebuilds the Student objects through a TypeToken because the generic List type
        // would otherwise be erased.
        List<Student> studentList = gson.fromJson(list, new TypeToken<List<Student>>() {
        }.getType());
        System.out.println("---------------->ddd " + studentList.size());
        // The adapter gets selectId so it can mark the bound row, and gets this fragment as its
        // click listener.
        adapter = new AssociatedUserAdapter(getActivity(), studentList, this, selectId);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Supplies a new InputPresenterIml; onItemClick sends its requests through the inherited
     * presenter field.
     */
    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful bindForBracelet bind, back also finishes BindDeviceActivity
                // and leaves the whole binding flow; the pop still runs in every case.
                if (isBindSuccess) {
                    if (getActivity() instanceof BindDeviceActivity) {
                        getActivity().finish();
                    }
                }
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object o) {
        final Student student = (Student) o;
        String msg;
        final int type;
        // Tapping the bound student asks for an unbind (type 2) and any other student asks for a
        // bind (type 1). For example, with selectId 5, tapping student 5 sends 2 and tapping
        // student 7 sends 1.
        if (student.studentDataId == selectId) {
            msg = "正在解绑";
            type = 2;
        } else {
            msg = "正在绑定";
            type = 1;
        }
        onShowWait(msg);

        //是手环绑定调用请求绑定接口，不是手环直接调用绑定接口
        if (bindType.equals("111")) {
            // Ids go as strings and the last two arguments as empty strings. Only result code 0
            // counts as success; any other code shows the server's message.
            presenter.bindForBracelet("" + student.getStudentDataId(), deviceId, "" + type, "", "").subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    onHideWait();
                    if (result.getCode() == 0) {
                        // On bind the tapped student becomes the selected row and its icon, name
                        // and id are saved. On unbind selectId drops to 0 and the saved icon and
                        // name are cleared.
                        if (type == 1) {
                            isBindSuccess = true;
                            //绑定成功
                            selectId = student.studentDataId;
                            adapter.setId(selectId);
                            //选中后 保存信息
                            SharePreferenceUtils.getInstance().saveDeviceUserIcon(student.getUrl());
                            SharePreferenceUtils.getInstance().saveDeviceUserName(student.getName());
                            SharePreferenceUtils.getInstance().saveStudentId(selectId);
                        } else {
                            isBindSuccess = false;
                            //解绑成功
                            selectId = 0;
                            adapter.setId(selectId);
                            SharePreferenceUtils.getInstance().saveDeviceUserIcon(null);
                            SharePreferenceUtils.getInstance().saveDeviceUserName(null);
                            SharePreferenceUtils.getInstance().saveStudentId(selectId);
                        }

                    } else {
                        ToastUtils.show(getActivity(), result.getMsg());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors close the wait dialog and toast the throwable's message.
                    onHideWait();
                    ToastUtils.show(getActivity(), throwable.getMessage());
                }
            });
        } else {
            // On this path any delivered result, whatever its code, posts REF_NEW_DEVICE and
            // applies the bind or unbind to selectId, the adapter and the stored user data.
            presenter.uploadBindDeviceId(student.getStudentDataId(), deviceId, type).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    onHideWait();
                    EventBus.getDefault().post(new BaseEvent(EventUtils.REF_NEW_DEVICE, new Device()));
                    if (type == 1) {
                        selectId = student.studentDataId;
                        adapter.setId(selectId);
                        //选中后 保存信息
                        SharePreferenceUtils.getInstance().saveDeviceUserIcon(student.getUrl());
                        SharePreferenceUtils.getInstance().saveDeviceUserName(student.getName());
                        SharePreferenceUtils.getInstance().saveStudentId(selectId);

                    } else {
                        selectId = 0;
                        adapter.setId(selectId);
                        SharePreferenceUtils.getInstance().saveDeviceUserIcon(null);
                        SharePreferenceUtils.getInstance().saveDeviceUserName(null);
                        SharePreferenceUtils.getInstance().saveStudentId(selectId);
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
        // Posted on every tap once the request has been subscribed, whatever the request's
        // outcome.
        EventBus.getDefault().post(new BaseEvent(EventUtils.REF_NEW_DEVICE, new Device()));
    }


    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object o) {

    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object o) {
        return false;
    }

    @Override
    public void onShowWait(String msg) {
        // Shows the shared WaittingDialog with msg; onHideWait closes it through the static
        // dismiss, and each callback above calls that before anything else.
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }
}
