/*
 * Binds ChangePhoneRecordsBean items into item_change_phone_history rows, showing the old and new
 * numbers, time and status text, then styling the row by the numeric status.
 */
package com.sydenex.user.main.adapter.mine

import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.ChangePhoneRecordsBean
import kotlinx.android.synthetic.main.item_change_phone_history.view.*
import org.jetbrains.anko.textColor

class ChangePhoneHistoryAdapter : BaseQuickAdapter<ChangePhoneRecordsBean,BaseViewHolder>(R.layout.item_change_phone_history){
    override fun convert(holder: BaseViewHolder, item: ChangePhoneRecordsBean) {
        // Uses item.old_moblie as the field name is spelled.
        holder.setText(R.id.tv_old_phone,item.old_moblie)
            .setText(R.id.tv_new_phone,item.new_mobile)
            .setText(R.id.tv_time,item.update_time)
            .setText(R.id.tv_state,item.status_txt)
        // Statuses 0 and 1 set a text color and hide ll_refuse. Status 2 sets another color, shows
        // ll_refuse and fills tv_reason. Any other status sets neither, so a recycled row keeps
        // the color and visibility from its previous binding.
        when (item.status) {
            0 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#ff9a9ca0")
                holder.itemView.ll_refuse.visibility = View.GONE
            }
            1 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#37C758")
                holder.itemView.ll_refuse.visibility = View.GONE
            }
            2 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#FF644B")
                holder.itemView.ll_refuse.visibility = View.VISIBLE
                holder.itemView.tv_reason.text = item.reason
            }
        }
    }
}
