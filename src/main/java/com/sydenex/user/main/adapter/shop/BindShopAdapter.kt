/*
 * Lists shops that can be bound, showing each shop's avatar, name, address and distance.
 */
package com.sydenex.user.main.adapter.shop

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.ShopBean

/**
 * 可绑定的店铺: a tap on a row asks to confirm binding that shop.
 */
class BindShopAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_bind_shop) {

    init {
        // The tapped position is captured when the dialog opens and passed with this adapter to
        // ShopBindClickListener. Cancelling goes through DismissClickListener.
        setOnItemClickListener { _, _, position ->
            QMUIDialog.MessageDialogBuilder(context)
                .setTitle("温馨提示")
                .setMessage("确定绑定“${data[position].shop_name}”吗？")
                .addAction("取消", DismissClickListener)
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, ShopBindClickListener(this, position))
                .show()
        }
    }

    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        holder.getView<ImageView>(R.id.img_avatar).load6Round(item.shop_avatar)
        // The address and distance are shown exactly as the bean holds them, with no unit added.
        holder.setText(R.id.tv_name, item.shop_name)
            .setText(R.id.tv_address, item.address)
            .setText(R.id.tv_distance, item.distance)
    }
}
