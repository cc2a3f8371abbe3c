/*
 * Shows a list of class entries with at most one marked as selected, and reports each selection
 * change to a registered listener. Assigning classList replaces the data and redraws every row.
 * Each row's click handler walks that same list to toggle the tapped entry and clear any other
 * selected one, so the selection lives in the ClassInfo objects themselves.
 */
package com.calsalio.campus.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calsalio.campus.R
import com.calsalio.campus.bean.BindDevBean

class ClassListAdapter : RecyclerView.Adapter<ClassListAdapter.ClassViewHolder>() {

    /**
     * Only replacing the whole list redraws everything; changes to isSelected are redrawn row by
     * row through the notifications in the click handler.
     */
    var classList: List<BindDevBean.ClassInfo> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var onClassChoseListener: OnClassChoseListener ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassViewHolder {
        return ClassViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_class, parent, false))
    }

    override fun getItemCount(): Int {
        return classList.size
    }

    override fun onBindViewHolder(holder: ClassViewHolder, position: Int) {
        holder.bindHolder(classList[position],holder.adapterPosition)
    }

    fun setOnClassChoseListener(l: OnClassChoseListener) {
        onClassChoseListener = l
    }

    interface OnClassChoseListener{
        fun onClassChose(clazz: BindDevBean.ClassInfo ?):Unit
    }

    inner class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cl_class: ConstraintLayout = itemView.findViewById(R.id.cl_class)
        private val tv_class_name: TextView = itemView.findViewById(R.id.tv_class_name)
        private val iv_select: ImageView = itemView.findViewById(R.id.iv_select)

        init {

            cl_class.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // index is incremented inside the comparison, so index - 1 is e's position
                    // when notifying. Example: entry 0 is selected and row 2 is tapped, so entry 0
                    // is cleared and row 0 redrawn, entry 2 becomes selected, and the listener
                    // receives it. Tapping row 2 again clears it and the listener receives null.
                    var index = 0
                    for (e in classList) {
                        if (index++ == adapterPosition) {
                            e.isSelected = !e.isSelected
                            notifyItemChanged(index - 1)

                            onClassChoseListener?.onClassChose(if (e.isSelected) e else null)
                        } else if (e.isSelected) {
                            e.isSelected = false
                            notifyItemChanged(index - 1)
                        }
                    }
                }
            })

        }

        fun bindHolder(clazz: BindDevBean.ClassInfo,position: Int) {
            tv_class_name.text = clazz.className
            iv_select.visibility = if (clazz.isSelected) View.VISIBLE else View.INVISIBLE
        }
    }
}
