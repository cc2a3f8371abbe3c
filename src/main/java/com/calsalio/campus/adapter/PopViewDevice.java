/*
 * Feeds a fixed list of two label-and-icon rows to an AdapterView and holds no data beyond the
 * Context used for inflation.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.campus.R;

public class PopViewDevice extends BaseAdapter {

    private Context mContext;


    public PopViewDevice(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by their position, and there is no backing data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. Position 0 gets the
        // first label and icon, and any other position gets the second.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_item, parent, false);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.pop_item_iv);
        TextView textView = (TextView) convertView.findViewById(R.id.pop_item_name);
        if (position == 0) {
            textView.setText("手环");
            imageView.setBackgroundResource(R.mipmap.shouhuan);
        } else {
            textView.setText("睡眠带子");
            imageView.setBackgroundResource(R.mipmap.sleep_device);

        }
        return convertView;
    }


}
