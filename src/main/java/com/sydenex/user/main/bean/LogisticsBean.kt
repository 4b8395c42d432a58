/*
 * Plain class, not a data class, so instances compare by identity rather than by field values.
 */
package com.sydenex.user.main.bean

class LogisticsBean(
    val id: Int,
    val logistics: String,
    val type: String,
    val posttel: String,
    val status: Int
)
