/*
 * Binds each reward task into the task row, showing its title, its reward amount and its progress.
 * The receive flag picks between a status text and a status image, and exactly one of the two is
 * visible.
 */
package com.sydenex.user.main.adapter.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.EarningsBean

class TaskAdapter : BaseQuickAdapter<EarningsBean.Task, BaseViewHolder>(R.layout.item_task) {

    override fun convert(holder: BaseViewHolder, item: EarningsBean.Task) {
        // The progress text is use_count over type_value; for example, use_count 2 and type_value
        // "5" give "2/5". A type_value of "-1" shows "不限" instead of a count.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_reward, String.format("奖励¥%s", item.money))
            .setText(R.id.tv_schedule,
                if (item.type_value == "-1") "不限" else String.format("%s/%s",
                    item.use_count,
                    item.type_value))
        // Any is_receive other than 0 shows the image. Both visibilities are set on every bind, so
        // a recycled row never keeps the previous item's state.
        if (item.is_receive == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.img_state).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_state).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img_state).visibility = View.VISIBLE
        }
    }
}
