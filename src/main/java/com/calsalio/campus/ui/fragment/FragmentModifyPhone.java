/*
 * Lets the user change their bound phone number in two stages that share one button. Stage 0
 * checks the new number and asks the presenter to send a code. Stage 1 sends the number and the
 * typed code to the presenter to change the account. The type field holds the stage, and the phone
 * field keeps the number for the masked "code sent" tip. A two-minute MyCount timer counts down in
 * tv_count and then turns it into a resend link; onDestroyView cancels the timer.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.presenter.iml.SettingPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.CommonDataVerify;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

public class FragmentModifyPhone extends BasePresenterFragment<SettingPresenter> implements BaseView {

    GuideBar guideBar;
    LinearLayout tipLayout;
    EditText etNewPhone;
    LinearLayout inputLayout;
    EditText et_code;
    TextView tv_tips;
    TextView tv_count;
    TextView btn_change;
    /**
     * Countdown shown after a code is sent; it is null until showCode runs the first time, which
     * is why onDestroyView checks it before cancelling.
     */
    private MyCount myCount;

    // 0: entering the new phone number, 1: entering the verification code
    private int type = 0;

    /**
     * Number captured when the code was requested; showCode masks it for the tip text.
     */
    private String phone;

    /**
     * Arguments bundle is empty; the fragment reads nothing from it.
     */
    public static FragmentModifyPhone newInstance() {
        Bundle args = new Bundle();
        FragmentModifyPhone fragment = new FragmentModifyPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        tipLayout = (LinearLayout) container.findViewById(R.id.tipLayout);
        etNewPhone = (EditText) container.findViewById(R.id.et_phone);
        inputLayout = (LinearLayout) container.findViewById(R.id.inputLayout);
        et_code = (EditText) container.findViewById(R.id.et_code);
        tv_tips = (TextView) container.findViewById(R.id.tv_tips);
        tv_count = (TextView) container.findViewById(R.id.tv_count);
        btn_change = (TextView) container.findViewById(R.id.btn_change);
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChange();
            }
        });

        // Starts in stage 0: the code-entry block is hidden and the tip block is shown, matching
        // type = 0.
        inputLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);

        etNewPhone.requestFocus();
    }

    /**
     * Opens the soft keyboard on the new-number field when it runs on the fragment's handler;
     * onDestroyView removes any pending post of it.
     */
    Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            SystemUtils.showKeyboard(getActivity(), etNewPhone);
        }
    };

    @Override
    public void onDestroyView() {
        // Cancelling the timer stops onTick and onFinish from touching tv_count and starting
        // requests after the view is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        getHandler().removeCallbacks(showKeyboardRunnable);
        super.onDestroyView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Dispatches on type: stage 0 checks and requests a code, and stage 1 submits the code. Empty
     * input in either stage only shows a toast and leaves the stage unchanged.
     */
    public void onClickChange() {
        if (type == 0) {
            if (TextUtils.isEmpty(etNewPhone.getText())) {
                ToastUtils.show(getActivity(), "请输入新手机号");
                return;
            }
            if (CommonDataVerify.isMobilePhoneNo(etNewPhone.getText().toString())) {
                // The stage switches to 1 as soon as the request is sent, before any reply. Only
                // onError puts it back to 0, so the next tap takes the code path once the request
                // succeeds.
                type = 1;
                phone = etNewPhone.getText().toString();
                presenter.getCode(etNewPhone.getText().toString(), new onBaseResultListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The code UI appears only when the presenter reports true.
                        if (aBoolean) {
                            showCode();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        type = 0;
                    }
                });
            } else {
                ToastUtils.show(getActivity(), "手机格式错误");
            }

        } else {
            if (TextUtils.isEmpty(et_code.getText())) {
                ToastUtils.show(getActivity(), "请输入验证码");
                return;
            }

            // Submits the number in the field together with the typed code; the second argument is
            // passed as null.
            presenter.setAccout(etNewPhone.getText().toString(), null, et_code.getText().toString(), new onBaseResultListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        ToastUtils.show(getActivity(), "修改成功");
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the
                        // FragmentChangePhone entry is popped as well as everything above it.
                        getFragmentManager().popBackStack(FragmentChangePhone.class.getCanonicalName(), 1);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Switches the layout to code entry, starts a fresh two-minute countdown and moves focus and
     * the keyboard to the code field.
     */
    private void showCode() {
        inputLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        // Masks the middle digits: for "13812345678", substring(0,3) gives "138" and substring(7)
        // gives "5678", so the tip shows "138****5678". substring(7) needs phone to be at least 7
        // characters long.
        tv_tips.setText("验证码已发送至您的手机" + phone.substring(0, 3) + "****" + phone.substring(7));
        // 2 * 60 * 1000 = 120000 ms in total, with a tick every 1000 ms.
        myCount = new MyCount(2 * 60 * 1000, 1000);
        myCount.start();
        et_code.requestFocus();
        SystemUtils.showKeyboard(getActivity(), et_code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_phone;
    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(),msg,false,null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    /**
     * Inner timer that drives tv_count: it shows seconds left while running and turns into a
     * resend link when done.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On finish, tv_count becomes a clickable resend label that asks the presenter for a
            // new code for the number in the field.
            if (tv_count != null) {
                tv_count.setText("重新获取");
                tv_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.getCode(etNewPhone.getText().toString(), new onBaseResultListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Calling start() again on the same CountDownTimer restarts
                                    // the full 120 s. Clearing the listener stops more resend taps
                                    // until the next onFinish.
                                    myCount.start();
                                    tv_count.setOnClickListener(null);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {

                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tv_count != null) {
                tv_count.setText(millisUntilFinished / 1000 + "秒");
                tv_count.setOnClickListener(null);
            }
        }
    }

    @Override
    protected SettingPresenter getPresenter() {
        // Creates the presenter that the base class exposes as the presenter field, used for
        // getCode and setAccout.
        return new SettingPresenterIml();
    }
}
