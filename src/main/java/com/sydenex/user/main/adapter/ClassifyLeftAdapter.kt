/*
 * Left column of the category screen. It highlights exactly one row, the index stored by
 * setPosition, and gives every other row a gray background.
 */
package com.sydenex.user.main.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.GoodsCategoryBean

/**
 * 分类左 适配器
 * @constructor
 */
class ClassifyLeftAdapter : BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder>(R.layout.item_classfy_left) {
    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted before
     * any selection.
     */
    private var position = 0

    fun setPosition(position: Int) {
        this.position = position
        // A full refresh lets the previously highlighted row go back to gray.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: GoodsCategoryBean) {
        // Both branches set a background, so a recycled row never keeps an old highlight.
        if (position == holder.adapterPosition) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.corners_right_6_white)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundColor(ContextCompat.getColor(context, R.color.bg_gray))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
    }
}
