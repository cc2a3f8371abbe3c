/*
 * Lets a newly signed-up user fill in avatar, nickname, sex and birthday, then either save them or
 * skip. initView binds the widgets. initParams loads the cached user from HetUserManager into the
 * form, wires the listeners and starts a background IP-based location lookup. Edits are held in
 * the activity's fields until Finish, which fetches the latest profile from the server, overlays
 * those fields and sends it through update. Avatar changes go through the photo sheet, the camera
 * or gallery, a crop step in onActivityResult, and an immediate upload. Both the save path and the
 * skip/back path store the user in HetUserManager, post "login_success" on RxManage, start the
 * "HetLoginMainAction" screen and finish.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.utils.NameLengthFilter;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.ItemView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 用户信息完善 Activity
 */

@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends GeneralBaseActivity {
    public static final String TAG = SetPersonalInfoActivity.class.getSimpleName();

    private Button mBtnFinish;
    private TextView mTvSkip;
    private SimpleDraweeView mFrscoImg2RoundImageView;
    private CommonEditText mEtNickName;
    private ItemView mItemSex,mItemBirthday;
    private CommonSheetDialog photoDialog;
    private CommonDateDialog commonDateDialog;

    /**
     * Form state written by the dialogs and the location lookup. submit copies each value onto the
     * fetched profile only when it is non-empty, so a null value keeps whatever the server
     * returned.
     */
    private String mSex;
    private String mLocation;
    private String mBirthday;
    private String mStrAvatar;

    private HetLoginCommApi api;
    /**
     * Cached user read once in initParams. Its type is copied onto every bean stored after save or
     * skip, and the avatar upload writes the new URL into it.
     */
    private HetUserInfoBean mUserModel;

    /**
     * @Title: startSetPersonInfoActivity
     * @Description: 启动完善页面
     * @param context
     */
    public static void startSetPersonInfoActivity(Context context) {
        Intent starter = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.login_title_setuserinfo));
        tophead.HideLeftImage();
        mFrscoImg2RoundImageView = (SimpleDraweeView) findViewById(R.id.frsco_photo);
        mEtNickName = (CommonEditText)findViewById(R.id.et_nickName);
        // The filter is built with a limit of 20, the same limit afterTextChanged enforces on the
        // trimmed text.
        mEtNickName.setFilters(new InputFilter[]{new NameLengthFilter(20)});
        mItemSex = (ItemView)findViewById(R.id.iv_sex);
        mItemBirthday = (ItemView)findViewById(R.id.iv_birthday);
        mBtnFinish = (Button)findViewById(R.id.btn_finish);
        mTvSkip = (TextView)findViewById(R.id.tv_skip);
        // Finish stays disabled until a non-blank nickname exists, either from the cached user or
        // typed in.
        mBtnFinish.setEnabled(false);
        mItemSex.setItem_showRightImage(true);
        mItemBirthday.setItem_showRightImage(true);
        mItemSex.setRightText(getString(R.string.set_personal_info_choose));
        mItemBirthday.setRightText(getString(R.string.set_personal_info_choose));

    }

    @Override
    public void initParams() {
        api = new HetLoginCommApi(this);
        mUserModel = HetUserManager.getInstance().getUserModel();
        // initPersonInfo runs before bindView, so its setText happens before the TextWatcher is
        // attached; that is why it sets the Finish button's enabled state itself.
        initPersonInfo(mUserModel);
        bindView();
        getLocation();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindView() {
        this.setOnClickListeners(mBtnFinish,mTvSkip,mFrscoImg2RoundImageView,mItemSex,mItemBirthday);
        mEtNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty, so a nickname of spaces keeps Finish
                // disabled.
                if (s.toString().trim().length() != 0) {
                    mBtnFinish.setEnabled(true);
                } else {
                    mBtnFinish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable_start = s.toString().trim();
                if (editable_start.length() > 20) {
                    // drop the last character once the trimmed nickname exceeds 20 characters
                    int lastIndex = s.length() - 1;
                    // Deleting from the Editable re-enters this watcher, so an over-long paste is
                    // cut one trailing character per pass (with a toast each time) until the
                    // trimmed length is 20 or less.
                    s.delete(lastIndex, lastIndex + 1);
                    CommonToast.showShortToast(SetPersonalInfoActivity.this, getString(R.string.login_nickname_length));
                }
            }
        });
    }


    private void initPersonInfo(HetUserInfoBean mUserModel) {
        if (mUserModel != null) {
            Logc.e("login Type ："+ mUserModel.getType(), false);
            if (!TextUtils.isEmpty(mUserModel.getAvatar())) {
                mStrAvatar = mUserModel.getAvatar();
                mFrscoImg2RoundImageView.setImageURI(Uri.parse(mStrAvatar));
            }
            if (!TextUtils.isEmpty(mUserModel.getUserName())) {
                mBtnFinish.setEnabled(true);
                mEtNickName.setText(mUserModel.getUserName());
                // Moves the cursor to the end of the prefilled name.
                mEtNickName.setSelection(mEtNickName.getText().length());
            } else{
                mBtnFinish.setEnabled(false);
            }

            mSex = mUserModel.getSex();
            // "0" and empty both mean unset and show the choose prompt. "1" shows male, and any
            // other non-empty value shows female.
            if (!TextUtils.isEmpty(mSex) && !"0".equals(mSex)) {
                mItemSex.setRightText(getString("1".equals(mSex) ? R.string.set_person_info_sexmale : R.string.set_person_info_sexfemale));
            } else {
                mItemSex.setRightText(getString(R.string.set_personal_info_choose));
            }

            mBirthday = mUserModel.getBirthday();
            // "1899-01-01" is treated like an empty birthday and shows the choose prompt.
            if (!TextUtils.isEmpty(mBirthday) && !mBirthday.equals("1899-01-01")) {
                if (mBirthday.length() > 10)
                {
                    // Keeps only the date part, e.g. "1990-05-20 00:00:00" becomes "1990-05-20",
                    // which showBirthdayDialog later parses through its length-10 branch.
                    mBirthday=mUserModel.getBirthday().substring(0, 10);
                }
                mItemBirthday.setRightText(mBirthday);
            }else {
                mItemBirthday.setRightText(getString(R.string.set_personal_info_choose));
            }
        }
    }

    /**
     * @des:监听
     * @param view*/
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // Dispatches by view id over the five views registered in bindView.
        if (i == R.id.btn_finish) {
            startToSubmit();

        } else if (i == R.id.tv_skip) {
            jump2Target();

        } else if (i == R.id.frsco_photo) {
            initPhotoDialog();

        } else if (i == R.id.iv_sex) {
            showSexDialog();

        } else if (i == R.id.iv_birthday) {
            showBirthdayDialog(mItemBirthday);
        }

    }

    /**
     * @des:获取相机权限*/
    private void getCameraPer() {
        // From API 23 the camera permission must be granted at runtime. The photo is taken only if
        // the user grants it, and a denial does nothing. Older versions grant it at install, so
        // the photo is taken directly.
        if (Build.VERSION.SDK_INT >= 23)
        {
            RxPermissions
                    .getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(granted ->
                    {
                        if (granted)
                        {
                            Logc.d(TAG, "申请成功");
                            HetAvatarManager.getInstance().takePhoto(SetPersonalInfoActivity.this);
                        }
                    });

        }else
        {
            HetAvatarManager.getInstance().takePhoto(SetPersonalInfoActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts as skip: it fetches and stores the server profile without saving the form,
        // then leaves.
        jump2Target();
    }

    /**
     * @des:显示头像选择对话框*/
    private void initPhotoDialog() {
        // A fresh sheet is built on each avatar tap. The field keeps the latest one so uploadZoom
        // and the cancel button can dismiss it.
        photoDialog = new CommonSheetDialog(this);
        photoDialog.setCancel(getString(R.string.btn_cancel));
        photoDialog.setButtons(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
        photoDialog.setOnSheeItemClick(new CommonSheetDialog.OnSheetItemClick() {
            @Override
            public void onItemClick(int postion) {
                // Position 0 is the first button (camera) and 1 the second (album), in the order
                // passed to setButtons.
                switch (postion) {
                    case 0: //拍照
                        getCameraPer();
                        break;
                    case 1: //相册
                        HetAvatarManager.getInstance().openGallery(SetPersonalInfoActivity.this);
                        break;
                }

            }
            @Override
            public void onCancelClick() {
                dismissPhotoDialog();
            }

        });
        showPhotoDialog();
    }

    /**
     * @des:显示性别对话框*/
    private void showSexDialog() {
        UserSexDialog sexDialog = new UserSexDialog(this);
        sexDialog.setBean(mUserModel);
        sexDialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack() {
            @Override
            public void onSexClick(String sex) {
                // Only "1" maps to male; any other value reported by the dialog is shown as female
                // and stored as is.
                mItemSex.setRightText(getString((sex.equals("1") ? R.string.set_person_info_sexmale : R.string.set_person_info_sexfemale)));
                mSex = sex;
            }
        });

        sexDialog.show();
    }

    private void showBirthdayDialog(ItemView itemBirthday) {
        // The date dialog is created once and reused; its start date and callback are reset on
        // every opening.
        if (commonDateDialog==null)
        {
            commonDateDialog = new CommonDateDialog(this);
        }
        if (!TextUtils.isEmpty(mBirthday) && !mBirthday.equals("1899-01-01")) {
            // Handles single-digit month and day, e.g. "1995-3-7": year "1995", month
            // substring(5,6) "3", day substring(7) "7". This matches the unpadded text
            // onDateSelect produces.
            if (mBirthday.length()==8)
            {
                int year = Integer.parseInt(mBirthday.substring(0, 4));
                int month =Integer.parseInt(mBirthday.substring(5, 6));
                int day = Integer.parseInt(mBirthday.substring(7));
                commonDateDialog.setDate(year, month, day);
            }
            else if (mBirthday.length()==10)
            {
                // Zero-padded form, e.g. "1990-05-20" gives 1990, 5, 20.
                int year = Integer.parseInt(mBirthday.substring(0, 4));
                int month =Integer.parseInt(mBirthday.substring(5, 7));
                int day = Integer.parseInt(mBirthday.substring(8, 10));
                commonDateDialog.setDate(year, month, day);
            }else
            {
                // Lengths other than 8 or 10 fall back to 1 January 1990, as does an unset
                // birthday below.
                commonDateDialog.setDate(1990,1,1);
            }

        }else
        {
            commonDateDialog.setDate(1990,1,1);
        }

        commonDateDialog.setOnDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month,int date) {
                StringBuilder sb=new StringBuilder();
                // Month and day are not zero-padded, so 1995, 3, 7 becomes "1995-3-7". This string
                // is what submit sends as the birthday.
                sb.append(year).append("-").append(month).append("-").append(date);
                mBirthday= sb.toString();
                mItemBirthday.setRightText(mBirthday);
                commonDateDialog.dismiss();
            }

            @Override
            public void onDateEveryDayClick(boolean b) {

            }

            @Override
            public void onDateRepeatClick(boolean b) {

            }
        });
        commonDateDialog.show();
    }

    private void startToSubmit() {
        getUserInfo();

    }

    /**
     * @Title: getUserInfo
     * @Description: 获取用户详细信息
     */
    private void getUserInfo() {
        // Finish always re-fetches the profile first, so the update is built on the server's
        // current data rather than the cached mUserModel.
        api.getUserInfo()
                .subscribe(this::onUserInfoResult, this::onUserInfoError);
    }

    private void onUserInfoResult(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
        // A non-ok result ends the save silently, with no toast and no update call.
        if (hetUserInfoBeanApiResult.isOk()) {
            HetUserInfoBean userInfoModel = hetUserInfoBeanApiResult.getData();
            submit(userInfoModel);
        }
    }

    private void onUserInfoError(Throwable throwable) {
        CommonToast.showShortToast(this, throwable.getMessage());
    }

    private void getLocation() {
        GetLocationApi api = new GetLocationApi();
        api.setContext(this);
        String ip = "";
        String type = "ip";
        // The result only fills mLocation. On failure mLocation stays null and submit leaves the
        // city untouched.
        api.getLocation(ip, type)
                .subscribe(this::onLocationResult,
                        SetPersonalInfoActivity::onLocationError);
    }

    private void onLocationResult(ApiResult<LocationBean> locationBeanApiResult) {
        if (locationBeanApiResult.isOk()) {
            LocationBean model = locationBeanApiResult.getData();
            String province = model.getProvince();
            String city = model.getCity();
            String area = model.getAddress();
            // The area is dropped when it is empty or repeats the city, e.g. province "P", city
            // "C", area "C" gives "P-C", while area "D" gives "P-C-D".
            if (city.equals(area) || TextUtils.isEmpty(area)) {
                mLocation = province + "-" + city;
            } else {
                mLocation = province + "-" + city + "-" + area;
            }

        }
    }

    /**
     * Location errors are ignored on purpose of flow: the form works without a location.
     */
    private static void onLocationError(Throwable throwable) {

    }

    private void jump2Target() {
        // Skip path: nothing typed is sent. The server profile is stored locally, and the activity
        // exits only when the fetch returns ok.
        api.getUserInfo()
                .subscribe(result ->
                                {
                                    if (result.isOk()) {
                                        HetUserInfoBean data = result.getData();
                                        if (data != null) {
                                            // The server bean is given the cached user's type
                                            // before it replaces the stored model.
                                            data.setType(mUserModel.getType());
                                            HetUserManager.getInstance().setUserModel(data);
                                        }
                                        RxManage.getInstance().post("login_success", result);
                                        tips(getResources().getString(R.string.login_register_success));
                                        jump2Action();
                                        finish();
                                    }
                                },
                        error -> CommonToast.showShortToast(this, error.getMessage()));

    }

    private void submit(HetUserInfoBean hetUserInfoBean) {
        // The nickname is always sent, even though Finish is enabled only when it is non-blank.
        hetUserInfoBean.setUserName(mEtNickName.getText().toString());
        if (!TextUtils.isEmpty(mBirthday)) {
            hetUserInfoBean.setBirthday(mBirthday);
        }
        if (!TextUtils.isEmpty(mSex)) {
            hetUserInfoBean.setSex(mSex);
        }
        if (!TextUtils.isEmpty(mLocation)) {
            hetUserInfoBean.setCity(mLocation);
        }
        updateUserInfo(hetUserInfoBean);
    }

    private void jump2Action() {
        try
        {
            // Implicit action limited to this app's package, with CLEAR_TOP. If nothing handles
            // it, the exception is only logged and the callers still call finish.
            Intent intent = new Intent("HetLoginMainAction");
            intent.setPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }catch (ActivityNotFoundException anf)
        {
            Logc.e(anf.getMessage(), false);
        }

    }

    /**
     * @Title: updateUserInfo
     * @Description: 保存用户信息
     * @param hetUserInfoBean
     */
    private void updateUserInfo(HetUserInfoBean hetUserInfoBean) {
        // On success the merged bean, with the cached type copied on, becomes the stored user
        // model before navigation.
        api.update(hetUserInfoBean, "")
                .subscribe(result ->
                        {
                            if (result.isOk()) {
                                tips(getResources().getString(R.string.login_register_success));
                                hetUserInfoBean.setType(mUserModel.getType());
                                HetUserManager.getInstance().setUserModel(hetUserInfoBean);
                                jump2Action();
                                RxManage.getInstance().post("login_success", result);
                                finish();
                            }
                        },
                        error -> {
                            // On failure "login_success" is still posted, with an empty string
                            // instead of the result, and the activity stays open.
                            RxManage.getInstance().post("login_success", "");
                            tips(error.getMessage());
                        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop step is started from the camera's saved URI (code 1) or the picked gallery URI
        // (code 2). A completed crop (code 3) triggers the upload.
        if (resultCode ==RESULT_OK&& requestCode == 1)//拍照
        {
            HetAvatarManager.getInstance().startCropPhotoForUCrop(HetAvatarManager.mAvatarUri,this);
        } else if (resultCode ==RESULT_OK&& requestCode == 2)//从相册中获取
        {
            if (data != null)
            {
                HetAvatarManager.getInstance().startCropPhotoForUCrop(data.getData(),this);
            }
        } else if (resultCode ==RESULT_OK&& requestCode == 3)//头像裁剪
        {
            uploadZoom();
        } else if (resultCode == UCrop.RESULT_ERROR)//ucrop错误
        {
            // Error branch for a failed crop, taken from the Intent the cropper returned.
            final Throwable cropError = UCrop.getError(data);
            Logc.e(TAG,cropError.getMessage(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadZoom() {
        // Uploads the cropped image saved under the name HetAvatarManager reports.
        String imageSaveName = HetAvatarManager.getInstance().getZoomImageSaveName();
        File uploadFile = new File(imageSaveName);
        try
        {
            api.uploadAvatar(uploadFile, getString(R.string.login_prompt_uploading_avatar))
                    .subscribe(result ->
                    {
                        if (result.isOk())
                        {
                            if (result.getData() != null)
                            {
                                // The returned string is used as the avatar URL: it is stored on
                                // mUserModel, saved to HetUserManager and shown in the image view.
                                mUserModel.setAvatar(result.getData());
                                HetUserManager.getInstance().setUserModel(mUserModel);
                                mFrscoImg2RoundImageView.setImageURI(Uri.parse(result.getData()));
                                dismissPhotoDialog();
                            }
                        } else
                        {
                            tips(result.getMsg());
                        }
                    }, error -> tips(error.getMessage()));
        } catch (Exception e)
        {
            // Exceptions thrown while building the upload call are only logged; errors reported by
            // the request go to tips instead.
            Logc.e(TAG, e.getMessage());

        }

    }

    private void dismissPhotoDialog() {
        // photoDialog stays null until the avatar sheet has been opened once, so this guard covers
        // uploads and cancels before that.
        if (photoDialog != null)
        {
            photoDialog.dismiss();
        }
    }

    private void showPhotoDialog() {
        if (photoDialog != null)
        {
            photoDialog.show();
        }
    }

    @Override
    protected void setTopBarBgWhite() {
        if (tophead != null)
        {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            // The top-bar back arrow finishes directly, unlike the hardware back key, which goes
            // through jump2Target.
            tophead.setUpNavigate(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetPersonalInfoActivity.this.finish();
                }
            });
        }
    }
}
