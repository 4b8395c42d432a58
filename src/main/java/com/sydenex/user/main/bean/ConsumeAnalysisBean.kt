/*
 * Immutable data classes hold a consumption summary, with nested Month and CategoryValue types as
 * the entries of its two lists.
 */
package com.sydenex.user.main.bean

/**
 * Order totals are Strings, while month and category money are Double.
 */
data class ConsumeAnalysisBean(
    val category_key: List<String>,
    val category_value: List<CategoryValue>,
    val month_list: List<Month>,
    val order_count: Int,
    val order_coupon_money: String,
    val jieyue_money: String,
    val order_delivery_fee: String,
    val order_total_money: String
) {
    data class Month(
        val begin: Int,
        val end: Int,
        val money: Double,
        val month: String
    )

    data class CategoryValue(
        val money: Double,
        val name: String,
        val proportion: Int
    )
}
