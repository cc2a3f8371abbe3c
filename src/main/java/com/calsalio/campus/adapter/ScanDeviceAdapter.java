/*
 * Lists candidate devices in a RecyclerView and marks one of them as selected. A row matches the
 * selected device by deviceId when both have one and by deviceCode otherwise. Each row shows the
 * product icon, the name and either the MAC address or the device code. A tap stores the tapped
 * device as the selection, redraws every row and then notifies the listener; a long tap and a tap
 * on the delete view both go to onItemLongClick. isHave checks membership with the same
 * id-then-code matching.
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

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ViewHolder> {

    private Context context;
    private List<Device> datas;

    /**
     * The device whose row shows the selected mark. It may be null, and then onBindViewHolder
     * leaves the mark image as it was.
     */
    private Device selected;

    public ScanDeviceAdapter(Context context, Device selected, List<Device> datas, OnItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
        this.selected = selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_device, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Device item = datas.get(position);

        // The same bb_mr image is shown while loading and when the icon fails to load.
        Glide.with(context).load(item.productIcon).centerCrop().placeholder(R.mipmap.bb_mr).error(R.mipmap.bb_mr).into(holder.ivAvatar);
        holder.tvName.setText(TextUtils.isEmpty(item.productName) ? "" : item.productName);

        // Tries the MAC address first, then the device code, then empty text, so a recycled row
        // never keeps text from an earlier device.
        if (!TextUtils.isEmpty(item.macAddress)) {
            holder.tvMac.setText(item.macAddress);
        } else {
            holder.tvMac.setText(TextUtils.isEmpty(item.deviceCode) ? "" : item.deviceCode);
        }

        if (selected != null) {
            // Ids are compared only when both are non-empty. For example, selected id "A1" and
            // item id "A1" mark the row, while an item without an id falls through to the
            // deviceCode comparison.
            if (!TextUtils.isEmpty(selected.deviceId) && !TextUtils.isEmpty(item.deviceId)) {
                if (selected.deviceId.equals(item.deviceId)) {
                    holder.ivSelect.setBackgroundResource(R.mipmap.iv_select);
                } else {
                    holder.ivSelect.setBackgroundResource(R.mipmap.iv_select_n);
                }
            } else {
                if (selected.deviceCode != null && selected.deviceCode.equals(item.deviceCode)) {
                    holder.ivSelect.setBackgroundResource(R.mipmap.iv_select);
                } else {
                    holder.ivSelect.setBackgroundResource(R.mipmap.iv_select_n);
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // The selection changes only when a listener is set. notifyDataSetChanged
                    // rebinds all rows, so the old mark is cleared and the new one drawn before
                    // the listener runs.
                    selected = item;
                    notifyDataSetChanged();
                    mListener.onItemClick((ViewGroup)holder.itemView.getParent(), holder.itemView, position, item);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mListener != null) {
                    // Returns the listener's result, so the listener decides whether the long
                    // press is consumed; without a listener it is not consumed.
                    return mListener.onItemLongClick((ViewGroup)holder.itemView.getParent(), holder.itemView, position, item);
                }
                return false;
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reuses onItemLongClick but passes the delete view as the view argument,
                    // which lets the listener tell a delete tap from a long press.
                    mListener.onItemLongClick((ViewGroup)holder.itemView.getParent(), v, position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public Device getItem(int position) {
        return datas.get(position);
    }

    public void clearData() {
        if (datas != null && datas.size() > 0) {
            datas.clear();
        }else{
            return;
        }
        notifyDataSetChanged();
    }

    public void setData(List<Device> list) {
        datas = list;
        notifyDataSetChanged();
    }

    public void setData(Device data) {
        if (data != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            } else {
                this.datas.clear();
            }
            this.datas.add(data);
            notifyDataSetChanged();
        }
    }

    public void setSelected(Device selected) {
        // Does not refresh the list; the new mark appears on rows as they are next bound.
        this.selected = selected;
    }

    /**
     * Returns false for a null or empty list. A device with deviceId "D7" matches only a row whose
     * deviceId is "D7". A device without an id matches on a non-empty, equal deviceCode, and a
     * device with neither never matches.
     */
    public boolean isHave(Device device) {
        if (datas != null && datas.size() > 0) {
            for (Device item : datas) {
                if (!TextUtils.isEmpty(device.deviceId)) {
                    if (device.deviceId.equals(item.deviceId))
                        return true;
                } else {
                    if (!TextUtils.isEmpty(device.deviceCode) && device.deviceCode.equals(item.deviceCode))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加一条数据
     *
     * @param datas
     */
    public void addData(Device datas) {
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            this.datas.add(datas);
            notifyDataSetChanged();
        }

    }

    /**
     * 添加一组数据
     *
     * @param datas
     */
    public void addData(List<Device> datas) {
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();

            }
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<Device> getData() {
        return this.datas;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView ivAvatar;
        ImageView ivSelect;
        TextView tvName;
        TextView tvMac;
        View tvDelete;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvMac = (TextView) view.findViewById(R.id.tv_mac);

            itemView = view.findViewById(R.id.itemView);
            tvDelete = view.findViewById(R.id.tv_delete);
        }
    }

    private OnItemClickListener mListener;
}
