/*
 * Shows scanned BLE bands in a RecyclerView, one row per BleBean. The label comes from the device
 * model and the background colour from whether broadcast data is present. setData, addData and
 * clearData replace the held list or change it in place, and refresh the rows when something
 * changed. A tap on a row goes to the OnItemClickListener given to the constructor, together with
 * the row's position and bean.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.BleBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ScanBleDeviceAdapter extends RecyclerView.Adapter<ScanBleDeviceAdapter.ViewHolder> {

    private Context context;
    private List<BleBean> datas;

    public ScanBleDeviceAdapter(Context context, List<BleBean> datas, OnItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout parameters of the
        // row's root from the XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_ble_device, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BleBean item = datas.get(position);

        // Only the exact model string "CoCo" gets the first label; every other model gets the
        // second.
        if (item.getDevicemodel().equals("CoCo")) {
                holder.tvName.setText("亲子环");
        } else {
            holder.tvName.setText("青春环");
        }

        holder.tvMac.setText(item.getDeviceid());
        // An empty Base64 broadcast string gives one background colour and any other string gives
        // the other.
        if (item.getBase64BroadcastData().equals("")) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.guide_bar_title));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.C2b));
        }

        // holder.itemView here is the ViewHolder's own field, found by R.id.itemView, which hides
        // RecyclerView.ViewHolder.itemView, so the click is set on that inner view. The position
        // passed on is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, position, item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public BleBean getItem(int position) {
        return datas.get(position);
    }

    public void clearData() {
        // When the list is null or already empty, nothing is cleared or refreshed. Otherwise the
        // held list itself is emptied, and that is the same list the caller passed to the
        // constructor or to setData.
        if (datas != null && datas.size() > 0) {
            datas.clear();
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public void setData(List<BleBean> list) {
        datas = list;
        notifyDataSetChanged();
    }

    /**
     * Leaves exactly one item: the list is emptied, or created when null, before the bean is
     * added. A null bean changes nothing and skips the refresh.
     */
    public void setData(BleBean data) {
        if (data != null) {
            if (datas == null) {
                datas = new ArrayList<>();
            } else {
                datas.clear();
            }
            datas.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一条数据
     *
     * @param datas
     */
    public void addData(BleBean datas) {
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
    public void addData(List<BleBean> datas) {
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();

            }
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<BleBean> getData() {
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
