/*
 * Describes one push message: title, content, recipient uid, timestamp and type fields.
 */
package com.sydenex.user.main.bean

data class PushBean(
    val add_time: Int,
    val content: String,
    val id: String,
    val is_shop: Int,//类型 1 商家推送 0用户推送
    val title: String,
    val to_uid: Int,
    val type: String,
    val type_id: String,
    ) {


}
