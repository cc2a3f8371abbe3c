/*
 * Loads one help entry by id through InputPresenterIml and shows its HTML content in a WebView.
 * newInstance stores the id in the arguments, and initView reads it back and sets up the WebView
 * for UTF-8 text with JavaScript enabled. initData subscribes to presenter.getHelp and runs the
 * returned content through HtmlFormat.getNewContent before loading it. When the content is null or
 * empty, nothing is loaded.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.CommonProblemDetailBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.HtmlFormat;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import rx.functions.Action1;

/**
 * 常见问题详情
 */
public class FragmentProblemDetails extends BasePresenterFragment<InputPresenterIml> implements BaseView {


    GuideBar guideBar ;

    WebView webView;

    private int id;

    public static FragmentProblemDetails newInstance(int helpId) {
        Bundle bundle=new Bundle();
        FragmentProblemDetails fragment=new FragmentProblemDetails();
        bundle.putInt("id",helpId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onShowWait(String message) {
        WaittingDialog.showDialog(getActivity(),message,false,null);
    }

    @Override
    public void onHideWait() {

        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);

        webView = (WebView) container.findViewById(R.id.webView);

        // Read in initView so the id is ready before initData issues the request.
        id=getArguments().getInt("id");

        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);

    }

    @Override
    protected void initData() {

        // The first action handles a successful result and the second receives any Throwable from
        // the request.
        presenter.getHelp(id).subscribe(new Action1<ApiResult<CommonProblemDetailBean>>() {
            @Override
            public void call(ApiResult<CommonProblemDetailBean> commonProblemDetailBeanApiResult) {
                String content=commonProblemDetailBeanApiResult.getData().getContent();
                // TextUtils.isEmpty is true for both null and "", so either case skips loading.
                if(!TextUtils.isEmpty(content)){
                    try{
                        // Loads the reformatted HTML with no base URL and no history URL. Any
                        // exception while formatting or loading shows a toast instead of a page.
                        webView.loadDataWithBaseURL(null,HtmlFormat.getNewContent(content),"text/html", "utf-8",null);
                    }catch (Exception e){
                        ToastUtils.show(getActivity(),"家在错误");
                    }

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });


    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this fragment off the fragment manager's back stack.
                getFragmentManager().popBackStack();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.problem_details_layout;
    }


}
