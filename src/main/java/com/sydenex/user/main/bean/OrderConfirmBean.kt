/*
 * Holds the data for an order confirmation: one address, the coupon and goods lists, a single
 * shop's details, and money totals kept as Double.
 */
package com.sydenex.user.main.bean

data class OrderConfirmBean (
    val address_list: AddressBean,
    val coupon_list: List<CouponsBean>,
    val coupon_money: Double,
    val integral: String,
    val goods_list: List<GoodsDetailBean>,
    val shop_integral: List<Integral>,
    val goods_num: String,
    val shop_id: Int,
    val shop_name: String,
    val shop_mobile: String,
    val shop_address: String,
    val total_freight: Double,
    val total_price: Double

    ){
    /**
     * Pairs an integral amount with a money amount, both as strings; the list of these fills
     * shop_integral.
     */
    class Integral(
        val integral: String,
        val money: String
)
}
