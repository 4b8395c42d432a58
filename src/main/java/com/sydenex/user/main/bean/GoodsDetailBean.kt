/*
 * Holds one goods record as a Kotlin data class, with nested Spec and SpecInfo types for its
 * option lists. Every type here implements java.io.Serializable, so a whole GoodsDetailBean graph,
 * including its spec lists and recommended beans, can go through Java serialization. That works
 * only if every list element is Serializable too.
 */
package com.sydenex.user.main.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Only goods_type, inputContent and eva are var, so only they can change after construction. eva
 * is the sole parameter with a default (2), so every other field must be passed explicitly. Prices
 * are mostly Strings, while freight and goods_price are Doubles. recommend_list nests further
 * GoodsDetailBean values, so the generated equals, hashCode and toString also walk those nested
 * beans.
 */
data class GoodsDetailBean(
    val address: String,
    val area_id: Int,
    val coupon_name: String,
    var goods_type: String,
    val area_text: String,
    val avg_score: String,
    val brand_id: Int,
    val brands_name: String,
    val category_id: Int,
    val category_name: String,
    val min_price: String,
    val max_price: String,
    val min_cost_price: String,
    val max_cost_price: String,
    val city_id: Int,
    val is_collect: Int,
    val order_num: String,
    val city_text: String,
    val create_time: Int,
    val desc_score: String,
    val distance: String,
    val dp_count: Int,
    val dp_count_1: String,
    val dp_count_2: String,
    val dp_count_3: String,
    val freight: Double,
    val goods_content: String,
    val goods_img: ArrayList<String>,
    val goods_name: String,
    val id: Int,
    val is_delete: Int,
    val is_spec: Int,
    val keyword: String,
    val latitude: String,
    val logistics_score: String,
    val longitude: String,
    val mobile: String,
    val price: String,
    val cost_price: String,
    val comm_count: String,
    val product_cover: String,
    val share_url: String,
    val province_id: Int,
    val province_text: String,
    val reason: String,
    val sell_count: String,
    val service_score: String,
    val shop_avatar: String,
    val shop_city: String,
    val shop_dp_count: Int,
    val shop_id: Int,
    val shop_name: String,
    val shop_status: Int,
    val spec1_list: ArrayList<Spec>,
    val spec2_list: ArrayList<Spec>,
    val spec_info: ArrayList<SpecInfo>,
    val recommend_list: ArrayList<GoodsDetailBean>,
    val spec_name1: String,
    val spec_name2: String,
    val comment_rate: String,
    val status: Int,
    val buy_status: Int,
    val surplus_second: Int,
    val buy_status_txt: String,
    val stock: String,
    val uid: Int,
    val unit: String,
    val update_time: Int,
    val user_login: String,
    val browse_duration: String,
    val sales_price: String,
    val view_num: String,
    val date_frequency: String,
    val end_date: String,
    val end_time: String,
    val goods_id: Int,
    val kill_price: String,
    val start_date: String,
    val start_time: String,
    val status_txt: String,
    val time_frequency: String,
    val cost_stock: String,
    val kill_spec: List<SpecInfo>,
    val clusters_number: String,
    val group_price: String,
    val gruop_number: String,
    val limit_number: String,
    val number: String,
    val shixiao: String,
    val xuni_number: String,
    val group_spec: List<SpecInfo>,
    val goods_price: Double,
    val num: String,
    val spec1: String,
    val spec2: String,
    val specprice_id: String,
    var inputContent: String,
    var eva: Int = 2
) : Serializable {
    // One option value, held in spec1_list or spec2_list; as a data class, two Spec values with
    // equal fields compare equal.
    data class Spec(
        val goods_id: Int,
        val id: Int,
        val is_delete: Int,
        val spec_img: String,
        val spec_type: Int,
        val spec_value: String
    ) : Serializable

    // One priced spec1/spec2 combination, shared by spec_info, kill_spec and group_spec. Because
    // one class serves all three lists, it carries the group and kill fields marked by the
    // existing comments. The constructor still requires every field for every list.
    data class SpecInfo(
        val cost_price: String,
        val goods_id: Int,
        val id: Int,
        val is_delete: Int,
        val price: String,
        val spec1: Int,
        val spec2: Int,
        val spec1_value: String,
        val spec2_value: String,
        val spec_img: String,
        val stock: String,
        val group_id: Int, //拼团规格
        val group_price: String,
        val cost_stock: String,
        val create_time: Int, //秒杀规格
        val kill_id: Int,
        val kill_price: String,
        val spec1_name: String,
        val spec2_name: String,
        val specprice_id: Int
    ) : Serializable
}
