/*
 * Callback contract for list items, passing parent, view, position and a free extra object to
 * separate plain, more and long click handlers.
 */
package com.calsalio.campus.bean.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
	public void onItemClick(ViewGroup parent, View view, int position, Object extra);

	public void onItemMoreClick(ViewGroup parent, View view, int position, Object extra);

	public boolean onItemLongClick(ViewGroup parent, View view, int position, Object extra);
}
