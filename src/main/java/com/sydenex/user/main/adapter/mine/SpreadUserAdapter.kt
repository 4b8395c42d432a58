/*
 * Binds SpreadUserBean items into item_spread_user rows: avatar, nickname with id, and earnings.
 */
package com.sydenex.user.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.loadAvatar
import com.sydenex.user.main.bean.SpreadUserBean
import kotlinx.android.synthetic.main.item_spread_user.view.*

class SpreadUserAdapter : BaseQuickAdapter<SpreadUserBean, BaseViewHolder>(R.layout.item_spread_user) {
    override fun convert(holder: BaseViewHolder, item: SpreadUserBean) {
        holder.itemView.img_pic.loadAvatar(item.avatar)
        // A nickname A with id 7 shows as A(7).
        holder.itemView.tv_title.text = "%s(%s)".format(item.user_nickname, item.id)
        // Uses the fullwidth ￥ sign after the label, so a recommend_money of 8 shows as 推广收益￥8.
        holder.itemView.tv_money.text = "推广收益￥%s".format(item.recommend_money)
    }
}
