package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.IngredientBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions of the ingredient search box (an AutoCompleteTextView). The typed text matches an
 * ingredient whose name contains it or whose pinyin starts with it (case ignored); at most maxMatch
 * suggestions are offered. Each row shows the name and its category, and choosing one puts the
 * ingredient name in the box.
 */
public class MyActAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /** All ingredients, searched by the filter. */
    private List<IngredientBean> mAllList;
    /** The current suggestions. */
    private List<IngredientBean> mList = new ArrayList<>();
    private int maxMatch;
    private IngredientFilter mFilter;

    public MyActAdapter(Context context, List<IngredientBean> list, int maxMatch) {
        this.mContext = context;
        this.mAllList = list;
        this.maxMatch = maxMatch;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public IngredientBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_act, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.act_ingredient_name_tv);
            holder.categoryTv = (TextView) convertView.findViewById(R.id.act_category_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IngredientBean bean = mList.get(position);
        holder.nameTv.setText(bean.getIngredientName());
        holder.categoryTv.setText(bean.getCategoryName() == null ? "" : bean.getCategoryName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new IngredientFilter();
        }
        return mFilter;
    }

    private class IngredientFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<IngredientBean> matches = new ArrayList<>();
            if (constraint != null && mAllList != null) {
                String key = constraint.toString().trim().toLowerCase(Locale.ROOT);
                if (key.length() > 0) {
                    for (IngredientBean bean : new ArrayList<>(mAllList)) {
                        String name = bean.getIngredientName();
                        String pinyin = bean.getPinyin();
                        boolean hit = (name != null && name.toLowerCase(Locale.ROOT).contains(key))
                                || (pinyin != null && pinyin.toLowerCase(Locale.ROOT).startsWith(key));
                        if (hit) {
                            matches.add(bean);
                            if (maxMatch > 0 && matches.size() >= maxMatch) {
                                break;
                            }
                        }
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mList = results.values == null ? new ArrayList<IngredientBean>() : (List<IngredientBean>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof IngredientBean) {
                String name = ((IngredientBean) resultValue).getIngredientName();
                return name == null ? "" : name;
            }
            return super.convertResultToString(resultValue);
        }
    }

    static class ViewHolder {
        TextView nameTv;
        TextView categoryTv;
    }
}
