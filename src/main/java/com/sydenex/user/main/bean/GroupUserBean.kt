/*
 * Holds a list of Data entries plus a separate num, both data classes with value equality and
 * copy.
 */
package com.sydenex.user.main.bean

data class GroupUserBean(val list: List<Data>, val num: Int) {
    /**
     * total and yipin_num are Strings while ids and times are Ints, so math on them needs parsing.
     */
    data class Data(
        val create_time: Int,
        val expire_time: Int,
        val goods_id: Int,
        val groupbuy_id: Int,
        val id: Int,
        val is_initiator: Int,
        val order_id: Int,
        val start_time: Int,
        val status: Int,
        val status_txt: String,
        val total: String,
        val uid: Int,
        val user_avatar: String,
        val user_nickname: String,
        val yipin_num: String,
        val yutime: Int
    )
}
