/*
 * Collects the old and new password, lets each field be shown or masked with its icon, and submits
 * both through SettingPresenter.modifyPasswd when the guide bar's right button is pressed.
 * Validation stops with a toast at the first failure: old password empty, new password empty, or
 * new password under 6 characters. The screen closes only when the presenter reports true; false
 * or an error leaves it open. isOldOpen and isNewOpen hold each field's current visibility and
 * decide both its transformation and its icon.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.calsalio.campus.R;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.presenter.iml.SettingPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

public class FragmentModifyPassword extends BasePresenterFragment<SettingPresenter> implements BaseView {

    GuideBar guideBar;

    EditText et_old_passwd;
    EditText et_new_passwd;
    ImageView iv_old_passwd;
    ImageView iv_new_passwd;


    /**
     * Both fields start masked, which matches the iv_close icons set in initView.
     */
    private boolean isOldOpen = false;
    private boolean isNewOpen = false;

    public static FragmentModifyPassword newInstance() {
        Bundle args = new Bundle();
        FragmentModifyPassword fragment = new FragmentModifyPassword();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_passwd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        guideBar = (GuideBar) parent.findViewById(R.id.guideBar);
        et_old_passwd = (EditText) parent.findViewById(R.id.et_old_passwd);
        et_new_passwd = (EditText) parent.findViewById(R.id.et_new_passwd);
        iv_new_passwd = (ImageView) parent.findViewById(R.id.iv_new_passwd);
        iv_new_passwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNewPasswd();
            }
        });
        iv_old_passwd = (ImageView) parent.findViewById(R.id.iv_old_passwd);
        iv_old_passwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOldPasswd();
            }
        });
        iv_old_passwd.setBackgroundResource(R.mipmap.iv_close);
        iv_new_passwd.setBackgroundResource(R.mipmap.iv_close);
        // Focus starts on the old-password field.
        et_old_passwd.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Removes any pending post of showOldPasswdKeyboard so it cannot touch the field after the
        // view is destroyed.
        getHandler().removeCallbacks(showOldPasswdKeyboard);
        super.onDestroyView();

    }

    @Override
    protected SettingPresenter getPresenter() {
        return new SettingPresenterIml();
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        if (TextUtils.isEmpty(et_old_passwd.getText())) {
            ToastUtils.show(getActivity(), "请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(et_new_passwd.getText())) {
            ToastUtils.show(getActivity(), "请输入新密码");
            return;
        }
        // The length counts characters of the raw text: "12345" (5) is rejected and "123456" (6)
        // is accepted.
        if (et_new_passwd.getText().toString().length() < 6) {
            ToastUtils.show(getActivity(), "新密码位数不对");
            return;
        }
        presenter.modifyPasswd(et_old_passwd.getText().toString(), et_new_passwd.getText().toString(), new onBaseResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Only a true result closes the screen; false leaves both fields as typed, and
                // onError does nothing.
                if (result) {
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * When run, opens the soft keyboard on the old-password field.
     */
    Runnable showOldPasswdKeyboard = new Runnable() {
        @Override
        public void run() {
            SystemUtils.showKeyboard(getActivity(), et_old_passwd);
        }
    };

    /**
     * Each call flips the old field's visibility. Masked text is shown with
     * HideReturnsTransformationMethod and the open icon, and shown text is masked again with the
     * close icon.
     */
    public void onClickOldPasswd() {
        if (isOldOpen) {
            isOldOpen = false;
            et_old_passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_old_passwd.setBackgroundResource(R.mipmap.iv_close);
            if (!TextUtils.isEmpty(et_old_passwd.getText())) {
                // After the transformation changes, the cursor is placed at the end, for example
                // at 8 for an 8-character entry; empty text is skipped.
                et_old_passwd.setSelection(et_old_passwd.getText().length());
            }
        } else {
            isOldOpen = true;
            et_old_passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_old_passwd.setBackgroundResource(R.mipmap.iv_open);
            if (!TextUtils.isEmpty(et_old_passwd.getText())) {
                et_old_passwd.setSelection(et_old_passwd.getText().length());
            }
        }
    }

    /**
     * Same toggle as onClickOldPasswd, applied to the new-password field and isNewOpen.
     */
    public void onClickNewPasswd() {
        if (isNewOpen) {
            isNewOpen = false;
            et_new_passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_new_passwd.setBackgroundResource(R.mipmap.iv_close);
            if (!TextUtils.isEmpty(et_new_passwd.getText())) {
                et_new_passwd.setSelection(et_new_passwd.getText().length());
            }
        } else {
            isNewOpen = true;
            et_new_passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_new_passwd.setBackgroundResource(R.mipmap.iv_open);
            if (!TextUtils.isEmpty(et_new_passwd.getText())) {
                et_new_passwd.setSelection(et_new_passwd.getText().length());
            }
        }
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
