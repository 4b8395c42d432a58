package com.sydenex.user.main.bean

import java.io.Serializable

/*品牌分类*/
data class BrandBean(
    var is_sel: Boolean,
    val category_id: Int,
    val create_time: Int,
    val id: Int,
    val initial: String,
    val name: String,
    val pic: String,
    val reason: String,
    val shop_id: Int,
    val status: Int,
    val update_time: Int,
    val status_txt: String
) : Serializable
