/*
 * Groups the order, refund and sys notices, which share one Data shape.
 */
package com.sydenex.user.main.bean

data class NoticeBean(
        val order: Data,
        val refund: Data,
        val sys: Data
) {
    /**
     * Only avatar is var, so it can be assigned after construction; every other field is
     * read-only.
     */
    data class Data(
            val add_time: String,
            val content: String,
            val message_type: String,
            val num: Int,
            var avatar: Int,
            val title: String,
            val type_name: String,
            val unread_cout: Int
    )
}
