/*
 * Feeds a grid of selectable options that are either categories or levels. When the category list
 * is null the level names are shown, otherwise the category names. The position held in isSelect
 * gets a highlight colour and every other position the normal colour; -1 highlights none.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.CategoryBean;
import com.calsalio.campus.bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context mContext;
	private List<CategoryBean> CategoryList = new ArrayList<>();
	private List<LevelBean> levelList = new ArrayList<>();
	private int isSelect = -1;

	public TaskAdapter( Context context, List<CategoryBean> list,List<LevelBean> levelList) {
		mContext = context;
		CategoryList = list;
		this.levelList = levelList;
	}

	public static class ViewHolder {
		TextView type;
		RelativeLayout select_layout;
	}

	@Override
	public int getCount() {
		// Counts levels only when the category list is null; an empty, non-null category list
		// gives a count of 0.
		if (CategoryList == null) {
			return levelList == null ? 0 : levelList.size();
		}
		return CategoryList == null ? 0 : CategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a level when the category list is null or empty, and a category otherwise.
		return CategoryList == null || CategoryList.size() == 0 ? levelList.get(position) : CategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup view) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_grid, null);
			viewHolder.type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.select_layout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
			// The holder is stored under a keyed tag. The layout's resource id is used as the key
			// because Android requires tag keys to be resource ids.
			convertView.setTag(R.layout.item_select_grid, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.layout.item_select_grid);
		}
		if (position == isSelect) {
			viewHolder.select_layout.setBackgroundColor(mContext.getResources().getColor(R.color.C2b));
		} else {
			viewHolder.select_layout.setBackgroundColor(mContext.getResources().getColor(R.color.guide_bar_title));
		}
		if(CategoryList == null){
			viewHolder.type.setText(levelList.get(position).getLevelName());
		}else{
			viewHolder.type.setText(CategoryList.get(position).getCategoryName());
		}
		return convertView;
	}

	public int getIsSelect() {
		return isSelect;
	}

	/**
	 * Does not refresh the grid; notifyDataSetChanged must be called afterwards for the highlight
	 * to move.
	 */
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

}
