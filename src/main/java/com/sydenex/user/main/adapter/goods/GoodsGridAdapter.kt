package com.sydenex.user.main.adapter.goods

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.ui.goods.GoodsDetailActivity

/**
 * 推荐商品 适配器（一行三个）；点击进入商品详情
 */
class GoodsGridAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_goods_grid) {
    init {
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.NORMAL, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load6Round(item.product_cover)
        holder.setText(R.id.tv_goods_name, item.goods_name)
            .setText(R.id.tv_price, String.format("¥%s", item.price))
    }
}
