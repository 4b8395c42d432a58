/*
 * Holds immutable direct and indirect counts and money totals, plus recommend money, all as
 * strings.
 */
package com.sydenex.user.main.bean

data class SpreadBean(
    val direct_count: String,
    val direct_money: String,
    val indirect_count: String,
    val indirect_money: String,
    val recommend_money: String
)
