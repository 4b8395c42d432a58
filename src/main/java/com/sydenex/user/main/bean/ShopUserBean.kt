/*
 * Read-only data class carrying one user record's fields, with no logic beyond what Kotlin
 * generates.
 */
package com.sydenex.user.main.bean

/**
 * Every property is a non-null constructor val, so generated equals, hashCode and copy cover each
 * one; amounts stay String, times Int.
 */
data class ShopUserBean(
    val avatar: String,
    val balance: String,
    val binding_shop: Int,
    val browse_duration: String,
    val create_time: Int,
    val id: Int,
    val invite_code: String,
    val last_login_ip: String,
    val last_login_time: Int,
    val mobile: String,
    val my_shop_id: Int,
    val recommend_money: String,
    val sex: Int,
    val shop_id: String,
    val shop_money: String,
    val shop_name: String,
    val signature: String,
    val spread_uid: Int,
    val total_consume: String,
    val status_txt: String,
    val update_time: Int,
    val user_email: String,
    val user_login: String,
    val user_nickname: String,
    val user_pass: String,
    val user_status: Int,
    val user_type: Int,
    val user_url: String
)
