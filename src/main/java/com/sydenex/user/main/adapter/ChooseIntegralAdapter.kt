/*
 * Lists the integral-deduction options from the order confirmation, one line of text per option.
 */
package com.sydenex.user.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.OrderConfirmBean

/**
 * 积分商品适配器
 * @constructor
 */
class ChooseIntegralAdapter : BaseQuickAdapter<OrderConfirmBean.Integral, BaseViewHolder>(R.layout.item_choose_integral) {
    override fun convert(holder: BaseViewHolder, item: OrderConfirmBean.Integral) {
        // For example, integral 100 and money 1 give "使用100积分，抵扣1元.".
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = String.format("使用%s积分，抵扣%s元.", item.integral, item.money)
    }
}
