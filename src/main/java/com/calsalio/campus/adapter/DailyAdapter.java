/*
 * Builds nine daily health cards from one BaseDataBean. Each position picks a pair of getters, a
 * current value and a change value. Any missing value renders as "--", and the change label is
 * hidden when there is no change to show. Titles come from the daily_array string resource in
 * position order, so that array and the switch cases must stay aligned. Sleep values pass through
 * change(), which turns a signed number of seconds into an hours-and-minutes string.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseDataBean;

public class DailyAdapter extends BaseAdapter {
    private Context mContext;
    private BaseDataBean baseDataBean;
    private String[] itemName = new String[] {};
    /**
     * Loaded once in the constructor from the assets folder and applied to every card's value
     * label.
     */
    private Typeface typeface;

    public DailyAdapter(Context context, BaseDataBean bean) {
        this.mContext = context;
        this.baseDataBean = bean;
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCOND-BOLD.OTF");
        itemName = context.getResources().getStringArray(R.array.daily_array);
    }

    @Override
    public int getCount() {
        // Always nine cards, one per switch case 0–8. daily_array must hold at least nine titles,
        // or itemName[position] throws.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same bean; the value for each card is chosen in getView.
        return baseDataBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a fresh card.
        View view = LayoutInflater.from(mContext).inflate(R.layout.daily_item_layout, parent, false);
        TextView title_top_tv = (TextView) view.findViewById(R.id.item_type_tv);
        title_top_tv.setText(itemName[position]);
        ImageView red_flower_iv = (ImageView) view.findViewById(R.id.red_flower_iv);
        TextView ride_tv = (TextView) view.findViewById(R.id.ride_tv);
        TextView item_count_tv = (TextView) view.findViewById(R.id.item_count_tv);
        TextView add_tv = (TextView) view.findViewById(R.id.add_tv);
        item_count_tv.setTypeface(typeface);
        // The flower icon and ride label are hidden for every card, and no case turns them back
        // on.
        red_flower_iv.setVisibility(View.GONE);
        ride_tv.setVisibility(View.GONE);

        switch (position) {
        case 0:
            item_count_tv.setText(baseDataBean.getStepNums() == null ? "--" : baseDataBean.getStepNums());
            // A missing change makes the label INVISIBLE, which keeps its space, and its text is
            // still set to "--". The remaining single-value cases follow the same pattern.
            if (baseDataBean.getStepAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getStepAdd() == null ? "--" : baseDataBean.getStepAdd());
            break;
        case 1:
            item_count_tv.setText(baseDataBean.getWaterAmount() == null ? "--" : baseDataBean.getWaterAmount());
            if (baseDataBean.getWaterAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getWaterAdd() == null ? "--" : baseDataBean.getWaterAdd());
            break;
        case 2:

            item_count_tv.setText(baseDataBean.getTemperature() == null ? "--" : baseDataBean.getTemperature());
            if (baseDataBean.getTempAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getTempAdd() == null ? "--" : baseDataBean.getTempAdd());
            break;
        case 3:
            item_count_tv.setText(baseDataBean.getHeartRate() == null ? "--" : baseDataBean.getHeartRate());
            if (baseDataBean.getHeartAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getHeartAdd() == null ? "--" : baseDataBean.getHeartAdd());
            break;
        case 4:
            // Sleep values must be whole-number strings, or Integer.parseInt throws
            // NumberFormatException. Both the value and the change are formatted through change().
            item_count_tv.setText(baseDataBean.getSleepTime() == null ? "--" : change(Integer.parseInt(baseDataBean.getSleepTime())));
            if (baseDataBean.getSleepAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getSleepAdd() == null ? "--" : change(Integer.parseInt(baseDataBean.getSleepAdd())));
            break;
        case 5:
            // Vision shows left/right pairs. For the change line, "0.0" counts as missing, so left
            // "0.0" and right "0.2" give "--/0.2".
            String s_title = ""; 
            String s_add = "";

            if (baseDataBean.getLeftVision() == null) {
                s_title += "--/";
            } else {
                s_title += baseDataBean.getLeftVision() + "/";
            }
            if (baseDataBean.getRightVision() == null) {
                s_title += "--";
            } else {
                s_title += baseDataBean.getRightVision();
            }

            if (baseDataBean.getLeftAdd() == null) {
                s_add += "--/";
            } else if (baseDataBean.getLeftAdd().equals("0.0")) {
                s_add += "--/";
            } else {
                s_add += baseDataBean.getLeftAdd() + "/";
            }
            if (baseDataBean.getRightAdd() == null) {
                s_add += "--";
            } else if (baseDataBean.getRightAdd().equals("0.0")) {
                s_add += "--";
            } else {
                s_add += baseDataBean.getRightAdd();
            }
            // The change label is hidden only when both sides are missing.
            if (s_add.equals("--/--")) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            
            item_count_tv.setText(s_title);
            add_tv.setText(s_add);
            break;
        case 6:
            item_count_tv.setText(baseDataBean.getHeight() == null ? "--" : baseDataBean.getHeight());
            if (baseDataBean.getHeightAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getHeightAdd() == null ? "--" : baseDataBean.getHeightAdd());
            break;
        case 7:
            item_count_tv.setText(baseDataBean.getWeight() == null ? "--" : baseDataBean.getWeight());
            if (baseDataBean.getWeightAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getWeightAdd() == null ? "--" : baseDataBean.getWeightAdd());
            break;
        case 8:
            item_count_tv.setText(baseDataBean.getBmi() == null ? "--" : baseDataBean.getBmi());
            if (baseDataBean.getBmiAdd() == null) {
                add_tv.setVisibility(View.INVISIBLE);
            }
            add_tv.setText(baseDataBean.getBmiAdd() == null ? "--" : baseDataBean.getBmiAdd());
            break;
        default:
            break;
        }
        return view;
    }

    // Format the duration
    public String change(int time) {
        // Anything under one minute in either direction shows as "--". Otherwise the sign is split
        // off: -5400 gives sec 5400, hour 1, min 30 and "-1h30m". 3725 gives "1h2m", and leftover
        // seconds are dropped.
        if (time < 60 && time > -60) {
            return "--";
        }
        int sec = Math.abs(time);

        int hour = sec / 3600;

        int min = (sec - 3600 * hour) / 60;

        if (time < 0) {
            return "-" + hour + "h" + min + "m";
        }

        return hour + "h" + min + "m";
    }

}
