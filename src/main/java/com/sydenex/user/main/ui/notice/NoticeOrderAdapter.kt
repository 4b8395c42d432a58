/*
 * Binds order and refund notices: title, subtitle, time, the goods' name, count, price and cover,
 * plus an unread dot.
 */
package com.sydenex.user.main.ui.notice

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.NoticeOrderBean

/**
 * 订单/退款消息 适配器
 */
class NoticeOrderAdapter : BaseQuickAdapter<NoticeOrderBean, BaseViewHolder>(R.layout.item_notice_order) {

    override fun convert(holder: BaseViewHolder, item: NoticeOrderBean) {
        // goods_num is formatted with %d, so 3 shows as 共3件商品. The price gets a ￥ prefix.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_subtitle, item.subtitle)
            .setText(R.id.tv_time, item.add_time)
            .setText(R.id.tv_goods_name, item.goods_name)
            .setText(R.id.tv_goods_num, String.format("共%d件商品", item.goods_num))
            .setText(R.id.tv_goods_price, String.format("￥%s", item.goods_price))
        // A null cover is passed on as an empty string.
        holder.getView<ImageView>(R.id.img_pic).load6Round(item.product_cover ?: "")
        // The dot shows only while is_read is false.
        holder.getView<View>(R.id.v_unread).visibility = if (item.is_read) View.GONE else View.VISIBLE
    }
}
