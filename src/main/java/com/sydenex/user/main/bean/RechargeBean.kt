/*
 * Immutable data class of ten fields, where create_time is an Int but update_time and add_time are
 * Strings.
 */
package com.sydenex.user.main.bean

data class RechargeBean(
    val create_time: Int,
    val give_money: String,
    val id: Int,
    val money: String,
    val pay_sn: String,
    val uid: String,
    val status: String,
    val add_time: String,
    val pay_type_txt: String,
    val update_time: String,
)
