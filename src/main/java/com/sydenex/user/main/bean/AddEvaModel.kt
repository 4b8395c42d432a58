/*
 * Holds mutable goods, specprice, comment, picture and score fields together.
 */
package com.sydenex.user.main.bean

public data class AddEvaModel(
    var goods_id: Int,
    var specprice_id: String,
    var comment: String,
    var pic: String,
    var goods_score: Int
)
