/*
 * Shows the account-security screen: the signed-in user's name and phone, plus rows that open the
 * change-phone and change-password screens on top of this one. initView binds the views, sets both
 * row click handlers and fills the two values from UserManager; when no user is stored, they are
 * left as laid out. initListener makes the guide bar's left button pop the back stack.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.widget.GuideBar;

/**
 * Class Note:
 * 账号安全
 */

public class FragmentSafe extends BaseFragment{
    GuideBar guideBar;
    TextView tv_phone_value;
    TextView tv_name_value;
    RelativeLayout btn_phone;
    RelativeLayout btn_password;

    /**
     * Builds the fragment with an empty arguments bundle, since it takes no parameters.
     */
    public static FragmentSafe newInstance() {
        Bundle bundle = new Bundle();
        FragmentSafe fragmentSafe = new FragmentSafe();
        fragmentSafe.setArguments(bundle);
        return fragmentSafe;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_safe;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle mSaveInstanceState) {
        guideBar=(GuideBar)rootView.findViewById(R.id.guideBar);
        tv_phone_value=(TextView)rootView.findViewById(R.id.tv_phone_value);
        tv_name_value=(TextView)rootView.findViewById(R.id.tv_name_value);
        btn_phone=(RelativeLayout)rootView.findViewById(R.id.btn_phone);
        btn_password=(RelativeLayout)rootView.findViewById(R.id.btn_password);

        btn_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPassword();
            }
        });
        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPhone();
            }
        });

        // Null or empty names and phones are written as an empty string.
        User user= UserManager.getInstance().getUser();
        if(user!=null){
            // The name and the phone are each checked with TextUtils.isEmpty, which is true for
            // null as well as for an empty string.
            tv_name_value.setText(TextUtils.isEmpty(user.name) ? "" : user.name);
            tv_phone_value.setText(TextUtils.isEmpty(user.phone) ? "" : user.phone);
        }
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Both handlers add the next screen through FragmentManagerHelper, with this fragment as the
     * host and the target class's canonical name as the tag.
     */
    public void onClickPassword(){
        FragmentManagerHelper.getInstance().addFragment(this,FragmentModifyPassword.newInstance(),FragmentModifyPassword.class.getCanonicalName());
    }
    public void onClickPhone(){
        FragmentManagerHelper.getInstance().addFragment(this,FragmentChangePhone.newInstance(),FragmentChangePhone.class.getCanonicalName());
    }
}
