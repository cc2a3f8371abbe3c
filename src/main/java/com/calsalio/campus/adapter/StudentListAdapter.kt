/*
 * Lists associated students with a name, an avatar and a selection mark, and passes chosen
 * students to a registered listener. Assigning studentList redraws every row, and the selection
 * state is kept in each AssociateStudent's isSelected. The first tap toggles the tapped student,
 * clears any other selected one and reports the tapped student. sigleClick is then set and no code
 * here clears it, so every later tap only reports the tapped student and leaves the marks
 * unchanged.
 */
package com.calsalio.campus.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calsalio.campus.R
import com.calsalio.campus.bean.AssociateStudent
import com.calsalio.campus.utils.CircleTransformation

class StudentListAdapter(val context: Context) : RecyclerView.Adapter<StudentListAdapter.StudentViewHolder>() {

    var studentList: List<AssociateStudent> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This is false until the first row tap and decides which branch of the click handler runs.
     */
    private var sigleClick = false

    private var onStudentChoseListener: OnStudentChoseListener ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        return StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student, parent, false))
    }

    override fun getItemCount(): Int {
        return studentList.size
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        holder.bindHolder(studentList[position])
    }

    fun setOnStudentChoseListener(l: OnStudentChoseListener) {
        onStudentChoseListener = l
    }

    inner class StudentViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val cl_student: ConstraintLayout = item.findViewById(R.id.cl_student)
        private val iv_avatar: ImageView = item.findViewById(R.id.iv_avatar)
        private val tv_name: TextView = item.findViewById(R.id.tv_name)
        private val iv_select: ImageView = item.findViewById(R.id.iv_select)

        init {

            cl_student.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if(sigleClick){
                        // The student is reported whether or not it is currently marked selected.
                        onStudentChoseListener?.onStudentChose(studentList[adapterPosition])
                    }else{
                        sigleClick=true
                        // index is advanced within the comparison, so index - 1 is the current
                        // student's position for notifyItemChanged. The listener receives the
                        // tapped student even when the toggle has just deselected it.
                        var index = 0
                        studentList.forEach {
                            if (index++ == adapterPosition) {
                                it.isSelected = it.isSelected.not()
                                notifyItemChanged(index - 1)
                                onStudentChoseListener?.onStudentChose (it)
                            } else if (it.isSelected) {
                                it.isSelected = false
                                notifyItemChanged(index - 1)
                            }
                        }
                    }

                }
            })
        }

        fun bindHolder(student: AssociateStudent) {
            tv_name.text = student.studentName
            iv_select.visibility = if (student.isSelected) View.VISIBLE else View.INVISIBLE
            // Rows are recycled, so the null-url branch clears any pending Glide load on this
            // ImageView before it shows the default avatar. Otherwise an earlier request could
            // still fill the row with another student's picture.
            student.url?.let {
                Glide.with(context)
                        .load(student.url)
                        .centerCrop()
                        .placeholder(R.mipmap.bb_mr)
                        .bitmapTransform(CircleTransformation(context))
                        .error(R.mipmap.bb_mr)
                        .into(iv_avatar)
            } ?: run {
                Glide.clear(iv_avatar)
                iv_avatar.setImageResource(R.mipmap.bb_mr)
            }

        }
    }

    interface OnStudentChoseListener {
        fun onStudentChose(student: AssociateStudent):Unit
    }
}
