/*
 * Lists the user's points for each shop, and opens that shop's points record, keyed by shop_id,
 * when a row is tapped.
 */
package com.sydenex.user.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.IntegralBean
import com.sydenex.user.main.ui.mine.IntegralRecordActivity

/**
 * 各店铺积分，点击查看该店铺的积分记录
 */
class MyIntegralAdapter : BaseQuickAdapter<IntegralBean.Data, BaseViewHolder>(R.layout.item_my_integral) {
    init {
        setOnItemClickListener { _, _, position ->
            IntegralRecordActivity.start(context, data[position].shop_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: IntegralBean.Data) {
        // The points value is followed by 积分, so 120 shows as 120积分.
        holder.setText(R.id.tv_name, item.shop_name)
            .setText(R.id.tv_integral, "%s积分".format(item.integral))
    }
}
