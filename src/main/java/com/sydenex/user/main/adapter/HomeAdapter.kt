/*
 * A goods card adapter whose binding also serves other lists. A tap opens the goods detail screen
 * in normal mode.
 */
package com.sydenex.user.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.ui.goods.GoodsDetailActivity

/**
 * 商品卡片 (两列网格)；点击打开商品详情，页面可另设点击替换
 */
class HomeAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_home_goods) {

    init {
        // The listener is set in init, so a screen that sets its own listener replaces it.
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.NORMAL, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) = bind(holder, item)

    companion object {
        // HomeSectionAdapter and GoodsGridAdapter also call this, so every caller's layout must
        // have these view ids.
        fun bind(holder: BaseViewHolder, item: GoodsDetailBean) {
            holder.itemView.findViewById<ImageView>(R.id.img_pic).load6Round(item.product_cover)
            holder.setText(R.id.tv_goods_name, item.goods_name)
                .setText(R.id.tv_price, "¥" + item.price)
                .setText(R.id.tv_sell_count, "已售" + item.sell_count)
        }
    }
}
