/*
 * Shows the closing screen of a survey and then leaves the survey flow. initData fills the title,
 * description and tips from the SurveyInfo held by SurveyModelImpl's shared instance, so that data
 * must be loaded before this screen appears. The done button and the back key both call done(),
 * which pops the back stack down to and including the entry named after SurveyFragment. The back
 * listener is registered on HomeActivity in initListener and unregistered in onDetach.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.SurveyInfo;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.activity.BaseFragmentsActivity;

/**
 * @describe: 完成问题
 */

public class SurveyDoneFragment extends BaseFragment {

    private static final String TAG = SurveyDoneFragment.class.getCanonicalName();

    private TextView tv_title, tv_desc, tv_tips;
    private Button btn_done;

    public static SurveyDoneFragment newInstance() {
        SurveyDoneFragment doneFragment = new SurveyDoneFragment();

        return doneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_survey_done;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_title = (TextView) container.findViewById(R.id.tv_title);
        tv_desc = (TextView) container.findViewById(R.id.tv_desc);
        tv_tips = (TextView) container.findViewById(R.id.tv_tips);
        btn_done = (Button) container.findViewById(R.id.btn_done);
    }

    @Override
    protected void initData() {
        // getSurveyInfo() is used without a null check, so a missing survey object would throw
        // here.
        SurveyInfo surveyInfo = SurveyModelImpl.getInstance().getSurveyInfo();
        tv_title.setText(surveyInfo.getSurveyEndTitle());
        tv_desc.setText(surveyInfo.getSurveyEndDesc());
        tv_tips.setText(surveyInfo.getSurveyEndTips());
    }

    @Override
    protected void initListener() {
        ((HomeActivity) getActivity()).registerOnBackPressListener(mBackPressedListener);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Makes back do the same as the done button instead of a single pop; returning true reports
     * the press as handled.
     */
    private BaseFragmentsActivity.onBackPressedListener mBackPressedListener = new BaseFragmentsActivity.onBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            done();
            return true;
        }
    };

    @Override
    public void onDetach() {
        // The listener is removed here to pair with the registration in initListener, so
        // HomeActivity stops calling done() for a detached fragment.
        super.onDetach();
        ((HomeActivity) getActivity()).unRegisteronBackPressListener(mBackPressedListener);
    }

    private void done() {
        // POP_BACK_STACK_INCLUSIVE removes the SurveyFragment entry as well as everything added
        // above it, this screen included.
        getFragmentManager().popBackStack(SurveyFragment.class.getCanonicalName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
