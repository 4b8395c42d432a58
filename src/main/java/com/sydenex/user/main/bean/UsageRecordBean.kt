/*
 * Holds one coupon usage record as immutable fields: coupon, goods, order, shop and user ids,
 * money amounts and dates as strings, and status and type codes.
 */
package com.sydenex.user.main.bean

data class UsageRecordBean(
    val coupon_id: Int,
    val create_time: Int,
    val end_date: String,
    val goods_id: Int,
    val goods_img: String,
    val goods_name: String,
    val goods_price: String,
    val id: Int,
    val min_money: String,
    val money: String,
    val name: String,
    val order_id: Int,
    val shop_id: Int,
    val start_date: String,
    val status: Int,
    val type: Int,
    val uid: Int,
    val update_time: Int,
    val use_scope: Int,
    val user_nickname: String
)
