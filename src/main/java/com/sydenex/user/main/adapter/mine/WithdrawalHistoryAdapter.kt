/*
 * Binds each withdrawal record into a history row, filling in the bank, the card number, the
 * amount, the time and the status text. The numeric status then decides the status text color and
 * whether the refusal reason row appears. Taps on tv_reason go to the adapter's child click
 * listener instead of the item click listener.
 */
package com.sydenex.user.main.adapter.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.WithdrawalRecordsBean
import org.jetbrains.anko.textColor

/**
 * 提现记录
 */
class WithdrawalHistoryAdapter : BaseQuickAdapter<WithdrawalRecordsBean, BaseViewHolder>(
    R.layout.item_withdrawal_history) {

    init {
        // Registering tv_reason here is what makes its taps reach the child click listener;
        // without it, the child click listener never fires for that view.
        addChildClickViewIds(R.id.tv_reason)
    }

    override fun convert(holder: BaseViewHolder, item: WithdrawalRecordsBean) {
        holder.setText(R.id.tv_bank_name, item.bank_name)
            .setText(R.id.tv_bank_no, item.card_no)
            .setText(R.id.tv_withdrawal_amount, String.format("¥%s", item.money))
            .setText(R.id.tv_withdrawal_time, item.add_time)
            .setText(R.id.tv_state, item.status_text)
        // Status 0 and status 2 each set their own state color, and both hide ll_refuse_reason.
        if (item.status == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_state)
                .textColor = ColorUtils.string2Int("#387BFF")
            holder.itemView.findViewById<LinearLayout>(R.id.ll_refuse_reason).visibility =
                View.GONE
        } else if (item.status == 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_state)
                .textColor = ColorUtils.string2Int("#37C758")
            holder.itemView.findViewById<LinearLayout>(R.id.ll_refuse_reason).visibility =
                View.GONE
        } else if (item.status == -1) {
            // Status -1 is the only status that makes ll_refuse_reason visible.
            holder.itemView.findViewById<TextView>(R.id.tv_state)
                .textColor = ColorUtils.string2Int("#FF644B")
            holder.itemView.findViewById<LinearLayout>(R.id.ll_refuse_reason).visibility =
                View.VISIBLE
        }
    }
}
