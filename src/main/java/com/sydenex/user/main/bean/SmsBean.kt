/*
 * Data class wrapping one non-null code string, compared by value.
 */
package com.sydenex.user.main.bean

data class SmsBean(
    val code: String
)
