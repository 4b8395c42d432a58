/*
 * Binds a flat list of GoodsDetailBean rows into item_order_goods. The type property only changes
 * the label in front of the price.
 */
package com.sydenex.user.main.adapter.order

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.load16Round
import com.sydenex.user.main.bean.GoodsDetailBean

class OrderGoodsAdapter(var type: String = "") :
    BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_order_goods) {
    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        // Only the exact string "refund" selects the refund-amount label, and any other value,
        // including the default empty string, gets 价格：.
        if (type == "refund") {
            val priceTxt = holder.itemView.findViewById<TextView>(R.id.tv_price_txt)
            priceTxt.text = "退款金额："
        } else {
            val priceTxt = holder.itemView.findViewById<TextView>(R.id.tv_price_txt)
            priceTxt.text = "价格："
        }
        val img = holder.itemView.findViewById<ImageView>(R.id.img_pic)
        img.load16Round(item.product_cover)
        // The spec line drops an empty spec2 but keeps the space after spec1.
        holder
            .setText(R.id.tv_title, item.goods_name)
            .setText(
                R.id.tv_guige,
                "规格：" + item.spec1 + " " + (if (TextUtils.isEmpty(item.spec2)) "" else item.spec2)
            )
            .setText(R.id.tv_price, "¥" + item.goods_price)
            .setText(R.id.tv_goods_num, "X" + item.num)
    }
}
