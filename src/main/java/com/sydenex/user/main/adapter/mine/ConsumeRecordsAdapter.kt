/*
 * Binds ConsumeRecordsBean items into item_consume_records rows: amount, content, time and payment
 * type.
 */
package com.sydenex.user.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.ConsumeRecordsBean

class ConsumeRecordsAdapter :  BaseQuickAdapter<ConsumeRecordsBean,BaseViewHolder>(R.layout.item_consume_records){
    override fun convert(holder: BaseViewHolder, item: ConsumeRecordsBean) {
        // Prefixes the amount with ¥, so a pay_money of 30.00 shows as ¥30.00.
        holder.setText(R.id.tv_money,"¥%s".format(item.pay_money))
            .setText(R.id.tv_title,item.content)
            .setText(R.id.tv_time,item.add_time)
            .setText(R.id.tv_pay_type,item.pay_type_text)
    }
}
