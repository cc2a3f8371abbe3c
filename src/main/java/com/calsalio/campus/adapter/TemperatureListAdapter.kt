/*
 * Flattens day-grouped temperature readings into one RecyclerView list, putting a date header row
 * before each group. Assigning tempList rebuilds the private data list and refreshes the whole
 * view. getItemViewType then returns each row's standardId, so header rows (-1) get DateViewHolder
 * and every other value gets TempViewHolder. Readings whose standardId is not 0 or 1 are shown in
 * a highlight colour with a tip icon.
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
import com.calsalio.campus.adapter.holder.BaseViewHolder
import com.calsalio.campus.bean.Temperature
import com.calsalio.campus.utils.EasyDateUtils

class TemperatureListAdapter : RecyclerView.Adapter<BaseViewHolder<Temperature>>() {
    /**
     * Rows in display order: one header followed by that group's readings, repeated for each
     * group. Only the tempList setter rebuilds it.
     */
    private val data = mutableListOf<Temperature>()

    var tempList: List<List<Temperature>>? = null
        set(value) {
            field = value
            data.clear()
            value?.let {
                // Each group needs at least one reading, because its first element's createTime
                // gives the header date. For example, groups from today, yesterday and three days
                // ago get the headers today, yesterday, then a month-day label.
                it.forEachIndexed { index, list ->
                    val createTime = list[0].createTime
                    // Only the first two groups may be labelled as today or yesterday
                    if (index == 0 || index == 1) {
                        if (EasyDateUtils.isToday(createTime)) {
                            data.add(Temperature(VIEW_TYPE_DATE, "今天"))
                        } else if (EasyDateUtils.isYesterday(createTime)) {
                            data.add(Temperature(VIEW_TYPE_DATE, "昨天"))
                        } else {
                            data.add(Temperature(VIEW_TYPE_DATE, EasyDateUtils.formatDate(createTime, "M月d日")))
                        }
                    } else {
                        data.add(Temperature(VIEW_TYPE_DATE, EasyDateUtils.formatDate(createTime, "M月d日")))
                    }
                    data.addAll(list)
                }
            }
            // The whole list is refreshed because its length and order may have changed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Temperature> {
        val inflater = LayoutInflater.from(parent.context)
        val holder: BaseViewHolder<Temperature>
        // viewType comes from getItemViewType, which is the row's standardId.
        when (viewType) {
        //日期
            VIEW_TYPE_DATE -> {
                val view = inflater.inflate(R.layout.item_title_date_temperature, parent, false)
                holder = DateViewHolder(view)
            }
        //其他
            else -> {
                val view = inflater.inflate(R.layout.item_temperature_record, parent, false)
                holder = TempViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Temperature>, position: Int) {
        holder.bindHolder(data[position], holder.adapterPosition)
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].standardId
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private inner class TempViewHolder(itemView: View) : BaseViewHolder<Temperature>(itemView) {

        private val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        private val tv_temperature: TextView = itemView.findViewById(R.id.tv_temperature)
        private val tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        private val iv_tip: ImageView = itemView.findViewById(R.id.iv_tip)

        override fun bindHolder(model: Temperature, position: Int) {
            tv_time.text = EasyDateUtils.formatDate(model.createTime, "HH:mm")
            // Shows one decimal place, so 37 shows as 37.0.
            tv_temperature.text = "%.1f".format(model.value)
            // standardId 0 and 1 keep the layout's default style, and any other value gets the
            // highlight.
            when (model.standardId) {
                0, 1 -> {
                }
                else -> {
                    tv_temperature.setTextColor(EXCEPTION_COLOR)
                    tv_unit.setTextColor(EXCEPTION_COLOR)
                    iv_tip.visibility = View.VISIBLE
                }
            }
        }
    }

    private inner class DateViewHolder(itemView: View) : BaseViewHolder<Temperature>(itemView) {
        private val tv_date: TextView = itemView.findViewById(R.id.tv_date)

        override fun bindHolder(model: Temperature, position: Int) {
            tv_date.text = model.dataTime
        }
    }


    companion object {
        const val VIEW_TYPE_DATE = -1
        const val VIEW_TYPE_FOOTER = -2
        const val VIEW_TYPE_TEMPERATURE = 2
        /**
         * Parsed once on first use and shared by all holders.
         */
        private val EXCEPTION_COLOR by lazy {
            Color.parseColor("#FAA552")
        }
    }
}
