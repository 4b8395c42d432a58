/*
 * Holds immutable collect and thumbs flags as Int values, plus a message string.
 */
package com.sydenex.user.main.bean

data class CollectBean(
    val is_collect: Int,
    val is_thumbs: Int,
    val msg: String
)
