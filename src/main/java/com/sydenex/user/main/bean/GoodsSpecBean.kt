/*
 * Serializable spec data: spec1_info is required, spec2_info may be null, and the price, cost
 * price and stock lists hold strings.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

data class GoodsSpecBean(
        var spec1_info: SpecBean,
        var spec2_info: SpecBean?,
        var price_list: ArrayList<String>,
        var costprice_list: ArrayList<String>,
        /** 每个规格对应的库存 */
        var stock_list: ArrayList<String>
) : Serializable
