/*
 * Immutable single-record holder; order_id is typed Any, so callers must check its runtime type
 * before use.
 */
package com.sydenex.user.main.bean

data class EarningRecordsBean(
    val create_time: String,
    val id: Int,
    val money: String,
    val note: String,
    val order_id: Any,
    val shop_id: Int,
    val type: Int,
    val type_txt: String,
    val uid: Int,
    val user_type: Int
)
