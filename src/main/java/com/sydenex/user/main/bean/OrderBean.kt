/*
 * Holds one product order as an immutable record covering payment, pricing, delivery address,
 * shop, refund and group-buy details, plus the ordered goods and the group members. Most money
 * figures are strings, while coupon_money and integral_reduce are Double, so they must be
 * converted before any arithmetic. Status-like fields pair an Int code with a matching *_text
 * string. Only avatar is nullable; every other property is non-null. Being a data class, its
 * equality, hashCode and copy cover every constructor property, including both lists.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

/**
 * 商品订单实体类
 */
data class OrderBean(
    val pay_sn: String,
    val pay_money: String,
    val add_time: String,
    val address: String,
    val area: Int,
    val order_id: Int,
    val city: Int,
    val confirm_time: String,
    val comment_time: String,
    val write_off_code: String,
    val consignee: String,//			联系人
    val coupon_id: Int,
    val method: Int,
    val coupon_money: Double,
    val delivery_fee: String,//			配送费
    val goods_amount: String,
    val reason: String,
    val refund_reason: String,
    val goods_num: String,
    val groupbuy_id: Int,
    val id: Int,
    val integral_reduce: Double,
    val is_comment: Int,//	是否已评价  1:已评价 0：未评价
    val is_del: Int,
    val is_refund: Int,
    val is_start: Int,
    val last_status: Int,
    val logistics_id: Int,
    val logistics_no: String,
    val mobile: String,//			联系电话
    val note: String,
    val order_amount: String,//		订单总额（含运费）
    val order_goods: List<GoodsDetailBean>,//		商品订单
    val order_money: String,//		订单总额（不含运费）
    val order_sn: String,//		订单编号
    val order_type: Int,
    val pay_status: Int,
    val pay_status_text: String,
    val pay_time: String,
    val pay_type: String,//		支付方式
    val pay_type_text: String,
    val province: Int,
    val refund_money: String,
    val remark: String,
    val shipping_status: Int,
    val shipping_status_text: String,
    val shipping_time: String,
    val shop_id: Int,
    val shop_name: String,//		店铺名称
    val shop_address: String,
    val shop_type: Int,
    val shop_user: String,
    val start_time: Int,
    val status: Int,
    val status_text: String,
    val update_time: String,
    val technical_fee: String,
    val type: String,
    val type_id: Int,
    val type_text: String,
    val uid: Int,//	用户uid
    val user_nickname: String,//	用户用户昵称
    val user_username: String,
    val area_text: String,
    val avatar: String?,
    val city_text: String,
    val group_status: Int,
    val group_status_text: String,
    val group_user: List<GroupUser>,//		拼团用户信息
    val province_text: String,
    val shop_mobile: String,
    val user_source: String,//		用戶来源
    val address_id: Int,
    val change_price: Int,
    val is_cancel: Int,
    val refund_id: Int,
    val refund_status: Int,
    val refund_status_text: String,
    val refund_time: String,
    val retund_type: Int
) : Serializable {
    // One participant in the order's group purchase, as listed in group_user. Its times are Int
    // values, unlike the String times on the order itself, and is_initiator is an Int flag rather
    // than a Boolean. It implements Serializable so that Java serialization of an OrderBean can
    // write out its group_user list.
    data class GroupUser(
        val create_time: Int,
        val expire_time: Int,
        val goods_id: Int,
        val groupbuy_id: Int,
        val id: Int,
        val is_initiator: Int,
        val order_id: Int,
        val start_time: Int,
        val status: Int,
        val total: Int,
        val uid: Int,
        val user_nickname: String
    ) : Serializable
}
