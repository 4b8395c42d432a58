/*
 * Shows RechargeBean options in item_recharge rows and highlights a single selected row. The
 * caller picks that row with setSelPos, which stores the index and rebinds every row. convert then
 * styles each row as selected or unselected by comparing its position with the stored index.
 */
package com.sydenex.user.main.adapter.mine

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.RechargeBean
import kotlinx.android.synthetic.main.item_recharge.view.*
import org.jetbrains.anko.textColor

class RechargeAdapter : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge) {
    /**
     * Starts at -1, which no bound row's position equals, so every row is drawn unselected until
     * setSelPos is called.
     */
    var position = -1
        fun setSelPos(p : Int) {
            // notifyDataSetChanged rebinds all rows, so the previously selected row goes back to
            // gray.
            position = p
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_money,item.money)
            .setText(R.id.tv_giving,"""赠送¥%s""".format(item.give_money))
        // holder.adapterPosition counts rows in the RecyclerView adapter, so p must use that same
        // numbering. For example, setSelPos(2) highlights the third row.
        if (position == holder.adapterPosition){
            // Both branches set the background and all four text colors, which resets a recycled
            // row whatever its old state was.
            holder.itemView.ll_view.setBackgroundResource(R.drawable.bg_recharge_main)
            holder.itemView.tv_title.textColor = ColorUtils.getColor(R.color.colorMain)
            holder.itemView.tv_symbol.textColor = ColorUtils.getColor(R.color.colorMain)
            holder.itemView.tv_money.textColor = ColorUtils.getColor(R.color.colorMain)
            holder.itemView.tv_giving.textColor = ColorUtils.getColor(R.color.colorMain)
        }else{
            holder.itemView.ll_view.setBackgroundResource(R.drawable.bg_recharge_gray)
            holder.itemView.tv_title.textColor = ColorUtils.string2Int("#A4A4A4")
            holder.itemView.tv_symbol.textColor = ColorUtils.getColor(R.color.black)
            holder.itemView.tv_money.textColor = ColorUtils.getColor(R.color.black)
            holder.itemView.tv_giving.textColor = ColorUtils.string2Int("#A4A4A4")
        }
    }


}
