/*
 * Shows the outcome of a questionnaire the student took and lets them take it again. newInstance
 * packs six strings into the arguments. initView reads them back, finds the views and disables the
 * retest button once endTime has passed. initData then either submits the answers first, when
 * isDetails is "0", or goes straight to result(). result() fetches the outcome and fills the views
 * before revealing result_layout. The retest button opens FragmentChildrenTest with the same
 * questionnaire id, end time and title, and the guide bar pops the back stack.
 */
package com.calsalio.campus.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.QuestionResultBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

/**
 * Description: 针对参与问卷返回界面设计
 */
public class FragmentResult extends BasePresenterFragment<InputPresenterIml> implements BaseView {
    RelativeLayout result_layout;
    SimpleDraweeView result_sv;
    TextView result_title_tv;
    Button re_test_btn;
    TextView finish_time_tv;
    TextView select_tv;
    TextView result_tv;
    GuideBar guideBar;
    TextView suggestion_tv;
    /**
     * The questionnaire id, stored under "manageInfoId" in the arguments and sent to both submit
     * and result.
     */
    private String id;
    private String result;
    /**
     * "0" means the answers still need submitting; any other value only shows a stored result.
     */
    private String isDetails;
    /**
     * Deadline text in yyyy-MM-dd HH:mm:ss, used for the retest check and passed on unchanged to a
     * retest.
     */
    private String endTime;
    private String title;
    private String studentDataId;
    private RelativeLayout fragment_result_layout;

    public static FragmentResult newInstance(String manageInfoId, String studentDataId, String result, String isDetails, String endTime,String title) {
        Bundle args = new Bundle();
        FragmentResult fragmentResult = new FragmentResult();
        args.putString("manageInfoId", manageInfoId);
        args.putString("studentDataId", studentDataId);
        args.putString("result", result);
        args.putString("isDetails", isDetails);
        args.putString("endTime", endTime);
        args.putString("title", title);
        fragmentResult.setArguments(args);
        return fragmentResult;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        // Built without a view; results come only through the observables returned by submit and
        // result, subscribed in initData and result().
        return new InputPresenterIml();
    }

    @Override
    protected void initView(@NonNull LayoutInflater fragmentInflater, ViewGroup findViewById, Bundle savedInstanceState) {
        title = getArguments().getString("title");
        id = getArguments().getString("manageInfoId");
        studentDataId = getArguments().getString("studentDataId");
        result = getArguments().getString("result");
        isDetails = getArguments().getString("isDetails");
        endTime = getArguments().getString("endTime");

        result_title_tv = (TextView) findViewById.findViewById(R.id.result_title_tv);
        finish_time_tv = (TextView) findViewById.findViewById(R.id.finish_time_tv);
        select_tv = (TextView) findViewById.findViewById(R.id.select_tv);

        result_sv = (SimpleDraweeView) findViewById.findViewById(R.id.result_sv);
        result_tv = (TextView) findViewById.findViewById(R.id.result_tv);
        re_test_btn = (Button) findViewById.findViewById(R.id.re_test_btn);
        guideBar = (GuideBar) findViewById.findViewById(R.id.guideBar);
        result_layout = (RelativeLayout) findViewById.findViewById(R.id.result_layout);
        suggestion_tv = (TextView) findViewById.findViewById(R.id.suggestion_tv);
        fragment_result_layout = (RelativeLayout) findViewById.findViewById(R.id.fragment_result_layout);

        //如果超过了问卷时效，则再测一次的按钮不可用
        try {
            // Expects yyyy-MM-dd HH:mm:ss; if parsing fails, the exception is only printed and the
            // button stays enabled.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);
            long compare = EasyDateUtils.compareDate(date, new Date());
            // Only a negative compareDate result disables the button; zero or positive leaves it
            // usable.
            if ( compare < 0) {
                re_test_btn.setEnabled(false);
                re_test_btn.setBackground(getResources().getDrawable(R.drawable.question_drey_50));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        //在进入结果界面之前，先提交做题结果，点击完成后显示
        if (isDetails.equals("0")) {
            // The result string here is the answer data from the arguments; it is sent first and
            // the fetch waits for the submission's reply.
            presenter.submit(studentDataId, id, result)
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> result) {
                            // A nonzero code stops here with no message and result_layout stays
                            // hidden; only errors raised by the observable reach the toast below.
                            if (result.getCode() == 0) result();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtils.show(getActivity(), throwable.getMessage());
                        }
                    });
        } else {
            // Any isDetails other than "0" skips submission and fetches the saved result directly.
            result();
        }
    }

    private void result() {

        //获取做题结果并显示
        presenter.result(studentDataId, id)
                .subscribe(new Action1<ApiResult<QuestionResultBean>>() {
                    @Override
                    public void call(ApiResult<QuestionResultBean> result) {
                        QuestionResultBean bean = result.getData();
                        //对于不同的问卷。没有问卷图片
                        if (bean.getResultImageUrl() != null) {
                            result_sv.setVisibility(View.VISIBLE);
                            result_sv.setImageURI(Uri.parse(bean.getResultImageUrl()));
                        } else {
                            result_sv.setVisibility(View.GONE);
                        }
                        result_title_tv.setText(bean.getManageInfoName());
                        result_tv.setText(bean.getResult());

                        // Converts the server time from UTC to local time with the same pattern in
                        // and out; this local endTime shadows the field, so a retest still gets
                        // the deadline from the arguments.
                        String endTime = EasyDateUtils.utc2Local(bean.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                        String show = String.format(getResources().getString(R.string.finish_time), endTime);//展现时效性
                        finish_time_tv.setText(show);
                        String details = bean.getDetails();
                        select_tv.setText(details);

                        suggestion_tv.setText(bean.getSuggestion());
                        // The block is shown only after every field is set, so a failed fetch
                        // leaves it hidden.
                        result_layout.setVisibility(View.VISIBLE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.show(getActivity(), throwable.getMessage());
                    }
                });
    }

    @Override
    protected void initListener() {
        // An empty listener makes the root clickable, so taps are consumed here instead of
        // reaching the views of a fragment beneath it.
        fragment_result_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        re_test_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new test fragment gets the end time from the arguments, not the converted
                // one shown on screen.
                FragmentManagerHelper.getInstance().addFragment(FragmentResult.this, FragmentChildrenTest.newInstance(id, endTime, title),
                        FragmentChildrenTest.class.getCanonicalName());
            }
        });

        // GuideBar支持点击返回按钮
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onShowWait(String msg) {
    }

    @Override
    public void onHideWait() {
    }
}
