package com.calsalio.hetloginuisdk.ui.dialog;

import android.content.Context;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.CommonSheetDialog;

/**
 * Choosing the user's sex from a sheet at the bottom: male ("1") or female ("2"); the user's current choice is
 * ticked. A choice is reported to the callback and closes the sheet.
 */
public class UserSexDialog extends CommonSheetDialog {
    public static final String SEX_MALE = "1";
    public static final String SEX_FEMALE = "2";

    public interface OnSexSelectCallBack {
        void onSexClick(String sex);
    }

    private final Context mContext;
    private OnSexSelectCallBack mCallBack;

    public UserSexDialog(Context context) {
        super(context);
        mContext = context;
        setCancel(context.getString(R.string.het_login_cancel));
        showChoices(null);
        setOnSheeItemClick(new OnSheetItemClick() {
            @Override
            public void onItemClick(int position) {
                if (mCallBack != null) {
                    mCallBack.onSexClick(position == 0 ? SEX_MALE : SEX_FEMALE);
                }
                dismiss();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /** Ticks the sex this user has now. */
    public void setBean(HetUserInfoBean bean) {
        showChoices(bean == null ? null : bean.getSex());
    }

    public void setOnSexSelectCallBack(OnSexSelectCallBack callBack) {
        mCallBack = callBack;
    }

    private void showChoices(String current) {
        String male = mContext.getString(R.string.het_login_sex_male);
        String female = mContext.getString(R.string.het_login_sex_female);
        String tick = mContext.getString(R.string.het_login_sex_current);
        setButtons(SEX_MALE.equals(current) ? male + tick : male,
                SEX_FEMALE.equals(current) ? female + tick : female);
    }
}
