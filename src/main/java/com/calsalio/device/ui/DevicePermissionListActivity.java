/*
 * Lists the users a device is shared with and lets them be removed. initView reads the DeviceBean
 * from the intent, sets up a swipe-menu list whose delete button reports back through
 * ISwipeMenuClickListener, and loads the list once from DeviceApi. A delete first asks for
 * confirmation in a dialog, then calls DeviceApi.del and removes the row only when the server
 * answers with code 0. The title-bar right icon opens DeviceShareActivity with the same
 * DeviceBean.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DevicePermissionAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

public class DevicePermissionListActivity extends BaseDeviceActivity implements DevicePermissionAdapter.ISwipeMenuClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private DevicePermissionAdapter adpter;
    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_permission_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        this.setTopTitle(getResources().getString(R.string.device_permission_title));
        // The DeviceBean is passed on under the same "DeviceBean" key it was read from.
        setRightIcon(R.drawable.device_permission_right_icon, v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            jumpToTarget(DeviceShareActivity.class, bundle);
        });
        initSwip();
        getDeviceAuthUsers();
    }

    private void initSwip() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.permission_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Both refresh gestures are off, so the call to getDeviceAuthUsers in initView is the only
        // source of rows.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);
        adpter = new DevicePermissionAdapter(this);
        adpter.setISwipeMenuClickListener(this);
        mRecyclerView.setAdapter(adpter);
    }

    private void delAuthUser(int position) {
        // The row is looked up by position when the user confirms, not when the swipe menu was
        // clicked; a null result sends no request.
        DeviceAuthUserBean user = adpter.getData(position);
        if (user != null) {
            DeviceApi.getApi().del(user.getUserId(), deviceBean.getDeviceId()).subscribe(new Action1<ApiResult>() {
                @Override
                public void call(ApiResult apiResult) {
                    // Code 0 means success, and the captured user object is removed rather than
                    // the position. Other codes show the server's message, while network errors
                    // are only printed.
                    if (apiResult.getCode() == 0) {
                        if (adpter.getItemCount() != 0) {
                            adpter.remove(user);
                        }
                    } else {
                        tips(apiResult.getMsg());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onDeleteBtnCilck(DeviceAuthUserBean mAuthUser, int position) {
        // Confirming deletes the row at the clicked position; the cancel callback does nothing
        // else.
        showTitleMsgTwoButtonAlertDialog(this.getResources().getString(R.string.device_permission_delete_content),
                getResources().getString(R.string.device_permission_delete_yes),
                getResources().getString(R.string.device_permission_delete_no),
                new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onConfirmClick(String... content) {
                        delAuthUser(position);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }


    /**
     * 显示只有标题、确认按钮和取消按钮的提示框
     *
     * @param msg     提示内容
     * @param confirm 确定按钮文字
     * @param cancle  取消按钮文字
     */
    private void showTitleMsgTwoButtonAlertDialog(String msg, String confirm, String cancle,
                                                  BaseAbstractDialog.CommonDialogCallBack clickCallBack) {
        // The message is shown as the dialog title with the OnlyTitle type, and a touch outside
        // the dialog does not dismiss it.
        CommonDialog cd = new CommonDialog(this);
        cd.setDialogType(CommonDialog.DialogType.OnlyTitle);
        cd.setTitle(msg);
        cd.setConfirmText(confirm);
        cd.setCanceledOnTouchOutside(false);
        cd.setCancleText(cancle);
        cd.setCommonDialogCallBack(clickCallBack);
        cd.show();
    }


    /**
     * 分享列表
     */
    private void getDeviceAuthUsers() {
        // Without a device id no request is made and the list stays empty.
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDeviceId())) {
            return;
        }
        DeviceApi.getApi().getDeviceAuthUser(deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<List<DeviceAuthUserBean>>>() {
            @Override
            public void call(ApiResult<List<DeviceAuthUserBean>> deviceAuthUserBeanApiResult) {
                // A successful result replaces the whole adapter list with its data. A null
                // result, a non-zero code or an error leaves the list unchanged, and errors are
                // only printed.
                if (deviceAuthUserBeanApiResult != null && deviceAuthUserBeanApiResult.getCode() == 0) {
                    adpter.setListAll(deviceAuthUserBeanApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

}
