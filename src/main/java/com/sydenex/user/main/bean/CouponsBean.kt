/*
 * Holds one coupon record as an immutable Kotlin data class that implements java.io.Serializable,
 * so a whole instance, including its goods_list, can go through Java object serialization, while
 * equals, hashCode and copy come from the data class.
 */
package com.sydenex.user.main.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * All properties are non-null, and values such as money, min_money and total_num are kept as
 * String, so callers must parse them before doing arithmetic.
 */
data class CouponsBean(
    val category_id: Int,
    val coupon_id: Int,
    val category_name: String,
    val create_time: String,
    val end_date: String,
    val goods_id: Int,
    val id: Int,
    val is_delete: Int,
    val limit_num: String,
    val min_money: String,
    val money: String,
    val name: String,
    val received_num: String,
    val shop_id: Int,
    val goods_list: ArrayList<GoodsDetailBean>,
    val start_date: String,
    val state_txt: String,
    val status: Int,
    val status_txt: String,
    val surplus_num: String,
    val total_num: String,
    val type: Int,
    val state: Int,
    val type_txt: String,
    val update_time: Int,
    val use_scope: Int,
    val use_scope_txt: String,
    val used_num: String,
    val is_receive: Int,
    val use_scope_list: String
): Serializable{

}
