/*
 * Binds EarningRecordsBean items into item_earning_records rows: amount, type with note, and
 * creation time.
 */
package com.sydenex.user.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.EarningRecordsBean

class EarningRecordsAdapter : BaseQuickAdapter<EarningRecordsBean,BaseViewHolder>(R.layout.item_earning_records){
    override fun convert(holder: BaseViewHolder, item: EarningRecordsBean) {
        holder.setText(R.id.tv_amount,"¥%s".format(item.money))
            .setText(R.id.tv_type,"""%s(%s)""".format(item.type_txt,item.note))
            .setText(R.id.tv_time,item.create_time)
    }
}
