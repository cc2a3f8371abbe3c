/*
 * Lets the user pick a height in centimetres and a weight in kilograms with one decimal from wheel
 * pickers that slide up over a mask, then submits both for the current student. Each confirmed
 * pick calls getBmi, which asks the presenter to compute a BMI and stores the result in the bmi
 * field for onCommit to send. The isSelectHight flag is shared state: it decides which picker
 * panel show and hide animate and which text view the single-wheel confirm button fills. Both
 * getBmi and onCommit pick the student from a JSON list in shared preferences, indexed by the
 * cached "student_number" value or 0 when that is absent.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.WheelSelectAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.BmiLevel;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.DensityUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;
import com.wx.wheelview.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 输入体重fragment
 */
public class FragmentInputWeight extends BasePresenterFragment<InputPresenterIml> implements BaseView{

    GuideBar guideBar;
    RelativeLayout btn_height;
    RelativeLayout btn_weight;
    TextView tvHeightValue;
    TextView tvWeightValue;
    TextView tvBMI;
    /**
     * Single-column wheel, set up with the weight list in initView and reloaded with the height
     * list each time the height row is tapped.
     */
    WheelView wheelView;
    LinearLayout selectLayout;
    LinearLayout selectWeightLayout;
    TextView btn_cancel;
    TextView btn_sure;
    TextView btn_weight_cancel;
    TextView btn_weight_sure;
    /**
     * Integer part of the weight, 7 to 150 kg; weightWheel1 holds the single decimal digit 0 to 9.
     */
    WheelView weightWheel;
    WheelView weightWheel1;
    /**
     * Overlay shown behind an open picker; touching it closes the picker.
     */
    View mask;
    View view;
    /**
     * True while the height picker is the active one and false for weight; show and hide read it
     * to choose the panel, so it must not change between the two calls.
     */
    boolean isSelectHight = false;
    /**
     * BMI值
     */
    private double bmi;

    public FragmentInputWeight() {

    }

