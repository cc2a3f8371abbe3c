/*
 * Shows the signed-in user's profile and lets the user edit it: nickname, sex, birthday, height,
 * weight, area and avatar. initView binds the views and click handlers, registers on EventBus and
 * loads the city data, and initData fills the fields from UserManager and configures the wheel
 * pickers. Sex, height and weight share one wheel picker, and the type field decides which data it
 * shows and which value onClickSelected sends; the birthday has its own three-wheel picker. Each
 * edit goes through presenter.modifyUser, and on success the user is stored and REF_USER is
 * posted, which brings this fragment back into initData. An avatar change runs photo picking, then
 * compression, then an EventBus result, then an upload guarded by a 15-second timeout.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.adapter.WheelSelectAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Citys;
import com.calsalio.campus.bean.EventCompressPhotos;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.SettingPresenter;
import com.calsalio.campus.presenter.iml.SettingPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.CompressUtils;
import com.calsalio.campus.utils.DensityUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.PicturePickUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.SelectPhote.AddPhotoActivity;
import com.calsalio.campus.widget.SelectPhote.PhotoAddAdapter;
import com.calsalio.campus.widget.WaittingDialog;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FragmentPersonalInfo extends BasePresenterFragment<SettingPresenter> implements BaseView {
    /**
     * Controls of the separate birthday picker inside birSelectLayout, with one wheel each for
     * year, month and day.
     */
    TextView btn_bir_cancel;
    TextView btn_bir_sure;
    WheelView monthWheelView;
    WheelView dayWheelView;
    WheelView yearWheelView;

    /**
     * The argument bundle is empty, so the fragment reads all its data from UserManager rather
     * than from arguments.
     */
    public static FragmentPersonalInfo newInstance() {
        Bundle bundle = new Bundle();
        FragmentPersonalInfo fragment = new FragmentPersonalInfo();
        fragment.setArguments(bundle);
        return fragment;
    }

    GuideBar guideBar;
    TextView tvNick, tvSex, tvBirth, tvHeight, tvWeight, tvArea;

    ImageView ivAvatar;
    /**
     * Single wheel shared by the height, weight and sex choices; its data and unit label are
     * swapped on each open.
     */
    WheelView wheelView;
    /**
     * selectLayout holds the shared wheel and birSelectLayout holds the birthday wheels; only one
     * is slid in at a time, chosen by type.
     */
    LinearLayout selectLayout,birSelectLayout;
    RelativeLayout btn_nick, btn_sex, btn_birth, btn_height, btn_weight, btn_area, btn_avatar;
    TextView btn_sure, btn_cancel;
    /**
     * mask is the dimming layer shown behind an open picker, and view is the content area whose
     * touches are consumed.
     */
    View mask, view;
    /**
     * City data handed to FragmentCitys when the area row is tapped; it stays null until loadCity
     * delivers a value.
     */
    Citys citys;
    /**
     * Kept so the city load can be released in onDestroyView.
     */
    Subscription subscribe;

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        guideBar = (GuideBar) parentView.findViewById(R.id.guideBar);
        tvNick = (TextView) parentView.findViewById(R.id.tv_nick_value);
        tvSex = (TextView) parentView.findViewById(R.id.tv_sex_value);
        tvBirth = (TextView) parentView.findViewById(R.id.tv_birth_value);
        tvHeight = (TextView) parentView.findViewById(R.id.tv_height_value);
        tvWeight = (TextView) parentView.findViewById(R.id.tv_weight_value);
        tvArea = (TextView) parentView.findViewById(R.id.tv_area_value);
        ivAvatar = (ImageView) parentView.findViewById(R.id.iv_avatar);
        wheelView = (WheelView) parentView.findViewById(R.id.wheelview);
        yearWheelView= (WheelView) parentView.findViewById(R.id.year_wheelview);
        monthWheelView= (WheelView) parentView.findViewById(R.id.month_wheelview);
        dayWheelView= (WheelView) parentView.findViewById(R.id.day_wheelview);
        selectLayout = (LinearLayout) parentView.findViewById(R.id.selectLayout);
        birSelectLayout =(LinearLayout) parentView.findViewById(R.id.selectbirLayout);
        mask = parentView.findViewById(R.id.mask);
        view = parentView.findViewById(R.id.parent_content);


        btn_nick = (RelativeLayout) parentView.findViewById(R.id.btn_nick);
        btn_sex = (RelativeLayout) parentView.findViewById(R.id.btn_sex);
        btn_birth = (RelativeLayout) parentView.findViewById(R.id.btn_birth);
        btn_height = (RelativeLayout) parentView.findViewById(R.id.btn_height);
        btn_weight = (RelativeLayout) parentView.findViewById(R.id.btn_weight);
        btn_area = (RelativeLayout) parentView.findViewById(R.id.btn_area);
        btn_avatar = (RelativeLayout) parentView.findViewById(R.id.btn_avatar);
        btn_sure = (TextView) parentView.findViewById(R.id.btn_sure);
        btn_cancel = (TextView) parentView.findViewById(R.id.btn_cancel);
        btn_bir_cancel = (TextView) parentView.findViewById(R.id.btn_bir_cancel);
        btn_bir_sure = (TextView)parentView.findViewById(R.id.btn_bir_sure);

        // Confirming the birthday picker validates the date and sends it; cancelling only closes
        // the pickers.
        btn_bir_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBirSelected();
            }
        });
        btn_bir_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
            }
        });
        // Confirming the shared picker sends the value that matches the current type.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelected();

            }
        });


        btn_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNick();
            }
        });
        btn_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSex();
            }
        });
        btn_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBirth();
            }
        });
        btn_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHeight();
            }
        });
        btn_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWeight();
            }
        });
        btn_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickArea();
            }
        });
        btn_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAvatar();
            }
        });
        // Registration here must be paired with the unregister in onDestroyView, or events would
        // reach a fragment whose views are gone.
        EventBus.getDefault().register(this);
        pickUtils = new PicturePickUtils();

        // Started once per view so the area screen has city data to hand over.
        loadCity();

    }

    private void loadCity() {
        // Emits the single Citys instance once and then completes.
        Observable observable = Observable.create(new Observable.OnSubscribe<Citys>() {
            @Override
            public void call(Subscriber<? super Citys> subscriber) {
                Citys citys = Citys.getInstance();
                subscriber.onNext(citys);
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io());
        observable.observeOn(AndroidSchedulers.mainThread());

        // The delivered value is simply stored in the citys field for later use by onClickArea.
        subscribe = observable.subscribe(new Action1<Citys>() {
            @Override
            public void call(Citys obj) {
                citys = obj;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // initData checks tvNick for null, so clearing it makes any later refresh skip the profile
        // text fields once the view is gone.
        tvNick = null;
        if (null != subscribe && subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        EventBus.getDefault().unregister(this);
        // Cancels a pending upload timeout so its toast and dialog call do not run after the view
        // is destroyed.
        getHandler().removeCallbacks(runnable);
        super.onDestroyView();
    }

    @Override
    protected void initData() {

        // Today's date gives the default positions of the birthday wheels.
        Calendar calendar=Calendar.getInstance();
        User user = UserManager.getInstance().getUser();
        // With no cached user, the text fields and avatar are left as they are, while the wheels
        // below are still configured.
        if (user != null && tvNick != null) {
            tvNick.setText(TextUtils.isEmpty(user.name) ? "" : user.name);
            // user.sex, user.height and user.weight are numeric strings, or empty and then shown
            // blank. A sex code other than 1 or 2 shows as blank.
            tvSex.setText(TextUtils.isEmpty(user.sex) ? "" : Integer.parseInt(user.sex) == 1 ? "男" : Integer.parseInt(user.sex) == 2 ? "女" : "");
            tvBirth.setText(TextUtils.isEmpty(user.birthday) ? "" : user.birthday);
            tvHeight.setText(TextUtils.isEmpty(user.height) ? "" : Integer.parseInt(user.height) + "cm");
            tvWeight.setText(TextUtils.isEmpty(user.weight) ? "" : Integer.parseInt(user.weight) + "kg");
            tvArea.setText(TextUtils.isEmpty(user.city) ? "" : user.city);
            // The same placeholder is used while loading and on error, so an empty or unloadable
            // avatar URL shows the default image.
            Glide.with(getActivity()).load(user.avatar).centerCrop().placeholder(R.mipmap.bb_mr).error(R.mipmap.bb_mr).into(ivAvatar);
        }


        // Starts the shared wheel on the weight list; each onClick method later replaces its data
        // and unit label.
        wheelView.setWheelAdapter(new WheelSelectAdapter(getActivity())); // 文本数据源
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setLoop(false);
        wheelView.setWheelSize(5);
        wheelView.setWheelData(createWeightList());
        wheelView.setExtraText("kg", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.holoBorderWidth = DensityUtils.dip2px(getActivity(), 0.33f);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);

        wheelView.setStyle(style);
        // The list has 200 entries, so the index is 200 / 2 = 100, which holds "101".
        wheelView.setSelection(createWeightList().size()/2);

        yearWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity())); // 文本数据源
        yearWheelView.setSkin(WheelView.Skin.Holo);
        yearWheelView.setWheelData(createYearList());
        // style1 is shared by the year, month and day wheels.
        WheelView.WheelViewStyle style1 = new WheelView.WheelViewStyle();
        style1.holoBorderColor = getResources().getColor(R.color.item_line);
        style1.holoBorderWidth = DensityUtils.dip2px(getActivity(), 0.33f);
        style1.selectedTextColor = getResources().getColor(R.color.C5);
        style1.textColor = getResources().getColor(R.color.C9A);
        yearWheelView.setLoop(false);
        yearWheelView.setWheelSize(5);
        yearWheelView.setStyle(style1);
        yearWheelView.setExtraText("年", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        // The year list starts at 1900, so the index is the year minus 1900; for example 2024
        // gives index 124, which holds "2024".
        yearWheelView.setSelection(calendar.get(Calendar.YEAR)-1900);

        monthWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity())); // 文本数据源
        monthWheelView.setSkin(WheelView.Skin.Holo);
        monthWheelView.setWheelData(createMonthList());
        monthWheelView.setLoop(false);
        monthWheelView.setWheelSize(5);
        monthWheelView.setStyle(style1);
        monthWheelView.setExtraText("月", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        // Calendar.MONTH is zero-based, matching the month list where index 0 holds "1".
        monthWheelView.setSelection(calendar.get(Calendar.MONTH));

        dayWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity())); // 文本数据源
        dayWheelView.setSkin(WheelView.Skin.Holo);
        dayWheelView.setWheelData(createDayList());
        dayWheelView.setLoop(false);
        dayWheelView.setWheelSize(5);
        dayWheelView.setStyle(style1);
        dayWheelView.setExtraText("日", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        // Calendar.DATE is one-based, so one is subtracted; day 15 gives index 14, which holds
        // "15".
        dayWheelView.setSelection(calendar.get(Calendar.DATE)-1);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // A refreshed user, whether posted from this fragment or elsewhere, rebuilds the displayed
        // fields.
        if (EventUtils.REF_USER == event.eId) {
            initData();
        } else if (EventUtils.IMAGE_COMPRESS_SUCCESS_NOTIFICATION == event.eId) {
            // event.date carries the compression result: its id and the list of compressed paths.
            EventCompressPhotos data = (EventCompressPhotos) event.date;
            // The id filter ignores compressions started by other screens; only the request made
            // by commitPhoto is handled here.
            if (null != data && REQUEST_COMPRESS == data.id) {
                // If the upload has not answered within 15000 ms, the runnable shows a timeout
                // toast and hides the wait dialog.
                getHandler().postDelayed(runnable, 15000);
                // Only the first compressed path is uploaded, matching the single photo passed to
                // commitPhoto.
                presenter.uploadAvatar(data.date.get(0), new onBaseResultListener<String>() {
                    @Override
                    public void onSuccess(String avatarUrl) {
                        getHandler().removeCallbacks(runnable);
                        // The cached user is updated with the new avatar URL and stored again.
                        // REF_USER is then broadcast so other screens refresh, and initData
                        // refreshes this one directly while it is still added.
                        User user = UserManager.getInstance().getUser();
                        user.avatar = avatarUrl;
                        UserManager.getInstance().setUser(user);
                        EventBus.getDefault().post(new BaseEvent(EventUtils.REF_USER, user));
                        if (isAdded()) {
                            initData();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // The timeout is cancelled on error as well; no message is shown to the
                        // user from this callback.
                        getHandler().removeCallbacks(runnable);
                    }
                });
            }
        } else if (EventUtils.IMAGE_COMPRESS_FAILURE_NOTIFICATION == event.eId) {
            // Compression failure closes the dialog opened in commitPhoto and tells the user.
            onHideWait();
            ToastUtils.show(getActivity(), "压缩图片失败");
        }

    }

    @Override
    protected void initListener() {
        // The back button pops this fragment off the back stack.
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // Returning true consumes every touch on the mask, and a touch while it is visible closes
        // whichever picker is open.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mask.getVisibility() == View.VISIBLE) {
                    hideSelectView();
                }
                return true;
            }
        });
        // Consuming every touch on the content area keeps those touches from being passed on to
        // views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Broadcast after destruction so other screens can reload data that the edits here may
        // have changed.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
    }

    public void onClickNick() {
        // The nickname is edited in its own fragment, which is added on top of this one.
        FragmentManagerHelper.getInstance().addFragment(this, FragmentModifyNick.newInstance(), FragmentModifyNick.class.getCanonicalName());
    }

    public void onClickSex() {
        // Type 2 makes onClickSelected send the sex code; the wheel is loaded with the two labels
        // and no unit text.
        type = 2;
        wheelView.setWheelData(createSexList());
        wheelView.setExtraText("", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        // The wheel always opens on the first label, whatever the user's current sex.
        wheelView.setSelection(0);
        WheelView<String> optionsPickerView = new WheelView<String>(getActivity());
        HashMap<String, List> data = new HashMap();
        data.put("女", createSexList());
        data.put("男", createSexList());
        showSeletView();

    }


    public void onClickBirth() {
         // Only the birthday layout is shown; its wheels keep the positions set by initData or
         // left by the last use.
         type = 3;
        showSeletView();
    }

    public void onClickHeight() {
        type = 0;
        wheelView.setWheelData(createHeightList());
        wheelView.setExtraText("cm", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));

        try {
            // Index i holds height i + 1, so the current value minus one selects it; a null user
            // or a non-numeric height throws and lands in the catch.
            int current = Integer.parseInt(UserManager.getInstance().getUser().height);
            // Values outside 1 to 200 fall back to index 119, which holds "120"; a stored 170
            // selects index 169, which holds "170".
            if (current<=0||current>200) wheelView.setSelection(119);
            else wheelView.setSelection(current-1);
        } catch (Exception e) {
            wheelView.setSelection(119);
        }

        showSeletView();

    }

    public void onClickWeight() {
        type = 1;
        wheelView.setWheelData(createWeightList());
        wheelView.setExtraText("kg", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        try {
            // Same mapping as height, but the fallback index 29 holds "30".
            int current = Integer.parseInt(UserManager.getInstance().getUser().weight);
            if (current <= 0||current > 200) wheelView.setSelection(29);
            else wheelView.setSelection(current-1);
        } catch (Exception e) {
            wheelView.setSelection(29);
        }

        showSeletView();

    }

    public void onClickArea() {
        // Passes whatever citys holds at tap time, which is null if loadCity has not delivered
        // yet.
        FragmentCitys fragmentCitys = FragmentCitys.newInstance(citys);
        fragmentCitys.setListener(new FragmentCitys.OnAreaComplete() {
            @Override

            public void onFinish(final String value) {
                // Only the sixth argument carries the chosen area; the other arguments are left at
                // null or -1.
                presenter.modifyUser(null, -1, null, -1, -1, value, new onBaseResultListener<User>() {
                    @Override
                    public void onSuccess(final User user) {
                        // Storing the user and broadcasting REF_USER is posted through the
                        // fragment's handler rather than run inline in the callback.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                UserManager.getInstance().setUser(user);
                                EventBus.getDefault().post(new BaseEvent(EventUtils.REF_USER, user));
                            }
                        });

                    }

                    @Override
                    public void onError(int errorCode, String msg) {

                    }
                });
            }
        });
        FragmentManagerHelper.getInstance().addFragment(this, fragmentCitys, FragmentCitys.class.getCanonicalName());
    }


    PicturePickUtils pickUtils;
    /**
     * Each fragment instance takes its own id, which tags its compression request so the matching
     * result can be picked out.
     */
    private int REQUEST_COMPRESS = EventUtils.generateId();
    /**
     * Path chosen in the photo picker, or null if the last selection was cancelled.
     */
    String photo;

    public void onClickAvatar() {


        // The callbacks are static fields on AddPhotoActivity, so they must be set before the
        // activity starts, and a later assignment replaces them.
        AddPhotoActivity.lButton = new AddPhotoActivity.OnFinishBtn() {
            @Override
            public void onClick() {
                // The finish button commits only when a photo path was recorded by the select
                // callback.
                if (!TextUtils.isEmpty(photo)) commitPhoto(photo);
            }
        };
        AddPhotoActivity.lSelect = new PhotoAddAdapter.OnFinishSelect() {
            @Override
            public void finish(String path, boolean ok) {
                // A failed or cancelled selection clears the path, so the finish button then
                // commits nothing.
                if (ok) photo = path;
                else photo = null;
            }
        };
        startActivity(new Intent(getActivity(), AddPhotoActivity.class));

    }

    private void commitPhoto(String photos) {
        // The wait dialog opens before compression and is closed by the timeout runnable or by a
        // compression failure event.
        onShowWait(getString(R.string.toast_commit));

        ArrayList<String> datas = new ArrayList<>();
        datas.add(photos);
        // The result arrives later as an EventBus event carrying REQUEST_COMPRESS and is handled
        // in onEventMainThread.
        CompressUtils.compress(getActivity(), datas, REQUEST_COMPRESS);
    }

    /**
     * Timeout action posted after compression succeeds; it is removed when the upload answers or
     * when the view is destroyed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ToastUtils.show(getActivity(), "上传超时,请重试");
            onHideWait();
        }
    };

    /**
     * Set by the onClick methods before a picker opens; showSeletView uses it to pick the layout,
     * and onClickSelected uses it to pick the field to send.
     */
    int type = 0;//0,身高 1.体重 2.性别 3. 生日

    /**
     * Strings "1" to "200", so index i holds i + 1; onClickWeight relies on this to convert a
     * value to an index.
     */
    private List createWeightList() {
        List list = new ArrayList();
        for (int i = 1; i < 201; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Same 1 to 200 range as weight, and onClickHeight relies on the same index mapping.
     */
    private List createHeightList() {
        List list = new ArrayList();
        for (int i = 1; i < 201; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * The order matters: index 0 is the label that onClickSelected maps to code 1, and any other
     * label becomes code 2.
     */
    private List createSexList() {
        List list = new ArrayList();
        list.add("男");
        list.add("女");

        return list;
    }

    /**
     * 201 entries from 1900 to 2100, so a year's index is the year minus 1900.
     */
    private List createYearList() {
        List list = new ArrayList();
        for (int i = 1900; i < 2101; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Index equals the zero-based month, which onClickBirSelected passes straight into Calendar.
     */
    private List createMonthList() {
        List list = new ArrayList();
        for (int i = 1; i < 13; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Every month gets 31 days here, so impossible dates are rejected in onClickBirSelected.
     */
    private List createDayList() {
        List list = new ArrayList();
        for (int i = 1; i < 32; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }


    public void onClickCancel() {
        hideSelectView();
    }

    public void onClickBirCancel(){
        hideSelectView();
    }
    /**
     * Reads the three wheels, checks that the day exists in the chosen month, sends the date, then
     * closes the picker.
     */
    public void onClickBirSelected() {
        String currYearValue = (String) yearWheelView.getSelectionItem();
        String currMonthValue=(String) monthWheelView.getSelectionItem();
        String currDayValue=(String) dayWheelView.getSelectionItem();
        Calendar monthCalendar = Calendar.getInstance();
        // clear() resets every field, so only the year, the zero-based month and day 1 define the
        // calendar used for the month length.
        monthCalendar.clear();
        monthCalendar.set(Integer.parseInt(currYearValue), monthWheelView.getCurrentPosition(), 1);
        // Example: year 2023 with month position 1 (February) has a maximum of 28, so day position
        // 29 (day 30) gives 30 > 28 and is rejected with the picker left open; in 2024 the maximum
        // would be 29.
        if (dayWheelView.getCurrentPosition() + 1 > monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            ToastUtils.show(getActivity(), "日期不正确");
            return;
        }
        // The date is sent without zero padding, for example "2024-2-9".
        presenter.modifyUser(null, -1, currYearValue+"-"+currMonthValue+"-"+currDayValue, -1, -1, null, new onBaseResultListener<User>() {
            @Override
            public void onSuccess(final User user) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        UserManager.getInstance().setUser(user);
                        EventBus.getDefault().post(new BaseEvent(EventUtils.REF_USER, user));
                    }
                });

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
        // Reached only after validation passes; the picker closes without waiting for the server
        // reply.
        hideSelectView();
    }


    public void onClickSelected() {
        String currValue = (String) wheelView.getSelectionItem();
        // Type 0 sends the height as the fifth argument.
        if (type == 0) {
            presenter.modifyUser(null, -1, null, -1, Integer.parseInt(currValue), null, new onBaseResultListener<User>() {
                @Override
                public void onSuccess(final User user) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UserManager.getInstance().setUser(user);
                            EventBus.getDefault().post(new BaseEvent(EventUtils.REF_USER, user));
                        }
                    });

                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        } else if (1 == type) {
            // Type 1 sends the weight as the fourth argument.
            presenter.modifyUser(null, -1, null, Integer.parseInt(currValue), -1, null, new onBaseResultListener<User>() {
                @Override
                public void onSuccess(final User user) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UserManager.getInstance().setUser(user);
                            EventBus.getDefault().post(new BaseEvent(EventUtils.REF_USER, user));
                        }
                    });

                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        } else if (type == 2) {
            // The sex code matches the one initData decodes: the first label gives 1 and anything
            // else gives 2.
            int sex = 0;
            if (currValue.equals("男"))
                sex = 1;
            else sex = 2;
            //-1 代表没有修改
            presenter.modifyUser(null, sex, null, -1, -1, null, new onBaseResultListener<User>() {
                @Override
                public void onSuccess(final User user) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UserManager.getInstance().setUser(user);
                            EventBus.getDefault().post(new BaseEvent(EventUtils.REF_USER, user));
                        }
                    });

                }

                @Override
                public void onError(int errorCode, String msg) {
                }
            });
        }
        // The picker closes on every confirm, whatever the type and before any reply arrives.
        hideSelectView();
    }

    /**
     * Slides in the birthday layout for type 3 and the shared layout otherwise, then shows the
     * mask so a tap outside closes it.
     */
    private void showSeletView() {
        if(type==3){
            birSelectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
            birSelectLayout.setVisibility(View.VISIBLE);
        }else {
            selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
            selectLayout.setVisibility(View.VISIBLE);
        }

        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both layouts and plays the slide-out animation on each, so it works whichever picker
     * was open.
     */
    private void hideSelectView() {
        mask.setVisibility(View.GONE);
        selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom));
        selectLayout.setVisibility(View.INVISIBLE);

        birSelectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom));
        birSelectLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        // Dismissing only when the dialog is shown lets the timeout, the compression failure and
        // other callers all call this without checking first.
        if (WaittingDialog.isShow()) {
            WaittingDialog.dismiss();
        }
    }

    @Override
    protected SettingPresenter getPresenter() {
        // Each call builds a new SettingPresenterIml instance.
        return new SettingPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }


}
