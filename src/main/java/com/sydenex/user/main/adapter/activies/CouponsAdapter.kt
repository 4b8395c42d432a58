/*
 * Binds each coupon's condition, expiry, value, claim state and scope label. Taps on the whole row
 * go through the adapter's child-click listener.
 */
package com.sydenex.user.main.adapter.activies

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.CouponsBean
import org.jetbrains.anko.textColor

/**
 * 优惠券 适配器
 * @constructor
 */
class CouponsAdapter : BaseQuickAdapter<CouponsBean, BaseViewHolder>(R.layout.item_coupons) {

    override fun convert(holder: BaseViewHolder, item: CouponsBean) {
        holder.setText(R.id.tv_condition, String.format("满%s可用", item.min_money))
                .setText(R.id.tv_date, String.format("有效期至 %s", item.end_date))
        // Type 1 is a discount rate shown as "<money>折" with the currency symbol hidden. For
        // example, money "8.5" shows "8.5折". Other types show the amount with the symbol.
        if (item.type == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_symbol).visibility = View.GONE
            holder.setText(R.id.tv_price, "${item.money}折")
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_symbol).visibility = View.VISIBLE
            holder.setText(R.id.tv_price, item.money)
        }

        // 1 gives an orange "去使用" button with white text; 0 gives a "领取" button with red-orange
        // text.
        if (item.is_receive == 1) {   //已领取
            holder.itemView.findViewById<TextView>(R.id.tv_receive_state).text = "去使用"
            holder.itemView.findViewById<TextView>(R.id.tv_receive_state).setBackgroundResource(R.mipmap.bg_coupons_orange)
            holder.itemView.findViewById<TextView>(R.id.tv_receive_state).textColor = ColorUtils.string2Int("#FFFFFF")
        } else if(item.is_receive == 0) {  //未领取
            holder.itemView.findViewById<TextView>(R.id.tv_receive_state).text = "领取"
            holder.itemView.findViewById<TextView>(R.id.tv_receive_state).setBackgroundResource(R.mipmap.bg_coupons_receive)
            holder.itemView.findViewById<TextView>(R.id.tv_receive_state).textColor = ColorUtils.string2Int("#FF644B")
        }

        // Scope codes map to labels: 1 store, 2 goods, 3 category, 4 brand. Other values leave the
        // label text unchanged.
        if (item.use_scope == 1) {
            holder.setText(R.id.tv_type, "店铺券")
        } else if(item.use_scope == 2) {
            holder.setText(R.id.tv_type, "商品券")
        }else if(item.use_scope ==3){
            holder.setText(R.id.tv_type, "分类券")
        }else if(item.use_scope ==4){
            holder.setText(R.id.tv_type, "品牌券")
        }
    }

    init {
        // Registers ll_root so that taps on it reach setOnItemChildClickListener.
        addChildClickViewIds(R.id.ll_root)
    }

}
