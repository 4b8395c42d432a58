/*
 * Shows each evaluation image string as a rounded picture in a simple row, with no click handling.
 */
package com.sydenex.user.main.adapter.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.load6Round

/**
 * 评价图片 适配器
 */
class EvaluationImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluation_img) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load6Round(item)
    }
}
