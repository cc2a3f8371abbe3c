/*
 * Shows a start-page image from the StartPageBean passed in the "bean" extra, with a seconds
 * countdown, then opens HomeActivity. A Handler drives the countdown: each START_ADVERT message
 * lowers `time` and re-posts itself one second later. When `time` reaches zero, or the skip layout
 * is tapped, STOP_ADVERT hides the layout, shows the progress bar and starts HomeActivity with no
 * extras. Tapping the image instead goes through addCount, which cancels the countdown, reports
 * the tap through the model and opens HomeActivity with the bean attached. isCanClick keeps the
 * image tap from firing once either exit has begun.
 */
package com.calsalio.campus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.StartPageBean;
import com.calsalio.campus.model.iml.LoginModelImpl;
import com.calsalio.campus.ui.HomeActivity;

import rx.functions.Action1;

public class AdvertisementActivity extends Activity {

    private static final int START_ADVERT = 1000;
    private static final int STOP_ADVERT = 1001;
    /**
     * Cleared by STOP_ADVERT and by addCount, so an image tap during the progress phase does not
     * call addCount again.
     */
    private boolean isCanClick = true;
    private ImageView advertIv;
    private TextView advert_time;
    private ProgressBar progressBar;
    private LinearLayout advert_layout;
    /**
     * Seconds left on screen, seeded from bean.getStayTime() and lowered once per START_ADVERT
     * message.
     */
    private int time;
    private StartPageBean bean;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_ADVERT:
                    // With a stay time of 3 the label reads 3, then 2, 1 and 0 at one-second
                    // steps; at 0 STOP_ADVERT is sent at once, about three seconds after onCreate.
                    time--;
                    advert_time.setText(time + "");
                    if (time <= 0) {
                        mHandler.sendEmptyMessage(STOP_ADVERT);
                    } else
                        mHandler.sendEmptyMessageDelayed(START_ADVERT, 1000);
                    break;
                case STOP_ADVERT:
                    advert_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    isCanClick = false;
                    // This path opens home without the "advertisement" and "bean" extras that
                    // homeRunnable adds.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(AdvertisementActivity.this, HomeActivity.class));
                            finish();
                        }
                    }).start();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        model = new LoginModelImpl();
        advert_time = (TextView) findViewById(R.id.advert_time);
        advertIv = (ImageView) findViewById(R.id.advert_iv);
        advert_layout = (LinearLayout) findViewById(R.id.advert_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bean extra is required, because getStayTime and getPhotoAddress are called on it
        // without a null check.
        bean = (StartPageBean) getIntent().getSerializableExtra("bean");
        time = bean.getStayTime();
        advert_time.setText(time + "");
        Glide.with(this)
                .load(bean.getPhotoAddress())
                .into(advertIv);
        initListener();
        // The first tick comes one second after the starting value has been shown, so the full
        // stay time is displayed.
        mHandler.sendEmptyMessageDelayed(START_ADVERT, 1000);
    }

    LoginModelImpl model;

    private void initListener() {
        advert_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending ticks are dropped before STOP_ADVERT is sent, so a queued tick cannot
                // reach zero later and send a second STOP_ADVERT.
                mHandler.removeMessages(START_ADVERT);
                mHandler.removeMessages(STOP_ADVERT);
                mHandler.sendEmptyMessage(STOP_ADVERT);
            }
        });
        advertIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanClick)
                    addCount();
            }
        });
    }


    /**
     * Runs on an image tap. It stores advert_click=true, stops the countdown and queues
     * homeRunnable. It then reports the tap with bean.getDataId(). Both the result and the error
     * of that report are ignored, so navigation never waits on the request.
     */
    public void addCount() {
        isCanClick = false;
        SharePreferencesUtil.putBoolean(this, "advert_click", true);
        mHandler.removeMessages(START_ADVERT);
        mHandler.removeMessages(STOP_ADVERT);
        mHandler.post(homeRunnable);
        advert_layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        model.setStartPageCount(bean.getDataId()).subscribe(new Action1<ApiResult<String>>() {

            @Override
            public void call(ApiResult<String> result) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Unlike the countdown exit, this exit sets advertisement=1 and passes the same bean on to
     * HomeActivity.
     */
    Runnable homeRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(AdvertisementActivity.this, HomeActivity.class);
            intent.putExtra("advertisement", 1);
            intent.putExtra("bean", bean);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Removes every pending tick and homeRunnable, so none of them touches views or starts an
        // activity after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
