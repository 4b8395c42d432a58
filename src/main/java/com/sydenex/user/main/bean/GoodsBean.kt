/*
 * Holds one goods record as an immutable Kotlin data class, so equals, hashCode, toString and copy
 * are generated from all the constructor fields. Only is_collect, goods_score, is_anonymous and
 * comment are var and can change after construction. comment has a default, so callers may leave
 * it out. The class implements java.io.Serializable.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

//商品bean
data class GoodsBean(
    val alias_name: String,
    val biaozhun: Int,
    val category_name: String,
    val cid: Int,
    var is_collect:Int,
    val cuxiao_price: String,
    val goods_img: String,
    val packet_num: String,
    val goods_name: String,
    val id: Int,
    val shoumai: Int,
    val xiangou: Int,
    val store_desc_mark: String,
    val desc_score: String,
    val goods_content: String,
    val service_score: String,
    val logistics_score: String,
    val shop_dp_count: Int,
    val stock: Int,
    val is_cuxiao: Int,
    val latitude: String,
    val longitude: String,
    val min_sellnum: Int,
    val month_sell_count: Int,
    val price: String,
    val shop_id: Int,
    val shop_level: Int,
    val shop_name: String,
    val unit: String,
    val view_num: Int,
    val apply_backtime: Any,
    val goods_cid: Int,
    val goods_id: Int,
    val goods_price: String,
    val is_pick: Int,
    val is_refund: Int,
    val note: Any,
    val num: Int,
    val order_id: Int,
    val rate: Int,
    val remember_back_status: Any,
    val spec1_info:String,
    val spec2_info: String,
    val status: Int,
    val type: String,
    val uid: Any,
    val gallery:List<Gallery>,
    var goods_score:Int,
    var is_anonymous:Int,
    var comment:String = ""
) : Serializable{
    /**
     * Wraps one image entry of the gallery list. It must also be Serializable, because Java
     * serialization of the outer object writes each list element too.
     */
    data class Gallery(
        val goods_img: String
    ):Serializable
}
