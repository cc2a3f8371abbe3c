package com.calsalio.device.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * The rooms a device can be put in, one name per row; a row swiped left shows a delete button,
 * whose tap goes to the {@link ISwipeMenuClickListener}. A tap on the row itself goes to the
 * OnItemClickListener.
 */
public class DeviceRoomAdapter extends HelperRecyclerViewAdapter<RoomsEntity> {

    /** Told when a row's delete button is tapped. */
    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(RoomsEntity room, int position);
    }

    private ISwipeMenuClickListener mSwipeMenuClickListener;

    public DeviceRoomAdapter(Context context) {
        super(context, R.layout.device_room_item);
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.mSwipeMenuClickListener = listener;
    }

    @Override
    public void HelperBindData(final HelperRecyclerViewHolder viewHolder, int position, RoomsEntity item) {
        viewHolder.setText(R.id.swipe_content, item.getRoomName() == null ? "" : item.getRoomName());
        // The row's own click listener (set by the base adapter) sits on the whole row; the
        // content view passes its taps up to it.
        viewHolder.getView(R.id.swipe_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.itemView.performClick();
            }
        });
        viewHolder.getView(R.id.swipe_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicePermissionAdapter.closeMenu(viewHolder);
                int current = viewHolder.getAdapterPosition();
                if (mSwipeMenuClickListener != null && current != RecyclerView.NO_POSITION) {
                    mSwipeMenuClickListener.onDeleteBtnCilck(getData(current), current);
                }
            }
        });
    }
}
