/*
 * Edits the nickname of UserManager's current user and saves it through
 * SettingPresenter.modifyUser. The field is prefilled from that user, a clear button shows only
 * while there is text, and the guide bar's right button calls commit. commit rejects an empty name
 * and simply closes when the text equals the stored name. Otherwise, on success it stores the
 * returned user, posts REF_USER on EventBus and pops the back stack, and touching the content area
 * hides the keyboard.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.presenter.iml.SettingPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import org.greenrobot.eventbus.EventBus;

public class FragmentModifyNick extends BasePresenterFragment<SettingPresenter> implements BaseView {

    GuideBar guideBar;

    EditText et_nick;
    ImageView btnClear;
    View view;

    public static FragmentModifyNick newInstance() {
        Bundle args = new Bundle();
        FragmentModifyNick fragment = new FragmentModifyNick();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_nick;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        guideBar = (GuideBar) parent.findViewById(R.id.guideBar);
        et_nick = (EditText) parent.findViewById(R.id.et_nick);
        btnClear = (ImageView) parent.findViewById(R.id.btn_clear);
        view = parent.findViewById(R.id.parent_content);
        // Clearing the text also fires the text watcher, which hides the button as well.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_nick.setText("");
                btnClear.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The field reference is released together with the view.
        et_nick = null;
        super.onDestroyView();

    }

    @Override
    protected void initData() {
        User user = UserManager.getInstance().getUser();
        // A missing name is shown as an empty field; with no user, the field keeps its layout
        // default.
        if (null != user) et_nick.setText(TextUtils.isEmpty(user.name) ? "" : user.name);
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so a touch on the content area only hides the
                // keyboard.
                SystemUtils.hideKeybord(getActivity(), et_nick);
                return true;
            }
        });
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    btnClear.setVisibility(View.INVISIBLE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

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
        if (TextUtils.isEmpty(et_nick.getText())) {
            ToastUtils.show(getActivity(), "请输入昵称");
            return;
        }
        // The comparison is exact, so "Tom " differs from "Tom" and is sent to the presenter.
        if (et_nick.getText().toString().equals(UserManager.getInstance().getUser().name)) {
            getFragmentManager().popBackStack();
        } else {
            // Only the nickname comes from the screen; the other arguments are fixed values.
            // onError does nothing, so the screen stays open with the typed text.
            presenter.modifyUser(et_nick.getText().toString(), -1, null, -1.0, -1.0, null, new onBaseResultListener<User>() {
                @Override
                public void onSuccess(final User user) {
                    // The user update, event and back-stack pop run through the fragment handler
                    // rather than directly inside the callback.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UserManager.getInstance().setUser(user);
                            // REF_USER carries the new user so other subscribers can redraw with
                            // it.
                            EventBus.getDefault().post(new BaseEvent(EventUtils.REF_USER, user));
                            getFragmentManager().popBackStack();
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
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

    @Override
    protected SettingPresenter getPresenter() {
        return new SettingPresenterIml();
    }

}
