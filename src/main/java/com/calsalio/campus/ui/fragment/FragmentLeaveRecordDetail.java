/*
 * Shows the full details of one leave record, fetched by the id passed to newInstance, and lets
 * the user enlarge attached images. initView reads the id from the arguments and calls getData,
 * which fills the text views and the image list shared with the grid adapter. Tapping a grid cell
 * loads that image URL with Glide into an overlay. Tapping the overlay or pressing back hides it,
 * and back only leaves the screen once the overlay is hidden.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.BackHandledInterface;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.GridViewAdapter;
import com.calsalio.campus.bean.LeaveDetailBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.MyGridView;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.BackHandlerHelper;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * A read-only detail page; it also answers back presses so an open image overlay is closed first.
 */
public class FragmentLeaveRecordDetail extends BasePresenterFragment<InputPresenterIml> implements BaseView, AdapterView.OnItemClickListener, BackHandledInterface {

    private RelativeLayout leave_record_detail_layout;
    private LinearLayout case_layout;
    private MyGridView add_case_gridview;
    private GridViewAdapter gvAdapter;
    private TextView thing_radiobutton;
    private TextView start_time_date;
    private TextView start_time_tv;
    private TextView end_time_date;
    private TextView end_time_tv;
    private TextView leave_sum_tv;
    private TextView case_et;
    private TextView case_tv;
    private GuideBar guideBar;
    /**
     * Image URLs of the record, shared by reference with the grid adapter, so positions in the
     * grid index this list.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * The id is stored under the key "id", the same key initView reads it back from.
     */
    public static FragmentLeaveRecordDetail newInstance(int leave_id) {
        Bundle bundle = new Bundle();
        FragmentLeaveRecordDetail fragmentLeaveRecordDetail = new FragmentLeaveRecordDetail();
        bundle.putInt("id",leave_id);
        fragmentLeaveRecordDetail.setArguments(bundle);
        return fragmentLeaveRecordDetail;
    }

    /**
     * This screen shows no wait dialog while loading.
     */
    @Override
    public void onShowWait(String message) {

    }

    @Override
    public void onHideWait() {

    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_leave_record_detail;
    }

    ImageView bigIv;
    LinearLayout bigIvLayout;
    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        leave_record_detail_layout= (RelativeLayout) container.findViewById(R.id.leave_record_detail_layout);
        case_layout= (LinearLayout) container.findViewById(R.id.case_layout);
        bigIvLayout= (LinearLayout) container.findViewById(R.id.big_iv_layout);
        bigIv= (ImageView) container.findViewById(R.id.big_iv);
        guideBar= (GuideBar) container.findViewById(R.id.guideBar);
        add_case_gridview= (MyGridView) container.findViewById(R.id.add_case_gridview);
        add_case_gridview.setOnItemClickListener(this);
        gvAdapter=new GridViewAdapter(getActivity(),list,false);
        add_case_gridview.setAdapter(gvAdapter);
        thing_radiobutton= (TextView) container.findViewById(R.id.thing_radiobutton);
        start_time_date= (TextView) container.findViewById(R.id.start_time_date);
        start_time_tv= (TextView) container.findViewById(R.id.start_time_tv);
        end_time_date= (TextView) container.findViewById(R.id.end_time_date);
        end_time_tv= (TextView) container.findViewById(R.id.end_time_tv);
        leave_sum_tv= (TextView) container.findViewById(R.id.leave_sum_tv);
        case_et= (TextView) container.findViewById(R.id.case_et);
        case_tv= (TextView) container.findViewById(R.id.case_tv);
        // Without arguments set through newInstance, getArguments() would be null here.
        int leave_id=getArguments().getInt("id");
        getData(leave_id);
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        int widthPixels = dm2.widthPixels;
        // Size the enlarged preview image from the screen width
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bigIv.getLayoutParams();
        // Gives the enlarged image a height equal to the screen width.
        linearParams.height = widthPixels;
        linearParams.weight = widthPixels;
        bigIv.setLayoutParams(linearParams);
        // A scrolling movement method lets the reason text scroll inside its own bounds.
        case_et.setMovementMethod(new ScrollingMovementMethod() {
        });
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initListener() {
        // An empty listener makes the root clickable so touches do not fall through to views
        // beneath this screen.
        leave_record_detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping anywhere on the overlay hides the enlarged image.
        bigIvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigIvLayout.setVisibility(View.GONE);
            }
        });
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }
    /**
     * Fills every field from one detail request; the id is sent as a string.
     */
    public void getData(int leaveId){
        presenter.leaveDetail(leaveId+"")
                .subscribe(new Action1<ApiResult<LeaveDetailBean>>() {
                    @Override
                    public void call(ApiResult<LeaveDetailBean> data) {
                        LeaveDetailBean leaveDetailBean = data.getData();
                        // Type 0 hides the case section; any other type shows it and its disease
                        // text, matching the two label kinds used on the calendar.
                        if(leaveDetailBean.getLeaveType()==0){
                            thing_radiobutton.setText("事假");
                            case_layout.setVisibility(View.GONE);
                        }else {
                            thing_radiobutton.setText("病假");
                            case_layout.setVisibility(View.VISIBLE);
                        }
                        start_time_date.setText(leaveDetailBean.getStartTime());
                        end_time_date.setText(leaveDetailBean.getEndTime());
                        // Time type 0 shows the morning label; any other value shows the afternoon
                        // label, for both end and start.
                        if(leaveDetailBean.getEndTimeType()==0){
                            end_time_tv.setText("上午");
                        }else {
                            end_time_tv.setText("下午");
                        }
                        if(leaveDetailBean.getStartTimeType()==0){
                            start_time_tv.setText("上午");
                        }else {
                            start_time_tv.setText("下午");
                        }
                        // The duration is shown with a day unit appended.
                        leave_sum_tv.setText(leaveDetailBean.getLeaveDuration()+"天");
                        case_et.setText(leaveDetailBean.getLeaveReason());
                        if(leaveDetailBean.getLeaveUrl()!=null){
                            // Attachment URLs arrive comma-separated; empty pieces are skipped, so
                            // "a,,b" adds only "a" and "b" to list.
                            String[] split = leaveDetailBean.getLeaveUrl().split(",");
                            for(int k=0;k<split.length;k++){

                                if(!split[k].equals("")){
                                    list.add(split[k]);
                                }
                            }
                        }
                        case_tv.setText(leaveDetailBean.getLeaveDisease());
                        // Hands the filled list to the adapter so the grid shows the images.
                        gvAdapter.setList(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.show(getActivity(), throwable.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Loads the tapped URL center-cropped, with a plain color both while loading and on error.
        Glide.with(this)
                .load(list.get(position))
                .centerCrop()
                .placeholder(R.color.C5)
                .error(R.color.C5)
                .into(bigIv);
        bigIvLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onBackPressed() {
        // An open overlay consumes the back press; otherwise the press is passed on to
        // BackHandlerHelper.
        if(bigIvLayout.getVisibility()==View.VISIBLE){
            bigIvLayout.setVisibility(View.GONE);
            return true;
        }else {
            return BackHandlerHelper.handleBackPress(this);
        }
    }
}
