/*
 * Wraps an OrderBean and an optional GoodsDetailBean as a MultiItemEntity, so a multi-type adapter
 * picks layouts by itemType.
 */
package com.sydenex.user.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiOrderBean(itemType: Int,var order: OrderBean,
                     var goods: GoodsDetailBean? = null) : MultiItemEntity {
    override val itemType: Int = itemType
}
