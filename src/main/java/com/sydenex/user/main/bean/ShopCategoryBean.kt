/*
 * Data class with create_time and update_time typed Any, so equality depends on their runtime
 * values.
 */
package com.sydenex.user.main.bean

data class ShopCategoryBean(
    val create_time: Any,
    val id: Int,
    val img_url: String,
    val name: String,
    val orderNumber: Int,
    val parent_id: Int,
    val rate: String,
    val update_time: Any
)
