/*
 * Binds RechargeBean items into item_recharge_records rows, showing the amount, bonus and payment
 * type text.
 */
package com.sydenex.user.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.RechargeBean

class RechargeRecordsAdapter : BaseQuickAdapter<RechargeBean,BaseViewHolder>(R.layout.item_recharge_records){
    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_money,item.money)
            .setText(R.id.tv_giving,item.give_money)
            .setText(R.id.tv_pay_type,item.pay_type_txt)
    }
}
