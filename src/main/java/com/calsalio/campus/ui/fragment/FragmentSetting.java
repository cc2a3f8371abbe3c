/*
 * Settings screen that links each row to an action. Four rows open sub-screens through
 * FragmentManagerHelper, one opens the host activity's share dialog, and one asks the user to
 * confirm logging out. While TokenManager reports a login, the exit row is shown and app info is
 * fetched once; the fetched object is kept for the About screen and a chosen icon URL is saved to
 * SharePreferenceUtils. Confirming logout clears the stored user data in sequence, broadcasts a
 * logout event and leaves the screen. Destroying the fragment always posts an UPDATE_DATA event.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.Appinfo;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.model.iml.UserModelImpl;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.NormalDialog;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class FragmentSetting extends BaseFragment {

    GuideBar guideBar;
    RelativeLayout btn_account;
    RelativeLayout btn_suggest;
    RelativeLayout btn_help;
    RelativeLayout btn_about;
    RelativeLayout btn_exit;
    /**
     * Stays null until the getAppInfo callback delivers data, so it is still null when logged out,
     * when the request fails, or when About is tapped before the response arrives.
     */
    Appinfo appinfo;
    UserModelImpl model;
    RelativeLayout btn_share;
    View btnExit;

    /**
     * Uses an empty argument Bundle, so the fragment carries no arguments of its own.
     */
    public static FragmentSetting newInstance() {
        Bundle args = new Bundle();
        FragmentSetting fragment = new FragmentSetting();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Views are found inside viewGroup, so that container must already hold the settings
        // layout with each of these ids. A missing id leaves a null field, and the
        // setOnClickListener calls below then throw.
        guideBar = (GuideBar) viewGroup.findViewById(R.id.guideBar);
        btn_share = (RelativeLayout) viewGroup.findViewById(R.id.btn_share);
        btn_exit = (RelativeLayout) viewGroup.findViewById(R.id.btn_exit);
        btn_about = (RelativeLayout) viewGroup.findViewById(R.id.btn_about);
        btn_help = (RelativeLayout) viewGroup.findViewById(R.id.btn_help);
        btn_suggest = (RelativeLayout) viewGroup.findViewById(R.id.btn_suggest);
        btn_account = (RelativeLayout) viewGroup.findViewById(R.id.btn_account);
        btn_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAccount();
            }
        });
        btn_suggest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSuggest();
            }
        });
        btn_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHelp();
            }
        });
        btn_about.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAbout();
            }
        });
        btn_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickExit();
            }
        });
        btn_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShare();
            }
        });


        // A new model is created on every initView call, so a recreated view triggers a fresh app
        // info request.
        model = new UserModelImpl();
        TokenManager tokenManager = TokenManager.getInstance();
        // The login state is read only here. If the user logs in or out while this view exists,
        // exit visibility and the fetched data do not change.
        if (tokenManager.isLogin()) {
            btn_exit.setVisibility(View.VISIBLE);
            // The success action gets the ApiResult. The error action ignores the Throwable, which
            // leaves appinfo null and saves no logo.
            model.getAppInfo().subscribe(new Action1<ApiResult<Appinfo>>() {
                @Override
                public void call(ApiResult<Appinfo> appinfoApiResult) {
                        if (appinfoApiResult != null && appinfoApiResult.getData() != null) {
                            appinfo = appinfoApiResult.getData();
                            // The high-resolution icon is preferred, then the low one, otherwise
                            // an empty string. For example, an empty appIconHigh with appIconLow
                            // "b.png" saves "b.png"; if both are empty, "" is saved.
                            String logo = "";
                            if (TextUtils.isEmpty(appinfo.appIconHigh)){
                                if (TextUtils.isEmpty(appinfo.appIconLow)){

                                }else{
                                    logo = appinfo.appIconLow;
                                }
                            }else{
                                logo = appinfo.appIconHigh;
                            }
                            // Reached only when both the result and its data are non-null, so a
                            // null payload keeps the previously saved logo.
                            SharePreferenceUtils.getInstance().saveLogo(logo);
                        }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        } else {
            btn_exit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // The guide bar's left button pops this fragment off the back stack.
        guideBar.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    public void onClickShare() {
        // Assumes the host activity is a HomeActivity; any other host throws ClassCastException.
        // If shareManager is null, the tap does nothing.
        if(((HomeActivity)getActivity()).shareManager != null){
            ((HomeActivity)getActivity()).shareManager.showShareDialog();
        }
    }

    public void onClickExit() {
        // Cannot be cancelled, so it closes only through its buttons. The first listener confirms,
        // and the second only dismisses.
        final NormalDialog dialog = new NormalDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setTitile("退出");
        dialog.setContent("确定退出账号吗?");
        dialog.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // User state is cleared before the event is posted, so subscribers to
                // REF_LOGOUT_SUCCESS see the logged-out state. CacheManager and UserManager are
                // re-initialised after the user is set to null.
                LoginApi.logout(getActivity());
                UserManager.getInstance().setUser(null);
                CacheManager.init(MyApplication.getApplication());
                SharePreferenceUtils.getInstance().saveStudentData(null);
                UserManager.init();
                SharePreferenceUtils.getInstance().saveOpenId("");
                EventBus.getDefault().post(new BaseEvent(EventUtils.REF_LOGOUT_SUCCESS, null));
                ToastUtils.show(getActivity(), "退出成功");
                // Leaves settings once logout completes, which runs onDestroy and its UPDATE_DATA
                // post.
                getFragmentManager().popBackStack();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onClickAbout() {
        // Passes the current appinfo, which may be null. Each sub-screen is added with its class's
        // canonical name as the tag.
        FragmentManagerHelper.getInstance().addFragment(this, FragmentAbout.newInstance(appinfo), FragmentAbout.class
                .getCanonicalName());
    }

    public void onClickHelp() {
        FragmentManagerHelper.getInstance().addFragment(this, FragmentHelp.newInstance(), FragmentHelp.class
                .getCanonicalName());
    }

    public void onClickSuggest() {
        FragmentManagerHelper.getInstance().addFragment(this, FragmentSuggest.newInstance(), FragmentSuggest.class
                .getCanonicalName());
    }

    public void onClickAccount() {
        FragmentManagerHelper.getInstance().addFragment(this, FragmentSafe.newInstance(), FragmentSafe.class
                .getCanonicalName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy on every destruction, whether the user pressed back or
        // logged out, so subscribers can refresh their data.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
    }
}
