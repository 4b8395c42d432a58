/*
 * Plain class pairing an Int id with a search_word; instances compare by reference.
 */
package com.sydenex.user.main.bean

class SearchHistoryBean(
    val id: Int,
    val search_word: String
)
