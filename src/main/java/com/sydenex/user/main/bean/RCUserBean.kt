/*
 * Holds a user's name and portrait with a code and creation time.
 */
package com.sydenex.user.main.bean

data class RCUserBean (
    val code: Int,
    val createTime: String,
    val name: String,
    val portrait: String
        )
