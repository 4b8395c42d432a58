/*
 * Shows goods cards in one of two item layouts chosen by layoutType, and opens the tapped goods'
 * detail page. Both layouts are filled by the same HomeAdapter.bind call.
 */
package com.sydenex.user.main.adapter.goods

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.main.adapter.HomeAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.ui.goods.GoodsDetailActivity

/**
 * 商品列表 适配器：1 一行一个，2 一行两个（首页商品卡片）；点击进入商品详情
 */
class GoodsListAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_home_goods) {
    /**
     * Returned as the view type of every item: 1 selects item_goods_list, and any other value
     * selects item_home_goods.
     */
    private var layoutType = 2

    init {
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.NORMAL, data[position].id)
        }
    }

    fun changeLayout(type: Int) {
        layoutType = type
        // Every row is rebound, because all rows change view type at once.
        notifyDataSetChanged()
    }

    override fun getDefItemViewType(position: Int) = layoutType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, if (viewType == 1) R.layout.item_goods_list else R.layout.item_home_goods)

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) = HomeAdapter.bind(holder, item)
}
