/*
 * Builds one evaluation row for each goods item, each with its own image grid. Every item added
 * through addData gets a new ChooseImageAdapter. convert finds that adapter by the item's
 * position, so picked images stay with their goods across rebinds.
 */
package com.sydenex.user.main.adapter.order

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.load16Round
import com.sydenex.user.main.adapter.ChooseImageAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.utils.BaseUtils

/**
 * 评价商品：每个商品一段文字、好中差评和最多 9 张图片；picAdapterList 与 data 按下标对应
 */
class AddEvaluationAdapter :
    BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_add_evaluation) {
    val picAdapterList = ArrayList<ChooseImageAdapter>()

    override fun addData(newData: Collection<GoodsDetailBean>) {
        // One picker is created for each new item before the items are added, so both lists grow
        // together.
        newData.forEach { _ -> picAdapterList.add(ChooseImageAdapter()) }
        super.addData(newData)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.getView<ImageView>(R.id.img_pic).load16Round(item.product_cover)
        holder.setText(R.id.tv_title, item.goods_name)
        // The item's position in data is also its index in picAdapterList.
        val index = getItemPosition(item)
        val picAdapter = picAdapterList[index]
        holder.getView<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = picAdapter
        }
        // 点击添加图标选图，请求码为商品下标，选图结果按它交回对应的图片适配器
        picAdapter.setOnClickListener(object : ChooseImageAdapter.PushImageListener {
            override fun onItemClick(view: View, position: Int) {
                if (picAdapter.getItem(position) == "-1")
                    // Only a tap on the "-1" entry starts picking. The request code is the row
                    // index, and the limit is 9 minus the picker's current mData size; for
                    // example, 3 entries allow 6 more.
                    BaseUtils.choosePic(context as Activity, index, 9 - picAdapter.mData.size)
            }
        })
    }
}
