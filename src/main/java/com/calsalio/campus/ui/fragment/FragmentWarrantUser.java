/*
 * Opens the system contacts picker from its add button so the user can choose a contact, with
 * request code 1. The picker is addressed by explicit package and class name; when that activity
 * is not present the ActivityNotFoundException is caught and only printed, and the screen stays as
 * it is.
 */
package com.calsalio.campus.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calsalio.campus.R;

/**
 * 授权用户
 */
public class FragmentWarrantUser extends BaseFragment {

    Button phoneAddButton;

    public static FragmentWarrantUser newInstance() {
        Bundle args = new Bundle();
        FragmentWarrantUser fragment = new FragmentWarrantUser();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phoneAddButton = (Button) container.findViewById(R.id.phone_add_button);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        //添加联系人
        phoneAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开手机联系人
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // ACTION_GET_CONTENT is combined with an explicit component, so only that contacts
                // activity can receive it and no chooser appears.
                intent.setClassName("com.android.contacts", "com.android.contacts.activities.ContactSelectionActivity");
                try {
                    // Request code 1 marks this pick when a result comes back.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warrant_user;
    }
}
