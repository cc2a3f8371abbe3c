/*
 * Shows an about screen with the app version from SystemUtils, a description and an icon, all
 * filled in once in initView from an optional Appinfo argument. When no Appinfo is passed or its
 * fields are empty, the text falls back to R.string.about_us and the icon to the logo_about image.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Appinfo;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.JustifyTextView;

public class FragmentAppInfo extends BaseFragment {
    GuideBar guideBar;
    Appinfo appinfo;
    TextView version ;
    JustifyTextView tv_content ;
    ImageView iv_icon;
    /**
     * A null appinfo is not stored, so initView later reads null from the arguments and uses the
     * defaults.
     */
    public static FragmentAppInfo newInstance(Appinfo appinfo) {
        Bundle bundle = new Bundle();
        FragmentAppInfo fragment = new FragmentAppInfo();
        if (appinfo!=null){
            bundle.putSerializable("KEY_APPINFO",appinfo);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_info;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        version = (TextView) container.findViewById(R.id.version);
        tv_content = (JustifyTextView) container.findViewById(R.id.tv_content);
       iv_icon = (ImageView) container.findViewById(R.id.icon);
        appinfo = (Appinfo) getArguments().getSerializable("KEY_APPINFO");
        version.setText("当前版本:"+SystemUtils.getVersionName(getActivity()));
        if (appinfo!=null){
            // A missing Appinfo and an empty appDesc both lead to the about_us string.
            if (TextUtils.isEmpty(appinfo.appDesc)){
                tv_content.setText(getString(R.string.about_us));
            }else {
                tv_content.setText(appinfo.appDesc);
            }
        }else {
            tv_content.setText(getString(R.string.about_us));
        }

        String imgUrl = "";
        // Tries the appIconHigh URL first and appIconLow second; when both are empty, imgUrl stays
        // empty.
        if (appinfo!=null){
            if (!TextUtils.isEmpty(appinfo.appIconHigh)){
                imgUrl = appinfo.appIconHigh ;
            }else {
                if (TextUtils.isEmpty(appinfo.appIconLow)){
                    imgUrl = "";
                }else {
                    imgUrl = appinfo.appIconLow;
                }
            }
        }

        // logo_about is both the placeholder while loading and the error image, so the bundled
        // logo stays in place unless the remote icon loads.
        Glide.with(getActivity()).load(imgUrl).placeholder(R.mipmap.logo_about).error(R.mipmap.logo_about).into(iv_icon);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the hosting manager's back stack to leave this screen.
                getFragmentManager().popBackStack();
            }
        });
    }

}
