/*
 * Holds one immutable record of eighteen non-null fields, with money fields and dates kept as
 * Strings and times as Ints; data-class equality compares every field.
 */
package com.sydenex.user.main.bean

data class ReceiveRecordBean(
    val coupon_id: Int,
    val create_time: Int,
    val end_date: String,
    val id: Int,
    val min_money: String,
    val money: String,
    val name: String,
    val order_id: Int,
    val shop_id: Int,
    val start_date: String,
    val state: Int,
    val state_txt: String,
    val status: Int,
    val type: Int,
    val uid: Int,
    val update_time: Int,
    val use_scope: Int,
    val user_nickname: String
)
