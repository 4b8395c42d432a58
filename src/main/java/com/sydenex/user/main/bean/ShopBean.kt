/*
 * Holds one shop record as an immutable data class with no logic of its own; each value is set
 * once through the constructor and then read by other code, and the generated equals, hashCode,
 * toString and copy cover every property.
 */
package com.sydenex.user.main.bean

/**
 * Every property is non-null and has no default, so a caller must supply all of them; amounts are
 * mostly kept as String while pay_money is a Double, times and flags are Int, and goods_list is
 * typed only as List<Any>, so its items must be cast before use.
 */
data class ShopBean(
    val address: String,
    val area_id: Int,
    val area_text: String,
    val balance: String,
    val card_images: String,
    val city_id: Int,
    val city_text: String,
    val contact: String,
    val user_count: String,
    val reason: String,
    val create_time: Int,
    val desc_score: String,

    val my_rate: String,   //合作者分配比例
    val other_rate: String,  //发展合作者分配比例

    val distance: String,
    val dp_count: Int,
    val entry_fee: String,
    val goods_list: List<Any>,
    val goods_num: Int,
    val id: Int,
    val invite_code: String,
    val is_collect: Int,
    val latitude: String,
    val level_icon: String,
    val license_image: String,
    val logistics_score: String,
    val longitude: String,
    val mobile: String,
    val status_txt: String,
    val pay_status: Int,
    val audit_status: Int,
    val pic: String,
    val province_id: Int,
    val province_text: String,
    val service_score: String,
    val invite_user_nickname: String,
    val shop_avatar: String,
    val shop_images: String,
    val shop_name: String,
    val shop_photos: String,
    val shop_rate: String,
    val shop_money: String,
    val onorder_money: String,
    val shop_type: Int,
    val shop_type_txt: String,
    val category_name: String,
    val status: Int,
    val other_shop_id: Int,  //发展的合作者id
    val my_shop_id: Int,   //上级合作者id
    val is_recommend: Int,
    val uid: Int,
    val update_time: Int,
    val username: String,

    val expire_time: Int,
    val is_pay: Int,
    val is_zhu: Int,
    val my_cut_money: String,
    val my_leiji_consume: String,  //上级累计下单
    val my_user_count: String,     //上级发展的用户
    val other_cut_money: String,
    val other_leiji_consume: String,  //下级累计下单
    val other_user_count: String,     //下级发展的用户
    val pay_money: Double,
    val pay_sn: String


)
