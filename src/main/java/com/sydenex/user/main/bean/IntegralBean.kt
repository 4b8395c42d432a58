/*
 * Holds an integral value as a String plus a list of entries, each tied to a shop.
 */
package com.sydenex.user.main.bean

data class IntegralBean(val integral: String, val list: List<Data>) {
    data class Data(
        val id: Int,
        val integral: String,
        val note: String,
        val update_time: String,
        val shop_id: Int,
        val shop_name: String,
        val uid: Int

    )
}
