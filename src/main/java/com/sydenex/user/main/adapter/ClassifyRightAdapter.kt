/*
 * Right-hand grid of categories, showing each one as an image with its name below it.
 */
package com.sydenex.user.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.GoodsCategoryBean

/**
 * 分类 右 适配器
 * @constructor
 */
class ClassifyRightAdapter : BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder>(R.layout.item_classify_right) {
    override fun convert(holder: BaseViewHolder, item: GoodsCategoryBean) {
        // A nonzero local resource id wins; otherwise img_url is loaded with rounded corners.
        if (item.mipmap != 0) {
            holder.itemView.findViewById<ImageView>(R.id.img).setImageResource(item.mipmap)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img).load6Round(item.img_url)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.name
    }
}
