package com.sydenex.user.main.bean

/*
 * 首页广告
 * */
data class BannerBean(
    val name: String,
    val pic: String,
    val link_type: String,
    val bind_category: Int,
    val link: String,
    val ad_url: String,
    val status: String,
    val list_order: Int,//排序
    val city_id: Int,
    val create_time: Int,
    val day: Int,
    val end_date: String,
    val id: Int,
    val ad_type: Int,
    val images_url: String,
    val is_pay: Int,//是否支付
    val money: String,
    val position: Int,//位置
    val position_txt: String,
    val reason: String,
    val shop_id: Int,
    val start_date: String,
    val type: Int,
    val type_id: Int,//关联id
    val type_txt: String,
    val update_time: Int,
    val view_num: Int
)
