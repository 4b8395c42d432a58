/*
 * Immutable holder of string profit totals and a nested list of Task entries.
 */
package com.sydenex.user.main.bean

data class EarningsBean(
    val task_list: List<Task>,
    val total_cash_money: String,
    val total_profit: String,
    val now_profit: String,
    val yesterday_profit: String
) {
    /**
     * Here create_time is an Int, whereas EarningRecordsBean stores create_time as a String.
     */
    data class Task(
        val create_time: Int,
        val id: Int,
        val is_receive: Int,
        val money: String,
        val title: String,
        val type: Int,
        val type_txt: String,
        val type_value: String,
        val use_count: String
    )
}
