/*
 * Binds IntegralBean.Data entries into item_integral_record rows: points, note and update time.
 */
package com.sydenex.user.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.IntegralBean

class IntegralRecordsAdapter :BaseQuickAdapter<IntegralBean.Data,BaseViewHolder>(R.layout.item_integral_record) {
    override fun convert(holder: BaseViewHolder, item: IntegralBean.Data) {
        // Appends the 积分 label to the value, so an integral of 50 shows as 50积分.
        holder.setText(R.id.tv_integral,"""%s积分""".format(item.integral))
            .setText(R.id.tv_type,item.note)
            .setText(R.id.tv_time,item.update_time)
    }
}
