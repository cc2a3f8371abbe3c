/*
 * Lists devices in a RecyclerView; each row shows name, id, bound student, an icon chosen by
 * bindType and a status line with either battery level or online state. Taps on the whole row, its
 * delete view and its more view go to one DeviceIntemOnClick with the bound position and Device.
 * The list can be replaced, cleared, set to a single device or appended to, each followed by a
 * full notifyDataSetChanged. isHave lets a caller test whether a device is already listed.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class MyDevicesAdapter extends RecyclerView.Adapter<MyDevicesAdapter.ViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount treats that as empty, and the add and set methods create a list on
     * demand. clearData and setData empty this same list object, which is the one passed to the
     * constructor or setListData.
     */
    private List<Device> datas;
    private DeviceIntemOnClick mListener;

    public MyDevicesAdapter(Context context, List<Device> datas, DeviceIntemOnClick listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
    }

    @Override
    public MyDevicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_device, null);
        return new MyDevicesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyDevicesAdapter.ViewHolder holder, final int position) {
        final Device device = datas.get(position);
        // The selection mark is always hidden in this list.
        holder.ivSelect.setVisibility(View.GONE);
        holder.tvName.setText(device.deviceName);
        // A device with no student name shows the unbound label instead of a name, and both views
        // are toggled together so a recycled row never shows both.
        if (TextUtils.isEmpty(device.studentName)) {
            holder.tvNoBind.setVisibility(View.VISIBLE);
            holder.tvBindStudent.setVisibility(View.GONE);
        } else {
            holder.tvNoBind.setVisibility(View.GONE);
            holder.tvBindStudent.setVisibility(View.VISIBLE);
            holder.tvBindStudent.setText(device.studentName);
        }
        holder.tv_id.setText(device.deviceId);
        //设备类型
        if(device.bindType.equals("111")){
            // bindType "111" selects the wd_shouhuan icon and a battery line; any other type gets
            // the sleep-device icon and an online or offline line. The text is cleared first, so a
            // missing electricity value, or one outside 0 to 3, leaves the line empty instead of
            // showing a recycled row's text.
            holder.ivAvatar.setBackgroundResource(R.drawable.wd_shouhuan);
            holder.tvMac.setText("");
            if(device.getElectricity() != null){
                // Levels 0 and 1 both read as low battery, 2 as moderate and 3 as full;
                // electricity must be an integer string or parsing throws.
                switch (Integer.parseInt(device.getElectricity())){
                    case 0:
                    case 1:
                        holder.tvMac.setText("电量:电量偏低");
                        break;
                    case 2:
                        holder.tvMac.setText("电量:电量适中");
                        break;
                    case 3:
                        holder.tvMac.setText("电量:电量充足");
                        break;
                }

            }
        }else{
            holder.ivAvatar.setBackgroundResource(R.drawable.wd_sleep_device);
            // Only onlineStatus 1 counts as online; every other value shows offline.
            if (device.onlineStatus != 1) {
                holder.tvMac.setText("离线");
            } else {
                holder.tvMac.setText("在线");
            }
        }

        // The position passed on is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeviceItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, position, device);
                }
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeviceItemDeleteClick((ViewGroup) holder.itemView.getParent(), v, position, device);
                }
            }
        });

        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeviceItemoreClick((ViewGroup) holder.itemView.getParent(), v, position, device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Throws if datas is null or position is outside the list, whereas getItemCount tolerates
     * null.
     */
    public Device getItem(int position) {
        return datas.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        ImageView ivSelect;
        TextView tvName;
        TextView tvMac;
        TextView tvBindStudent;
        TextView tv_id;
        TextView tvNoBind;

        View itemView;
        View tvDelete;
        View tvMore;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvMac = (TextView) view.findViewById(R.id.tv_mac);
            itemView = view.findViewById(R.id.itemView);
            tvDelete = view.findViewById(R.id.tv_delete);
            tvMore = view.findViewById(R.id.tv_more);

            tvBindStudent = (TextView) view.findViewById(R.id.bind_student_name_tv);
            tvNoBind = (TextView) view.findViewById(R.id.no_bind_tv);
            tv_id = (TextView) view.findViewById(R.id.tv_id);


        }

    }

    public void clearData() {
        if (datas != null && datas.size() > 0) {
            datas.clear();
            notifyDataSetChanged();
        }
    }

    public void setListData(List<Device> listData) {
        this.datas = listData;
        notifyDataSetChanged();
    }

    public void setData(Device device) {
        // Replaces the whole list with just this device; a null device leaves the list unchanged.
        if (device == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
        datas.add(device);
        notifyDataSetChanged();
    }

    public boolean isHave(Device device) {
        // Matches by deviceId when the given device has one, otherwise by deviceCode; if both are
        // empty nothing matches and the result is false. For example, a device with an empty
        // deviceId and deviceCode "A1" matches any listed device whose deviceCode is "A1".
        if (datas == null || datas.size() <= 0) {
            return false;
        }
        for (Device child : datas) {
            if (!TextUtils.isEmpty(device.deviceId)) {
                if (device.deviceId.equals(child.deviceId)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(device.deviceCode)) {
                if (device.deviceCode.equals(child.deviceCode)) {
                    return true;
                }
            }
        }

        return false;

    }

    public void addData(Device device) {
        if (device == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.add(device);
        notifyDataSetChanged();
    }


    /**
     * Appends all given devices in order without checking for duplicates; a null list is ignored.
     */
    public void addData(List<Device> devices) {
        if (devices == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(devices);
        notifyDataSetChanged();
    }

    public List<Device> getData() {
        return datas;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface DeviceIntemOnClick {
        void onDeviceItemClick(ViewGroup parent, View view, int position, Object data);

        void onDeviceItemDeleteClick(ViewGroup parent, View view, int position, Object data);

        void onDeviceItemoreClick(ViewGroup parent, View view, int position, Object data);
    }
}
