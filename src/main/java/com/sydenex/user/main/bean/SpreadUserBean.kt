/*
 * Holds one immutable user record of id, login, nickname, avatar, spread_uid and recommend money,
 * all as strings.
 */
package com.sydenex.user.main.bean

data class SpreadUserBean(
    val id: String,
    val user_login: String,
    val user_nickname: String,
    val avatar: String,
    val spread_uid: String,
    val recommend_money: String
)
