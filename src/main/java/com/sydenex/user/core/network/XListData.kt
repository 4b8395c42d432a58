/*
 * Holds one page of a paginated list with its paging counters.
 */
package com.sydenex.user.core.network

data class XListData<out T>(
    val current_page: Int,
    val data: List<T>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
