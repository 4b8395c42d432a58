/*
 * Carries one row of a multi-item list, with itemType from MultiItemEntity; every content field is
 * nullable and defaults to null.
 */
package com.sydenex.user.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeBean(
    override val itemType: Int,

    var alliance: List<ShopBean>? = null,

    var seckill: List<GoodsDetailBean>? = null,

    var group: List<GoodsDetailBean>? = null,

    var article: List<ArticleBean>? = null,

    var goods: GoodsDetailBean? = null

) : MultiItemEntity
