/*
 * Binds logistics tracking entries to rows of a vertical timeline in a RecyclerView list. Each row
 * shows the entry's time and text. The row at adapter position 0 gets the main colour and a red
 * state dot; every other row is gray with a gray dot. In both cases the connector view
 * tv_state_line is resized inside a uiThread block to match the row's rl container.
 */
package com.sydenex.user.main.adapter.order

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.main.bean.LogisticsInfoBean

class LogisticsAdapter :
    BaseQuickAdapter<LogisticsInfoBean.Data, BaseViewHolder>(R.layout.item_logistics) {
    /**
     * Both branches set every colour, drawable and line size because holders are recycled.
     * Otherwise a holder that once showed the first row would keep its highlight at another
     * position.
     */
    override fun convert(holder: BaseViewHolder, item: LogisticsInfoBean.Data) {
        holder.setText(R.id.tv_time, item.time)
            .setText(R.id.tv_content, item.context)
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(ColorUtils.getColor(
                R.color.colorMain))
            holder.itemView.findViewById<TextView>(R.id.tv_time).setTextColor(ColorUtils.getColor(R.color.colorMain))
            holder.itemView.findViewById<ImageView>(R.id.img_state).setBackgroundResource(R.drawable.shape_logistics_red)
            // Stretch the timeline line to the row height once the row has been laid out
            uiThread(this, 10) {
                val layoutParams = holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams as RelativeLayout.LayoutParams
                // The first row's line starts below the top, so the timeline does not run above
                // the newest entry: 20dp, in pixels.
                layoutParams.topMargin = ConvertUtils.dp2px(20f)
                // The rl container's height is 0 until it has been laid out, so the line only
                // matches the row if this block runs after layout.
                layoutParams.height = holder.itemView.findViewById<RelativeLayout>(R.id.rl).height
                holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams = layoutParams
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(ColorUtils.getColor(
                R.color.gray))
            holder.itemView.findViewById<TextView>(R.id.tv_time).setTextColor(ColorUtils.getColor(R.color.gray))
            holder.itemView.findViewById<ImageView>(R.id.img_state).setBackgroundResource(R.drawable.shape_logistics_gray)
            uiThread(this, 10) {
                val layoutParams = holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams as RelativeLayout.LayoutParams
                // Reset to 0 so a recycled holder that earlier showed the first row loses its 20dp
                // offset.
                layoutParams.topMargin = 0
                layoutParams.height = holder.itemView.findViewById<RelativeLayout>(R.id.rl).height
                holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams = layoutParams
            }
        }

    }

}
