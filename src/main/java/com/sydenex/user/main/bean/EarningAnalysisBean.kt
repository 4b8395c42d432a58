/*
 * Immutable data holder: string totals, paired proportion and reward fields, and a nested list of
 * Month entries.
 */
package com.sydenex.user.main.bean

data class EarningAnalysisBean(
    val month_list: List<Month>,
    val recommend_proportion: String,
    val recommend_reward: Double,
    val task_proportion: String,
    val task_reward: Double,
    val total_cash_money: String,
    val total_profit: String
) {
    data class Month(
        val begin: Int,
        val end: Int,
        val money: Double,
        val month: String
    )
}
