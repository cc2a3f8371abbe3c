/*
 * Base view holder that binds one model of type T to its item view.
 */
package com.calsalio.campus.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindHolder(model: T, position: Int)
}
