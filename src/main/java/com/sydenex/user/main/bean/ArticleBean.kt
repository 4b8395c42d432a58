/*
 * Describes an article with its counts, links and comment list as a Serializable data class.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

/**
 * Only status and is_thumbsup are var, so just those two can change on an existing instance.
 */
data class ArticleBean(
    val comment_num: String,
    val content: String,
    val create_time: String,
    val forward_num: String,
    val id: Int,
    val image_url: String,
    val share_url: String,
    val shop_id: Int,
    var status: Int,
    var is_thumbsup: Int,
    val status_txt: String,
    val thumbsup_num: String,
    val title: String,
    val update_time: String,
    val comment_list: List<Comment>
):Serializable{
    /**
     * Replies reuse this type, so comments can nest to any depth; only avatar may be null.
     */
    data class Comment(
        val article_id: Int,
        val content: String,
        val avatar: String?,
        val create_time: String,
        val id: Int,
        val parent_id: Int,
        val reply_list: List<Comment>,
        val uid: Int,
        val user_nickname: String
    ):Serializable

}
