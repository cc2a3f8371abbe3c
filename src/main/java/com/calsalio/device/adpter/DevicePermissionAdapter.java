package com.calsalio.device.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

/**
 * The users a device is shared with: name and account per row; a row swiped left shows a delete
 * button, whose tap goes to the {@link ISwipeMenuClickListener}.
 */
public class DevicePermissionAdapter extends HelperRecyclerViewAdapter<DeviceAuthUserBean> {

    /** Told when a row's delete button is tapped. */
    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(DeviceAuthUserBean mAuthUser, int position);
    }

    private ISwipeMenuClickListener mSwipeMenuClickListener;

    public DevicePermissionAdapter(Context context) {
        super(context, R.layout.device_auth_user_item);
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.mSwipeMenuClickListener = listener;
    }

    @Override
    public void HelperBindData(final HelperRecyclerViewHolder viewHolder, int position, DeviceAuthUserBean item) {
        String name = item.getUserName();
        viewHolder.setText(R.id.device_auth_user_name, TextUtils.isEmpty(name) ? item.getAccount() : name);
        viewHolder.setText(R.id.device_auth_user_account, item.getAccount() == null ? "" : item.getAccount());
        viewHolder.getView(R.id.swipe_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(viewHolder);
                // Read at tap time: rows removed above this one move it.
                int current = viewHolder.getAdapterPosition();
                if (mSwipeMenuClickListener != null && current != RecyclerView.NO_POSITION) {
                    mSwipeMenuClickListener.onDeleteBtnCilck(getData(current), current);
                }
            }
        });
    }

    static void closeMenu(HelperRecyclerViewHolder viewHolder) {
        if (viewHolder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) viewHolder.itemView).smoothCloseMenu();
        }
    }
}