    /**
     * Attaches an empty Bundle, so no arguments are read by this class.
     */
    public static FragmentInputWeight newInstance() {
        Bundle args = new Bundle();
        FragmentInputWeight fragment = new FragmentInputWeight();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_weight;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup mView, Bundle savedInstanceState) {
        guideBar = (GuideBar) mView.findViewById(R.id.guideBar);
        guideBar.setRightTextColor(Color.parseColor("#000000"));
        tvHeightValue = (TextView) mView.findViewById(R.id.tv_body_height_value);
        tvWeightValue = (TextView) mView.findViewById(R.id.tv_body_weight_value);
        tvBMI = (TextView) mView.findViewById(R.id.tv_bmi);
        wheelView = (WheelView) mView.findViewById(R.id.wheelview);
        selectLayout = (LinearLayout) mView.findViewById(R.id.selectLayout);
        selectWeightLayout = (LinearLayout) mView.findViewById(R.id.selectweightLayout);
        weightWheel = (WheelView) mView.findViewById(R.id.weight_wheelview);
        weightWheel1 = (WheelView) mView.findViewById(R.id.weight_wheelview1);
        mask = mView.findViewById(R.id.mask);
        view = mView.findViewById(R.id.parent_content);
        btn_height = (RelativeLayout) mView.findViewById(R.id.btn_height);
        btn_weight = (RelativeLayout) mView.findViewById(R.id.btn_weight);
        btn_weight_cancel = (TextView) mView.findViewById(R.id.btn_weight_cancel);
        btn_weight_sure = (TextView) mView.findViewById(R.id.btn_weight_sure);
        btn_cancel = (TextView) mView.findViewById(R.id.btn_cancel);
        btn_sure = (TextView) mView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists hold String values, so the selected item is cast to String; the text
                // view chosen by isSelectHight receives the raw number, e.g. "170".
                String position = (String) wheelView.getSelectionItem();
                if (isSelectHight) {
                    tvHeightValue.setText(position);
                } else {
                    tvWeightValue.setText(position);
                }
                // getBmi returns early until both height and weight text are filled, so the first
                // pick alone asks for no BMI.
                getBmi();
                hideSelectView();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
            }
        });

        btn_weight_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the two wheels into one decimal string, e.g. 65 on the first wheel and 3
                // on the second gives "65.3".
                String position = weightWheel.getSelectionItem()+"."+weightWheel1.getSelectionItem();
                tvWeightValue.setText(position);
                getBmi();
                hideSelectView();
            }
        });
        btn_weight_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
            }
        });


        btn_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectHight = false;
                // Both weight wheels are reloaded on every open, and their extra text labels are
                // "." after the integer and "kg" after the decimal.
                weightWheel.setWheelData(createWeightList());
                weightWheel.setExtraText(".",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
                weightWheel1.setWheelData(createWeightList1());
                weightWheel1.setExtraText("kg",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
                showSeletView();
            }
        });
        btn_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectHight = true;
                // Height list positions run from 75 cm, so position = cm − 75.
                wheelView.setWheelData(createHeightList());
                wheelView.setExtraText("cm",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
                if(TextUtils.isEmpty(tvHeightValue.getText())){
                    int index = SharePreferenceUtils.getInstance().getInputHeight();
                    // -1 means no height has been saved yet, so a fixed default position is used;
                    // otherwise the wheel goes to the saved value (position 0 is 75 cm).
                    index = index==-1?119:index - 75;
                    wheelView.setSelection(index);
                }else {
                    // Reopening after a pick restores the shown value, e.g. "170" selects position
                    // 95.
                    wheelView.setSelection(Integer.parseInt(tvHeightValue.getText().toString()) - 75);
                }
                showSeletView();
            }
        });

        // The height/weight wheel starts with the weight list and "kg" and is switched to heights
        // only when the height row is tapped.
        wheelView.setWheelAdapter(new WheelSelectAdapter(getActivity()));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setLoop(false);
        wheelView.setWheelSize(5);
        wheelView.setWheelData(createWeightList());
        wheelView.setExtraText("kg",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
        // One style object is shared by all three wheels, so changing it restyles each of them.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.holoBorderWidth = DensityUtils.dip2px(getActivity(), 0.33f);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);
        wheelView.setStyle(style);
        // Starts in the middle: the weight list has 144 entries, so position 72, which is "79".
        wheelView.setSelection(createWeightList().size() / 2);

        weightWheel.setWheelAdapter(new WheelSelectAdapter(getActivity()));
        weightWheel.setSkin(WheelView.Skin.Holo);
        weightWheel.setLoop(false);
        weightWheel.setWheelSize(5);
        weightWheel.setWheelData(createWeightList());
        weightWheel.setExtraText("kg",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
        weightWheel.setStyle(style);
        weightWheel.setSelection(createWeightList().size() / 2);

        weightWheel1.setWheelAdapter(new WheelSelectAdapter(getActivity()));
        weightWheel1.setSkin(WheelView.Skin.Holo);
        weightWheel1.setLoop(false);
        weightWheel1.setWheelSize(5);
        weightWheel1.setWheelData(createWeightList1());
        weightWheel1.setExtraText("kg",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
        weightWheel1.setStyle(style);
        // The decimal list has 10 entries, so the middle position is 5, showing "5".
        weightWheel1.setSelection(createWeightList1().size() / 2);
    }

    @Override
    protected void initData() {
        // Empty text marks "not chosen yet": onCommit and getBmi refuse to proceed, and the height
        // picker falls back to the saved preference.
        tvHeightValue.setText("");
        tvBMI.setText("");
        tvWeightValue.setText("");
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();

            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
        // Returning true consumes the touch so it does not reach views below the mask; the
        // visibility check keeps a hidden mask from closing anything.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mask.getVisibility()==View.VISIBLE){
                    hideSelectView();
                }
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the content view, so touches on it are not passed on.
                return true;
            }
        });
    }

    /**
     * 提交体重数据
     */
    private void onCommit() {
        // Both values are required before anything is shown or sent.
        if(TextUtils.isEmpty(tvHeightValue.getText())||TextUtils.isEmpty(tvWeightValue.getText())){
            ToastUtils.show(getActivity(),"请选择身高或体重");
            return ;
        }

        // From here each exit path must call onHideWait; the early return below for a missing
        // student list does so.
        onShowWait(getString(R.string.toast_commit));
        try {
            // Parse failures are swallowed here, so the commit continues even when a value is not
            // a plain integer such as "65.3".
            SharePreferenceUtils.getInstance().saveInputHeight(Integer.parseInt(tvHeightValue.getText().toString()));
            SharePreferenceUtils.getInstance().saveInputWeight(Integer.parseInt(tvWeightValue.getText().toString()));
        }catch (Exception e){

        }


        String studentData = SharePreferenceUtils.getInstance().getStudentData();
        // Gson returns null for a missing or empty JSON string, which the next check turns into a
        // silent stop.
        List<Student> studentList = new Gson().fromJson(studentData,new TypeToken<List<Student>>(){}.getType());
        if(studentList==null){
            onHideWait();
            return ;
        }
        // The cached index selects the student; without it the first student in the list is used.
        Student student = studentList.get(CacheManager.getInstance().getCache().getAsObject("student_number")==null?0:(int)CacheManager.getInstance().getCache().getAsObject("student_number"));
       // bmi holds the last value set by a successful getBmi response, or 0.0 if none arrived.
       presenter.commitWeight(student.getStudentDataId()+"",Double.parseDouble(tvHeightValue.getText().toString()),Double.parseDouble(tvWeightValue.getText().toString()),bmi)
               .subscribe(new Action1<ApiResult<String>>() {
           @Override
           public void call(ApiResult<String> s) {
               // The fragment may have been detached while the request ran, so no UI or handler
               // work happens then.
               if(!isAdded()){
                   return ;
               }
               // Posted before the delay so listeners for REF_ADD_WEIGHT are told as soon as the
               // server answers.
               EventBus.getDefault().post(new BaseEvent(EventUtils.REF_ADD_WEIGHT, null));
               // The dialog, success toast and back navigation run 300 ms later, and isAdded is
               // checked again because the fragment can leave in that time.
               getHandler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       onHideWait();
                       if(!isAdded()){
                           return ;
                       }
                       ToastUtils.show(getActivity(), getString(R.string.toast_commit_success));
                       getFragmentManager().popBackStack();
                   }
               }, 300);
           }
       }, new Action1<Throwable>() {
           @Override
           public void call(final Throwable throwable) {
               if(!isAdded()){
                   return ;
               }
               getHandler().post(new Runnable() {
                   @Override
                   public void run() {
                       onHideWait();
                       if(!isAdded()){
                           return ;
                       }
                       // A missing network connection gets its own message; otherwise the
                       // throwable's message is shown as is.
                       if(!NetworkUtil.isNetworkAvailable(getActivity()))
                       {
                           ToastUtils.show(getActivity(),getResources().getString(R.string.network_error));
                           return;
                       }
                       ToastUtils.show(getActivity(), throwable.getMessage());
                   }
               });

           }
       });
    }

    /**
     * Builds "7" through "150", 144 strings, used as the integer kilograms.
     */
    private List createWeightList(){
        List list = new ArrayList();
        for (int i = 7; i < 151;i++){
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Builds "0" through "9", the single decimal digit of the weight.
     */
    private List createWeightList1(){
        List list = new ArrayList();
        for (int i = 0; i < 10;i++){
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Builds "75" through "200", 126 strings, so position = cm − 75 as used by the height picker.
     */
    private List createHeightList(){
        List list = new ArrayList();
        for (int i = 75; i < 201;i++){
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * The mask appears first, then the panel matching isSelectHight slides in from the bottom.
     */
    private void showSeletView(){
        mask.setVisibility(View.VISIBLE);
        if(isSelectHight){
            selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_bottom));
            selectLayout.setVisibility(View.VISIBLE);
        }else {
            selectWeightLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_bottom));
            selectWeightLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Panels become INVISIBLE rather than GONE, so they keep their layout space; the mask is
     * hidden first so it stops catching touches.
     */
    private void hideSelectView(){
        mask.setVisibility(View.GONE);

        if(isSelectHight){
            selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_bottom));
            selectLayout.setVisibility(View.INVISIBLE);
        }else {
            selectWeightLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_bottom));
            selectWeightLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onShowWait(String msg) {
        // A single shared dialog, closed through WaittingDialog.dismiss in onHideWait.
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        // Builds a new presenter each time it is called.
        return new InputPresenterIml();
    }

    /**
     * 根据输入的身高体重，获取BMI
     */
    private void getBmi() {
        // Needs both values; height is parsed as an int and weight is passed on as the shown
        // string, e.g. "65.3".
        if(TextUtils.isEmpty(tvHeightValue.getText())||TextUtils.isEmpty(tvWeightValue.getText())){
            return;
        }
        String studentData = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> studentList = new Gson().fromJson(studentData,new TypeToken<List<Student>>(){}.getType());
        if(studentList==null){
            return;
        }
        // Same student lookup as onCommit: the cached index, or 0 when nothing is cached.
        Student student = studentList.get(CacheManager.getInstance().getCache().getAsObject("student_number")==null?0:(int)CacheManager.getInstance().getCache().getAsObject("student_number"));
        presenter.calculateBMI(
                student.getStudentDataId()+"",
                Integer.parseInt(tvHeightValue.getText().toString()),
                tvWeightValue.getText().toString()
        ).subscribe(new Action1<ApiResult<BmiLevel>>() {
            @Override
            public void call(ApiResult<BmiLevel> apiResult) {
                // Read before the isAdded check; a null data object later leaves the shown BMI and
                // the bmi field unchanged.
                final BmiLevel o = apiResult.getData();
                if(tvBMI==null||!isAdded()){
                    return ;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (o != null) {
                            // Stored for onCommit, which sends the value from the latest
                            // successful response.
                            bmi = o.bmi;
                            // Shows one decimal before the body label, e.g. 22.857 becomes "22.9"
                            // followed by the text from getBody.
                            tvBMI.setText(new DecimalFormat("##0.0").format(o.bmi) +" " + o.getBody());
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                if(!isAdded()){
                    return ;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed calculation only shows the error message; bmi and the BMI text
                        // keep their previous values.
                        ToastUtils.show(getActivity(),throwable.getMessage());
                    }
                });
            }
        });
    }
}
