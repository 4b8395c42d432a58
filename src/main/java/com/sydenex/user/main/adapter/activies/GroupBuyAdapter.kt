/*
 * An adapter for group-buy goods cards. A tap opens goods detail in group mode.
 */
package com.sydenex.user.main.adapter.activies

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.ui.goods.GoodsDetailActivity

/**
 * 拼团专区 适配器: a tap opens the group-buy goods.
 */
class GroupBuyAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_group_buy) {

    /**
     * data[position] is the tapped item's bean; its id and AppConfig.GROUP choose what the detail
     * screen shows.
     */
    init {
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.GROUP, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.getView<ImageView>(R.id.img_pic).load6Round(item.product_cover)
        holder.setText(R.id.tv_name, item.goods_name)
            .setText(R.id.tv_number, String.format("%s人团", item.number))
            .setText(R.id.tv_price, String.format("￥%s", item.group_price))
            .setText(R.id.tv_old_price, String.format("￥%s", item.cost_price))
        // Assignment sets the flags to strike-through alone, so the original price shows crossed
        // out.
        holder.getView<TextView>(R.id.tv_old_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
    }
}
