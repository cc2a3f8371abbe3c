/*
 * Lets the user start changing the bound phone number after confirming the password. At first only
 * a tip with the masked current number is shown. The first tap on the change button reveals the
 * password field, and later taps send the password to the presenter. Only a true check result
 * opens FragmentModifyPhone on top of this screen.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.presenter.iml.SettingPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

/**
 * 手机号码修改界面
 */
public class FragmentChangePhone extends BasePresenterFragment<SettingPresenter> implements BaseView {

    GuideBar guideBar;
    LinearLayout inputLayout;
    EditText et_password;
    LinearLayout tipLayout;
    TextView tv_phone;
    TextView btn_change;

    /**
     * Set to 1 on the first tap and not reset in this class, so every later tap submits the
     * password.
     */
    private int type = 0;//0：默认待点击；1：输入框已获取焦点

    public static FragmentChangePhone newInstance() {
        Bundle args = new Bundle();
        FragmentChangePhone fragment = new FragmentChangePhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SettingPresenter getPresenter() {
        return new SettingPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_phone;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);

        inputLayout = (LinearLayout) container.findViewById(R.id.inputLayout);
        et_password = (EditText) container.findViewById(R.id.et_password);

        tipLayout = (LinearLayout) container.findViewById(R.id.tipLayout);

        tv_phone = (TextView) container.findViewById(R.id.tv_phone);

        btn_change = (TextView) container.findViewById(R.id.btn_change);

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    type = 1;

                    showInput();
                } else {
                    // An empty field stops here with a toast, before any call to the presenter.
                    if (TextUtils.isEmpty(et_password.getText())) {
                        ToastUtils.show(getActivity(), "请输入密码");
                        return;
                    }

                    presenter.checkPasswd(et_password.getText().toString(), new onBaseResultListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            // A false result leaves this screen unchanged.
                            if (data) {
                                FragmentManagerHelper.getInstance().addFragment(FragmentChangePhone.this, FragmentModifyPhone.newInstance(), FragmentModifyPhone.class.getCanonicalName());
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
            }
        });

        // Starting state: the tip is visible and the input stays hidden until the first tap.
        inputLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);


        User user = UserManager.getInstance().getUser();
        if (user != null) {
            // Masks the middle digits, so "13812345678" becomes "138****5678". The number needs at
            // least seven characters, since substring(7) keeps everything after the seventh.
            tv_phone.setText(TextUtils.isEmpty(user.phone) ? "" : user.phone.substring(0, 3) + "****" + user.phone.substring(7));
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
                getFragmentManager().popBackStack();
            }
        });

    }

    /**
     * Swaps the tip for the password field and focuses it for typing.
     */
    private void showInput() {
        inputLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        et_password.requestFocus();
    }

    @Override
    public void onShowWait(String content) {
        WaittingDialog.showDialog(getActivity(), content, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }
}
