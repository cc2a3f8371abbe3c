/*
 * Collects a free-text suggestion and sends it through the presenter's addSuggest when the guide
 * bar's right-hand button is pressed. The back button and any touch on the content area hide the
 * keyboard first. A successful send pops this fragment off the back stack.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calsalio.campus.R;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.presenter.iml.SettingPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

public class FragmentSuggest extends BasePresenterFragment<SettingPresenter> implements BaseView{
    EditText et_suggest;
    GuideBar guideBar;
    /**
     * Root content area, used only to catch touches that close the keyboard.
     */
    View view;

    public static FragmentSuggest newInstance() {
        Bundle args = new Bundle();
        FragmentSuggest fragment = new FragmentSuggest();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        guideBar =  (GuideBar) parent.findViewById(R.id.guideBar);
        et_suggest = (EditText) parent.findViewById(R.id.et_suggest);
        view = parent.findViewById(R.id.parent_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_suggest;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before popping, so it does not stay open over the previous
                // screen.
                SystemUtils.hideKeybord(getActivity(), et_suggest);
                getFragmentManager().popBackStack();
            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SystemUtils.hideKeybord(getActivity(), et_suggest);
                // Returning true consumes the touch, so the content area does no further handling
                // of it.
                return true;
            }
        });
    }

    private void commit() {
        // The text must be non-empty, but whitespace alone passes this check and is sent as typed.
        // For example, " " goes to addSuggest, while "" shows the toast.
        if (et_suggest.getText() != null && !TextUtils.isEmpty(et_suggest.getText().toString())) {
            presenter.addSuggest(et_suggest.getText().toString(), new onBaseResultListener<Boolean>() {
                // The screen closes only when the presenter reports success.
                @Override
                public void onSuccess(Boolean result) {
                    getFragmentManager().popBackStack();
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        } else {
            ToastUtils.show(getActivity(), "请输入您的宝贵意见");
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

    /**
     * Supplies SettingPresenterIml as the presenter implementation for this screen.
     */
    @Override
    protected SettingPresenter getPresenter() {
        return new SettingPresenterIml();
    }
}
