/*
 * Shows a bottom popup that lists the user's rooms, so a device can be moved to a room and rooms
 * can be added or deleted. The constructor builds the popup and its list, then loads the rooms and
 * the device's detail. Room changes reload the list on success, and moving the device reloads the
 * detail. deviceDetailBean holds the device's current room and guards deletion, while
 * changePopupWindowState toggles the popup together with the dimmed window.
 */
package com.calsalio.device.sdk.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.adpter.DeviceRoomAdapter;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

public class DeviceRoomView implements View.OnClickListener , DeviceRoomAdapter.ISwipeMenuClickListener,
        BaseRecyclerViewAdapter.OnItemClickListener<RoomsEntity>
{
    private DeviceRoomAdapter roomAdpter;
    private SwipeMenuRecyclerView mRecyclerView;
    private PopupWindow pop;
    private Activity activity;
    private View parent;
    /**
     * deviceBean is the caller's device and supplies the id; deviceDetailBean is the server copy,
     * null until getDeviceDetailInfo succeeds, and is the only source of the current room id.
     */
    private DeviceBean deviceBean,deviceDetailBean;

    public DeviceRoomView(Activity activity, View parent, DeviceBean deviceBean) {
        this.activity = activity;
        this.parent = parent;
        this.deviceBean = deviceBean;
        // Must run before getRoomList, because that method's success callback writes into
        // roomAdpter, which initSwip creates.
        initPopWindows();
        getRoomList();
        getDeviceDetailInfo();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.device_detail_setting_custom) {
            // Closes the popup before the input dialog appears; a successful addRoom or a cancel
            // toggles it back on screen.
            changePopupWindowState();
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
            dialog.setEditTextHintMessage(activity.getString(R.string.device_setting_input_pos));
            dialog.setEditTextSingleLine();
            // Room names are limited to a single line of at most 20 characters.
            dialog.setEditTextMaxLength(20);
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... str) {
                    // The dialog's first string is the typed name; no description is sent.
                    addRoom(str[0], null);
                }

                @Override
                public void onCancelClick() {
                    changePopupWindowState();
                }
            });
            dialog.show();
        } else if (i == R.id.device_detail_setting_cancel) {
            changePopupWindowState();
        }
    }

    @Override
    public void onDeleteBtnCilck(final RoomsEntity messageBean, final int position) {

        showTitleMsgTwoButtonAlertDialog(activity.getResources().getString(R.string.device_permission_delete_content),
                activity.getResources().getString(R.string.device_permission_delete_yes),
                activity.getResources().getString(R.string.device_permission_delete_no),
                new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onConfirmClick(String... str) {
                        //当前房间id和设备所在房间id一致,则不能删除
                        if(deviceDetailBean != null&&messageBean.getRoomId() == deviceDetailBean.getRoomId()){
                            tips(activity.getResources().getString(R.string.device_setting_donotdel));
                        }else {
                            deleteRoom(String.valueOf(messageBean.getRoomId()));
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

    }

    @Override
    public void onItemClick(View view, RoomsEntity messageBean, int position) {
        changePopupWindowState();
        // Moves the device by updating only its room id, passing null as the second argument. On
        // success the detail is reloaded so the delete guard sees the new room; on failure the
        // throwable's message is shown as a toast.
        DetailApi.getApi().update(deviceBean.getDeviceId(), null, String.valueOf(messageBean.getRoomId())).subscribe(new Action1<String>() {
            @Override
            public void call(String str) {
                getDeviceDetailInfo();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                tips(throwable.getMessage());
            }
        });
    }

    private void getDeviceDetailInfo() {
        // A null result keeps the previous detail and errors are ignored, so deviceDetailBean can
        // stay stale or null.
        DetailApi.getApi().getDeviceInfo(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
            @Override
            public void call(DeviceBean deviceBean) {
                if (null!=deviceBean){
                    deviceDetailBean = deviceBean;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    private void deleteRoom(String roomId){
        DetailApi.getApi().deleteRoom(roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String str) {
                tips(activity.getString(R.string.device_room_delete_sucess));
                // Reloads the list from the server rather than removing the row locally; a failed
                // delete is only printed.
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    private void addRoom(String roomName,String roomDescr){
        DetailApi.getApi().addRoom(roomName,roomDescr).subscribe(new Action1<String>() {
            @Override
            public void call(String str) {
                // Reopens the popup that onClick closed, then refreshes the list to show the new
                // room.
                changePopupWindowState();
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void getRoomList(){
        // Only the first RoomBean and its first house are read; a null or empty result at any
        // level leaves the adapter's current rows in place.
        DetailApi.getApi().getRoomList(null,null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeanList) {
                System.out.println("############# getRoomList "+roomBeanList);
                if(null!=roomBeanList && !roomBeanList.isEmpty()){
                    RoomBean bean=roomBeanList.get(0);
                    System.out.println("############# getRoomList.houses "+bean);
                    if(null!=bean && null!=bean.getHouses() && !bean.getHouses().isEmpty()){
                        System.out.println("############# getRoomList.getHouses "+bean.getHouses().toString());
                        HousesEntity housesEntity=bean.getHouses().get(0);
                        if(null!=housesEntity && null!=housesEntity.getRooms()){
                            roomAdpter.setListAll(housesEntity.getRooms());
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    private void initPopWindows() {
        View view = LayoutInflater.from(activity).inflate(R.layout.device_detail_pop, null);
        mRecyclerView = (SwipeMenuRecyclerView)view.findViewById(R.id.room_list_recyclerview);
        initSwip();
        view.findViewById(R.id.device_detail_setting_custom).setOnClickListener(this);
        view.findViewById(R.id.device_detail_setting_cancel).setOnClickListener(this);
        // Focusable, full width and content height; changePopupWindowState shows it at the bottom
        // of parent.
        pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(false);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, including ones not made through changePopupWindowState, so the
        // dimmed background is always restored.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 显示两个按钮带标题的弹出框
     *
     * @param title
     * @param confirmMsg
     * @param cancelMsg
     * @param listener
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String confirmMsg, String cancelMsg, final BaseAbstractDialog.CommonDialogCallBack listener) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitle(title);
        dialog.setConfirmText(confirmMsg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleText(cancelMsg);
        dialog.setCommonDialogCallBack(listener);
        dialog.show();
    }

    /**
     * Sets the alpha of the whole activity window, where 1 is opaque; 0.5 is used while the popup
     * shows.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * A showing popup is dismissed and the window made opaque; otherwise the window is dimmed and
     * the popup is shown.
     */
    public void changePopupWindowState() {
        if (pop.isShowing()) {
            backgroundAlpha(1f);
            pop.dismiss();
        } else {
            backgroundAlpha(0.5f);
            pop.showAtLocation(parent,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    private void initSwip() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);
        roomAdpter = new DeviceRoomAdapter(activity);
        mRecyclerView.setAdapter(roomAdpter);
        roomAdpter.setISwipeMenuClickListener(this);
        roomAdpter.setOnItemClickListener(this);
    }

    /**
     * Posts the toast to the UI thread, so this can be called from any thread, including request
     * callbacks.
     */
    public void tips(final String msg){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(activity,msg);
            }
        });
    }
}
