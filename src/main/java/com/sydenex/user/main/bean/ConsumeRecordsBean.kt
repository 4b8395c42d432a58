/*
 * Immutable data class for one consumption record, with generated equals, hashCode and copy.
 */
package com.sydenex.user.main.bean

data class ConsumeRecordsBean(
    val content: String,
    val add_time: String,
    val id: Int,
    val order_id: Int,
    val pay_money: String,
    val pay_type: String,
    val pay_type_text: String
)
