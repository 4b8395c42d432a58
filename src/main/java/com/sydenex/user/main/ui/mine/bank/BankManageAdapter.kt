/*
 * Binds each BankBean to an item_bank_manage row, showing its bank name, card number and holder
 * name. BankManageActivity owns the list this adapter displays.
 */
package com.sydenex.user.main.ui.mine.bank

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.BankBean

class BankManageAdapter : BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.item_bank_manage) {
    /**
     * Called for each row as it is bound; setText calls chain on the same holder.
     */
    override fun convert(helper: BaseViewHolder, item: BankBean) {
        helper.setText(R.id.tv_bank, item.bank_name)
                .setText(R.id.tv_bank_no, item.card_no)
                .setText(R.id.tv_bank_name, item.name)
    }

}
