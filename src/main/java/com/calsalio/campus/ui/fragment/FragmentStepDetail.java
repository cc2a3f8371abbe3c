/*
 * Shows one step of a task and lets the user move between steps. The isBrowse argument picks the
 * mode: browsing the task itself, or working through a student's own copy. initView reads the step
 * number, total and both ids from the arguments and sets the arrow and finish controls, and
 * initData then loads the current step. Each arrow click changes taskStepNumber, redraws the
 * controls with setIvStatus and reloads through getStepInfo, which fills in the title, HTML body,
 * time and cover image from the presenter's reply. The finish button reports the step as done.
 * Both it and the back button pop this fragment and post an UPDATE_DATA event.
 */
package com.calsalio.campus.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.TaskStepInfoBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.functions.Action1;

/**
 * 任务步骤详情
 */

public class FragmentStepDetail extends BasePresenterFragment<InputPresenterIml> implements BaseView {
    private WebView step_detail_tv;
    private TextView step_detail_time_tv;
    private SimpleDraweeView step_detail_iv;
    private ImageView pre_iv;
    private ImageView next_iv;
    private TextView step_tv;
    /**
     * True when viewing the task by taskId; false when working on a student's task by
     * studentTaskId, which is also the only mode that shows the finish button.
     */
    private boolean isBrowse = true;
    /**
     * 1-based current step; setIvStatus treats 1 as the first step and taskTotalStep as the last.
     */
    private int taskStepNumber;
    private int taskTotalStep;
    private String taskId;
    private String studentTaskId;
    private TextView finish_tv;
    private GuideBar guideBar;

    /**
     * All five values go into the arguments bundle, where initView reads them back.
     */
    public static FragmentStepDetail newInstance(boolean isBrowse, String studentTaskId, String taskId, int taskStepNumber, int taskTotalStep) {
        Bundle args = new Bundle();
        FragmentStepDetail fragment = new FragmentStepDetail();
        args.putBoolean("isBrowse", isBrowse);
        args.putInt("taskStepNumber", taskStepNumber);
        args.putInt("taskTotalStep", taskTotalStep);
        args.putString("taskId", taskId);
        args.putString("studentTaskId", studentTaskId);
        fragment.setArguments(args);
        return fragment;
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

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        guideBar = (GuideBar)parent.findViewById(R.id.guideBar);
        isBrowse = getArguments().getBoolean("isBrowse");
        taskStepNumber = getArguments().getInt("taskStepNumber");
        taskTotalStep = getArguments().getInt("taskTotalStep");
        taskId = getArguments().getString("taskId");
        studentTaskId = getArguments().getString("studentTaskId");
        step_detail_tv = (WebView)parent.findViewById(R.id.step_detail_tv);
        step_detail_time_tv = (TextView)parent.findViewById(R.id.step_detail_time_tv);
        step_detail_iv = (SimpleDraweeView)parent.findViewById(R.id.step_detail_iv);
        step_tv = (TextView)parent.findViewById(R.id.step_tv);
        pre_iv = (ImageView) parent.findViewById(R.id.pre_iv);
        next_iv = (ImageView)parent.findViewById(R.id.next_iv);
        finish_tv = (TextView) parent.findViewById(R.id.finish_tv);
        step_detail_tv.setVerticalScrollBarEnabled(false);
        // Sets the arrows and the counter before the first load, so they read right straight away.
        setIvStatus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_step_detail;
    }

