/*
 * Shows brands as CheckBoxes in item_brand_search rows. Each checked state lives in its
 * BrandBean's is_sel flag, so selections survive recycling and can be read back from data.
 */
package com.sydenex.user.main.adapter.goods

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.BrandBean

class BrandAdapter : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand_search) {
    override fun convert(holder: BaseViewHolder, item: BrandBean) {
        holder.itemView.findViewById<CheckBox>(R.id.tv_brand).text = item.name

        // The state is reset from the bean on every bind, because a recycled holder still carries
        // the previous row's check.
        holder.itemView.findViewById<CheckBox>(R.id.tv_brand).isChecked = item.is_sel


        holder.itemView.findViewById<CheckBox>(R.id.tv_brand).setOnClickListener { view ->
            // The CheckBox has already toggled itself; copy its state into the bean
            data[holder.adapterPosition].also {
                it.is_sel = (view as CheckBox).isChecked
            }
        }
    }

}
