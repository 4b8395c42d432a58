/*
 * Binds each ShopBean to an item_alliance row. It loads the avatar; fills in the name, category
 * and other-shop id; shows the status text in a colour picked by status; and shows or hides a
 * badge based on is_recommend.
 */
package com.sydenex.user.main.adapter.union

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.loadAvatar
import com.sydenex.user.R
import com.sydenex.user.main.bean.ShopBean

class UnionListAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_alliance) {

    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        val img = holder.itemView.findViewById<ImageView>(R.id.img_avatar)
        img.loadAvatar(item.shop_avatar)
        holder.setText(R.id.tv_name, item.shop_name)
            .setText(R.id.tv_category, "门店类型：${item.category_name}")
            .setText(R.id.tv_union_id, "（ID:${item.other_shop_id}）")
        holder.itemView.findViewById<TextView>(R.id.tv_state).text = item.status_txt
        // Status 1 is coloured #387BFF and every other value #FF644B. Both branches set a colour
        // because rows are recycled, so a colour left over from an earlier item must not carry
        // over.
        if (item.status == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_state)
                .setTextColor(ColorUtils.string2Int("#387BFF"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_state)
                .setTextColor(ColorUtils.string2Int("#FF644B"))
        }
        // Only is_recommend equal to 1 shows the badge. GONE also removes its space from the
        // layout.
        if (item.is_recommend == 1) {
            holder.itemView.findViewById<ImageView>(R.id.img_qt).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_qt).visibility = View.GONE
        }
    }
}
