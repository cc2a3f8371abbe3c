/*
 * Shows one knowledge article. A contentId and a title arrive as arguments, and initView loads the
 * article page into an X5WebView built at runtime. initData then asks the presenter for the detail
 * record, which supplies the like and collection counts and states. The like and collect buttons
 * call likeCollection, which sends a toggle request for the student picked by a cached index and,
 * on code 0, flips the local state and count. Sharing also needs the detail record. The page's
 * script bridge calls back through h5GetDataFromNative, which answers with the content id, while
 * the other bridge callbacks do nothing.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.ContentBean;
import com.calsalio.campus.bean.KnowLedgeDetailBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.ui.sdk.CommonToast;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import rx.functions.Action1;

public class KonwLedgeFragment extends BasePresenterFragment<InputPresenterIml> implements BaseView, IAppJavaScriptsInterface {


    /**
     * Created in initView only when a network is available.
     */
    protected HtmlFiveManager mHtmlFiveManager;
    private static final String CONTENTID = "contentId";
    public final static String PATH_FIND_KNOWLEDGE_DETAIL_URL = "/healthApp/page/";
    public WebView mWebView;
    private FrameLayout floot_layout;
    private LinearLayout news_details_collect;
    private LinearLayout news_details_like;
    GuideBar guideBar;
    private ImageView news_details_collect_icon;
    private ImageView news_details_like_icon;
    private TextView news_details_collect_text;
    private TextView news_details_like_number;
    /**
     * Holds the page address built in initView and is reused by share. It stays empty when
     * initView found no network.
     */
    private String url = "";
    /**
     * Null until a code-0 detail response arrives. share and likeCollection do nothing while it is
     * null.
     */
    private KnowLedgeDetailBean knowLedgeDetailBean;
    private String contentId = "";
    /**
     * Parsed from the detail record's string count, then changed by one on each successful toggle.
     */
    private int likeNumber = 0;
    private int connectNumber = 0;

    /**
     * Stores contentId under the CONTENTID key and the title under "title", which initView reads
     * back.
     */
    public static KonwLedgeFragment newInstance(String contentId, String title) {
        Bundle bundle = new Bundle();
        KonwLedgeFragment fragment = new KonwLedgeFragment();
        bundle.putString(CONTENTID, contentId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {

        guideBar = (GuideBar) view.findViewById(R.id.guideBar);

        // Reads the arguments without a null check, so the fragment needs the bundle that
        // newInstance sets.
        contentId = getArguments().getString(CONTENTID);
        guideBar.setOnCenterTitle(getArguments().getString("title"));
        floot_layout = (FrameLayout) view.findViewById(R.id.floot_layout);
        news_details_collect = (LinearLayout) view.findViewById(R.id.news_details_collect);
        news_details_like = (LinearLayout) view.findViewById(R.id.news_details_like);
        news_details_collect_icon = (ImageView) view.findViewById(R.id.news_details_collect_icon);
        news_details_like_icon = (ImageView) view.findViewById(R.id.news_details_like_icon);
        news_details_collect_text = (TextView) view.findViewById(R.id.news_details_collect_text);
        news_details_like_number = (TextView) view.findViewById(R.id.news_details_like_number);
        // Without a network a toast is shown and nothing below runs: no page is loaded.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            CommonToast.showShortToast(getActivity(), getString(R.string.network_error));
            return;
        }
        // The URL is the stored environment base followed by a fixed page path and the content id.
        // Base B and id 42 give
        // B/manages/mobile/cSchool/contentAndTask/page/index.html#/contentDetail/42.
        String netUrl = SharePreferenceUtils.getInstance().getNetEnvironment();
        url = netUrl + "/manages/mobile/cSchool/contentAndTask/page/index.html#/contentDetail/" + contentId;
        // The web view is created in code and added to floot_layout so that it fills the whole
        // layout.
        mWebView = new X5WebView(getActivity());
        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(LayoutParams);
        floot_layout.addView(mWebView);
        // The manager gets this fragment as its bridge callback, which is how the page reaches
        // h5GetDataFromNative.
        mHtmlFiveManager = new HtmlFiveManager(getActivity(), mWebView, this);
        mWebView.setFocusable(true);
        mWebView.setVerticalScrollBarEnabled(false);
        // The extension can come back null, so the scrollbar fading setting is applied only when
        // it is present.
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        // JavaScript and DOM storage are turned on so the page script and its bridge can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Every link is loaded inside this same view, and returning true marks it as handled here.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    protected void initData() {
        getContentData();
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        //点赞
        news_details_like.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Flag "1" means like. The type is "1" for both buttons.
                likeCollection("1", "1");
            }
        });
        //收藏
        news_details_collect.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Flag "2" means collect.
                likeCollection("2", "1");
            }
        });
    }


    //获取h5传过来的数据
    @Override
    public void h5GetDataFromNative(int type, String json, IH5CallBack h5CallBack) {
        // Replies with contentId parsed to an int and serialized as JSON, then pushes a
        // ContentBean as run data. contentId must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        h5CallBack.onSucess(GsonUtil.getInstance().toJson(Integer.parseInt(contentId)));
        mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(new ContentBean(contentId)));
    }

    @Override
    public String getModeJson() {
        // The bridge gets no mode JSON from this fragment.
        return null;
    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void h5SendDataToNative(int type, String eventId, String json, IH5CallBack h5CallBack) {

    }

    @Override
    public void send(String actionName, IMethodCallBack callback) {

    }


    @Override
    public void setTitle(String title) {

    }

    @Override
    public void tips(String message) {
    }

    /**
     * 分享
     */
    public void share() {
        // Works only after the detail record has loaded. The casts require the host activity to be
        // HomeActivity, or a ClassCastException follows.
        if (knowLedgeDetailBean != null) {
            ((HomeActivity) getActivity()).initWebShare(url, knowLedgeDetailBean.getContentName(), knowLedgeDetailBean.getUrl());
            // The dialog is shown only if initWebShare left a share manager in place.
            if (((HomeActivity) getActivity()).webShareManager != null) {
                ((HomeActivity) getActivity()).webShareManager.showShareDialog();
            }
        }
    }

    @Override
    public void onShowWait(String message) {
        WaittingDialog.showDialog(getActivity(), message, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    //获取详情页的网络数据
    public void getContentData() {
        // The wait dialog is shown here and hidden in both the success and the error action.
        onShowWait("正在加载");
        (presenter).getContentData(contentId).subscribe(new Action1<ApiResult<KnowLedgeDetailBean>>() {
            @Override
            public void call(ApiResult<KnowLedgeDetailBean> apiResult) {
                onHideWait();
                // Only code 0 updates the views. Any other code just hides the dialog.
                if (apiResult.getCode() == 0) {
                    knowLedgeDetailBean = apiResult.getData();
                    news_details_collect_text.setText(knowLedgeDetailBean.getCollection());
                    news_details_like_number.setText(knowLedgeDetailBean.getLike());
                    // The like and collection strings must parse as integers, because later
                    // toggles add to or subtract from these copies.
                    likeNumber = Integer.parseInt(knowLedgeDetailBean.getLike());
                    connectNumber = Integer.parseInt(knowLedgeDetailBean.getCollection());
                    // Any nonzero value counts as liked. The same holds for collected below.
                    if (knowLedgeDetailBean.getIsLike() == 0) {
                        news_details_like_icon.setSelected(false);
                    } else {
                        news_details_like_icon.setSelected(true);
                    }
                    if (knowLedgeDetailBean.getIsCollection() == 0) {
                        news_details_collect_icon.setSelected(false);
                    } else {
                        news_details_collect_icon.setSelected(true);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                onHideWait();
                ToastUtil.showShortToast(getActivity(), "加载失败");
            }
        });
    }

    public void likeCollection(final String flag, String type) {
        if (knowLedgeDetailBean == null) {
            return;
        }
        int position;
        // The cached student index falls back to 0 when nothing is cached.
        if (CacheManager.getInstance().getCache().getAsObject("student_number") == null) {
            position = 0;
        } else {
            position = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
        }
        String studentStr = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        // The stored student list is read from JSON each time a button is pressed.
        List<Student> listStudent = gson.fromJson(studentStr, new TypeToken<List<Student>>() {
        }.getType());
        // A request is sent only when the index lies inside the list. With two students and index
        // 2, nothing is sent.
        if (listStudent.size() > 0 && listStudent.size() > position) {
            (presenter).likeCollection(listStudent.get(position).getStudentDataId() + "", contentId, flag, type).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> stringApiResult) {
                    onHideWait();
                    if (stringApiResult.getCode() == 0) {
                        // Flag "1" toggles the like, and anything else toggles the collection. The
                        // direction comes from the detail record's current state, not from the
                        // server reply.
                        if (flag.equals("1")) {
                            //点赞
                            if (knowLedgeDetailBean.getIsLike() == 0) {
                                //点赞
                                news_details_like_icon.setSelected(true);
                                knowLedgeDetailBean.setIsLike(1);
                                // The count changes locally and is not fetched again, so liking
                                // shows likeNumber + 1 at once.
                                likeNumber = likeNumber + 1;
                            } else {
                                //取消点赞
                                news_details_like_icon.setSelected(false);
                                knowLedgeDetailBean.setIsLike(0);
                                likeNumber = likeNumber - 1;
                            }
                            // The new count is written back as text.
                            news_details_like_number.setText(likeNumber + "");
                        } else {
                            //收藏
                            if (knowLedgeDetailBean.getIsCollection() == 0) {
                                //收藏
                                news_details_collect_icon.setSelected(true);
                                knowLedgeDetailBean.setIsCollection(1);
                                connectNumber = connectNumber + 1;
                                ToastUtil.showShortToast(getActivity(), "添加收藏成功");
                            } else {
                                //取消收藏
                                news_details_collect_icon.setSelected(false);
                                knowLedgeDetailBean.setIsCollection(0);
                                connectNumber = connectNumber - 1;
                                ToastUtil.showShortToast(getActivity(), "取消收藏成功");
                            }
                            // The collection count is shown the same way, after the matching
                            // toast.
                            news_details_collect_text.setText(connectNumber + "");
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    onHideWait();
                    // Only a failed collect shows a toast. A failed like is silent.
                    if (flag.equals("2")) {
                        ToastUtil.showShortToast(getActivity(), "收藏失败");
                    }
                }
            });
        }

    }
}
