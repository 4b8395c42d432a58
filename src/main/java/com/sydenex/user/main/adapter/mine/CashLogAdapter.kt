/*
 * Shows String items in item_cash_log rows, but convert fills nothing from the item.
 */
package com.sydenex.user.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R

class CashLogAdapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_cash_log){
    init {
        // Taps on ll_detail go to the adapter's child-click listener.
        addChildClickViewIds(R.id.ll_detail)
    }
    override fun convert(holder: BaseViewHolder, item: String) {

    }

}
