/*
 * Binds each shop message into the notice layout, showing its content, its publish time with a
 * "发布时间" prefix and its view count with a "浏览次数" prefix.
 */
package com.sydenex.user.main.adapter.notice

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.ShopMesasageBean

class ShopMessageListAdapter : BaseQuickAdapter<ShopMesasageBean, BaseViewHolder>(
    R.layout.item_notice) {

    init {
        // Because rl_item is registered as a child click view, taps on the row arrive through the
        // child click listener.
        addChildClickViewIds(R.id.rl_item)
    }

    override fun convert(holder: BaseViewHolder, item: ShopMesasageBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
            String.format("发布时间 %s", item.create_time)
        holder.itemView.findViewById<TextView>(R.id.tv_num).text =
            String.format("浏览次数 %s", item.browse_times)
    }
}
