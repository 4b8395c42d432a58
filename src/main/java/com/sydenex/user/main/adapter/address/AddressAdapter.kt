/*
 * Binds each AddressBean to an item_address row showing name, phone, one address line and a
 * default marker. Taps on the edit, default and delete views reach the screen through the
 * adapter's child-click listener.
 */
package com.sydenex.user.main.adapter.address

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.core.extension.setDrawableLeft
import com.sydenex.user.main.bean.AddressBean

class AddressAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address) {

    /**
     * Only views whose ids are registered here report child clicks; any other view in the row
     * gives no child-click callback.
     */
    init {
        addChildClickViewIds(
            R.id.img_edit,
            R.id.tv_default,
            R.id.img_delete
        )
    }

    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.setText(R.id.tv_name, item.consignee)
            .setText(R.id.tv_phone, item.mobile)
            .setText(R.id.tv_address, item.province_text + item.city_text + item.area_text + item.address)
        // Only an is_default of exactly 1 draws the checked circle; any other value draws the
        // unchecked one. Both branches set the drawable, so a recycled row never keeps a stale
        // icon.
        if (item.is_default == 1) {
            (holder.itemView.findViewById<TextView>(R.id.tv_default)).setDrawableLeft(
                context,
                R.mipmap.cb_circle_true
            )
        } else {
            (holder.itemView.findViewById<TextView>(R.id.tv_default)).setDrawableLeft(
                context,
                R.mipmap.cb_circle_false
            )
        }
    }


}
