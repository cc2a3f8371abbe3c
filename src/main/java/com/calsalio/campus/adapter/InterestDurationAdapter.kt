/*
 * Lists interest areas with the time spent in each. Every row gets a marker color from a fixed
 * palette and a duration text in hours, minutes and seconds. The data list is nullable and the
 * count is zero while it is null. Assigning it does not notify, so the rows are refreshed only
 * through RecyclerView.Adapter's notify methods.
 */
package com.calsalio.campus.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calsalio.campus.R
import com.calsalio.campus.bean.RecordInterestData
import com.calsalio.campus.widget.LeadView

class InterestDurationAdapter : RecyclerView.Adapter<InterestDurationAdapter.IDViewHolder>(){

    private val colors= arrayListOf(
          Color.parseColor("#f99677")
        , Color.parseColor("#83dfb6")
        , Color.parseColor("#92cbf6")
        , Color.parseColor("#ffdb75")
        , Color.parseColor("#ff75fd")
        , Color.parseColor("#ee057d")
        , Color.parseColor("#f4a918")
        , Color.parseColor("#9905ee")
        , Color.parseColor("#ec85ba")
        , Color.parseColor("#f46b18")
    )
    /**
     * This wraps positions onto the palette: with ten colors, position 12 gets colors[2], so
     * colors repeat every ten rows.
     */
    private val colorSize = colors.size



    var interestDurations : List<RecordInterestData.InterestDuration> ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):IDViewHolder {
        return IDViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_interest_area_duration, parent, false))
    }

    override fun onBindViewHolder(holder: IDViewHolder, position: Int) {
        interestDurations?.let {
            it[position]?.let {
                holder.bindHolder(it,position)
            }
        }
    }

    override fun getItemCount(): Int = interestDurations?.size?:0

    inner class IDViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var lead_view : LeadView
        private lateinit var tv_area_name : TextView
        private lateinit var tv_interest_duration : TextView

        init {
            itemView?.run {
                lead_view=findViewById(R.id.lead_view)
                tv_area_name=findViewById(R.id.tv_area_name)
                tv_interest_duration=findViewById(R.id.tv_interest_duration)
            }
        }

        fun bindHolder(interestDuration : RecordInterestData.InterestDuration,position: Int) {
            lead_view.setLeadColor(colors[position%colorSize])
            tv_area_name.text=interestDuration.locationName
            // timelength is truncated to an Int number of seconds before formatting.
            tv_interest_duration.text=displayDuration(interestDuration.timelength.toInt())
        }

        /**
         * Leading units that are zero are dropped, while zero minutes or seconds after a nonzero
         * larger unit are still shown. Example: 3725 gives hour 1, min 62 % 60 = 2 and second 5,
         * hence 1时2分5秒. 125 gives 2分5秒, and 45 gives 45秒.
         */
        private fun displayDuration(duration: Int): String {
            val second = duration%60
            val min = (duration/60)%60
            val hour = duration/3600
            return when {
                hour > 0 -> "${hour}时${min}分${second}秒"
                min > 0 -> "${min}分${second}秒"
                else -> "${second}秒"
            }
        }

    }
}
