/*
 * Binds category tiles to item_home_classify rows, each with an icon and a category_name title.
 */
package com.sydenex.user.main.adapter.goods

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.RecommendClassifyBean

class RecommendClassifyAdapter :
    BaseQuickAdapter<RecommendClassifyBean, BaseViewHolder>(R.layout.item_home_classify) {

    override fun convert(holder: BaseViewHolder, item: RecommendClassifyBean) {

        // A nonzero mipmap means a bundled drawable, and it takes priority. Only 0 falls back to
        // loading img_url with the rounded loader, and a null URL is passed on as an empty string.
        if (item.mipmap != 0) {
            holder.itemView.findViewById<ImageView>(R.id.img).setImageResource(item.mipmap)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img).load6Round(item.img_url.orEmpty())
        }

        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.category_name

    }

}
