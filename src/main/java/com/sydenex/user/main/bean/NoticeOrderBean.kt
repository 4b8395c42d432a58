/*
 * Holds one order notice as an immutable data class; every field is set at construction, and only
 * product_cover may be null.
 */
package com.sydenex.user.main.bean

data class NoticeOrderBean(
    val add_time: String,
    val content: String,
    val from_uid: Int,
    val goods_name: String,
    val goods_num: Int,
    val goods_price: String,
    val id: Int,
    val is_read: Boolean,
    val is_shop: Int,
    val product_cover: String?,
    val send_type: Int,
    val subtitle: String,
    val title: String,
    val to_uid: Int,
    val type: String,
    val type_id: Int
)
