/*
 * Immutable value holding an integer type, an integer avatar and a name.
 */
package com.sydenex.user.main.bean

data class MessageBean(
        val type: Int,
        val avatar: Int,
        val name: String
)
