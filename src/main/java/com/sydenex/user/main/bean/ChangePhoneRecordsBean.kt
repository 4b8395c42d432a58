/*
 * Holds one phone-number change record as immutable values: old and new mobile, both reasons,
 * status code with text, and timestamps.
 */
package com.sydenex.user.main.bean

data class ChangePhoneRecordsBean(
    val change_reason: String,
    val create_time: String,
    val id: Int,
    val new_mobile: String,
    val old_moblie: String,
    val reason: String,
    val shop_id: Int,
    val status: Int,
    val status_txt: String,
    val uid: Int,
    val update_time: String
)
