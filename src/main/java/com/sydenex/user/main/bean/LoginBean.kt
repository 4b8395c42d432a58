/*
 * Holds three login values, with is_shop an Int and the others Strings.
 */
package com.sydenex.user.main.bean

data class LoginBean(
    val is_shop:Int,
    val mobile: String,
    val token: String
)
