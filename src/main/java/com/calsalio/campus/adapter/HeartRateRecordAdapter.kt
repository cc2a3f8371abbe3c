/*
 * Lists daily heart rate summaries, one row per record, showing the day, the average, and the
 * highest and lowest values with their times. Each holder caches the text colors and icon
 * visibility its layout starts with. bindHolder uses them to undo the highlighting for an abnormal
 * highest value when a recycled row is later bound to a normal record. A tap on the highlighting
 * icon goes to the listener stored on the adapter. That listener is read at click time, so setting
 * it after rows are bound still takes effect.
 */
package com.calsalio.campus.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calsalio.campus.R
import com.calsalio.campus.bean.HeartRateRecordInfo
import com.calsalio.campus.utils.EasyDateUtils

class HeartRateRecordAdapter : RecyclerView.Adapter<HeartRateRecordAdapter.HeartRateViewHolder>() {

    var heartRateList: List<HeartRateRecordInfo.HeartRateRecord> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeartRateViewHolder {
        return HeartRateViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_heart_rate_record, parent, false))
    }

    override fun onBindViewHolder(holder: HeartRateViewHolder, position: Int) {
        holder.bindHolder(heartRateList[position], holder.adapterPosition)
    }

    override fun getItemCount(): Int {
        return heartRateList.size
    }

    inner class HeartRateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tv_date: TextView = itemView.findViewById(R.id.tv_date)
        private val tv_average: TextView = itemView.findViewById(R.id.tv_average)
        private val tv_highest: TextView = itemView.findViewById(R.id.tv_highest)
        private val tv_highest_time: TextView = itemView.findViewById(R.id.tv_highest_time)
        private val tv_lowest: TextView = itemView.findViewById(R.id.tv_lowest)
        private val tv_lowest_time: TextView = itemView.findViewById(R.id.tv_lowest_time)
        private val tv_highest_unit: TextView = itemView.findViewById(R.id.tv_highest_unit)
        private val iv_highest_exception: ImageView = itemView.findViewById(R.id.iv_highest_exception)
        /**
         * These are captured once at construction, before any binding changes them, and are the
         * values the else branch restores.
         */
        private val highestDefaultColors = tv_highest.textColors
        private val highestUnitDefaultColors = tv_highest_unit.textColors
        private val highestExceptionDefaultVisibility = iv_highest_exception.visibility

        fun bindHolder(record: HeartRateRecordInfo.HeartRateRecord, position: Int) {
            // record.date is expected in yyyy-MM-dd form. The parsed date gets a fixed label for
            // today or for yesterday, and otherwise a month-and-day text from the M月d日 pattern.
            val date = EasyDateUtils.parseDateString(record.date, "yyyy-MM-dd")
            tv_date.text = when {
                EasyDateUtils.isToday(date)      -> "今天"
                EasyDateUtils.isYesterday(date)  -> "昨天"
                else                             -> EasyDateUtils.formatDate(date, "M月d日")
            }
            tv_average.text = record.avgValue.toString()
            tv_highest.text = record.highestValue.toString()
            tv_highest_time.text = record.highestValueTime
            tv_lowest.text = record.lowestValue.toString()
            tv_lowest_time.text = record.lowestValueTime
            // Only a highestValueAbnormal of exactly 1 triggers the highlight. Any other value
            // takes the reset branch, which a recycled row needs so it drops the styling left by
            // an earlier abnormal record.
            if(record.highestValueAbnormal == 1){
                tv_highest.setTextColor(Color.parseColor("#FF7676"))
                tv_highest_unit.setTextColor(Color.parseColor("#FF7676"))
                iv_highest_exception.visibility = View.VISIBLE
                iv_highest_exception.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        onHighestExceptionClickListener?.onHighestExceptionClick()
                    }
                })
            } else {
                tv_highest.setTextColor(highestDefaultColors)
                tv_highest_unit.setTextColor(highestUnitDefaultColors)
                iv_highest_exception.visibility = highestExceptionDefaultVisibility
            }
        }
    }

    /**
     * This stays null until it is set; taps made while it is null do nothing.
     */
    private var onHighestExceptionClickListener: OnHighestExceptionClickListener ?= null

    fun setOnHighestExceptionClickListener(l: OnHighestExceptionClickListener) {
        onHighestExceptionClickListener = l
    }

    interface OnHighestExceptionClickListener{
        fun onHighestExceptionClick():Unit
    }
}
