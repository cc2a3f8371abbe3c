/*
 * Lets the user pick left- and right-eye eyesight values from a bottom wheel panel and submits
 * them for the currently selected student. Tapping an eye row sets isSelectleft, preselects the
 * wheel from the stored value and slides the panel up; confirm writes the wheel's string to that
 * eye's text view; cancel or a touch on the mask slides it back down. The guide bar's right button
 * runs onCommit, which stores both values times ten in preferences, finds the student from the
 * stored JSON list by the cached index and sends the values through the presenter. A success posts
 * REF_ADD_EYESIGHT and leaves the screen.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.WheelSelectAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;
import com.wx.wheelview.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class FragmentInputEyesight extends
        BasePresenterFragment<InputPresenterIml> implements BaseView {
    /**
     * 引导条
     */
    GuideBar guideBar;
    /**
     * 左眼视力
     */
    TextView tvLeftSightValue;
    /***
     * 右眼视力
     */
    TextView tvRightSightValue;

    WheelView wheelView;
    View view;
    LinearLayout selectLayout;
    View mask;                      // 遮罩层
    RelativeLayout btn_left_sight; // 左眼视力
    TextView btn_cancel;            // 取消
    TextView btn_sure;              // 确定
    RelativeLayout btn_right_sight;// 右眼视力
    /**
     * Set by the eye-row clicks and read by the confirm button to choose which text view receives
     * the wheel value.
     */
    boolean isSelectleft = false;           // 是否选择左眼视力

    /**
     * The arguments bundle is created empty.
     */
    public static FragmentInputEyesight newInstance() {
        FragmentInputEyesight fragment = new FragmentInputEyesight();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        // Supplies the presenter that onCommit uses to send the eyesight values.
        return new InputPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_eyesight;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater,
                            ViewGroup viewGroup, Bundle savedInstanceState) {

        guideBar = (GuideBar) viewGroup.findViewById(R.id.guideBar);
        guideBar.setRightTextColor(Color.parseColor("#000000"));

        // 左眼视力
        tvLeftSightValue = (TextView) viewGroup.findViewById(R.id.tv_body_left_sight_value);
        // 右眼视力
        tvRightSightValue = (TextView) viewGroup.findViewById(R.id.tv_body_right_sight_value);

        wheelView = (WheelView) viewGroup.findViewById(R.id.wheelview);
        view = viewGroup.findViewById(R.id.parent_content);
        selectLayout = (LinearLayout) viewGroup.findViewById(R.id.selectLayout);
        mask = viewGroup.findViewById(R.id.mask);
        btn_left_sight = (RelativeLayout) viewGroup.findViewById(R.id.btn_left_sight);
        btn_cancel = (TextView) viewGroup.findViewById(R.id.btn_cancel);
        btn_sure = (TextView) viewGroup.findViewById(R.id.btn_sure);
        btn_right_sight = (RelativeLayout) viewGroup.findViewById(R.id.btn_right_sight);

        // 选择右眼视力
        btn_right_sight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelectleft = false;
                // A stored value n maps to wheel position n - 1 because position i holds (i + 1) /
                // 10, and -1 (nothing stored) maps to position 9, "1.0"; e.g. a stored 12 selects
                // position 11, "1.2".
                int storeValue = SharePreferenceUtils.getInstance().getInputRightEye();
                wheelView.setSelection(storeValue == -1 ? 9 : storeValue - 1);
                showSeletView();
            }
        });

        // 选择左眼视力
        btn_left_sight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelectleft = true;
                int storeValue = SharePreferenceUtils.getInstance().getInputLeftEye();
                wheelView.setSelection(storeValue == -1 ? 9 : storeValue - 1);
                showSeletView();
            }
        });

        // 取消("返回")
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelectView();
            }
        });

        // 确认("完成")
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel items are the strings built by createEyesightList, so the text views
                // receive values like "1.2".
                String value =  (String) wheelView.getSelectionItem();
                if (isSelectleft) {
                    tvLeftSightValue.setText(value);
                } else {
                    tvRightSightValue.setText(value);
                }
                hideSelectView();
            }
        });

        //设置WheelView的适配器,适配数组
        wheelView.setWheelAdapter(new WheelSelectAdapter(getActivity()));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setLoop(false); //禁止循环
        // Five rows show at once, and looping is off so the list stops at 0.1 and 2.0.
        wheelView.setWheelSize(5);//设置显示选项个数
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);
        wheelView.setStyle(style);
        wheelView.setWheelData(createEyesightList());
        // Position 9 is "1.0", the starting default.
        wheelView.setSelection(9);


    }

    /**
     * 初始化视力数据
     *
     * @return
     */
    private List createEyesightList() {
        // For i from 1 to 20 the value i / 10 is formatted with one decimal, giving "0.1" to
        // "2.0"; e.g. i = 15 gives "1.5".
        DecimalFormat df = new DecimalFormat("##0.0");
        List<String> mEyesightList = new ArrayList<>();
        for (int i = 1; i < 21; i++) {
            double value = (double) i;
            mEyesightList.add(df.format(value / 10.0));
        }
        return mEyesightList;
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left guide bar button leaves the screen without saving.
                getFragmentManager().popBackStack();
            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });


        // The mask consumes every touch and closes the panel if it is showing.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mask.getVisibility() == View.VISIBLE) {
                    hideSelectView();
                }
                return true;
            }
        });

        // The content root consumes touches so that they don't pass to views beneath this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void onCommit() {
        // Both eyes must have a value before anything is saved or sent.
        if (TextUtils.isEmpty(tvLeftSightValue.getText())
                || TextUtils.isEmpty(tvRightSightValue.getText())) {
            ToastUtils.show(getActivity(), "请选择左右眼视力");
            return;
        }
        onShowWait(getString(R.string.toast_commit));

        try {
            // Values are stored as tenths, e.g. "1.5" is saved as 15, which the row click handlers
            // turn back into wheel position 14. A parse failure skips saving, and the submit still
            // continues.
            SharePreferenceUtils.getInstance().saveInputLeftEye((int) (Double.parseDouble(tvLeftSightValue.getText().toString()) * 10.0));
            SharePreferenceUtils.getInstance().saveInputRightEye((int) (Double.parseDouble(tvRightSightValue.getText().toString()) * 10.0));
        } catch (Exception e) {
        }

        String studentDatas = SharePreferenceUtils.getInstance().getStudentData();

        Gson gson = new Gson();
        List<Student> studentList = gson.fromJson(studentDatas,
                new TypeToken<List<Student>>() {
                }.getType());

        if (studentList != null) {
            // The cached "student_number" index picks the student from the stored list.
            Student currentStudent = studentList.get((Integer) CacheManager.getInstance().getCache().getAsObject("student_number"));
            // Sends the student's data id as a string, with both eye values parsed back to
            // doubles.
            presenter.commitEyeSight(currentStudent.getStudentDataId() + "", Double.parseDouble(tvLeftSightValue.getText().toString()), Double.parseDouble(tvRightSightValue.getText().toString()))
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> apiResult) {
                            // UI work is posted through the handler and skipped once the fragment
                            // is no longer added.
                            if (isAdded()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onHideWait();
                                        EventBus.getDefault().post(new BaseEvent(EventUtils.REF_ADD_EYESIGHT, null));
                                        ToastUtils.show(getActivity(), getString(R.string.toast_commit_success));
                                        // Returns to the previous screen once the submit succeeds.
                                        getFragmentManager().popBackStack();
                                    }
                                });
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (isAdded()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onHideWait();
                                        // When offline a generic network error is shown; otherwise
                                        // the error's own message is shown.
                                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                            ToastUtils.show(getActivity(), getResources().getString(R.string.network_error));
                                        } else {
                                            ToastUtils.show(getActivity(), throwable.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            // With no stored student list, nothing is sent and the wait dialog is simply
            // dismissed.
            onHideWait();
        }
    }

    /**
     * 显示选择项目是的View
     */
    private void showSeletView() {
        // The mask becomes visible before the panel slides in, so touches outside the panel close
        // it.
        mask.setVisibility(View.VISIBLE);
        selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
        selectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏选择底栏
     */
    private void hideSelectView() {
        // INVISIBLE keeps the panel's layout space while it is hidden.
        mask.setVisibility(View.GONE);
        selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom));
        selectLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }
}
