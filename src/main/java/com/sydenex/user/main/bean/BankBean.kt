/*
 * Holds one bank card record tied to a uid, Serializable so it can be passed whole.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

data class BankBean(
    val bank_name: String,
    val card_no: String,
    val create_time: Int,
    val id: Int,
    val name: String,
    val uid: Int
):Serializable
