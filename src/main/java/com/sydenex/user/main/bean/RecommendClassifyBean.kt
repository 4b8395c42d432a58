/*
 * Plain class, so instances compare by reference; only mipmap can be reassigned, and img_url may
 * be null.
 */
package com.sydenex.user.main.bean

class RecommendClassifyBean(
    val category_id: Int,
    var mipmap:Int,
    val img_url: String?,
    val category_name: String
)
