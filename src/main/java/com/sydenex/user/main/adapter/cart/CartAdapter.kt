/*
 * Binds cart lines (GoodsDetailBean) to item_cart rows and tracks which rows are ticked in
 * checkList. Ticking a row's CheckBox updates checkList and posts an EventCartBean on the bus. The
 * reduce and add buttons are handled through the adapter's child-click listener.
 */
package com.sydenex.user.main.adapter.cart

import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.sydenex.user.R
import com.sydenex.user.load16Round
import com.sydenex.user.main.bean.EventCartBean
import com.sydenex.user.main.bean.GoodsDetailBean

class CartAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_cart) {

    /**
     * Holds the adapter positions of checked rows, not the items themselves. convert reads it to
     * restore each CheckBox when a holder is rebound.
     */
    val checkList = arrayListOf<Int>()


    init {
        addChildClickViewIds(R.id.img_reduce, R.id.img_add)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {

        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.product_cover)

        holder.setText(R.id.tv_goods_name, item.goods_name)
            .setText(R.id.tv_price, item.price)
            .setText(R.id.tv_num, item.num)
            .setText(R.id.tv_spec, "规格：" + item.spec1 + " " + (if (item.spec2.isNullOrEmpty()) "" else item.spec2))

        //商品选中状态
        holder.itemView.findViewById<CheckBox>(R.id.check).isChecked =
            checkList.contains(holder.adapterPosition)

        //设置商品选中监听
        holder.itemView.findViewById<CheckBox>(R.id.check).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.check).isChecked) {
                checkList.add(holder.adapterPosition)
            } else {
                // On a list of Ints this removes the position by value, so position 3 is dropped
                // wherever it sits in checkList.
                checkList.remove(holder.adapterPosition)

            }
            // This is posted on every tap, checked or unchecked, so subscribers always see the
            // latest selection.
            Bus.send(EventCartBean())
        }
    }
}
