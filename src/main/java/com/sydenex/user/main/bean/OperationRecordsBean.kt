/*
 * Holds one operation record immutably; create_time is an Int, and no field may be null.
 */
package com.sydenex.user.main.bean

data class OperationRecordsBean(
    val content: String,
    val create_time: Int,
    val goods_id: Int,
    val goods_name: String,
    val id: Int,
    val product_cover: String,
    val shop_id: Int
)