    @Override
    protected void initListener() {
        finish_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeTaskStep();
            }
        });
        pre_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow is hidden on step 1, which keeps this from going below 1.
                taskStepNumber--;
                setIvStatus();
                getStepInfo(0);
            }
        });
        next_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskStepNumber++;
                setIvStatus();
                // Forward moves outside browse mode pass 1 as appFinish; the first load and every
                // backward move pass 0.
                getStepInfo(isBrowse ? 0 : 1);
            }
        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                EventBus.getDefault().post(new BaseEvent<Integer>(EventUtils.UPDATE_DATA, null));
            }
        });
    }

    @Override
    protected void initData() {
        getStepInfo(0);
    }

    /**
     * Step data from the last reply with code 0; each later successful load replaces it.
     */
    TaskStepInfoBean taskStepInfoBean;
    private void getStepInfo(int appFinish){
        onShowWait("正在加载");
        // Sends taskId with an empty studentTaskId in browse mode and the reverse otherwise, with
        // the step number as a string.
        presenter.getTaskStepInfo(isBrowse ? taskId : "", isBrowse ? "" : studentTaskId, "" + taskStepNumber, appFinish)
                .subscribe(new Action1<ApiResult<TaskStepInfoBean>>() {
                    @Override
                    public void call(ApiResult<TaskStepInfoBean> taskStepInfoBeanApiResult) {
                        onHideWait();
                        // Code 0 means success. Any other code shows the server message and leaves
                        // the previous step's content on screen, while taskStepNumber and the
                        // counter already point at the new step.
                        if(taskStepInfoBeanApiResult.getCode() == 0){
                            taskStepInfoBean = taskStepInfoBeanApiResult.getData();
                            guideBar.setOnCenterTitle(taskStepInfoBean.getTaskStepName());
                            // The HTML goes through getNewContent first so that images fit the
                            // WebView width.
                            step_detail_tv.loadDataWithBaseURL( null, getNewContent(taskStepInfoBean.getTaskStepIntroducetion()), "text/html", "utf-8", null);
                            step_detail_time_tv.setText("所需时间:"+taskStepInfoBean.getNeedTime()+"分钟");
                            // A null cover URL becomes an empty string for Uri.parse.
                            step_detail_iv.setImageURI(Uri.parse(taskStepInfoBean.getTaskStepCoverImageUrl() == null ? "" : taskStepInfoBean.getTaskStepCoverImageUrl()));
                        }else{
                            ToastUtil.showShortToast(getActivity(), taskStepInfoBeanApiResult.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onHideWait();
                        ToastUtil.showShortToast(getActivity(), "加载失败");
                    }
                });
    }

    /**
     * Trace with a total of 3: step 1 hides back, shows next and makes finish invisible; step 2
     * shows both arrows and removes finish; step 3 hides next, shows back and shows finish unless
     * browsing. A one-step task hides both arrows. In browse mode the last-step branches leave
     * finish as it was. The counter reads, for example, "2/3".
     */
    private void setIvStatus(){
        if(taskStepNumber == 1){
            pre_iv.setVisibility(View.INVISIBLE);
            if(taskStepNumber == taskTotalStep){
                next_iv.setVisibility(View.INVISIBLE);
                if(!isBrowse){
                    finish_tv.setVisibility(View.VISIBLE);
                }
            }else{
                finish_tv.setVisibility(View.INVISIBLE);
                next_iv.setVisibility(View.VISIBLE);
            }
        }else{
            if(taskStepNumber == taskTotalStep){
                next_iv.setVisibility(View.INVISIBLE);
                pre_iv.setVisibility(View.VISIBLE);
                if(!isBrowse){
                    finish_tv.setVisibility(View.VISIBLE);
                }
            }else {
                pre_iv.setVisibility(View.VISIBLE);
                next_iv.setVisibility(View.VISIBLE);
                finish_tv.setVisibility(View.GONE);
            }
        }
        step_tv.setText(taskStepNumber + "/"+taskTotalStep);
    }

    /**
     * Reports the current step of studentTaskId as done.
     */
    private void completeTaskStep(){
        onShowWait("正在加载");
        presenter.completeTaskStep(studentTaskId,taskStepNumber + "")
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {
                        onHideWait();
                        // After the toast, the fragment closes and UPDATE_DATA is posted whether
                        // or not the code is 0; only a thrown error keeps the screen open.
                        if(apiResult.getCode() == 0){
                            ToastUtil.showShortToast(getActivity(), "任务已完成");
                        }else{
                            ToastUtil.showShortToast(getActivity(), apiResult.getMsg());
                        }
                        getFragmentManager().popBackStack();
                        EventBus.getDefault().post(new BaseEvent<Integer>(EventUtils.UPDATE_DATA, null));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onHideWait();
                        ToastUtil.showShortToast(getActivity(), "提交失败!");
                    }
                });

    }

    /**
     * Uses Jsoup to set every img tag's style to full width with automatic height, then serializes
     * the document again; any exception gives an empty body. For example, <img src="a.png"> gains
     * style="width:100%;height:auto;".
     */
    private String getNewContent(String htmlText) {
        try {
            Document doc= Jsoup.parse(htmlText);
            Elements elements=doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("style","width:100%;height:auto;");
            }
            return doc.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
