/*
 * Shows a task's introduction HTML in a WebView. newInstance stores the HTML string in the
 * arguments. initView wraps it in a page whose head sets a device-width viewport and caps image
 * width, then loads it. The guide bar's back button pops the fragment back stack, and the wait
 * callbacks do nothing.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.campus.R;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.widget.GuideBar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentTaskIntroduction extends BasePresenterFragment<InputPresenterIml> implements BaseView {
    private GuideBar guideBar;


    private WebView intro_webview;
    private String taskIntroduction;

    WebSettings settings;
    int  fontSize = 1;

    public static FragmentTaskIntroduction newInstance(String taskIntroduction) {
        Bundle data = new Bundle();
        FragmentTaskIntroduction fragementUsage = new FragmentTaskIntroduction();
        data.putString("taskIntroduction", taskIntroduction);
        fragementUsage.setArguments(data);
        return fragementUsage;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.taskIntroduction = getArguments().getString("taskIntroduction");
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        intro_webview = (WebView) container.findViewById(R.id.intro_webview);

        // The HTML is loaded with no base URL and no history URL, as UTF-8 text/html; a null
        // introduction is concatenated as the text "null".
        intro_webview.loadDataWithBaseURL(null, getHtmlData(taskIntroduction), "text/html", "utf-8", null);
        // Only the scrollbar is hidden; the page can still be scrolled.
        intro_webview.setVerticalScrollBarEnabled(false);
    }

    protected void initData() {
    }

    /**
     * 初始化监听事件
     */
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * 对图文混排样式转换
     */
    private String getNewContent(String oldContent) {
        // Every img element's style is overwritten with full width and automatic height, replacing
        // any inline style; any exception returns an empty string.
        try {
            Document doc = Jsoup.parse(oldContent);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("style", "width:100%;height:auto;");
            }
            return doc.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getHtmlData(String bodyHTML) {
        // user-scalable=no turns off pinch zoom, and the max-width rule shrinks wide images to the
        // screen while smaller ones keep their natural size.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        return head + bodyHTML + "</body></html>";
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_introduction;
    }

    @Override
    public void onShowWait(String hintMsg) {

    }

    @Override
    public void onHideWait() {

    }

}
