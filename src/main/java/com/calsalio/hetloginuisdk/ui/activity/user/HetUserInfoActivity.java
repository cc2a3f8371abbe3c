package com.calsalio.hetloginuisdk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.ui.fragment.FragmentPersonalInfo;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The user centre: the signed-in user (HetUserManager) — avatar, nickname, sex, birthday, city, phone — refreshed
 * from the cloud when it opens. "Edit" goes back home to the app's own profile page, FragmentPersonalInfo (nickname,
 * sex, birthday, height, weight, area, avatar); the avatar opens SetPersonalInfoActivity, the SDK's profile editor,
 * which crops the picture it uploads; coming back shows what was saved there.
 */
public class HetUserInfoActivity extends GeneralBaseActivity {
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvSex;
    private TextView mTvBirthday;
    private TextView mTvCity;
    private TextView mTvPhone;
    private Subscription mRefresh;

    public static void startUserCenterActivity(Context context) {
        Intent intent = new Intent(context, HetUserInfoActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_login_user_info;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.het_login_user_title));
        mIvAvatar = (ImageView) findViewById(R.id.het_login_user_avatar);
        mTvName = (TextView) findViewById(R.id.het_login_user_name);
        mTvSex = (TextView) findViewById(R.id.het_login_user_sex);
        mTvBirthday = (TextView) findViewById(R.id.het_login_user_birthday);
        mTvCity = (TextView) findViewById(R.id.het_login_user_city);
        mTvPhone = (TextView) findViewById(R.id.het_login_user_phone);
        setOnClickListeners(findViewById(R.id.het_login_user_edit), mIvAvatar);
    }

    @Override
    public void initParams() {
        mRefresh = new HetLoginCommApi(this).getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> result) {
                HetUserInfoBean fresh = result.getData();
                if (fresh != null) {
                    HetUserInfoBean cached = HetUserManager.getInstance().getUserModel();
                    if (cached != null) {
                        fresh.setType(cached.getType());
                    }
                    HetUserManager.getInstance().setUserModel(fresh);
                    show(fresh);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                tips(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        show(HetUserManager.getInstance().getUserModel());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.het_login_user_avatar) {
            SetPersonalInfoActivity.startSetPersonInfoActivity(this);
        } else if (view.getId() == R.id.het_login_user_edit) {
            FragmentManagerHelper.getInstance().addFragment(FragmentManagerHelper.getInstance().getVisibleFragment(),
                    FragmentPersonalInfo.newInstance(), FragmentPersonalInfo.class.getCanonicalName());
            finish();
        }
    }

    private void show(HetUserInfoBean user) {
        if (user == null) {
            return;
        }
        mTvName.setText(row(R.string.het_login_user_nickname, user.getUserName()));
        String sex = user.getSex();
        String sexText = TextUtils.isEmpty(sex) || "0".equals(sex) ? null
                : getString("1".equals(sex) ? R.string.het_login_sex_male : R.string.het_login_sex_female);
        mTvSex.setText(row(R.string.het_login_user_sex, sexText));
        String birthday = user.getBirthday();
        if (birthday != null && birthday.length() > 10) {
            birthday = birthday.substring(0, 10);
        }
        if ("1899-01-01".equals(birthday)) {
            birthday = null;
        }
        mTvBirthday.setText(row(R.string.het_login_user_birthday, birthday));
        mTvCity.setText(row(R.string.het_login_user_city, user.getCity()));
        mTvPhone.setText(row(R.string.het_login_user_phone, user.getPhone()));
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(this).load(user.getAvatar()).centerCrop().into(mIvAvatar);
        }
    }

    private String row(int label, String value) {
        return getString(label) + "：" + (TextUtils.isEmpty(value) ? getString(R.string.het_login_user_unset) : value);
    }

    @Override
    protected void onDestroy() {
        if (mRefresh != null) {
            mRefresh.unsubscribe();
        }
        super.onDestroy();
    }
}
