/*
 * Holds one evaluation record together with the replies attached to it, kept as a list of the
 * nested Reply type.
 */
package com.sydenex.user.main.bean

/**
 * As a data class, equality, hashCode and copy cover every constructor field. Only comment can
 * change after construction, and avatar is the only nullable field.
 */
data class EvaluateBean (
    val add_time: String,
    val avatar: String?,
    var comment: String,
    val desc_score: String,
    val goods_score_txt:String,
    val goods_id: Int,
    val goods_name: String,
    val goods_price: String,
    val goods_score: Int,
    val id: Int,
    val is_anonymous: Int,
    val is_append: Int,
    val logistics_score: String,
    val order_id: Int,
    val parent_id: Int,
    val pic:List<String>,
    val product_cover:String,
    val reply_list: List<Reply>,
    val service_score: String,
    val shop_id: Int,
    val spec_name: String,
    val status: Int,
    val uid: Int,
    val user_nickname: String
) {
    /**
     * Repeats the outer fields except goods_score_txt and reply_list, so a reply cannot hold
     * further replies. Its pic is typed Any, so callers must check its type before use.
     */
    data class Reply (
        val add_time: String,
        val avatar: String?,
        val comment: String,
        val desc_score: String,
        val goods_id: Int,
        val goods_name: String,
        val goods_price: String,
        val goods_score: Int,
        val id: Int,
        val is_anonymous: Int,
        val is_append: Int,
        val logistics_score: String,
        val order_id: Int,
        val parent_id: Int,
        val pic: Any,
        val product_cover: String,
        val service_score: String,
        val shop_id: Int,
        val spec_name: String,
        val status: Int,
        val uid: Int,
        val user_nickname: String
    )
}
