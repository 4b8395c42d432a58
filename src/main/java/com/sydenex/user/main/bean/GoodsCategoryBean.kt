/*
 * A category tree node whose child list holds nested nodes of the same type; only mipmap is var,
 * and create_time is typed Any.
 */
package com.sydenex.user.main.bean

data class GoodsCategoryBean(
        val child: ArrayList<GoodsCategoryBean>,
        val create_time: Any,
        val id: Int,
        var mipmap: Int,
        val img_url: String,
        val name: String,
    val category_name: String,
        val orderNumber: Int,
        val parent_id: Int,
        val rate: String,
        val update_time: Int
)
