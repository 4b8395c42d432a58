/*
 * Shows goods cards in the home card layout, and a tap opens goods detail in normal mode.
 */
package com.sydenex.user.main.adapter.goods

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.main.adapter.HomeAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.ui.goods.GoodsDetailActivity

/**
 * 推荐商品 适配器（一行三个，首页商品卡片）；点击进入商品详情
 */
class GoodsGridAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_home_goods) {
    init {
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.NORMAL, data[position].id)
        }
    }

    /**
     * Reuses HomeAdapter.bind because both adapters inflate item_home_goods with the same view
     * ids.
     */
    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) = HomeAdapter.bind(holder, item)
}
