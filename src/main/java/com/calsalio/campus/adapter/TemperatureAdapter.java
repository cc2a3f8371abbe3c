/*
 * Feeds an AdapterView with body-temperature records, one row per Temperature in a list the
 * adapter keeps by reference. getView reuses rows through a ViewHolder stored in the view tag. It
 * fills in the reading, the day-and-time line and a month heading, and picks a colored status
 * badge from the record's standard id. The month heading and the header view depend on the row
 * before, so rows are read in display order. The setData and addData methods replace or grow the
 * list and call notifyDataSetChanged so the widget asks for the rows again.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Temperature;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 体温adapter
 */
public class TemperatureAdapter extends BaseAdapter{

    /**
     * Held by reference, not copied, so setData(Temperature) and addData change the caller's own
     * list. May be null, which getCount reports as zero rows.
     */
    private List<Temperature> datas;

    private Context context;

    public TemperatureAdapter(Context context, List<Temperature> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Temperature getItem(int i) {
        // Valid only for positions below getCount; nothing here checks for null or range.
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A null itemView means no recycled row is available, so a fresh one is inflated and its
        // child views are cached in a ViewHolder tag; otherwise the cached holder is reused and
        // the findViewById lookups are skipped.
        if (itemView == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_temperature_index, null);
            viewHolder.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            viewHolder.tv_index = (TextView) itemView.findViewById(R.id.tv_index);
            viewHolder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            viewHolder.itemView = itemView.findViewById(R.id.itemView);
            viewHolder.head_view = itemView.findViewById(R.id.head_view);
            viewHolder.index_point = itemView.findViewById(R.id.index_point);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }

        final Temperature temperature = datas.get(position);
        String title = "体温：";
        viewHolder.tv_title.setText(title + temperature.formatVaule());
        viewHolder.tv_content.setText(EasyDateUtils.formatDate(temperature.getCreateTime(), "MM月dd日  HH:mm"));
        // Month-year key for this row; it is also compared below with the previous row's key to
        // decide whether to show the month heading.
        String dateTime = EasyDateUtils.formatDate(temperature.getCreateTime(), "yyyy年MM月");
        viewHolder.tv_time.setText(dateTime);
        // Standard ids 0 to 3 map to the low, normal, low-fever and high-fever badges, and ids 2
        // and 3 share one background. Any other id falls to default, which shows the normal label
        // in the C5H text color instead of C5W.
        switch (temperature.getStandardId()) {
            case 0:
                viewHolder.tv_index.setTextColor(context.getResources().getColor(R.color.C5W));
                viewHolder.tv_index.setBackgroundResource(R.drawable.bmi_text_thin);
                viewHolder.tv_index.setText("偏低");
                break;
            case 1:
                viewHolder.tv_index.setTextColor(context.getResources().getColor(R.color.C5W));
                viewHolder.tv_index.setBackgroundResource(R.drawable.bmi_text_noral);
                viewHolder.tv_index.setText("正常");
                break;
            case 2:
                viewHolder.tv_index.setTextColor(context.getResources().getColor(R.color.C5W));
                viewHolder.tv_index.setBackgroundResource(R.drawable.bmi_text_fat);
                viewHolder.tv_index.setText("低热");
                break;
            case 3:
                viewHolder.tv_index.setTextColor(context.getResources().getColor(R.color.C5W));
                viewHolder.tv_index.setBackgroundResource(R.drawable.bmi_text_fat);
                viewHolder.tv_index.setText("高热");
                break;
            default:
                viewHolder.tv_index.setTextColor(context.getResources().getColor(R.color.C5H));
                viewHolder.tv_index.setBackgroundResource(R.drawable.bmi_text_noral);
                viewHolder.tv_index.setText("正常");
                break;
        }

        // Visibility is set on every path because recycled rows would otherwise keep their earlier
        // state. For example, three records from the same month show the heading only on the first
        // of them, and row 0 always shows it along with the header view.
        if (position == 0) {
            viewHolder.head_view.setVisibility(View.VISIBLE);
            viewHolder.tv_time.setVisibility(View.VISIBLE);
        } else {
            viewHolder.head_view.setVisibility(View.GONE);
            String lastTime = EasyDateUtils.formatDate(datas.get(position - 1).getCreateTime(), "yyyy年MM月");
            if (dateTime.equals(lastTime)) {
                viewHolder.tv_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_time.setVisibility(View.VISIBLE);
            }
        }

        return itemView;
    }

    public class ViewHolder {
        TextView tv_time;
        TextView tv_index;
        TextView tv_title;
        TextView tv_content;
        View itemView;
        View head_view;
        View index_point;
    }

    public void setData(List<Temperature> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Clears the existing list in place and leaves only this record in it. A null record leaves
     * the data and the display unchanged.
     */
    public void setData(Temperature temperature) {
        if (temperature != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }else {
                this.datas.clear();
            }
            this.datas.add(temperature);
            notifyDataSetChanged();
        }
    }

    public void addData(Temperature temperature) {
        if (temperature != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            this.datas.add(temperature);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored, while an empty one still triggers a refresh.
     */
    public void addData(List<Temperature> datas) {
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }
}
