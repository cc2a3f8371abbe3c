/*
 * Shows a BMI standard table in a list and lets four labels switch between four tables. The
 * request type comes in through the arguments set by newInstance. initView reads that type and
 * highlights boy3. initData asks the ListPresenter for that type's standards and shows the first
 * table when they arrive, with a wait dialog up during the request. Each label's click handler
 * restyles all four labels and, once data has loaded, rebuilds the adapter from the matching entry
 * of bmiList.
 */
package com.calsalio.campus.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.TableAdapter;
import com.calsalio.campus.bean.BMI;
import com.calsalio.campus.bean.BmiStandardBean;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * bmi标准页面
 */
public class FragmentBMI extends BaseStatusPresenterFragment<ListPresenter> {

    /**
     * Holds the standards returned by the presenter and stays null until onSuccess, so the click
     * handlers check it before indexing.
     */
    List<BmiStandardBean> bmiList;
    TextView boy3;
    TextView boy6;
    TextView girl3;
    TextView girl6;
    ListView list;
    private TableAdapter adapter;
    /**
     * type is the value passed to getBmi; ageType records which label was last tapped, from 0 to
     * 3.
     */
    int type = 1, ageType = 0;

    private List<BMI> mBMIList = new ArrayList<>();

    /**
     * Stores i under "type" in the arguments, which initView reads back with getArguments(), so
     * the fragment has to be created through this method.
     */
    public static FragmentBMI newInstance(int i) {
        Bundle args = new Bundle();
        FragmentBMI fragment = new FragmentBMI();
        args.putInt("type", i);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        setEnableBarColor(false);
        boy3 = (TextView) rootView.findViewById(R.id.boy_3);
        girl3 = (TextView) rootView.findViewById(R.id.girl_3);
        girl6 = (TextView) rootView.findViewById(R.id.girl_6);
        boy6 = (TextView) rootView.findViewById(R.id.boy_6);
        list = (ListView) rootView.findViewById(R.id.list);
        type = getArguments().getInt("type");

        // Starts with boy3 highlighted, matching the first table that onSuccess loads.
        boy3.setSelected(true);
        boy3.setTextColor(getResources().getColor(R.color.C5W));


    }


    @Override
    protected void initData() {
        // The dialog stays up until onSuccess or onError calls onHideWait.
        onShowWait("正在加载");

        presenter.getBmi(type, new onBaseResultListener<List<BmiStandardBean>>() {

            @Override
            public void onSuccess(List<BmiStandardBean> obj) {
                // All tables are kept so label taps can switch between them without a new request.
                bmiList = obj;
                // The first table goes with the initially selected boy3 label.
                adapter = new TableAdapter(getActivity(), obj.get(0).getStandList());
                list.setAdapter(adapter);
                onHideWait();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure bmiList stays null and the list gets no adapter, so later label taps
                // only change styling.
                onHideWait();
            }
        });


    }

    /**
     * Maps an ApiException to a user message. Code 500 becomes the network error string, and any
     * resulting message longer than 30 characters is replaced by the generic error string. For
     * example, a 45-character server message yields the generic string. Any other throwable, or
     * null, gives null.
     */
    public String getErrorMessage(Context context, Throwable throwable) {
        if (throwable != null && throwable instanceof ApiException) {
            String msg = throwable.getMessage();
            if (((ApiException) throwable).getCode() == 500) {
                msg = context.getString(R.string.network_error);
            }

            if (msg.length() > 30) {
                msg = context.getString(R.string.voice_robot_error);
            }

            return msg;
        }
        return null;
    }

    /**
     * Left empty because loading happens only in initData.
     */
    @Override
    protected void onEmptyRefresh() {

    }

    @Override
    protected void requestData() {

    }

    /**
     * Each listener selects its own label and deselects the other three, giving C5W to the
     * selected one and C5H to the rest, then swaps the table. Label to list index: boy3 is 0,
     * girl3 is 1, boy6 is 2, girl6 is 3.
     */
    @Override
    protected void initListener() {
        boy3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View view) {

                boy3.setSelected(true);
                boy6.setSelected(false);
                girl3.setSelected(false);
                girl6.setSelected(false);
                boy3.setTextColor(getResources().getColor(R.color.C5W));
                boy6.setTextColor(getResources().getColor(R.color.C5H));
                girl3.setTextColor(getResources().getColor(R.color.C5H));
                girl6.setTextColor(getResources().getColor(R.color.C5H));

                ageType = 0;

                // Before the response arrives, a tap only changes the label styling.
                if(bmiList != null){
                    adapter = new TableAdapter(getActivity(), bmiList.get(0).getStandList());
                    list.setAdapter(adapter);
                }

            }
        });
        boy6.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View view) {
                boy3.setSelected(false);
                boy6.setSelected(true);
                girl3.setSelected(false);
                girl6.setSelected(false);
                boy3.setTextColor(getResources().getColor(R.color.C5H));
                boy6.setTextColor(getResources().getColor(R.color.C5W));
                girl3.setTextColor(getResources().getColor(R.color.C5H));
                girl6.setTextColor(getResources().getColor(R.color.C5H));

                ageType = 1;

                if(bmiList != null) {
                    // boy6 shows index 2 while its ageType is 1, so ageType and the table index
                    // are not the same number.
                    adapter = new TableAdapter(getActivity(), bmiList.get(2).getStandList());
                    list.setAdapter(adapter);
                }
            }
        });
        girl3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View view) {
                boy3.setSelected(false);
                boy6.setSelected(false);
                girl3.setSelected(true);
                girl6.setSelected(false);
                boy3.setTextColor(getResources().getColor(R.color.C5H));
                boy6.setTextColor(getResources().getColor(R.color.C5H));
                girl3.setTextColor(getResources().getColor(R.color.C5W));
                girl6.setTextColor(getResources().getColor(R.color.C5H));

                ageType = 2;
                if(bmiList != null) {
                    // girl3 shows index 1 while its ageType is 2.
                    adapter = new TableAdapter(getActivity(), bmiList.get(1).getStandList());
                    list.setAdapter(adapter);
                }
            }
        });
        girl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boy3.setSelected(false);
                boy6.setSelected(false);
                girl3.setSelected(false);
                girl6.setSelected(true);
                boy3.setTextColor(getResources().getColor(R.color.C5H));
                boy6.setTextColor(getResources().getColor(R.color.C5H));
                girl3.setTextColor(getResources().getColor(R.color.C5H));
                girl6.setTextColor(getResources().getColor(R.color.C5W));
                ageType = 3;

                if(bmiList != null) {
                    adapter = new TableAdapter(getActivity(), bmiList.get(3).getStandList());
                    list.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bmi_std;
    }


    @Override
    public void onShowWait(String msg) {
        // Uses the static WaittingDialog, so onHideWait can dismiss it without keeping a
        // reference.
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    /**
     * The base class calls this to create the presenter used by initData.
     */
    @Override
    protected ListPresenter getPresenter() {
        return new ListPresenterIml();
    }
}
