/*
 * Connects a SurveyFragment to the survey model. On create it registers itself as the model's
 * DataCallback, shows the current survey info and then starts the model, and it turns the model's
 * callbacks into fragment calls. Work on the fragment is posted through the Handler given to the
 * constructor, except for the question list, which is set directly on the calling thread.
 */
package com.calsalio.campus.presenter.iml;

import android.os.Handler;

import com.calsalio.campus.bean.SurveyInfo;
import com.calsalio.campus.bean.SurveyQuestion;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.ui.fragment.SurveyFragment;
import com.calsalio.campus.ui.iView.BaseView;

import java.util.List;

public class SurveyPresenterImpl extends BasePresenterImpl<BaseView> implements SurveyModelImpl.DataCallback {
    private SurveyFragment mSurveyFragment;
    private Handler mHandler;

    private SurveyModelImpl model;

    /**
     * The model comes from SurveyModelImpl.getInstance(), the same call
     * SurveyQuestionPresenterImpl makes, so both presenters read and write through it.
     */
    public SurveyPresenterImpl(SurveyFragment mSurveyFragment, Handler mHandler) {
        this.mSurveyFragment = mSurveyFragment;
        this.mHandler = mHandler;
        this.model = SurveyModelImpl.getInstance();
    }

    public SurveyInfo getSurveyInfo() {
        return model.getSurveyInfo();
    }

    public List<SurveyQuestion> getSurveyQuestionList() {
        return model.getSurveyQuestionList();
    }

    @Override
    public void onCreate() {
        // Registered before model.init() so that callbacks raised while the model initializes
        // reach this presenter.
        model.setDataCallback(this);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // getSurveyInfo() runs when the Runnable runs, not when it is posted, so the
                // fragment gets whatever the model holds at that moment.
                mSurveyFragment.setSurveyInfo(getSurveyInfo());
            }
        });

        model.init();
    }

    @Override
    public void onNoSurvey() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSurveyFragment.close();
            }
        });
    }

    @Override
    public void onGotQuestionList(List<SurveyQuestion> list) {
        // Runs on whatever thread the model uses for the callback; unlike onNoSurvey, nothing is
        // posted to mHandler.
        mSurveyFragment.setQuestionList(list);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
