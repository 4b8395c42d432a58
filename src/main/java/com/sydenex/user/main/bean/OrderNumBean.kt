/*
 * Pairs a name with an integer count and a status code.
 */
package com.sydenex.user.main.bean

data class OrderNumBean (
    val name: String,
    val num: Int,
    val status: Int
        )
